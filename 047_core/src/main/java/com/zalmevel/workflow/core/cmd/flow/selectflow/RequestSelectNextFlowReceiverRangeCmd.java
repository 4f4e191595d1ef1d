/*
 * Works out the receiver range for one target node during next-flow selection and stores it in the
 * shared running data. The node's operators are taken from the running data's node-operator maps,
 * or fetched through RequestSelectNextFlowUtil when the range is operator-limited and none are
 * known. Entries whose sign order is CC_SUBMIT or CC_NO_SUBMIT are dropped. If the range is
 * operator-limited and no ids remain, user ids come from operatorInfoMap, which is loaded over RPC
 * when it is empty. RequestReceiverRangInfoUtil then fills the range entity, which is stored under
 * the node id as a string.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorConfirmEntity;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpAssignFlowRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpReceiverRangeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestSelectNextFlowReceiverRangeCmd extends AbstractSelectFlowCommonCmd<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(RequestSelectNextFlowReceiverRangeCmd.class);
    @RpcReference(group = "workflow_engine")
    WfpAssignFlowRest wfpAssignFlowRest;
    @RpcReference(group = "workflow_engine")
    WfpReceiverRangeRest wfpReceiverRangeRest;
    @RpcReference(group = "workflow_engine")
    protected OperatorInfoRest operatorInfoRest;

    @Autowired
    RequestReceiverRangInfoUtil rangInfoUtil;
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    /**
     * Target node whose range is computed; it is also the key into every per-node map used here.
     */
    Long nodeId;

    /**
     * Maps node ids to operator-confirm lists. It may be passed in empty, and execute then fills
     * it through getOperatorInfoMap; it must not be null, since execute calls size() on it.
     */
    Map<Long, List<OperatorConfirmEntity>> operatorInfoMap;

    public RequestSelectNextFlowReceiverRangeCmd(SelectFlowRunningDataEntity runningData, Map<Long, List<OperatorConfirmEntity>> operatorInfoMap, Long nodeId) {
        super(runningData);
        this.nodeId = nodeId;
        this.operatorInfoMap = operatorInfoMap;
    }

    /**
     * 获取当前节点的接收范围
     *
     * @param commandContext
     * @return
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        List<Long> nodeOperators = null;
        Map<Long, List<RequestOperatorEntity>> canNodeOperatorMap = runningData.getCanNodeOperatorMap();
        Map<Long, List<RequestOperatorEntity>> nodeOperatorMap = runningData.getNodeOperatorMap();
        // Operators already chosen for the node take precedence; canNodeOperatorMap is consulted
        // only when nodeOperatorMap has no entry for this node.
        List<RequestOperatorEntity> requestOperatorEntities = nodeOperatorMap.get(nodeId);
        if (requestOperatorEntities == null) {
            requestOperatorEntities = canNodeOperatorMap.get(nodeId);
        }
        Map<Long, WfpReceiverRangeRpcDto> assignFlowAloneReceiverList = runningData.getAssignFlowAloneReceiverList();
        RequestReceiverRangInfoEntity receiverRangInfo = new RequestReceiverRangInfoEntity();
        // A node-specific range from assignFlowAloneReceiverList wins; otherwise the running
        // data's general receiver range is used, and that one must then be non-null for the checks
        // below.
        WfpReceiverRangeRpcDto wfpReceiverRangeRpcDto = assignFlowAloneReceiverList.get(nodeId);

        if (wfpReceiverRangeRpcDto == null) {
            wfpReceiverRangeRpcDto = runningData.getReceiverRangeInfo();
        }

        // Operators are loaded only when the range is operator-limited and none are known. They
        // are cached in canNodeOperatorMap so that later commands sharing this running data can
        // reuse them. A RequestFlowException is only logged, which leaves the list null and lets
        // the fallback below apply.
        if (wfpReceiverRangeRpcDto.isLimitOperatorRange() && nodeOperatorMap != null && requestOperatorEntities == null) {
           try{
               requestOperatorEntities = requestSelectNextFlowUtil.getSelectNodeOperators(requestId, nodeId, user, runningData.getSystemContext());
               canNodeOperatorMap.put(nodeId, requestOperatorEntities);
           }catch (RequestFlowException requestFlowException){
               logger.info("没有获取到操作者");
           }
        }

        if (requestOperatorEntities != null && requestOperatorEntities.size() > 0) {
            // Operators with sign order CC_SUBMIT or CC_NO_SUBMIT are left out of the ids. For
            // example, three operators of which one is CC_SUBMIT give two ids; if all are left
            // out, the list is empty.
            List<Long> collect = requestOperatorEntities.stream().filter(e -> e.getSignOrder() != SignOrder.CC_SUBMIT.getValue()
                    && e.getSignOrder() != SignOrder.CC_NO_SUBMIT.getValue()
            ).map(RequestOperatorEntity::getUserId).collect(Collectors.toList());
            nodeOperators = new ArrayList<>(collect);
        }
        // This fallback runs when the range is operator-limited but no ids survived. The operator
        // map is loaded once if it was passed in empty, and the node's entries are then flattened
        // into user ids.
        if (wfpReceiverRangeRpcDto.isLimitOperatorRange() && (nodeOperators == null || nodeOperators.size() == 0)) {
            if (operatorInfoMap.size() == 0) {
                operatorInfoMap = getOperatorInfoMap();
            }
            nodeOperators = getOperateId();
        }
        // The identity defaults to the current user, but it is replaced by the identityId request
        // parameter whenever the request carries a parameter map.
        Long identityId = user.getUserId();
        if(requestParam.getAllRequestParams() != null) {
            Map<String, Object> allRequestParams = requestParam.getAllRequestParams();
            identityId = DataTransUtil.getLongValue(allRequestParams.get("identityId"));
        }
        rangInfoUtil.getReceiverRangeInfo(wfpReceiverRangeRpcDto, receiverRangInfo, user, nodeOperators, requestId, nodeId,identityId);
        Map<String, RequestReceiverRangInfoEntity> receiverRangInfoMap = runningData.getReceiverRangInfoMap();
        // The entry is keyed by the node id converted to a string, the same key form
        // SelectFlowOperatorFilterCmd uses when it looks up ranges.
        receiverRangInfoMap.put(DataTransUtil.null2String(nodeId), receiverRangInfo);

        cmdExecuteLog.setEnd(LocalDateTime.now());
        return null;
    }

    /**
     * Builds a minimal runtime data object holding only the user, workflow and request ids, and
     * asks the remote OperatorInfoRest for the per-node operator show info of the workflow.
     */
    public Map<Long, List<OperatorConfirmEntity>> getOperatorInfoMap() {
        RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();
        RequestBaseInfoEntity requestBaseInfoEntity = new RequestBaseInfoEntity();
        requestBaseInfoEntity.setUserId(user.getUserId());
        requestBaseInfoEntity.setWorkflowId(workflowId);
        requestBaseInfoEntity.setRequestId(requestId);
        runtimeData.setRequestBaseInfo(requestBaseInfoEntity);
        runtimeData.setRequestId(requestId);
        return operatorInfoRest.getNodeOperatorShowInfo(workflowId, runtimeData, user.getUserId());
    }

    /**
     * Flattens the user ids of every OperatorInfoEntity under nodeId, across all the node's
     * confirm entries, keeping their order and any duplicates; a node absent from operatorInfoMap
     * gives an empty list. For example, entries with users [5,7] and [7] give [5,7,7].
     */
    public List<Long> getOperateId() {
        List<Long> result = new ArrayList<>();
        RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();
        RequestBaseInfoEntity requestBaseInfoEntity = new RequestBaseInfoEntity();
        requestBaseInfoEntity.setUserId(user.getUserId());
        requestBaseInfoEntity.setWorkflowId(workflowId);
        requestBaseInfoEntity.setRequestId(requestId);
        runtimeData.setRequestBaseInfo(requestBaseInfoEntity);
        runtimeData.setRequestId(requestId);


        List<OperatorConfirmEntity> operatorConfirmEntities = operatorInfoMap.get(nodeId);
        if (operatorConfirmEntities == null) {
            return new ArrayList<>();
        }
        for (OperatorConfirmEntity operatorConfirmEntity : operatorConfirmEntities) {
            List<OperatorInfoEntity> operatorInfos = operatorConfirmEntity.getOperatorInfos();
            result.addAll(operatorInfos.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList()));
        }
        return result;
    }

}
