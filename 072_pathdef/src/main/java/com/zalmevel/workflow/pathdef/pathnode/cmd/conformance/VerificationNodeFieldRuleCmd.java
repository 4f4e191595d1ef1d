/*
 * Evaluates one conformance condition against a request's field values and reports whether it
 * passes. execute loads the condition's context ids and its rule map, then turns the request data
 * and system contexts into condition form entities. It converts those entities into a typed value
 * map, adds SQL system fields to it, and hands the rule map and values to RuleCompareCmd.
 * getSqlSystemField changes that same value map in place, so it has to run after the values are
 * built and before the comparison. The result starts as false and only the comparison replaces it.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.conformance.NodeFieldVerificationDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorDataSourceUtil;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.cmd.GetContextListCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetMapBaseEntityCmd;
import com.zalmevel.workflow.rule.condition.cmd.RuleCompareCmd;
import com.zalmevel.workflow.rule.condition.cmd.getValueParamsCmd;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 字段规则校验
 */
public class VerificationNodeFieldRuleCmd extends PubConformanceCmd<ConditionResultEntity> {

    Logger logger = LoggerFactory.getLogger(VerificationNodeFieldRuleCmd.class);

    private long conditionKey;
    private long workflowId;
    private List<WfFieldValueEntity> requestData;
    private Map<SystemContext, WfFieldValueEntity> systemContexts;

    /**
     * Set only by the second constructor; while it is null, no isMobile entry is added to the
     * value map.
     */
    private NodeFieldVerificationDto nodeFieldVerificationDto;

    private WeaUser user;

    public VerificationNodeFieldRuleCmd(long conditionKey, long workflowId, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContexts, WeaUser user) {
        this.conditionKey = conditionKey;
        this.workflowId = workflowId;
        this.requestData = requestData;
        this.systemContexts = systemContexts;
        this.user = user;
    }

    public VerificationNodeFieldRuleCmd(long conditionKey, long workflowId, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContexts, NodeFieldVerificationDto nodeFieldVerificationDto, WeaUser user) {
        this.conditionKey = conditionKey;
        this.workflowId = workflowId;
        this.requestData = requestData;
        this.systemContexts = systemContexts;
        this.nodeFieldVerificationDto = nodeFieldVerificationDto;
        this.user = user;
    }

    /**
     * A condition key of zero or less skips evaluation and returns the false default. Any
     * exception thrown before RuleCompareCmd returns is logged and also leaves that default, so
     * the caller sees a failed evaluation the same way as a failed rule.
     */
    @Override
    public ConditionResultEntity execute(CommandContext commandContext) {

        ConditionResultEntity conditionResultEntity = new ConditionResultEntity();
        conditionResultEntity.setResult(false);

        if (conditionKey > 0) {
            try {
                long startTime = System.currentTimeMillis();
                // These context ids decide which request fields getConditionFormEntityList turns
                // into condition form entities further down.
                List<Long> conditionList = CommandExecutorUtil.execute(new GetContextListCmd(this.conditionKey, this.user));
                long startTime02 = System.currentTimeMillis();
                logger.info("合规校验条件耗时01：" + (startTime02 - startTime));
                MapBaseEntity mapBaseEntity = CommandExecutorUtil.execute(new GetMapBaseEntityCmd(conditionKey, this.user));
                long startTime03 = System.currentTimeMillis();
                logger.info("合规校验条件耗时01：" + (startTime03 - startTime02));

                List<ConditionFormEntity> conditionFormEntityList = wfpConditionUtil.getConditionFormEntityList(requestData, systemContexts, conditionList, user);

                long startTime04 = System.currentTimeMillis();
                logger.info("合规校验条件耗时02：" + (startTime04 - startTime03));
                //根据数据类型转换值
                Map<String, Object> valueParams = CommandExecutorUtil.execute(new getValueParamsCmd(conditionFormEntityList));
                // Must follow getValueParamsCmd because it adds keys to the map that command
                // returns, so the comparison sees both the form values and the system fields.
                getSqlSystemField(valueParams);


                long startTime05 = System.currentTimeMillis();
                logger.info("合规校验条件耗时03：" + (startTime05 - startTime04));
                // Replaces the false default with the comparison's own result entity.
                conditionResultEntity = CommandExecutorUtil.execute(new RuleCompareCmd(mapBaseEntity, valueParams));
                long startTime06 = System.currentTimeMillis();
                logger.info("合规校验条件耗时03：" + (startTime06 - startTime05));

                long endTime = System.currentTimeMillis();
                logger.info("合规校验条件耗时：" + (endTime - startTime));
            } catch (Exception e) {
                logger.error("err", e);
            }
        }
        return conditionResultEntity;
    }

    /**
     * Adds isMobile when a verification DTO was given. Then, only if the map is non-empty and a
     * request id context exists, it fetches SQL system fields for the request, workflow, node,
     * creator and current operator and merges them in. For example, with request id 500 and no
     * current-node or creator context, the lookup runs with node -1 and creator -1. Keys returned
     * by the lookup overwrite keys of the same name already in the map.
     */
    private void getSqlSystemField(Map<String, Object> valueParams) {

        if (valueParams != null && nodeFieldVerificationDto != null) {
            valueParams.put("isMobile", nodeFieldVerificationDto.isMobile());
        }

        // An empty map skips the lookup. If isMobile was just added, the map is no longer empty,
        // so the lookup still runs.
        if (valueParams != null && valueParams.size() > 0) {

            WfFieldValueEntity requestFieldId = systemContexts.get(SystemContext.REQUEST_ID);
            if (requestFieldId != null) {

                // The request id and operator id are read with getValue, while the node and
                // creator below use getRealValue.
                long requestId = DataTransUtil.getLongValue(requestFieldId.getValue());

                WfFieldValueEntity nodeFieldId = systemContexts.get(SystemContext.CURRENT_NODE);
                long nodeId = -1;
                if (nodeFieldId != null) {
                    nodeId = DataTransUtil.getLongValue(nodeFieldId.getRealValue());
                }

                WfFieldValueEntity createUserField = systemContexts.get(SystemContext.CREATE_USER);
                long creater = -1;
                if (createUserField != null) {
                    creater = DataTransUtil.getLongValue(createUserField.getRealValue());
                }

                WfFieldValueEntity userField = systemContexts.get(SystemContext.CURRENT_OPERATER_ID);
                long userId = -1;
                if (userField != null) {
                    userId = DataTransUtil.getLongValue(userField.getValue());
                }

                Map<String, Object> sqlSystemField = wfpOperatorDataSourceUtil.getSqlSytemField(requestId, this.workflowId, nodeId, creater, userId);
                if (sqlSystemField != null) {
                    valueParams.putAll(sqlSystemField);
                }

            }


        }


    }

    /**
     * Helpers used by execute and getSqlSystemField; both must be set before execute runs.
     */
    @Autowired
    WfpConditionUtil wfpConditionUtil;

    @Autowired
    WfpOperatorDataSourceUtil wfpOperatorDataSourceUtil;
}
