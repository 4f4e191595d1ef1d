/*
 * Checks a batch of smart-approval rules for one request and node and combines their results. It
 * loads the rule sets by id for the user's tenant, gathers every context id they reference, and
 * fetches those field values once. Each set is then evaluated through VerificationNodeFieldRuleCmd
 * with the shared values. A log entity is built for every rule through
 * RecordVerficationNodeFieldLogCmd, and the combined pass flag is returned together with those
 * logs.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.smartapproval.VerificationSmartApprovalRuleDto;
import com.zalmevel.workflow.common.dto.smartapproval.VerificationSmartApprovalRuleResultDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcContextRest;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class VerificationSmartApprovalRuleCmd extends AbstractCommand<VerificationSmartApprovalRuleResultDto> {
    private VerificationSmartApprovalRuleDto verificationSmartApprovalRuleDto;

    @Autowired
    ConformanceSetDao conformanceSetDao;

    /**
     * Remote context service that reads the request's field values for the gathered context ids.
     */
    @RpcReference(group = "workflow_engine")
    WfcContextRest wfcContextRest;

    public VerificationSmartApprovalRuleCmd(VerificationSmartApprovalRuleDto verificationSmartApprovalRuleDto, WeaUser user) {
        this.verificationSmartApprovalRuleDto = verificationSmartApprovalRuleDto;
        this.user = user;
    }

    @Override
    public VerificationSmartApprovalRuleResultDto execute(CommandContext commandContext) {
        Map<SystemContext, WfFieldValueEntity> systemContexts = verificationSmartApprovalRuleDto.getSystemContexts();
        List<Long> smartRuleIdList = verificationSmartApprovalRuleDto.getSmartRuleIdList();
        //规则批次条件与（0）或（1）
        int ruleRelation = verificationSmartApprovalRuleDto.getRuleRelation();//0 与， 1 或

        List<Boolean> resultList = new ArrayList<>();
        List<ConformanceLogEntity> recordList = new ArrayList<>();


        List<ConformanceSetEntity> ConformanceSetEntities = conformanceSetDao.getConformanceSetByIds(smartRuleIdList, user.getTenantKey());
        // Gathering the context ids of all sets first means the field values are fetched in one
        // remote call rather than once per rule.
        List<Long> allContextIds = CommandExecutorUtil.execute(new GetAllContextCmd(ConformanceSetEntities, null, user));
        List<WfFieldValueEntity> requestData = wfcContextRest.getContextValueByContextIds(verificationSmartApprovalRuleDto.getRequestId(), allContextIds, user);
        // Results and logs are appended in the order the DAO returns the sets, so positions in
        // resultList and recordList line up.
        for (ConformanceSetEntity conformanceSetEntity : ConformanceSetEntities) {

            // Each set supplies its own condition key and workflow id. This constructor leaves the
            // verification DTO null, so no isMobile value is added.
            ConditionResultEntity resultEntity = CommandExecutorUtil.execute(new VerificationNodeFieldRuleCmd(conformanceSetEntity.getConditionKey()
                    , conformanceSetEntity.getWorkflowId(), requestData, systemContexts, user));
            resultList.add(resultEntity.getResult());
            ConformanceLogEntity conformanceLogEntity = CommandExecutorUtil.execute(
                    new RecordVerficationNodeFieldLogCmd(verificationSmartApprovalRuleDto.getRequestId(),
                            verificationSmartApprovalRuleDto.getNodeBaseEntity().getId(),
                            verificationSmartApprovalRuleDto.getBusinessId(),
                            1,
                            resultEntity,
                            RobotUtil.isRobotNode(verificationSmartApprovalRuleDto.getNodeBaseEntity().getNodeType()),
                            conformanceSetEntity,
                            ruleRelation,
                            requestData,
                            systemContexts,
                            verificationSmartApprovalRuleDto.getAllUnOperatorList(),
                            user,
                            false));
            recordList.add(conformanceLogEntity);
        }

        // Relation 0 passes only when no result is false; any other value passes when at least one
        // result is true. With results [true, false], relation 0 gives false and relation 1 gives
        // true. An empty rule list passes under relation 0 and fails under any other value.
        boolean isSuccess;
        if (ruleRelation == 0) {
            isSuccess = !resultList.stream().filter(v -> !v).findFirst().isPresent();
        } else {
            isSuccess = resultList.stream().filter(v -> v).findFirst().isPresent();
        }
        VerificationSmartApprovalRuleResultDto verificationSmartApprovalRuleResultDto = new VerificationSmartApprovalRuleResultDto();
        verificationSmartApprovalRuleResultDto.setSuccess(isSuccess);
        verificationSmartApprovalRuleResultDto.setRecordList(recordList);

        return verificationSmartApprovalRuleResultDto;
    }
}
