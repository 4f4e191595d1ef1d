/*
 * Builds the next-node information for each node the submitter chose to send the request to. For
 * each chosen node it loads the node definition and takes its operators: either computed for that
 * node or built from the submitted list, with a sign order and any CC operators added. It then
 * works out the link path, runs the shared operator filter, and records nodes left with no non-CC
 * operator. If any node has none, one exception names them all. Otherwise it marks the runtime
 * data as able to flow, may add the results to the runtime next-node list, and stamps the log end
 * date.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取指定节点信息。节点操作者信息，多操作者排序
 *
 */
public class GetSelectFlowNodeInfoCmd extends RequestFlowCommonCommand<List<RequestNextNodeInfoEntity>> {

    /**
     * Used once per chosen node to load its definition by workflow id, node id and request id.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    private Map<Long, WfpNodeEntity> targetNodeMap = new HashMap<Long, WfpNodeEntity>();
    @Autowired
    private RequestFlowUtil requestFlowUtil;
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    /**
     * The chosen target nodes that execute walks in order; the returned list keeps this same
     * order, one entry per node.
     */
    private List<RequestSelectFlowDataEntity> selectFlowDataEntities;
    /**
     * 是否是表单提交展示的节点
     */
    private boolean isFormSubmitShowNode;

    /**
     * 表单提交获取节点信息
     *
     * @param runtimeData    数据
     * @param isFormSubmitShowNode 是否是表单提交展示的节点
     */
    public GetSelectFlowNodeInfoCmd(RequestRuntimeDataEntity runtimeData, boolean isFormSubmitShowNode) {
        super(runtimeData);
        // Only this constructor can set the flag to true, so the other path never adds results to
        // the runtime next-node list.
        this.isFormSubmitShowNode = isFormSubmitShowNode;
        selectFlowDataEntities = runtimeData.getRequestParamData().getSelectFlowParam().getCanModifyOpratorNextFlowData();
    }

    /**
     * 提交按钮前获取节点信息
     *
     * @param runtimeData    数据
     * @param submitToNode 指定的提交节点信息，可能包含操作者、会签属性信息
     */
    public GetSelectFlowNodeInfoCmd(RequestRuntimeDataEntity runtimeData, RequestSelectFlowDataEntity submitToNode) {
        super(runtimeData);
        // Wraps the single node in a list so execute handles both constructors the same way.
        selectFlowDataEntities = new ArrayList<RequestSelectFlowDataEntity>();
        selectFlowDataEntities.add(submitToNode);
    }

    @Override
    public List<RequestNextNodeInfoEntity> execute(CommandContext commandContext) {
        long requestId = runtimeData.getRequestId();
        List<WfpNodeBaseEntity> noOperatorNodes = new ArrayList<WfpNodeBaseEntity>();
        List<RequestNextNodeInfoEntity> nextNodeInfos = new ArrayList<RequestNextNodeInfoEntity>();
        for (RequestSelectFlowDataEntity submitToNode : selectFlowDataEntities) {
            long submitToNodeId = submitToNode.getNodeId();
            // A null result stops everything at once with a load-data exception, before any
            // operator work for this node.
            WfpNodeEntity targetNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(runtimeData.getRequestBaseInfo().getWorkflowId(), submitToNode.getNodeId(), runtimeData.getRequestId()), user);
            boolean modifyOperator = submitToNode.isModifyOperator();
            if (targetNode == null) {
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_NODE_EXCEPTION);
            }
            List<OperatorInfoEntity> nodeOperators;
            // If the submitter did not change the operators, they come from the node's own
            // calculation and the sign-order and CC steps below are skipped.
            if (!modifyOperator) {
                nodeOperators = requestSelectNextFlowUtil.getNodeOperators(requestId, submitToNodeId, user, true);
            } else {
                //排序方式
                int signOrderCode = submitToNode.getSignOrder();
                List<RequestOperatorEntity> nodeOperator = new ArrayList<>();
                // Copies into a new list, so adding CC operators later does not grow the submitted
                // list itself, but the operator objects are still shared.
                if (submitToNode.getNodeOperators() != null) {
                    nodeOperator.addAll(submitToNode.getNodeOperators());
                }
                // A modified-operator submission must name at least one operator; the error
                // message carries the node id.
                if (nodeOperator == null || nodeOperator.size() <= 0) {
                    throw new RequestFlowException("节点submitToNodeId：" + submitToNodeId + "指定操作者找不到", RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
                }
                //设置会签属性
                nodeOperator.forEach(item -> {
                    // Every chosen operator gets the same sign order from the submission, which
                    // overwrites whatever each one carried.
                    item.setSignOrder(signOrderCode);
                });


                List<RequestOperatorEntity> nodeCcOperator = submitToNode.getNodeCCOperators();
                if (nodeCcOperator != null && nodeCcOperator.size() > 0) {
                    // The CC type and the need-submit flag together decide this; true gives
                    // CC_SUBMIT, false gives CC_NO_SUBMIT.
                    boolean needSubmit = RequestSelectNextFlowUtil.getNeedSubmit(WfpAssignFlowCCTypeEnum.getType(submitToNode.getCcType()), submitToNode.isNeedSubmit());
                    // 获取抄送是否需要批注
                    SignOrder ccSignOrder = needSubmit ? SignOrder.CC_SUBMIT : SignOrder.CC_NO_SUBMIT;
                    nodeCcOperator.forEach(item -> {
                        item.setSignOrder(ccSignOrder.getValue());
                    });
                    // CC operators go after the regular ones in one list, so calNodeOperators sees
                    // both kinds together.
                    nodeOperator.addAll(nodeCcOperator);
                }


                // The end-node flag is passed to calNodeOperators, which may treat operators on an
                // end node differently.
                boolean isEndNode = targetNode.getNodeType() == WfpNodeType.END;
                nodeOperators = RequestSelectNextFlowUtil.calNodeOperators(nodeOperator, isEndNode);
                // If the calculation yields no operators at all, the request fails here, before
                // the path lookup and the filter run.
                if (nodeOperators.size() == 0) {
                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
                }
            }
            if (isFormSubmitShowNode){

            }
            //新建RequestNextNodeInfoEntity对象
            RequestNextNodeInfoEntity nodeInfo = new RequestNextNodeInfoEntity();
            //设置节点
            nodeInfo.setNextNode(targetNode);
            //设置连接类型_路径
            nodeInfo.setNodeLink(requestSelectNextFlowUtil.getNodeLink(requestId, runtimeData.getWorkflowId(), runtimeData.getUserCurrentNode().getBaseInfo(), targetNode.getBaseInfo(), user));
            //代理处理和排序、检查 --调用公用方法operatorFilter
            requestFlowUtil.operatorFilter(nodeOperators, runtimeData, user, true, RequestOperateTypeEnum.SUBMIT);
            //未找到可用操作者的节点
            Set<OperatorInfoEntity> nodeOperatorIds = nodeOperators.stream().filter(e -> !SignOrder.isCc(e.getSignOrder())).collect(Collectors.toSet());
            // Only operators whose sign order is not a CC kind count, and they are checked after
            // filtering, so a node left with only CC operators still counts as having none.
            if (nodeOperatorIds == null || nodeOperatorIds.size() <= 0) {
                noOperatorNodes.add(targetNode.getBaseInfo());
            }

            //操作者相关信息
            nodeInfo.setNodeOperators(nodeOperators);
            // The node info is added even when the node has no operator, but in that case the
            // exception below stops the return.
            nextNodeInfos.add(nodeInfo);
        }

        // Every node is checked before throwing, so one message names them all; for nodes A and B
        // the builder holds ",A,B", and substring(1) gives "A,B".
        if (noOperatorNodes.size() > 0) {
            StringBuilder nodeNames = new StringBuilder();
            for (WfpNodeBaseEntity noOperatorNode : noOperatorNodes) {
                nodeNames.append(",").append(noOperatorNode.getNodeName());
            }
            throw new RequestFlowException(SystemEnv.getHtmlLabelName(158661L, "{0}无符合的审批人员", new String[]{nodeNames.substring(1)}), RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        // Reached only when every chosen node has at least one non-CC operator.
        runtimeData.setCanFlowToNextNode(true);
        if (isFormSubmitShowNode){
            // Appends to the runtime data's existing next-node list and does not replace it.
            runtimeData.getNextNodeInfo().addAll(nextNodeInfos);
        }
        // The log end date is set only on success, since every failure above throws before this
        // line.
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        return nextNodeInfos;
    }

}
