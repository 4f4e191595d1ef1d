/*
 * Evaluates one rule condition, given by its key as a string, against the field values of a
 * request and returns a ConditionResultEntity that passes by default. Missing or non-positive keys
 * pass without comparison, as do keys rejected by WfpConditionCheckCmd when an operateId is set.
 * With a precomputed set of matching keys the answer is a membership test. Otherwise the
 * condition's context ids and map-base entity are fetched through the CommandExecutor, request and
 * system values become value parameters, and RuleCompareCmd decides. A failed result carries a
 * map-base id, and any exception yields a failure.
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
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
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
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class VerifyRuleConditionCNCmd extends AbstractCommonCommand<ConditionResultEntity> {

    Logger logger = LoggerFactory.getLogger(VerifyRuleConditionCNCmd.class);

    private String conditionKey;

    private CommandExecutor commandExecutor;

    private Map<Long, List<WfFieldValueEntity>> requestContext;

    private WeaUser user;

    /**
     * Left at 0 by the constructors that do not take it, which skips the WfpConditionCheckCmd gate
     * in execute.
     */
    private long operateId;

    /**
     * Left at 0 by the constructors that do not take it; execute passes it to RuleCompareCmd
     * inside the value parameters.
     */
    private long workflowId;

    /**
     * When non-null, switches execute to a pure membership test; only two constructors set it.
     */
    private Set<Long> currentConditionKeySet;

    @Autowired
    WfpConditionUtil wfpConditionUtil;


    public VerifyRuleConditionCNCmd(String conditionKey,  Map<Long, List<WfFieldValueEntity>> requestContext, CommandExecutor commandExecutor, WeaUser user) {
        this.conditionKey = conditionKey;
        this.requestContext = requestContext;
        this.commandExecutor = commandExecutor;
        this.user = user;

    }

    public VerifyRuleConditionCNCmd(String conditionKey, CommandExecutor commandExecutor, Map<Long, List<WfFieldValueEntity>> requestContext, WeaUser user, long workflowId, Set<Long> currentConditionKeySet) {
        this.conditionKey = conditionKey;
        this.commandExecutor = commandExecutor;
        this.requestContext = requestContext;
        this.user = user;
        this.workflowId = workflowId;
        this.currentConditionKeySet = currentConditionKeySet;
    }

    public VerifyRuleConditionCNCmd(String conditionKey, CommandExecutor commandExecutor, Map<Long, List<WfFieldValueEntity>> requestContext, WeaUser user, long workflowId) {
        this.conditionKey = conditionKey;
        this.commandExecutor = commandExecutor;
        this.requestContext = requestContext;
        this.user = user;
        this.workflowId = workflowId;
    }

    public VerifyRuleConditionCNCmd(String conditionKey, long operateId, CommandExecutor commandExecutor, Map<Long, List<WfFieldValueEntity>> requestContext, WeaUser user, long workflowId) {
        this.conditionKey = conditionKey;
        this.operateId = operateId;
        this.commandExecutor = commandExecutor;
        this.requestContext = requestContext;
        this.user = user;
        this.workflowId = workflowId;
    }


    public VerifyRuleConditionCNCmd(String conditionKey, long operateId, CommandExecutor commandExecutor, Map<Long, List<WfFieldValueEntity>> requestContext, WeaUser user, long workflowId, Set<Long> currentConditionKeySet) {

        this.conditionKey = conditionKey;
        this.operateId = operateId;
        this.commandExecutor = commandExecutor;
        this.requestContext = requestContext;
        this.user = user;
        this.workflowId = workflowId;
        this.currentConditionKeySet = currentConditionKeySet;
    }

    /**
     * Sets no workflowId and no key set, so execute runs the full comparison with workflowId 0.
     */
    public VerifyRuleConditionCNCmd(String conditionKey, long operateId,Map<Long, List<WfFieldValueEntity>> requestContext, CommandExecutor commandExecutor, WeaUser user ) {
        this.conditionKey = conditionKey;
        this.operateId = operateId;
        this.requestContext = requestContext;
        this.commandExecutor = commandExecutor;
        this.user = user;
    }

    @Override
    public ConditionResultEntity execute(CommandContext commandContext) {
        long conditionId = DataTransUtil.getLongValue(conditionKey);
        ConditionResultEntity conditionResult = new ConditionResultEntity();
        // The default is a pass, so every early return below reports true.
        conditionResult.setResult(true);
        logger.info("VerifyRuleConditionCmd-conditionId:" + conditionId);

        try {

            // The checks short-circuit left to right, so WfpConditionCheckCmd runs only for a
            // non-empty key with a positive id and a positive operateId. A false answer from it
            // makes the condition pass untested.
            if (null == conditionKey || "".equals(conditionKey) || conditionId <= 0 ||
                    (operateId > 0 && !commandExecutor.execute(new WfpConditionCheckCmd(conditionId, ConditionSource.PUBLIC_OPERATOR, operateId, user))) ) {
                return conditionResult;
            }
            //已提供命中条件集合时，直接判断当前条件是否在集合中
            if (currentConditionKeySet != null) {
                // Keys are compared as long values, so a key of "42" matches an element 42 in the
                // set.
                if (currentConditionKeySet != null && currentConditionKeySet.stream().filter(cConditionKey -> DataTransUtil.getLongValue(conditionKey) == DataTransUtil.getLongValue(cConditionKey)).findAny().isPresent()) {
                    conditionResult.setResult(true);
                } else {
                    conditionResult.setResult(false);
                }
                // On a miss the failing id recorded is the condition key itself, not the id of a
                // map-base entity as in the full path.
                if (!conditionResult.getResult() && currentConditionKeySet != null) {
                    conditionResult.setMapBaseId(DataTransUtil.getLongValue(conditionKey));
                }
                return conditionResult;
            }
            logger.info("==VerifyRuleConditionCmd==:  start:"+System.currentTimeMillis());
            // The returned ids are used as keys into requestContext to select the form field
            // values the condition needs.
            List<Long> conditionList = commandExecutor.execute(new GetContextListCmd(conditionId, user));

            logger.info("==VerifyRuleConditionCmd==1:  "+System.currentTimeMillis());

            // The map-base entity is the rule that RuleCompareCmd evaluates, and its id is
            // reported when the comparison fails.
            MapBaseEntity mapBaseEntity = commandExecutor.execute(new GetMapBaseEntityCmd(conditionId, user));

            logger.info("==VerifyRuleConditionCmd==2:  "+System.currentTimeMillis());

            //1.加载表单真实字段
            List<WfFieldValueEntity> tableFieldList = getConditionTableFieldList(conditionList);

            logger.info("==VerifyRuleConditionCmd==3:  "+System.currentTimeMillis());
            //2.加载系统常量值
            Map<SystemContext, WfFieldValueEntity> sysContentMap = getConditionSystemContent();

            logger.info("==VerifyRuleConditionCmd==4:  "+System.currentTimeMillis());
            //3.数据结构处理
            List<ConditionFormEntity> formList = wfpConditionUtil.getConditionFormEntityList(tableFieldList, sysContentMap, conditionList,
                    user);

            logger.info("==VerifyRuleConditionCmd==5:  "+System.currentTimeMillis());
            //4.获取value结构
            Map<String, Object> valueParams = commandExecutor.execute(new getValueParamsCmd(formList));
            // The map returned by getValueParamsCmd must accept new entries; workflowId is added
            // so it reaches RuleCompareCmd.
            valueParams.put("workflowId",workflowId);
            logger.info("==VerifyRuleConditionCmd==6:  "+System.currentTimeMillis());
            //5.已获取的集合和value结构传参给规则比对，返回比对结果
            conditionResult = commandExecutor.execute(new RuleCompareCmd(mapBaseEntity, valueParams));

            // A null map-base entity leaves mapBaseId unset even on failure.
            if (!conditionResult.getResult() && mapBaseEntity != null) {
                conditionResult.setMapBaseId(mapBaseEntity.getId());
            }
        } catch (Exception e) {
            // Any exception turns the result into a failure, unlike the early returns, which pass.
            // This includes a null condition list, a null requestContext with a non-empty list, or
            // a failing sub-command.
            logger.error("err", e);
            conditionResult.setResult(false);
        }
        return conditionResult;
    }


    /**
     * 获取表达式条件计算的系统常量
     */
    private Map<SystemContext, WfFieldValueEntity> getConditionSystemContent() {
        // Only negative keys of requestContext are read as system-context codes, and a code that
        // SystemContext does not map is skipped. For each mapped code the first value of its list
        // is taken, so an empty list throws. A null requestContext gives an empty map.
        Map<SystemContext, WfFieldValueEntity> fixedValueMap = new HashMap<>();
        if (requestContext != null && requestContext.size() > 0) {
            Iterator<Long> requestIterator = requestContext.keySet().iterator();
            while (requestIterator.hasNext()) {
                Long fixValueId = requestIterator.next();
                if (fixValueId < 0) {
                    SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(fixValueId));
                    if (systemContext != null) {
                        fixedValueMap.put(systemContext, requestContext.get(fixValueId).get(0));
                    }
                }
            }
        }
        return fixedValueMap;
    }

    /**
     * 获取条件表达式需要的表单字段数据
     */
    public List<WfFieldValueEntity> getConditionTableFieldList(List<Long> conditionList) {
        // Flattens the value lists of requestContext in the order of conditionList. Ids absent
        // from requestContext or mapped to null add nothing, and an id listed twice adds its
        // values twice.
        List<WfFieldValueEntity> tableFieldList = new ArrayList<WfFieldValueEntity>();
        for (long condition : conditionList) {
            if (requestContext.containsKey(condition)) {
                List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(condition);
                if (wfFieldValueEntityList != null) {
                    for (WfFieldValueEntity fieldValue : wfFieldValueEntityList) {
                        tableFieldList.add(fieldValue);
                    }
                }
            }
        }
        return tableFieldList;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    private String getTenantKey() {
        if (this.user != null) {
            return this.user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }

}
