/*
 * Persists the side data that flow calculation left in runtimeData. It inserts new fork rows, and
 * for a reject to a node it also stores a default merge config per fork mark. It then updates the
 * current fork's branches, writes one exception log per exception handle, deletes approve logs for
 * rejects and interventions, and marks an email approval record as operated. execute runs these
 * steps in that order, and the finally block stamps the flow log end date even when a step throws.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.entity.core.flow.EmailApproveParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestEHInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestExceptionHandleInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.fork.WfcRejectNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.ApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.FlowExceptionLogDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.fork.WfcRejectNodeMergeConfigDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateEmailDao;
import com.zalmevel.workflow.core.entity.flow.FlowExceptionLogEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class UpdateSpecialDataCmd  extends RequestFlowCommonCommand<Boolean> {

    @Autowired
    ForkInfoDao forkInfoDao;

    @Autowired
    WfcRejectNodeMergeConfigDao wfcRejectNodeMergeConfigDao;

    @Autowired
    FlowExceptionLogDao exceptionLogDao;

    @Autowired
    ApproveLogDao approveLogDao;
    
    @Autowired
    OperateEmailDao operateEmailDao;

    public UpdateSpecialDataCmd( RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            List<ForkInfoEntity> forkInfoDataToInsert = runtimeData.getForkInfoDataToInsert();
            // The merge config is saved only in a run that inserted new fork rows, right after
            // those rows are written.
            if (forkInfoDataToInsert != null && forkInfoDataToInsert.size() > 0) {
                forkInfoDao.batchInsert(forkInfoDataToInsert);
                // 保存批量插入配置信息（自动合并、自动取消相关数据・1、非驳回不执行，2、传递的集合为空不执行，3、开启分叉或者自动取消不执行）
                saveRejectNodeMergeConfig();
            }

            List<ForkInfoEntity> waitingUpdateForkInfoList = runtimeData.getWaitingUpdateForkInfoList();
            if (waitingUpdateForkInfoList != null && waitingUpdateForkInfoList.size() > 0) {
                forkInfoDao.updateCurrentForkAllBranch(waitingUpdateForkInfoList);
            }

            // The boolean results of this step and the next are not used by execute.
            saveExceptionHandleLog();

            deleteAutoApproveLog();


            handleOperateEmailData();

        } finally {
            flowLog.setEndDate(LocalDateTime.now());
        }
        return true;
    }

    private void handleOperateEmailData() {
        // 邮件审批时，将对应邮件记录标记为已操作
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        // Applies only to email approvals.
        if(requestParamData !=null && requestParamData.getEmailApproveParam() != null){
            EmailApproveParamEntity emailApproveParam = requestParamData.getEmailApproveParam();
            RequestLogEntity requestLog = runtimeData.getRequestLog();
            // A log id of 0 is stored when the run produced no request log.
            long requestLogId = requestLog == null ? 0 : requestLog.getId();
            // The flag 1 marks the email record for this request, operate id and address as
            // operated.
            operateEmailDao.updateIsOperated(
                    runtimeData.getRequestId(),
                    emailApproveParam.getOperateId(),
                    emailApproveParam.getOperateEmail(),
                    1,
                    requestLogId,
                    LocalDateTime.now(),
                    user.getTenantKey()
            );
        }
    }

    /**
     * 保存批量插入配置信息（自动合并、自动取消相关数据）
     * 1、非驳回不执行，2、传递的集合为空不执行，3、开启分叉或者自动取消不执行
     */
    private void saveRejectNodeMergeConfig() {
        RequestFlowTypeEnum flowType = runtimeData.getFlowType();
        // There are three guards: the flow type must be reject-to-node, neither fork start nor
        // cancel-merge may be set, and the fork rows must be non-empty.
        if (flowType != RequestFlowTypeEnum.REJECT_TO_NODE) {
            return;
        }
        boolean forkStart = runtimeData.getCalFlowInfoGlobalEntity().isForkStart();
        boolean cancleMerge = runtimeData.getCalFlowInfoGlobalEntity().isCancleMerge();
        if (forkStart || cancleMerge) {
            return;
        }
        List<ForkInfoEntity> forkInfoDataToInsert = runtimeData.getForkInfoDataToInsert();
        if (CollectionUtils.isEmpty(forkInfoDataToInsert)) {
            return;
        }
        // One default config is built per distinct fork mark. For example, rows with marks A, A
        // and B yield two configs, for A and B.
        List<WfcRejectNodeMergeConfigEntity> wfcRejectNodeMergeConfigEntities = forkInfoDataToInsert.stream()
                .map(e -> e.getForkMark()).distinct()
                .map(e -> WfcRejectNodeMergeConfigEntity.initDefaultWfcRejectNodeMergeConfigEntity(runtimeData.getRequestId(), e, user))
                .collect(Collectors.toList());
        wfcRejectNodeMergeConfigDao.batchInsert(wfcRejectNodeMergeConfigEntities);
    }

    /**
     * 保存异常处理日志
     *
     * @return
     */
    private boolean saveExceptionHandleLog() {
        // Returns false and writes nothing when there are no exception handles.
        if(runtimeData.getExceptionHandles() == null || runtimeData.getExceptionHandles().size() ==0){
            return false;
        }
        List<FlowExceptionLogEntity> exceptionLogs = new ArrayList<>();
        List<RequestExceptionHandleInfoEntity> exceptionHandles = runtimeData.getExceptionHandles();
        // Each log gets its own generated id. All of them share the current node as source and the
        // same destination taken from the first next-node entry.
        for (RequestExceptionHandleInfoEntity exceptionHandle : exceptionHandles) {
            // 异常处理方式
            WfpEmptyHandleWay handleWay = exceptionHandle.getExceptionHandleWay();
            // 跳过的节点
            List<Long> exceptionNodeIds = exceptionHandle.getExceptionNodeIds();
            FlowExceptionLogEntity exceptionLog = new FlowExceptionLogEntity();
            exceptionLog.setId(IdGenerator.generate());
            exceptionLog.setRequestId(runtimeData.getRequestId());
            exceptionLog.setNodeId(runtimeData.getUserCurrentNode().getId());
            List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
            // The destination stays 0 when there is no next-node entry or the first one has no
            // node.
            long destNodeId = 0L;
            if (nextNodeInfos.size() > 0) {
                WfpNodeEntity nextNode = nextNodeInfos.get(0).getNextNode();
                if (nextNode != null) {
                    destNodeId = nextNode.getId();
                }
            }
            exceptionLog.setDestNodeId(destNodeId);
            exceptionLog.setUserId(user.getUserId());
            exceptionLog.setExceptionType(handleWay);

            // For a user-selected-person handle, the operator and sign order come from the
            // request's exception-handle info, keyed by the destination id as a string, e.g. 1001
            // becomes "1001".
            if (handleWay == WfpEmptyHandleWay.USER_SELECT_PERSON) {
                RequestParamDataEntity paramData = runtimeData.getRequestParamData();
                Map<String, RequestEHInfoEntity> exceptionHandleInfoMap = paramData.getExceptionHandleInfo();
                if (exceptionHandleInfoMap != null) {
                    RequestEHInfoEntity exceptionHandleInfo = exceptionHandleInfoMap.get(String.valueOf(destNodeId));
                    if (exceptionHandleInfo != null) {
                        String ehSetOperator = exceptionHandleInfo.getEhSetOperator();
                        SignOrder signType = SignOrder.getSignOrder(exceptionHandleInfo.getEhSignType());
                        exceptionLog.setFlowOperator(ehSetOperator);
                        exceptionLog.setSignType(signType);
                    }
                }
            }
            // The skipped node ids are stored comma-joined; for example, [3, 5] becomes "3,5".
            exceptionLog.setPassedNodeIds(StringUtils.join(exceptionNodeIds, ","));
            exceptionLog.setCreateTime(DateTimeUtil.getCurrentDate());
            exceptionLog.setCreator(user.getUserId());
            exceptionLog.setTenantKey(user.getTenantKey());
            exceptionLogs.add(exceptionLog);
        }
        // The whole list is written in one insert. The method returns true when the insert count
        // is above 0.
        int count = exceptionLogDao.insert(exceptionLogs);
        return count > 0;
    }

    /**
     * 删除自动提交的审批日志
     *
     * @return
     */
    private boolean deleteAutoApproveLog() {
        // Skips any request with an approve type set, a rear-flow trigger or a robot current node.
        RequestParamDataEntity paramData = runtimeData.getRequestParamData();
        if (paramData.getApproveType() != null) {
            return false;
        }
        // 如果是后端流程触发则不需要处理
        if (paramData.getApiTriggerSource() == ApiTriggerSourceEnum.REAR_FLOW) {
            return false;
        }
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        if (RobotUtil.isRobotNode(userCurrentNode.getNodeType())) {
            return false;
        }
        // 驳回、特送
        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        // Approve logs are deleted only for REJECT, INTERVENTION and REJECT_APPLY_AGREE. Other
        // operate types return true without deleting.
        switch (operateType) {
            case REJECT:
            case INTERVENTION:
            case REJECT_APPLY_AGREE:
                // Deletes by request id and tenant, passing the current date.
                approveLogDao.deleteByRequestId(runtimeData.getRequestId(), DateTimeUtil.getCurrentDate(), user.getTenantKey());
                // This end date is overwritten by the one set later in execute's finally block.
                flowLog.setEndDate(LocalDateTime.now());
                return true;
        }
        return true;
    }

}
