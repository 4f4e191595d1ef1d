/*
 * Decides whether auto approval must stop because the next node asks the user to choose the next
 * flow in a dialog. It skips requests that carry an approve type, a trigger source or a flow
 * operate source, and it stops early when the current user is not one of the next node's
 * auto-approve operators. Otherwise it fetches the assign-flow settings for the next node and
 * caches them in the runtime data. When they require the dialog, it clears auto approve and auto
 * penetrate, clears every operator's auto-approve flag and records a failure log. The same
 * temp-data object it was given is returned, possibly changed.
 */
package com.zalmevel.workflow.core.cmd.flow.autoapprove;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.service.at.CommonAtLinkService;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAutoFlowFailedTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.ApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

public class JudgeAutoSelectFlowCmd extends RequestFlowCommonCommand<AutoApproveTempDataEntity> {

    private static Logger logger = LoggerFactory.getLogger(JudgeAutoSelectFlowCmd.class);

    private List<Long> groupUserIds;

    @Autowired
    OperateDao operateDao;
    @Autowired
    ApproveLogDao approveLogDao;
    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    private RequestAutoApproveLogUtil autoApproveLogUtil;
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    WfpTransferSetRest wfpTransferSetRest;
    @Autowired
    CommentUtil commentUtil;
    @Lazy
    @Autowired
    private CommonAtLinkService commonAtLinkService;
    /**
     * Temp data handed in by the caller; execute changes this instance in place and returns it
     * rather than building a new one.
     */
    private AutoApproveTempDataEntity autoApproveTempData;
    private Map<Long, List<Long>> allIdentityIdMap = new HashMap<>();

    private boolean isRecordComment;
    private boolean isRecordLastComment;

    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    public JudgeAutoSelectFlowCmd(RequestRuntimeDataEntity runtimeData,
                                    AutoApproveTempDataEntity autoApproveTempData){
        super(runtimeData);
        this.autoApproveTempData=autoApproveTempData;
    }

    @Override
    public AutoApproveTempDataEntity execute(CommandContext commandContext) {
        try {
            //来自自动审批节点调过来的请求，不能走这里
            RequestParamDataEntity requestParamDataEntity = runtimeData.getRequestParamData();
            // Only null-ness is tested, so any approve type value returns the temp data with the
            // flags earlier steps set.
            boolean isFromAutoApprove = requestParamDataEntity.getApproveType() != null;
            if (isFromAutoApprove) {
                return autoApproveTempData;
            }
            TriggerSourceEnum triggerSource = requestParamDataEntity.getTriggerSource();
            FlowOperateSourceEnum flowOperateSource = requestParamDataEntity.getFlowOperateSource();
            // Either source being set is enough to skip; both must be null for the dialog check to
            // run.
            if (triggerSource != null || flowOperateSource != null) {
                return autoApproveTempData;
            }
            RequestNextNodeInfoEntity nextNodeInfo = autoApproveTempData.getNextNodeInfo();
            // Only operators already flagged for auto approval count; with none left there is
            // nothing to cancel.
            List<OperatorInfoEntity> nodeOperators = nextNodeInfo.getNodeOperators()
                    .stream()
                    .filter(e1 -> e1.isAutoApprove())
                    .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(nodeOperators)) {
                return autoApproveTempData;
            }
            // For an agent operator the agent's user id is taken instead of the operator's own, so
            // a user acting as agent matches; the set drops duplicate ids.
            Set<Long> nextNodeUserIds = nodeOperators.stream()
                    .map(operatorInfo -> operatorInfo.isAgent()
                            ? operatorInfo.getAgentUserId()
                            : operatorInfo.getUserId())
                    .collect(Collectors.toSet());
            // The dialog only interrupts auto approval when the current user would be the one
            // auto-approving the next node.
            if (!nextNodeUserIds.contains(user.getUserId())) {
                return autoApproveTempData;
            }
            // A missing next node throws here; the catch below logs it and the temp data is
            // returned unchanged.
            long nextNodeId = nextNodeInfo.getNextNode().getId();
            WfpAssignFlowRpcDto assignFlowRpcDto = requestSelectNextFlowUtil.getAssignFlowInfo(runtimeData.getWorkflowId(), nextNodeId, user);
            // The lookup result is put into the runtime map under the next node id even when it is
            // null.
            runtimeData.getAssignFlowRpcDtoMap().put(nextNodeId,assignFlowRpcDto);
            boolean autoSelectFlow = false;
            // All three must hold; for example, an enabled setting with the dialog switched off
            // leaves autoSelectFlow false and no flag is touched.
            if(assignFlowRpcDto!=null && assignFlowRpcDto.isEnable() && assignFlowRpcDto.isEnableOpenDialog()){
                autoSelectFlow = true;
            }
            if (autoSelectFlow) {
                //如果要弹框自动选择下一节点，自动审批中断
                autoApproveTempData.setAutoApprove(false);
                autoApproveTempData.setAutoPenetrate(false);
                // Loops over all of the node's operators, not just the filtered list, so every
                // operator ends with auto approval off.
                for (OperatorInfoEntity nodeOperator : nextNodeInfo.getNodeOperators()) {
                    nodeOperator.setAutoApprove(false);
                }
                autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.failedAutoApproveLog(RequestAutoFlowFailedTypeEnum.NEED_AUTO_SELELCT_FLOW, runtimeData.getCurrentDatetime()));
            }
        }catch (Exception e){
            // The exception is logged with the request id and added to the flow log; flags set
            // before the failure stay as they are.
            logger.error("{}JudgeAutoSelectFlowCmd-err",runtimeData.getRequestId(),e);
            flowLog.addExeCmdLog("JudgeAutoSelectFlowCmd-err:"+e.getMessage());
        }finally {
                // Runs on every exit, early returns included, so each run logs whether auto flow
                // is possible and stamps the end time.
                flowLog.addExeCmdLog("是否满足自动批准:"+autoApproveTempData.isCanAutoFlow());
                flowLog.setEndDate(LocalDateTime.now());
        }
        return autoApproveTempData;
    }

}
