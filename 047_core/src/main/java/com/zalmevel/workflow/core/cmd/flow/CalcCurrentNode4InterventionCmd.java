/*
 * Moves the user's current node onto the target's branch after an intervention that submits to a
 * fork-middle node. execute runs only for intervention operations and loads the submit-to node
 * through wfpNodeRest. calcBranchCurrentNode then asks RequestForkUtil for the branch nodes under
 * it. If the user current node is not among them, the first request current node that is, taken
 * from runtimeData or loaded from CurrentNodeDao, is rebuilt and stored as the user current node.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 计算介入后的节点
 */
public class CalcCurrentNode4InterventionCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    @Autowired
    private CurrentNodeDao currentNodeDao;
    @Autowired
    private RequestForkUtil requestForkUtil;

    public CalcCurrentNode4InterventionCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        // 只有介入才执行
        if (runtimeData.getOperateType() != RequestOperateTypeEnum.INTERVENTION) {
            return runtimeData;
        }
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        // The submit-to node id from the request parameters names the node the intervention
        // targets.
        long submitToNodeId = requestParamData.getSubmitToNodeId();
        WfpNodeEntity targetNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(runtimeData.getRequestBaseInfo().getWorkflowId(), submitToNodeId, runtimeData.getRequestId()), user);
        // An unresolvable target leaves runtimeData unchanged and also skips stamping the flow log
        // end date.
        if (targetNode == null) {
            return runtimeData;
        }
        calcBranchCurrentNode(targetNode);
        // flowLog is inherited; its end date is set only on the path that reached the branch
        // calculation.
        flowLog.setEndDate(LocalDateTime.now());
        return runtimeData;
    }

    /**
     * 目标节点为发散中间节点时，将用户当前节点设为目标节点分支中的当前节点
     * @param targetNode 目标节点
     */
    private void calcBranchCurrentNode(WfpNodeEntity targetNode) {
        // 如果目标节点的类型为发散中间
        if (targetNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && targetNode.getId() > 0) {
            // Branch nodes are looked up for the single target id; an empty or null result means
            // there is nothing to adjust.
            List<WfpNodeBaseEntity> branchNodeInfos = requestForkUtil.getBranchNode(runtimeData.getRequestId(), runtimeData.getWorkflowId(), Arrays.asList(new Long[] { targetNode.getId() }), false, true, true, false, user.getUserId());
            if (branchNodeInfos == null || branchNodeInfos.size() == 0) {
                return;
            }
            List<Long> branchNodeIds = branchNodeInfos.stream().map(item -> item.getId()).collect(Collectors.toList());
            // 目标节点的分支节点中是否存在用户当前节点
            if (branchNodeIds.indexOf(runtimeData.getUserCurrentNode().getId()) > -1) {
                // The user already sits on one of the target's branches, so the user current node
                // stays as is.
                return;
            }
            List<CurrentNodeEntity> currentNodeEntityList = runtimeData.getCurrentNodeEntityList();
            // The list already held by runtimeData is used when present; the DAO is queried only
            // when it is null.
            if (currentNodeEntityList == null) {
                currentNodeEntityList = currentNodeDao.findByRequestId(runtimeData.getRequestId(), user.getTenantKey());
            }
            if (currentNodeEntityList == null) return;
            // 设置用户当前节点信息
            for (CurrentNodeEntity currentNode : currentNodeEntityList) {
                // Takes the first current node, in list order, that belongs to the target's
                // branches and stops; if none matches, the user current node is unchanged.
                if (branchNodeIds.indexOf(currentNode.getNodeId()) > -1) {
                    WfpNodeEntity userCurrentNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(runtimeData.getWorkflowId(), currentNode.getNodeId(), runtimeData.getRequestId()), user);
                    runtimeData.setUserCurrentNode(userCurrentNode);
                    break;
                }
            }
        }
    }
}
