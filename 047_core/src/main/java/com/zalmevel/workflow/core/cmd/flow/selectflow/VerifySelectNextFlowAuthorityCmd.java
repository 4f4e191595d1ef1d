/*
 * Decides whether the current action may, or must, go through the select-next-flow step, returning
 * false early for every case that skips it. The constructors take runtime data and a flow type,
 * with SUBMIT_TO_NEXT as the default. After the skip checks, permission comes either from a
 * SELECT_FLOW custom action or from the enable flag in the node's assign-flow config. For
 * SELECT_NEXT_FLOW, a disabled node throws; otherwise the required branch nodes are validated and
 * parallel assign info is stored on the runtime data. For SUBMIT_TO_NEXT, an enabled node stores
 * that info and throws NEED_SHOW_SELECT_FLOW instead of returning. Every exit stamps the flow
 * log's end date.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验是否允许选择下一流程
 */
public class VerifySelectNextFlowAuthorityCmd  extends RequestFlowCommonCommand<Boolean> {
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    /**
     * The flow type picks the branch of the final switch and loosens some of the early skip checks
     * for SELECT_NEXT_FLOW.
     */
    private RequestFlowTypeEnum flowType;

    public VerifySelectNextFlowAuthorityCmd(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
        super(runtimeData);
        this.flowType = flowType;
        // The step is logged under the class's simple name, as in the other constructor.
        this.flowLog.setFlowStepEnum(this.getClass().getSimpleName());
    }
    public VerifySelectNextFlowAuthorityCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
        this.flowType = RequestFlowTypeEnum.SUBMIT_TO_NEXT;
        this.flowLog.setFlowStepEnum(this.getClass().getSimpleName());
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            // This skip needs all three conditions at once, so a SELECT_NEXT_FLOW call always
            // passes it.
            if (!runtimeData.isCanFlowToNextNode() && !runtimeData.isParalleleShunt() && flowType != RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
                return false;
            }
            //自动化测试不校验选择下一流程
            if (runtimeData.getRequestParamData().isAutoTest()) {
                return false;
            }
            //机器人节点不校验选择下一流程
            if (RobotUtil.isRobotNode(runtimeData.getUserCurrentNode().getNodeType())) {
                return false;
            }
            //异常处理请求,不校验选择下一流程
            if (runtimeData.getRequestParamData().getExceptionHandleInfo() != null && flowType == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
                return false;
            }

            ApiTriggerSourceEnum apiTriggerSource = runtimeData.getRequestParamData().getApiTriggerSource();
            // Operations triggered as SUB_OPERATE through the API never reach the select-flow
            // check.
            if (apiTriggerSource == ApiTriggerSourceEnum.SUB_OPERATE) {
                return false;
            }

            TriggerSourceEnum triggerSource = runtimeData.getRequestParamData().getTriggerSource();
            // Any non-null trigger source other than NORMAL returns false. The one exception is
            // AUTO_TEST combined with SELECT_NEXT_FLOW, which falls through the empty branch. So
            // AUTO_TEST with SUBMIT_TO_NEXT returns false.
            if (triggerSource != null && triggerSource != TriggerSourceEnum.NORMAL) {
                if (triggerSource == TriggerSourceEnum.AUTO_TEST && flowType == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
                } else {
                    return false;
                }
            }
            //流转、提交到下一节点,不校验选择下一流程
            if (runtimeData.getCustomActionType() == WfpMenuActionType.FLOW || runtimeData.getCustomActionType() == WfpMenuActionType.SUBMIT_TO_NEXT) {
                return false;
            }
            boolean canSelectNextFlow;
            //选择流程按钮,直接允许选择下一流程
            if (runtimeData.getCustomActionType() == WfpMenuActionType.SELECT_FLOW) {
                // The select-flow button grants permission without reading the assign-flow config.
                canSelectNextFlow = true;
            } else {
                long workflowId = runtimeData.getWorkflowId();
                WfpAssignFlowRpcDto assignFlowRpcDto = requestSelectNextFlowUtil.getAssignFlowInfo(workflowId, runtimeData.getUserCurrentNode().getBaseInfo(), user);
                // A missing config returns false even for SELECT_NEXT_FLOW, so that case never
                // reaches the exception below.
                if (assignFlowRpcDto == null) {
                    return false;
                }
                canSelectNextFlow = assignFlowRpcDto.isEnable();
            }
            switch (flowType) {
                case SELECT_NEXT_FLOW:
                    if (!canSelectNextFlow) {
                        // Here an explicit select-flow request on a node without the feature is an
                        // error, not a quiet false.
                        throw new RequestFlowException(RequestFlowExceptionTypeEnum.NODE_NOT_OPEN_SELECT_FLOW);
                    }
                    // Validation runs before the parallel info is stored. If validation throws,
                    // the runtime data is left without new parallel info.
                    validateMustBranchNodeId();
                    setSelectFlowParams();
                    return canSelectNextFlow;
                case SUBMIT_TO_NEXT:
                    if (canSelectNextFlow) {
                        setSelectFlowParams();
                        // The parallel info is stored before throwing, so it is already on the
                        // runtime data when the exception is handled.
                        throw new RequestFlowException(RequestFlowExceptionTypeEnum.NEED_SHOW_SELECT_FLOW);
                    }
                    return canSelectNextFlow;

            }
            // Flow types other than the two cases return the flag with no side effects.
            return canSelectNextFlow;
        } finally {
            // This runs on every return and every exception, including the NEED_SHOW_SELECT_FLOW
            // throw.
            this.flowLog.setEndDate(LocalDateTime.now());
        }
    }

    private void setSelectFlowParams() {
        // The lookup uses the workflow id and the user's current node base info. Its result
        // replaces any parallel info already on the runtime data.
        WfpAssignParallelRpcDto assignFlowParallelInfo = requestSelectNextFlowUtil.getAssignFlowParallelInfo(runtimeData.getWorkflowId(), runtimeData.getUserCurrentNode().getBaseInfo(), user);
        runtimeData.setWfpAssignParallelRpcDto(assignFlowParallelInfo);
    }


    /**
     * 校验必填发散点
     */
    public void validateMustBranchNodeId() {
        long requestId = runtimeData.getRequestId();
        long workflowId = runtimeData.getWorkflowId();
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();

        RequestSelectFlowParamEntity selectFlowParamEntity = requestParamData.getSelectFlowParam();
        // The select-flow parameters the caller sent are checked against the current node's base
        // info for this request and workflow. The method is public, so it can also be called
        // outside execute.
        requestSelectNextFlowUtil.validateMustBranchNodeId(requestId, workflowId, runtimeData.getUserCurrentNode().getBaseInfo(), selectFlowParamEntity, user);
    }


}
