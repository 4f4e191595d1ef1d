/*
 * Deletes the rule sets listed in "ruleSetIds", but only those whose stored base record belongs to
 * the chosen user. For each matching id, it removes the rules under that base, then the base
 * itself, and then writes a delete log built from the base that was read before deletion. Ids that
 * are not positive, that have no base, or that belong to another user are skipped without notice.
 * The command returns true.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;

import java.time.LocalDateTime;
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
public class DeleteSmartRuleSetSetCmd extends PubConformanceCmd<Boolean> {
    Logger logger = LoggerFactory.getLogger(DeleteSmartRuleSetSetCmd.class);

    private WeaUser user;

    private Map<String, Object> params;

    @Autowired
    WfpSmartBaseDao wfpSmartBaseDao;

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
    public DeleteSmartRuleSetSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = getTenantKey(user);
        // The chosen user comes from "choseUserId". When that value is not positive, the current
        // user's id is used, so for example a missing or 0 value deletes only the caller's own
        // rule sets.
        Long choseUserId = DataTransUtil.getLongValue(params.get("choseUserId"));
        if (choseUserId <= 0) {
            choseUserId = user.getUserId();
        }
        // The commons-lang3 split drops empty tokens, so "3,,4" gives ["3", "4"].
        List<String> ruleSetIds = Arrays.asList(StringUtils.split(DataTransUtil.null2String(params.get("ruleSetIds")), ","));
        if (ruleSetIds != null && ruleSetIds.size() > 0) {
            for (String ruleSetId : ruleSetIds) {
                if (DataTransUtil.getLongValue(ruleSetId) <= 0) {
                    continue;
                }
                long ruleSetIdLong = DataTransUtil.getLongValue(ruleSetId);
                // The base is loaded before any delete, both to check who owns it and to keep its
                // data for the log.
                WfpSmartBase wfpSmartBase = wfpSmartBaseDao.getSmartBase(ruleSetIdLong, tenantKey);

                // 只删除所选用户自己的规则集
                if (wfpSmartBase != null && wfpSmartBase.getUserId() == choseUserId.longValue()) {
                    // Rules are removed before their base. Each delete calls LocalDateTime.now()
                    // on its own, so the two timestamps can differ slightly.
                    wfpSmartRuleDao.deleteSmartRuleSetByBaseId(ruleSetIdLong, LocalDateTime.now(), tenantKey);
                    wfpSmartBaseDao.deleteSmartBase(ruleSetIdLong, LocalDateTime.now(), tenantKey);
                    // The log uses the base captured before deletion, with a null new value
                    // marking a removal.
                    wfpSmartRuleSetUtil.writeSmartRuleSetLog(wfpSmartBase, null, WfLogOperateType.DELETE, user);
                }
            }
        }
        return true;
    }
}
