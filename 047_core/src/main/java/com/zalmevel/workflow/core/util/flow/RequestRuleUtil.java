/*
 * Checks whether a workflow rule condition holds for a request, using a condition service reached
 * over RPC. The short verifyRule overload loads the request's base info and system context values,
 * then delegates to the long overload. That overload fetches the rule's condition map and context
 * ids, resolves those ids to field values, builds condition forms and asks the remote service for
 * the verdict.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 *  用于规则条件校验的工具
 *
 */
@Component
public class RequestRuleUtil {
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Remote condition service in the workflow_engine RPC group; it supplies the condition map and
     * context ids and runs the final check.
     */
    @RpcReference(group = "workflow_engine")
    private ConditionRest conditionService;

    @Autowired
    OperateDao operateDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    private WfcContextUtil wfcContextUtil;

    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    @Autowired
    private WfcConditionUtil wfcConditionUtil;


    /**
     * 校验规则是否成立
     * @param requestId  请求id
     * @param ruleId     规则id
     * @param operateUser 操作用户
    * @return boolean
     */
    public boolean verifyRule(long requestId,long ruleId,WeaUser operateUser){
        boolean ruleResult  = true;
        // A rule id of zero or less means no rule, so it passes without touching the database. The
        // lookups below sit outside any try block, and operateUser must be non-null because its
        // tenant key is read.
        if(ruleId<=0){
            return ruleResult;
        }
        RequestBaseInfoEntity requestBaseInfoEntity=requestBaseDao.findByRequestId(requestId,operateUser.getTenantKey());

        Map<SystemContext, WfFieldValueEntity>  systemContext =  sysContextValueUtil.getFLowNeedAllSystemContextValue(requestBaseInfoEntity,operateUser);
        return verifyRule(requestId,ruleId,systemContext,operateUser);

    }

    /**
     * 校验规则是否成立
     * @param requestId  请求id
     * @param ruleId     规则id
     * @param sysContextMap sysContextMap
     * @param operateUser 操作用户
     * @return boolean
     */
    public boolean verifyRule(long requestId,long ruleId,Map<SystemContext, WfFieldValueEntity> sysContextMap,WeaUser operateUser){
        boolean ruleResult  = true;
        try {
            long conditionKey=ruleId;
            // The order matters: the context ids from the remote service decide which field values
            // are loaded, and both feed the condition forms.
            if(conditionKey>0){
                MapBaseEntity mapbase=conditionService.getMapBaseEntity(conditionKey,operateUser);
                List<Long> contextList=conditionService.getContextList(conditionKey,operateUser);
                List<WfFieldValueEntity> fieldValueList=wfcContextUtil.getContextValueByContextIds(requestId,contextList,operateUser);
                List<ConditionFormEntity> formList=wfcConditionUtil.getConditionFormEntityList(fieldValueList,sysContextMap,contextList,operateUser);
                ruleResult=conditionService.conditionCheck(mapbase,formList);
            }
            return ruleResult;
        } catch (Exception e) {
            logger.error("{}校验条件报错ruleid:{}",requestId,ruleId);
            logger.error("err",e);
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.VERIFY_RULE_EXCEPTION);
        }

    }
}
