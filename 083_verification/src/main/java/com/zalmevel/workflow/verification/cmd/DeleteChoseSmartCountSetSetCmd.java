/*
 * Deletes count rows named in a comma-separated ID string taken from params under countSetIds, one
 * DAO call per ID within the caller's tenant. An empty string means nothing was chosen and returns
 * true. Otherwise it also returns true after the loop, whatever the individual deletes did.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.verification.dao.WfcSmartCountDao;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description:  删除指定的统计项，删除已关联的统计项的table id= id
 * DeleteChoseSmartCountSetSetCmd
 */
public class DeleteChoseSmartCountSetSetCmd extends PubConformanceCmd<Boolean> {
    Logger logger = LoggerFactory.getLogger(DeleteChoseSmartCountSetSetCmd.class);
    private  WeaUser user;
    private Map<String,Object> params;
    @Autowired
    WfcSmartCountDao wfcSmartCountDao;

    public DeleteChoseSmartCountSetSetCmd(Map<String,Object> params,WeaUser user){
        this.params = params;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = getTenantKey(user);
        String countSetIds  = DataTransUtil.null2String(params.get("countSetIds"));
        if("".equals(countSetIds)){
            // 没有选中的统计项id
            return true;
        }
        // Commons-lang split treats a run of commas as one separator and drops empty tokens, so
        // "5,,7" yields just the two IDs 5 and 7.
        List<String> deleteRuleSetIdsList = Arrays.asList(StringUtils.split(countSetIds, ","));
        for (String countSetId : deleteRuleSetIdsList) {
            // 只删除大于0的id
            if(DataTransUtil.getLongValue(countSetId) <=0){
                continue;
            }
            wfcSmartCountDao.deleteSmartCountSet(DataTransUtil.getLongValue(countSetId),tenantKey);
        }
        return true;
    }
}
