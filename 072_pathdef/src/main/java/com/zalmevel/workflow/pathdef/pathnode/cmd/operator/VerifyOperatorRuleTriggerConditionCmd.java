/*
 * Decides whether the public rule group on an operator set lets that set apply, returning the
 * Boolean under "result" and the condition outcome, or null, under "ruleCondition". Only sets of
 * type HRM_GENERAL_PUBLIC_GROUP with a positive object id are examined, and any other set yields
 * true. The group's trigger form must equal the workflow's form, and a positive condition key is
 * evaluated through VerifyRuleConditionCNCmd on the shared CommandExecutor; both outcomes are
 * ANDed. A trigger mismatch is logged and flags the group unless the operator is a confirm
 * operator. An optional batch map supplies prefetched groups, form id and matched condition keys.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExtendEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorPubGroupLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.interceptor.CommandExecutor;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupLogDao;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class VerifyOperatorRuleTriggerConditionCmd extends AbstractCommonCommand<Map<String, Object>> {

    Logger logger = LoggerFactory.getLogger(VerifyOperatorRuleTriggerConditionCmd.class);

    private OperatorSetEntity operatorSet;

    private Map<Long, List<WfFieldValueEntity>> requestContext;

    private String tenantKey;

    private long workflowId;

    private CommandExecutor commandExecutor;

    private WeaUser user;

    private OperatorExtendEntity operatorExtendEntity;

    @Autowired
    private OperatorPubGroupDao operatorPubGroupDao;

    private List<MapBaseEntity> allConditionMapBaseList;

    /**
     * Optional batch data read by key: "pubGroupMap" maps group id to OperatorRuleEntity, "formId"
     * is the current form id, and "pubOperatorMap" holds a "conditionKeySet" of condition keys
     * already known to match. The seven-argument constructor leaves it null, so every value is
     * then fetched per call.
     */
    private Map<String, Object> pubBatchConditionMap;


    @Autowired
    private OperatorPubGroupLogDao operatorPubGroupLogDao;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;


    public VerifyOperatorRuleTriggerConditionCmd(OperatorSetEntity operatorSet, Map<Long, List<WfFieldValueEntity>> requestContext, String tenantKey, long workflowId, CommandExecutor commandExecutor, WeaUser user, OperatorExtendEntity operatorExtendEntity, List<MapBaseEntity> allConditionMapBaseList, Map<String, Object> pubBatchConditionMap) {
        this.operatorSet = operatorSet;
        this.requestContext = requestContext;
        this.tenantKey = tenantKey;
        this.workflowId = workflowId;
        this.commandExecutor = commandExecutor;
        this.user = user;
        this.operatorExtendEntity = operatorExtendEntity;
        this.allConditionMapBaseList = allConditionMapBaseList;
        this.pubBatchConditionMap = pubBatchConditionMap;
    }

    public VerifyOperatorRuleTriggerConditionCmd(OperatorSetEntity operatorSet, Map<Long, List<WfFieldValueEntity>> requestContext, String tenantKey, long workflowId, CommandExecutor commandExecutor, WeaUser user, OperatorExtendEntity operatorExtendEntity) {
        this.operatorSet = operatorSet;
        this.requestContext = requestContext;
        this.tenantKey = tenantKey;
        this.workflowId = workflowId;
        this.commandExecutor = commandExecutor;
        this.user = user;
        this.operatorExtendEntity = operatorExtendEntity;
    }
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> resultMap = new HashMap<>();
        StringBuffer loggerInfo = new StringBuffer();
        loggerInfo.append("VerifyOperatorRuleTriggerConditionCmd start"+workflowId);
        long start = System.currentTimeMillis();
        // Starts true, so all of these pass: a set of another type, a non-positive group id, an
        // unknown group, or a group with neither trigger form nor condition key.
        boolean result = true;
        // Stays null unless a condition key is evaluated, and is then returned as null under
        // "ruleCondition".
        ConditionResultEntity ruleCondition = null;
        OperatorItemType operatorItemType = operatorSet.getType();
        //目前只支持公共规则组
        if (operatorItemType == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
            long pubGroupId = operatorSet.getObjectId();
            if (pubGroupId > 0) {
                OperatorRuleEntity operatorRuleEntity = null;
                // The batch entry is used only when the group id is present with a non-null value;
                // otherwise the group is loaded from the DAO for this tenant.
                if (pubBatchConditionMap != null && pubBatchConditionMap.get("pubGroupMap") != null && ((Map<Long, OperatorRuleEntity>) pubBatchConditionMap.get("pubGroupMap")).get(pubGroupId) != null) {
                    operatorRuleEntity = ((Map<Long, OperatorRuleEntity>) pubBatchConditionMap.get("pubGroupMap")).get(pubGroupId);
                } else {
                    operatorRuleEntity = operatorPubGroupDao.getPubGroupById(pubGroupId, tenantKey);
                }
                //如果有触发表单，判断当前流程的表单是否为触发表单，不是则结果为false
                long start02 = System.currentTimeMillis();
                if (operatorRuleEntity != null) {
                    long triggerId = operatorRuleEntity.getTriggerId();
                    // Trigger ids of 1 or less skip the form check entirely, leaving result
                    // unchanged.
                    if (triggerId > 1) {
                        boolean isEqTrigger = false;
                        //这个当前的表单
                        long formId = -1;
                        // A batch form id is used only when it is above zero; otherwise the
                        // workflow's first related form is taken, or -1 when there is none, which
                        // can never equal a trigger id above 1. Example: trigger id 5 and no
                        // related form give formId -1, so result becomes false.
                        if (pubBatchConditionMap != null && pubBatchConditionMap.get("formId") != null && DataTransUtil.getLongValue(pubBatchConditionMap.get("formId")) > 0) {
                            formId = DataTransUtil.getLongValue(pubBatchConditionMap.get("formId"));
                        } else {
                            WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
                            formId = wfpRelateFormEntity == null ? -1 : wfpRelateFormEntity.getRelateKey();
                        }
                        if (formId == triggerId) {
                            isEqTrigger = true;
                        }
                        long start03 = System.currentTimeMillis();

                        loggerInfo.append(workflowId+"获取表单信息时 02：" + (start03 - start02));
                        result = isEqTrigger;


                        if (!isEqTrigger) { //当检测到不是触发流程实例
                            boolean isConfirmOperator = false;
                            // A null extend entity counts as not a confirm operator, so the error
                            // log is written.
                            if (operatorExtendEntity != null
                                    && operatorExtendEntity.isConfirmOperator()) {
                                isConfirmOperator = true;
                            }
                            //当不是确认操作者时，记录触发表单错误信息
                            if (!isConfirmOperator) {
                                //保存触发表单错误日志
                                saveOperatorPubGroupLog(pubGroupId, triggerId);
                            }

                        }
                    }



                    // The condition is still executed after a failed trigger check, so
                    // ruleCondition is filled in even though result is already false.
                    long operatorConditionId = operatorRuleEntity.getConditionKey();

                    // Only a positive condition key is evaluated; the key is then also written
                    // onto the operatorSet passed in, so the caller's entity is changed.
                    if (operatorConditionId > 0) {
                        //判断节点操作者条件
                        operatorSet.setPubConditionKey(operatorConditionId);
                        //批量模式下使用预先计算的命中条件集合conditionKeySet
                        if (pubBatchConditionMap != null && pubBatchConditionMap.get("pubOperatorMap") != null && (Map<String, Object>) pubBatchConditionMap.get("pubOperatorMap") != null && (Set<Long>) ((Map<String, Object>) pubBatchConditionMap.get("pubOperatorMap")).get("conditionKeySet") != null) {
                            // In batch mode the precomputed matched-key set makes
                            // VerifyRuleConditionCNCmd answer by membership; without it the full
                            // rule comparison runs against requestContext.
                            Set<Long> pubOperatorCondtionSet = (Set<Long>) ((Map<String, Object>) pubBatchConditionMap.get("pubOperatorMap")).get("conditionKeySet");
                            // The group id goes in the operateId position, so
                            // VerifyRuleConditionCNCmd first checks it with WfpConditionCheckCmd
                            // under PUBLIC_OPERATOR and returns a passing result without comparing
                            // when that check is false.
                            ruleCondition = commandExecutor.execute(new VerifyRuleConditionCNCmd(DataTransUtil.null2String(operatorConditionId),pubGroupId,
                                    commandExecutor, requestContext, user, workflowId, pubOperatorCondtionSet));
                        } else {
                            ruleCondition = commandExecutor.execute(new VerifyRuleConditionCNCmd(DataTransUtil.null2String(operatorConditionId),pubGroupId,commandExecutor,requestContext, user, workflowId ));
                        }
                        // When the condition is evaluated, its result is combined with the value
                        // set from the trigger form check.
                        result = result && ruleCondition.getResult();

                    }


                }
            }
        }
        // Timings and the start and end markers are gathered in one buffer and written as a single
        // info line.
        long start04 = System.currentTimeMillis();
        loggerInfo.append(workflowId+"公共规则比较耗时："+(start04-start));
        loggerInfo.append("VerifyOperatorRuleTriggerConditionCmd end"+workflowId);

        logger.info(loggerInfo.toString());
        resultMap.put("result",result);
        resultMap.put("ruleCondition",ruleCondition);
        return resultMap;
    }

    /**
     * Writes one error log entry for a trigger form mismatch, with a newly generated id, the group
     * as owner and the trigger id as source, then sets the group's error flag to 1. user must be
     * non-null here, since its user id is read directly.
     */
    private void saveOperatorPubGroupLog(long pubGroupId, long triggerId) {
        OperatorPubGroupLogEntity operatorPubGroupLogEntity = new OperatorPubGroupLogEntity();
        operatorPubGroupLogEntity.setId(IdGenerator.generate());
        operatorPubGroupLogEntity.setGroupId(pubGroupId);
        operatorPubGroupLogEntity.setSourceId(triggerId);
        operatorPubGroupLogEntity.setContent("{69410}");
        operatorPubGroupLogEntity.setCreateTime(LocalDateTime.now());
        operatorPubGroupLogEntity.setCreator(user.getUserId());
        operatorPubGroupLogEntity.setUpdateTime(LocalDateTime.now());
        // The entry's tenant comes from the user, falling back to the current tenant, while the
        // flag update below uses the tenantKey given to the constructor.
        operatorPubGroupLogEntity.setTenantKey(getTenantKey());

        operatorPubGroupLogDao.saveOperatorPubGroupLog(operatorPubGroupLogEntity);
        //更新公共规则组的错误标记
        operatorPubGroupDao.updateHasErrorByRuleId(pubGroupId, 1, tenantKey);


    }


    public BizLogContext getLogContext() {
        return null;
    }


    /**
     * Prefers the user's tenant and falls back to the tenant of the current context when no user
     * is set.
     */
    private String getTenantKey() {
        if (this.user != null) {
            return this.user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }

}
