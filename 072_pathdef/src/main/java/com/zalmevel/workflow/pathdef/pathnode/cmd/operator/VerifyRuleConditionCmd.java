/*
 * Decides whether a configured rule condition holds for the current request. execute turns the
 * condition key into an id, optionally runs a pre-check tied to an operator id, then asks other
 * commands for the condition's field ids and rule structure. It gathers the matching field values
 * and the negative-keyed system context entries from requestContext, turns them into value
 * parameters, and hands them with the rule to a comparison command. Every sub-command runs through
 * the commandExecutor passed in, and any exception along the way is logged and turned into false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.interceptor.CommandExecutor;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpConditionCheckCmd;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.cmd.GetContextListCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetMapBaseEntityCmd;
import com.zalmevel.workflow.rule.condition.cmd.RuleCompareCmd;
import com.zalmevel.workflow.rule.condition.cmd.getValueParamsCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验规则条件是否满足。
 */
public class VerifyRuleConditionCmd extends AbstractCommonCommand<Boolean> {

    Logger logger = LoggerFactory.getLogger(VerifyRuleConditionCmd.class);

    /**条件ID*/
    private String conditionKey;

    private CommandExecutor commandExecutor;

    /**请求上下文map*/
    private Map<Long, List<WfFieldValueEntity>> requestContext;

    private WeaUser user;

    /**
     * Stays 0 when the four-argument constructor is used, which makes execute skip the
     * WfpConditionCheckCmd pre-check.
     */
    private long operateId;

    /**
     * Supplies getConditionFormEntityList, which combines the field values, system context and
     * condition field ids into form entities.
     */
    @Autowired
    WfpConditionUtil wfpConditionUtil;

    /**
     * operateId is left at 0 here, so only the rule itself is evaluated.
     */
    public VerifyRuleConditionCmd(String conditionKey, Map<Long, List<WfFieldValueEntity>> requestContext, CommandExecutor commandExecutor, WeaUser user){
        this.conditionKey = conditionKey;
        this.requestContext = requestContext;
        this.commandExecutor = commandExecutor;
        this.user = user;
    }

    public VerifyRuleConditionCmd(String conditionKey, long operateId, Map<Long, List<WfFieldValueEntity>> requestContext, CommandExecutor commandExecutor, WeaUser user){
        this.conditionKey = conditionKey;
        this.operateId = operateId;
        this.requestContext = requestContext;
        this.commandExecutor = commandExecutor;
        this.user = user;
    }

    /**
     * Only an evaluated rule can produce false on mismatch; an empty or non-positive key, or a
     * pre-check that returns false, reaches the final return true, while any exception returns
     * false.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        //规则运算逻辑
        long conditionId = DataTransUtil.getLongValue(conditionKey);
        // Gets a timestamp after each step (#start, #1 to #6) and is logged once just before the
        // comparison, giving per-step timings; the paths that skip evaluation log nothing.
        StringBuilder timingLog = new StringBuilder();
        timingLog.append(" #conditionId:"+conditionId);
        try {
            if(null != conditionKey && !"".equals(conditionKey) && conditionId > 0){
                //验证设置的配置条件是否相符
                if(operateId <= 0 || operateId > 0 && commandExecutor.execute(new WfpConditionCheckCmd(conditionId,ConditionSource.PUBLIC_OPERATOR,operateId,user))){
                    timingLog.append(" #start:"+System.currentTimeMillis());
                    List<Long> conditionList = commandExecutor.execute(new GetContextListCmd(conditionId,user));
                    timingLog.append(" #1:"+System.currentTimeMillis());
                    MapBaseEntity mapBaseEntity = commandExecutor.execute(new GetMapBaseEntityCmd(conditionId,user));
                    timingLog.append(" #2:"+System.currentTimeMillis());
                    // Must come after GetContextListCmd, because the field ids it returns select
                    // which requestContext entries are used.
                    List<WfFieldValueEntity> tableFieldList = getConditionTableFieldList(conditionList);
                    timingLog.append(" #3:"+System.currentTimeMillis());
                    Map<SystemContext,WfFieldValueEntity> sysContentMap = getConditionSystemContent();
                    timingLog.append(" #4:"+System.currentTimeMillis());
                    List<ConditionFormEntity> formList = wfpConditionUtil.getConditionFormEntityList(tableFieldList,sysContentMap,conditionList,user);
                    timingLog.append(" #5:"+System.currentTimeMillis());
                    Map<String,Object> valueParams = commandExecutor.execute(new getValueParamsCmd(formList));
                    timingLog.append(" #6:"+System.currentTimeMillis());
                    logger.info(timingLog.toString());
                    // The comparison result is returned directly, so this is the only path where a
                    // rule mismatch yields false.
                    return commandExecutor.execute(new RuleCompareCmd(mapBaseEntity,valueParams)).getResult();
                }
            }
        }catch (Exception e){
            // Also covers failures in the helpers, such as a null requestContext in
            // getConditionTableFieldList or an empty value list in getConditionSystemContent.
            logger.error("err",e);
            return false;
        }
        return true;
    }

    /**
     * 获取请求上下文中的系统上下文
     * @return
     */
    private Map<SystemContext,WfFieldValueEntity> getConditionSystemContent(){
        // Each negative key is converted to an int and resolved through
        // SystemContext.getSystemContext; unknown ids are dropped and only the first value of each
        // list is kept, so an empty list throws and execute returns false.
        Map<SystemContext,WfFieldValueEntity> fixedValueMap = new HashMap<>();
        if(requestContext != null && requestContext.size()>0){
            Iterator<Long> requestIterator = requestContext.keySet().iterator();
            while(requestIterator.hasNext()){
                Long fixValueId = requestIterator.next();
                // Non-negative keys are ordinary field ids, which getConditionTableFieldList
                // handles instead.
                if(fixValueId < 0){
                    SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(fixValueId));
                    if(systemContext != null){
                        fixedValueMap.put(systemContext,requestContext.get(fixValueId).get(0));
                    }
                }
            }
        }
        return fixedValueMap;
    }
    /**
     * 从请求上下文中获取条件涉及的字段值
     * @param conditionList
     * @return
     */
    public List<WfFieldValueEntity> getConditionTableFieldList(List<Long> conditionList){
        // Flattens, in conditionList order, the value lists of each listed id present in
        // requestContext; missing ids and null lists add nothing, and an id listed twice adds its
        // values twice.
        List<WfFieldValueEntity> tableFieldList = new ArrayList<>();

        for (long condition : conditionList) {
            if(requestContext.containsKey(condition)){
                List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(condition);
                if(wfFieldValueEntityList!=null){
                    for(WfFieldValueEntity fieldValue:wfFieldValueEntityList){
                        tableFieldList.add(fieldValue);
                    }
                }
            }
        }

        return tableFieldList;
    }

    /**
     * No business log context is produced for this command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
    private String getTenantKey(){
        if(user != null){
            return user.getTenantKey();
        }else{
            return TenantUtil.getCurrentTenantKey();
        }
    }

}
