/*
 * Deletes smart rule records listed in the comma-separated "ruleSetIds" parameter, scoped to the
 * current user's tenant, and writes a close-rule-set log for each one. Each record is read before
 * it is deleted, so the log can still describe what was removed. The delete is stamped with the
 * current time, and the log receives a null new value together with the DELETE operation type. The
 * command returns true whether or not anything was deleted.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除命令
 *
 */
public class DeleteChoseSmartRuleSetSetCmd extends PubConformanceCmd<Boolean> {
    Logger logger = LoggerFactory.getLogger(DeleteChoseSmartRuleSetSetCmd.class);

    private WeaUser user;

    private Map<String, Object> params;

    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;

    @Autowired
    WfpSmartRuleSetUtil wfpSmartRuleSetUtil;

    /**
     * 构造函数
     *
     * @param params 请求参数
     * @param user   当前登录用户
     */
    public DeleteChoseSmartRuleSetSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = getTenantKey(user);
        String ruleSetIds = DataTransUtil.null2String(params.get("ruleSetIds"));
        // An empty ruleSetIds string skips all work, and the command still returns true.
        if (!"".equals(ruleSetIds)) {
            List<String> deleteRuleSetIdsList = new ArrayList<>();
            // The commons-lang3 split drops empty tokens, so "5,,7" yields ["5", "7"]. The
            // ArrayList created on the line before is replaced at once.
            deleteRuleSetIdsList = Arrays.asList(StringUtils.split(ruleSetIds, ","));
            boolean isReference = false;
            for (String ruleSetId : deleteRuleSetIdsList) {
                // A token whose long value is not positive is skipped entirely: no lookup, no
                // delete and no log.
                if (DataTransUtil.getLongValue(ruleSetId) <= 0) {
                    continue;
                }
                //获取规则集白盒log
                WfpSmartRule wfpSmartRule = wfpSmartRuleDao.getSmartRuleById(DataTransUtil.getLongValue(ruleSetId), tenantKey);
                // The id is parsed again here and in the lookup above, so all three calls use the
                // same long value.
                wfpSmartRuleDao.deleteSmartRuleSet(DataTransUtil.getLongValue(ruleSetId), LocalDateTime.now(), tenantKey);

                //写入特殊白盒log
                wfpSmartRuleSetUtil.writeCloseSmartRuleSetLog(wfpSmartRule, null, WfLogOperateType.DELETE, user);
            }
        }
        return true;
    }
}
