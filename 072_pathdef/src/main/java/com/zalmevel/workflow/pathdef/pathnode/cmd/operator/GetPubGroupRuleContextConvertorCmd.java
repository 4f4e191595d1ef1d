/*
 * Turns the condition fields of a public operator group into workflow form context fields,
 * returning one single-entry map per field from its condition field id to the new context field
 * id. The command acts only on operator sets of the general public group type. It loads the group
 * rule and resolves the workflow from the node entity or from sourceId. It then requires the
 * group's trigger id to equal the relate key of the workflow's first related form. Only if the
 * set's public condition passes WfpConditionCheckCmd are the condition's field ids fetched through
 * GetContextListCmd and registered with WfpContextUtil.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpConditionCheckCmd;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.cmd.GetContextListCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The result is a list of single-entry maps rather than one map, so each element pairs one
 * condition field id with its context field id, in the order GetContextListCmd returned the ids.
 */
public class GetPubGroupRuleContextConvertorCmd extends AbstractCommonCommand<List<Map<Long, Long>>> {
    Logger logger = LoggerFactory.getLogger(GetPubGroupRuleContextConvertorCmd.class);


    /**
     * Its type decides whether anything happens, its object id is the public group id, and its
     * pubConditionKey names the condition to check; execute reads it with no null check, so it
     * must be non-null.
     */
    private OperatorSetEntity operatorSet;


    /**
     * May be null, in which case the tenant key comes from TenantUtil; the same value is passed to
     * the condition, relate form and context lookups.
     */
    private WeaUser user;

    /**
     * Serves as the workflow id only when no node entity is given and it is positive; otherwise it
     * just tags log lines.
     */
    private long sourceId;

    /**
     * When present, its workflow id takes precedence over sourceId.
     */
    private WfpNodeBaseEntity wfpNodeBaseEntity;

    @Autowired
    private OperatorPubGroupDao operatorPubGroupDao;
    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    OperatorSetDao dao;

    @Autowired
    OperatorSetIsFreeDao isFreeDao;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;


    @Autowired
    HrmOperatorSetDao hrmOperatorSetDao;

    @Autowired
    HrmOperatorSetIsFreeDao hrmOperatorSetIsFreeDao;

    @Autowired
    OperatorMatrixDao operatorMatrixDao;

    @Autowired
    OperatorMatrixIsFreeDao operatorMatrixIsFreeDao;

    @Autowired
    OperatorMatrixRuleDao operatorMatrixRuleDao;

    @Autowired
    OperatorMatrixRuleIsFreeDao operatorMatrixRuleIsFreeDao;
    @Autowired
    private WfpContextUtil wfpContextUtil;
    @Override
    public List<Map<Long, Long>> execute(CommandContext commandContext) {
        String tenantKey = getTenantKey();
        List<Map<Long, Long>> pubConditionTextIdList = new ArrayList<>();
        OperatorItemType operatorItemType = this.operatorSet.getType();
        logger.info("=====================GetPubGroupRuleContextConvertorCmd start================================" + sourceId);
        // Any other operator item type skips all lookups and yields an empty list.
        if (operatorItemType == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
            long pubGroupId = this.operatorSet.getObjectId();
            OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getPubGroupById(pubGroupId, tenantKey);
            logger.info(sourceId + "pubGroupId:" + pubGroupId + ":" + System.currentTimeMillis());
            if (operatorRuleEntity != null) {
                // Example: node null and sourceId 15 gives workflow 15; node null and sourceId -3
                // gives 0.
                long workflowId = (wfpNodeBaseEntity == null ? (sourceId > 0 ? sourceId : 0) : wfpNodeBaseEntity.getWorkflowId());
                logger.info(sourceId + "workflowId:" + workflowId + ":" + System.currentTimeMillis());
                WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
                // The relate key, not the entity id, is what the group's trigger id is compared
                // against; -100 is used when the workflow has no related form.
                long formId = (wfpRelateFormEntity == null ? -100 : wfpRelateFormEntity.getRelateKey());
                long triggerId = operatorRuleEntity.getTriggerId();
                logger.info(sourceId + "formId:" + formId + ":" + System.currentTimeMillis());
                logger.info(sourceId + "triggerId:" + triggerId + ":" + System.currentTimeMillis());
                // Only a group triggered on the same form as this workflow has its condition
                // fields converted; on a mismatch the list stays empty.
                if (triggerId == formId) {
                    long pubConditionKey = this.operatorSet.getPubConditionKey();
                    logger.info(sourceId + "pubConditionKey:" + pubConditionKey + ":" + System.currentTimeMillis());
                    // A key of zero or less means no public condition is set, so nothing is
                    // converted.
                    if (pubConditionKey > 0) {
                        // The condition must pass before its fields are fetched; the generic
                        // command result is cast to boolean.
                        if ((boolean) CommandExecutorUtil.execute(new WfpConditionCheckCmd(pubConditionKey, ConditionSource.PUBLIC_OPERATOR, pubGroupId, user))) {
                            List<Long> conditionList = CommandExecutorUtil.execute(new GetContextListCmd(pubConditionKey, user));
                            if (conditionList != null && conditionList.size() > 0) {
                                // Ids of zero or less are skipped. For ids [12, 0, 34] the result
                                // is two maps, {12 -> c1} and {34 -> c2}, where c1 and c2 are the
                                // ids addFormContext returns.
                                for (long conditionFieldId : conditionList) {
                                    if (conditionFieldId <= 0) {
                                        continue;
                                    }
                                    Map<Long, Long> relativeMap = new HashMap<>();
                                    // The context is attached to the related form record's own id,
                                    // whereas the trigger check above used its relate key.
                                    long relativeFormId = (wfpRelateFormEntity == null ? -100 : wfpRelateFormEntity.getId());
                                    long contextFieldId = wfpContextUtil.addFormContext(workflowId, relativeFormId, ContextUsageScene.OPERATOR, DataTransUtil.null2String(conditionFieldId), user);
                                    relativeMap.put(conditionFieldId, contextFieldId);
                                    pubConditionTextIdList.add(relativeMap);
                                }
                            }
                        }
                    }
                    logger.info(sourceId + "pubConditionTextIdList:" + JSON.toJSONString(pubConditionTextIdList) + ":" + System.currentTimeMillis());
                }

            }
        }

        logger.info("=====================GetPubGroupRuleContextConvertorCmd end================================" + sourceId);
        return pubConditionTextIdList;
    }

    public GetPubGroupRuleContextConvertorCmd(long sourceId, OperatorSetEntity operatorSet, WeaUser user, WfpNodeBaseEntity wfpNodeBaseEntity) {
        this.sourceId = sourceId;
        this.operatorSet = operatorSet;
        this.user = user;
        this.wfpNodeBaseEntity = wfpNodeBaseEntity;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Prefers the tenant of the supplied user and otherwise falls back to the tenant of the
     * current context.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
