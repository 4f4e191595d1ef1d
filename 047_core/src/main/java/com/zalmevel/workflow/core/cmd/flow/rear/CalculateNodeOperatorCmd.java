/*
 * Works out the operators of the target node that an earlier step chose, using the source and
 * target nodes kept in the rear-flow temp data. execute returns null at once when the target needs
 * no further flow. Otherwise it fetches the target's operator settings remotely, converts
 * field-based settings through TransOperatorFieldContentCmd, adds the operators of referenced
 * nodes, and asks the remote operator service for candidates. Carbon-copy entries are then
 * dropped, the rest are expanded and filtered as a submit, and the operators and the
 * exception-routing flag are written back to the temp data.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flow.TransOperatorFieldContentCmd;
import com.zalmevel.workflow.core.entity.flow.rear.RearFlowTempDataEntity;
import com.zalmevel.workflow.core.entity.flow.rear.RearRuningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class CalculateNodeOperatorCmd extends AbstractRearCommonCmd<List<OperatorInfoEntity>> {


    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;

    @Autowired
    RequestFlowUtil requestFlowUtil;

    @Autowired
    private RequestCommonUtil requestCommonUtil;

    public CalculateNodeOperatorCmd(RearRuningDataEntity runningData,
                                    RearFlowTempDataEntity rearFlowTempDataEntity) {
        super(runningData, rearFlowTempDataEntity);
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        // Reads the target node that CalculateNextNodeCmd stored, so that command must run on the
        // same temp data first.
        WfpNodeEntity targeNode = this.rearFlowTempDataEntity.getTargeNode();
            // 验证目标节点是否不需要后续流转
        if(RearFlowUtil.unNeedRearFlow(targeNode)){
            // When no further flow is needed, exception routing is switched off and no operators
            // are stored.
            rearFlowTempDataEntity.setNeedException(false);
            return null;
        }
            // 查询目标节点的操作者设置
        long nodeId = targeNode.getId();
        // The node id and name go into this command's execute log so its entry shows which node
        // was calculated.
        cmdExecuteLog.getExeCmdData().put("nodeid", nodeId);
        cmdExecuteLog.getExeCmdData().put("nodename", targeNode.getNodeName());
        // The returned settings list is used three times: to convert field contents, to find
        // referenced node operators, and in needException at the end.
        OperatorSetTotalEntity operatorTotalSet = operatorSetRest
                .getNodeOperatorSet(requestId, nodeId, this.user);
        List<OperatorSetEntity> operatorSetEntityList = operatorTotalSet.getOperatorSetList();

            // 转换操作者设置中引用的字段内容
        Map<Long, List<WfFieldValueEntity>> requestContext = (Map) CommandExecutorUtil
                .execute(new TransOperatorFieldContentCmd(operatorSetEntityList,this.requestId,runningData.getSystemContext(),user));

        // 构造计算操作者所需的请求信息
        RequestRuntimeDataEntity requestInfo = new RequestRuntimeDataEntity();
        // The request info handed to the remote calculation treats the source node as the user's
        // current node.
        requestInfo.setUserCurrentNode(this.rearFlowTempDataEntity.getSrcNode());
        requestInfo.setRequestBaseInfo(this.requestBaseInfoEntity);
        requestInfo.setRequestId(requestId);

        // Adds the operators already recorded for nodes that the settings refer to, keyed as
        // getTargetNodeOperatorIds builds them.
        Map<String, List<Long>> targetNodeOperatorIds = getTargetNodeOperatorIds(operatorSetEntityList,this.rearFlowTempDataEntity.getSrcNode().getId());
        requestInfo.getCalFlowInfoGlobalEntity().setTargetNodeOperatorIds(targetNodeOperatorIds);
        OperatorInfoTotalEntity operatorInfoTotal = operatorInfoRest
                .getNextNodeOperator(requestInfo, this.user, operatorSetEntityList, requestContext);

        List<OperatorInfoEntity> operatorInfoList = operatorInfoTotal.getOperatorInfoList();
        //过滤掉抄送的操作者
        if (operatorInfoList != null) {
            // Entries signed as CC_SUBMIT or CC_NO_SUBMIT are copies only, so they are removed
            // before the operators are filtered and stored.
            operatorInfoList.removeIf(e -> e.getSignOrder() == SignOrder.CC_SUBMIT || e.getSignOrder() == SignOrder.CC_NO_SUBMIT);
        }
        if (operatorInfoList != null && operatorInfoList.size() > 0) {
            // The list is replaced by the helper's result, so the loop and the filter below work
            // on that returned list.
            operatorInfoList = RequestSelectNextFlowUtil.resolveOneByOneHrm(operatorInfoList);
            for (OperatorInfoEntity nodeOperate : operatorInfoList) {
                // Each operator starts with an empty manager-cycle list, not the value it came
                // back with.
                nodeOperate.setManagerCycleOperators(new ArrayList<WeaUser>());
            }
            // The filter is run as a submit from the source node, using that node's request data
            // taken from the running data.
            requestFlowUtil.operatorFilter(operatorInfoList,
                    runningData.getRequestCommonEntity(this.rearFlowTempDataEntity.getSrcNode()),
                    this.user, true, RequestOperateTypeEnum.SUBMIT);
        }
        // The value is stored even when it is null or empty. The exception flag depends only on
        // the settings, not on whether any operators were found.
        rearFlowTempDataEntity.setNodeOperators(operatorInfoList);
        rearFlowTempDataEntity.setNeedException(needException(operatorSetEntityList));
        return operatorInfoList;
    }



    /**
     * Builds a map keyed by strings. A "choose node" setting maps its object id to the operator
     * ids that the running data recorded for that node, or to an empty list. The first
     * previous-node setting stores the source node's operators under the enum's string and the
     * list [preNodeId] under "preNodeIds". Example: settings choose-node 12, pre-node, pre-node,
     * with source node 5, give {"12": operators of 12, enum key: operators of 5, "preNodeIds":
     * [5]}. The second pre-node setting then receives [5] as its pre-node ids.
     */
    private Map<String, List<Long>> getTargetNodeOperatorIds(List<OperatorSetEntity> operatorSetList, long preNodeId) {
        Map<String, List<Long>> targetNodeOperatorMap = new HashMap<String, List<Long>>();
        if (operatorSetList == null || operatorSetList.size() == 0)
            return targetNodeOperatorMap;
        long targetNodeId;
        Iterator<OperatorSetEntity> it = operatorSetList.iterator();
        while (it.hasNext()) {
            OperatorSetEntity operatorSetEntity = it.next();
            OperatorIncludeType includeType = operatorSetEntity.getIncludeType();
            // Settings with no include type add nothing to the map.
            if (includeType == null)
                continue;
            switch (includeType) {
                case NODE_OPERATOR_CHOSE_NODE:
                    targetNodeId = operatorSetEntity.getObjectId();
                    // Running-data operators are keyed by the node id as a string, so the long is
                    // concatenated with "" before the lookup.
                    List<Long> nodeUserIds = runningData.getNodeOperator().get(targetNodeId + "") == null ?
                            new ArrayList<>() :
                            (List) runningData.getNodeOperator().get(targetNodeId + "");
                    targetNodeOperatorMap.put(String.valueOf(operatorSetEntity.getObjectId()), nodeUserIds);
                    break;
                case NODE_OPERATOR_PRE_NODE_OPERATOR:

                    if (targetNodeOperatorMap.get(OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR.toString()) != null) {
                        operatorSetEntity.setPreNodeids(targetNodeOperatorMap.get("preNodeIds"));
                    } else {
                        // 首次遇到时记录前节点及其操作者
                        List<Long> preNodeIds = new ArrayList<>(Arrays.asList(preNodeId));
                        List<Long> preNodeOperatorIds = runningData.getNodeOperator().get(preNodeId + "") == null ?
                                new ArrayList<>() :
                                (List) runningData.getNodeOperator().get(preNodeId + "");
                        targetNodeOperatorMap.put(OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR.toString(), preNodeOperatorIds);
                        targetNodeOperatorMap.put("preNodeIds", preNodeIds);
                    }
            }
        }
        return targetNodeOperatorMap;
    }


    /**
     * 处理所有的有转接的超级循环的操作者信息
     *
     * @param nextNodeOperatorList
     */
    private void parseAllSuperCircleOperator(List<OperatorInfoEntity> nextNodeOperatorList) {
        if (nextNodeOperatorList == null || nextNodeOperatorList.size() == 0) {
            return;
        }

        // Only the three manager-cycle item types are kept. If none are found, the method returns
        // before any remote lookup.
        List<OperatorInfoEntity> nextAllSuperCircleOperatorData = nextNodeOperatorList.stream().
                filter(operatorItem -> {
                    OperatorItemType operatorItemType = operatorItem.getGroupDetailType();
                    boolean isSuperCircle = operatorItemType == OperatorItemType.MANAGER_CYCLE_CREATOR
                            || operatorItemType == OperatorItemType.MANAGER_CYCLE_OPERATOR
                            || operatorItemType == OperatorItemType.MANAGER_CYCLE_FIELD;
                    return isSuperCircle;
                }).collect(Collectors.toList());
        if (nextAllSuperCircleOperatorData.size() == 0) {
            return;
        }
        List<Long> nodeAllUserIds =
                nextAllSuperCircleOperatorData.stream().map(item -> item.getUserId()).collect(Collectors.toList());
        if (nodeAllUserIds.size() > 0) {
            // Duplicates are removed so each user is looked up only once, even when the same user
            // appears in several entries.
            nodeAllUserIds = nodeAllUserIds.stream().distinct().collect(Collectors.toList());
        }
        // Maps each user id to the id of the user who took over their work, judged by the
        // request's creation time. When the map is empty, nothing changes.
        Map<Long, Long> operatorTransferData =
                requestCommonUtil.getUserNotArriveTransfer(nodeAllUserIds, this.runningData.getRequestBaseInfoEntity().getCreateTime(), this.user);

        if (operatorTransferData.size() == 0) {
            return;
        }
        //下一节点信息
        WfpNodeEntity nextNode = this.rearFlowTempDataEntity.getTargeNode();

        WeaUser transferUser;
        Long transferId;
        for (OperatorInfoEntity operator : nextAllSuperCircleOperatorData) {

            transferId = operatorTransferData.get(operator.getUserId());
            if (transferId != null) {
                transferUser = OrgUtil.getUser(transferId);
                // The handover is applied only when the new user exists, has an id and has not
                // departed. Otherwise the original operator stays and a log message is written.
                if (transferUser != null && transferUser.getUserId() != null
                        && transferUser.getStatus() != WeaUserStatus.DEPARTURE) { //有交接人且不是离职人员，才进行交接
                    cmdExecuteLog.addExeCmdMsg("下一节点操作者" + operator.getUserId() + "把工作交接给" + transferId);
                    operator.setTransfer(true);
                    // The original user id must be saved as the transfer user before userId is
                    // overwritten on the next line.
                    operator.setTransferUserId(operator.getUserId());
                    operator.setUserId(transferId);
                    //交接之后也可能出现转交的情况，故需要重新获取其节点对应的转交过程
                    List<WeaUser> managerCycleOperators = new ArrayList<WeaUser>();
                    // The chain is queried again only when this compare finds the manager end
                    // operator differs from the original user. Otherwise the operator gets an
                    // empty chain.
                    if (operator.getManagerEndOperatorId() != operator.getTransferUserId()) {
                        List<OperatorInfoEntity> superCircleOperators = operatorInfoRest.getManagerCycleOperatorBySetList(this.user,
                                nextNode.getId(), operator.getGroupDetailId(), transferId, this.runningData.getRequestBaseInfoEntity().getCreator(),
                                DataTransUtil.getLongValue(Long.valueOf(operator.getManagerTableOperatorId())), null);
                        //有数据才设置，否则置空
                        if (superCircleOperators != null && superCircleOperators.size() > 0) {
                            // Each returned cycle operator is turned into a WeaUser through
                            // OrgUtil.
                            managerCycleOperators = superCircleOperators.stream().
                                    map(item -> OrgUtil.getUser(item.getUserId())).collect(Collectors.toList());
                        }
                    }
                    operator.setManagerCycleOperators(managerCycleOperators);
                } else {
                    cmdExecuteLog.addExeCmdMsg("下一节点操作者：" + operator.getUserId() + "，" + "把工作交接给离职人员：" + transferId + ",不进行交际");
                }
            }
        }
    }

    /**
     * 节点存在自由选择批次时，不需要异常路由
     *
     * @param operatorSetEntityList
     * @return 1. true：需要异常路由
     * 2. false：不需要异常路由
     */
    private boolean needException(List<OperatorSetEntity> operatorSetEntityList) {
        // Returns false as soon as any setting is FREE_CHOSE and logs its group id. It returns
        // true when none is, including for an empty list.
        for (OperatorSetEntity operatorSetEntity : operatorSetEntityList) {
            OperatorItemType type = operatorSetEntity.getType();
            if (type == OperatorItemType.FREE_CHOSE) {
                cmdExecuteLog.addExeCmdMsg(
                        "节点存在自由选择批次，故不需要异常处理，groupid：" + operatorSetEntity.getGroupId());
                return false;
            }
        }
        return true;
    }
}
