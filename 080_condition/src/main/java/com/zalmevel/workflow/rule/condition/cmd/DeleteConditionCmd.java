/*
 * Deletes condition entities by id, then the mapping entries that reference them, within one
 * tenant, and reports a boolean result from the two DAO calls.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除条件entity
 */
public class DeleteConditionCmd extends AbstractCommonCommand<Boolean>{

    private static Logger log = LoggerFactory.getLogger(DeleteConditionCmd.class);

    String conditionIds="";
    List<Long> conditionIdList = new ArrayList<>();
    private String tenantKey;
    @Autowired
    ConditionDao dao;

    /**
     * The tenant is taken from the given user; the other constructor uses the current tenant
     * instead.
     */
    public DeleteConditionCmd(List<Long> conditionIdList,WeaUser user){
        this.conditionIdList=conditionIdList;
        this.tenantKey=user.getTenantKey();
    }
    public DeleteConditionCmd(List<Long> conditionIdList){
        this.conditionIdList=conditionIdList;
        this.tenantKey=TenantUtil.getCurrentTenantKey();
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean result=false;
       try{
           // Success is returned only if both deletes succeed. On an exception, this returns whatever
           // result held at that point.
           result=dao.deleteConditionEntitys(conditionIdList,tenantKey);
           // The DAO call comes before the &&, so the mapping delete still runs when the condition
           // delete returned false.
           result=dao.deleteMapEntityByConditionIds(conditionIdList,tenantKey) && result;
       }catch (Exception e){
           log.error("err",e);
       }
       return result;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
