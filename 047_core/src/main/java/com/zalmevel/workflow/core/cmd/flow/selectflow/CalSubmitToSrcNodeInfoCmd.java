/*
 * Works out which nodes and operators a submit goes to when a request returns to its source nodes,
 * using flow records that each carry a target node id and a user id. execute first decides from
 * the current node and the runtime flags whether to pass nextNodeInfoList through unchanged, to
 * return an empty list after marking a free-path backup state, or to build one next-node entry per
 * record. Each entry gets a single operator from calNodeOperators. When a free node leaves its
 * free path, calNewNextNodeInfos merges the built entries into nextNodeInfoList. Along the way it
 * writes freeFlowParallelTypeEnum, canFlowToNextNode and possibly nextNodeInfo on the shared
 * runtimeData.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.parallel.FreeFlowParallelTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class CalSubmitToSrcNodeInfoCmd extends RequestFlowCommonCommand<List<RequestNextNodeInfoEntity>> {
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    @Autowired
    private RequestFlowUtil requestFlowUtil;

    /**
     * Each record names a target node id and a user id; a null or empty list makes execute return
     * at once.
     */
    List<RequestFlowInfoEntity> submitToSrcFlowInfos;
    /**
     * Set only by the three-argument constructor; several branches return it as is, and
     * calNewNextNodeInfos changes its entries' operator lists in place.
     */
    List<RequestNextNodeInfoEntity> nextNodeInfoList;

    /**
     * True only through the three-argument constructor; it makes the early exits return
     * nextNodeInfoList instead of an empty list.
     */
    private boolean freeFlowAddBackData;
    @RpcReference(group = "workflow_engine")
    protected WfpNodeLinkRest wfpNodeLinkRest;
    /**
     * Written in execute only when the current node is free, and read again after the entries are
     * built.
     */
    private boolean isFLowMergeNode;

    /**
     * Leaves nextNodeInfoList null and freeFlowAddBackData false, so early exits return an empty
     * list and calNewNextNodeInfos has nothing of its own to merge into.
     */
    public CalSubmitToSrcNodeInfoCmd(RequestRuntimeDataEntity requestRuntimeData,List<RequestFlowInfoEntity> submitToSrcFlowInfos){
        super(requestRuntimeData);
        this.submitToSrcFlowInfos = submitToSrcFlowInfos;
    }

    public CalSubmitToSrcNodeInfoCmd(RequestRuntimeDataEntity requestRuntimeData,List<RequestFlowInfoEntity> submitToSrcFlowInfos,List<RequestNextNodeInfoEntity> nextNodeInfoList) {
        super(requestRuntimeData);
        this.submitToSrcFlowInfos = submitToSrcFlowInfos;
        this.nextNodeInfoList = nextNodeInfoList;
        this.freeFlowAddBackData = true;
    }


    @Override
    public List<RequestNextNodeInfoEntity> execute(CommandContext commandContext) {
        List<RequestNextNodeInfoEntity> nextNodeInfos = new ArrayList<>();

        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        // 没有提交到原路径的数据 || 当前用户所在节点为空
        if (CollectionUtils.isEmpty(submitToSrcFlowInfos) || userCurrentNode == null){
            return freeFlowAddBackData ? nextNodeInfoList :nextNodeInfos;
        }

        // 分流回原节点数据
        if (this.freeFlowAddBackData && !NodeUtil.isFree(userCurrentNode.getId())){
            // A non-free current node built with the three-argument constructor gets the supplied
            // list back, and no source entries are built.
            return nextNodeInfoList;
        }

        //当前节点是自由节点
        if (NodeUtil.isFree(userCurrentNode.getId())){
            //判断自由节点流转到汇合节点
            this.isFLowMergeNode = runtimeData.isCanFlowToNextNode() && (runtimeData.getCanFlowToMergeNode() != null) && !runtimeData.getCanFlowToMergeNode();

            //自由节点下一个节点是free
            if (!CollectionUtils.isEmpty(nextNodeInfoList) && nextNodeInfoList.get(0).getNextNode() != null){
                // Only the first entry is checked. The code falls through to mark
                // LEAVE_FREE_PATH_EXITS_BAKE_DATA in two cases: when that entry targets a non-free
                // node, or when the list has no first node and the free node is flowing to a
                // merge.
                long nextNodeId = nextNodeInfoList.get(0).getNextNode().getId();
                if (NodeUtil.isFree(nextNodeId)){
                    return nextNodeInfoList;
                }
            } else if (!isFLowMergeNode) {
                // 流转到合并节点，是可以获取到流转到的节点的
                // 没有下一个节点并且也不是合并节点
                return nextNodeInfoList;
            }

            //离开自由路径，存在分流备份数据
            runtimeData.setFreeFlowParallelTypeEnum(FreeFlowParallelTypeEnum.LEAVE_FREE_PATH_EXITS_BAKE_DATA);

        }else {
            // 是否提交到自由节点
            int isFlowToFreePath = runtimeData.getRequestParamData().getIsFlowToFreePath();
            // The workflow id and current node id select the free links leaving this node for this
            // request.
            long workflowId =  runtimeData.getRequestBaseInfo().getWorkflowId();
            if (BoolTransUtil.toBool(isFlowToFreePath)){
                List<WfpNodeLinkEntity> freeLinkBySrcNode = wfpNodeLinkRest.getFreeLinkBySrcNode(workflowId, userCurrentNode.getId(), runtimeData.getRequestId(),user);
                // 提交到了自由节点 并且自由节点有回原数据
                if (!CollectionUtils.isEmpty(freeLinkBySrcNode)){

                    //新增分流备份
                    runtimeData.setFreeFlowParallelTypeEnum(FreeFlowParallelTypeEnum.FLOW_TO_FREE_PATH_EXITS_BAKE_DATA);

                    return nextNodeInfos;
                }
            }
        }

        // One entry per record, so two records for the same node give two separate entries. A node
        // that cannot be loaded aborts the whole command with an exception.
        for (RequestFlowInfoEntity submitToSrcFlowInfo : submitToSrcFlowInfos) {
            long nodeId = submitToSrcFlowInfo.getNodeId();
            WfpNodeEntity targetNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(runtimeData.getRequestBaseInfo().getWorkflowId(), nodeId, runtimeData.getRequestId()),user);
            if(targetNode==null){
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.LOAD_BASE_DATA_NODE_EXCEPTION);
            }

            List<OperatorInfoEntity> nodeOperators = calNodeOperators(submitToSrcFlowInfo);
            // A record whose operator list comes back empty from calNodeOperators adds no entry.
            if (nodeOperators.size()>0) {
                RequestNextNodeInfoEntity nodeInfo = new RequestNextNodeInfoEntity();
                nodeInfo.setNextNode(targetNode);
                nodeInfo.setNodeOperators(nodeOperators);
                nextNodeInfos.add(nodeInfo);
            }
        }
        // Set even when no entry was built.
        runtimeData.setCanFlowToNextNode(true);

        if (runtimeData.getFreeFlowParallelTypeEnum() == FreeFlowParallelTypeEnum.LEAVE_FREE_PATH_EXITS_BAKE_DATA){
            List<RequestNextNodeInfoEntity> newNextNodeInfos = calNewNextNodeInfos(nextNodeInfos);
            // In the merge case the merged entries are also appended to the runtime's own
            // next-node list, besides being returned.
            if (isFLowMergeNode){
                runtimeData.getNextNodeInfo().addAll(newNextNodeInfos);
            }
           return newNextNodeInfos;
        }

        return nextNodeInfos;
    }

    /**
     * Merges built entries into nextNodeInfoList and removes matched ones from the argument.
     * Example: nextNodeInfoList holds A (the current node's parent) and B, and the built entries
     * are A(u1) and C(u2). The result is A with only u1 under a new arrival round, then B; C is
     * dropped because a parent entry was found. Without a parent match, C would be appended after
     * B.
     */
    private List<RequestNextNodeInfoEntity> calNewNextNodeInfos(List<RequestNextNodeInfoEntity> nextNodeInfos) {
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        List<RequestNextNodeInfoEntity> newNextNodeInfos = new ArrayList<>();

        Set<Long> backNodeIds = nextNodeInfos.stream().map(e -> e.getNextNode().getId()).collect(Collectors.toSet());
        boolean freeNodeFlowBackParentNode = false;
        for (RequestNextNodeInfoEntity requestNextNodeInfoEntity : nextNodeInfoList == null ? new ArrayList<RequestNextNodeInfoEntity>() : nextNodeInfoList) {
            WfpNodeEntity nextNode = requestNextNodeInfoEntity.getNextNode();
            if (backNodeIds.contains(nextNode.getId())){
                // A matched node keeps only the operators of the built entries for it, never its
                // earlier ones.
                requestNextNodeInfoEntity.getNodeOperators().clear();

                for (Iterator<RequestNextNodeInfoEntity> iterator = nextNodeInfos.iterator(); iterator.hasNext(); ) {
                    RequestNextNodeInfoEntity next = iterator.next();
                    if (next.getNextNode().getId() == nextNode.getId()){
                        requestNextNodeInfoEntity.getNodeOperators().addAll(next.getNodeOperators());
                        // Removing matched entries leaves only unmatched built entries for the
                        // append at the end.
                        iterator.remove();
                    }
                }

            }

            if (userCurrentNode.getBaseInfo().getParentNodeId() == nextNode.getId()){
                // One arrival round id is shared by every operator of the parent entry.
                long arrivalRoundId = IdGenerator.generate();
                for (OperatorInfoEntity nodeOperator : requestNextNodeInfoEntity.getNodeOperators()) {
                    nodeOperator.setArrivalRoundId(arrivalRoundId);
                }
                freeNodeFlowBackParentNode = true;
            }

            newNextNodeInfos.add(requestNextNodeInfoEntity);
        }

        // Leftover built entries are kept only when no entry went back to the parent node.
        if (!CollectionUtils.isEmpty(nextNodeInfos) && !freeNodeFlowBackParentNode){
            newNextNodeInfos.addAll(nextNodeInfos);
        }

        return newNextNodeInfos;
    }

    /**
     * Builds a one-operator list for the record's user, as a plain signing user with fresh group,
     * group detail and sign group ids, then runs the operator filter for a submit. The local user
     * shadows the inherited user field, so the filter gets the record's user.
     */
    private List<OperatorInfoEntity> calNodeOperators(RequestFlowInfoEntity flowInfoEntity){
        long userId = flowInfoEntity.getUserId();
        WeaUser user = OrgUtil.getUser(userId);
        List<OperatorInfoEntity> nodeOperators = new ArrayList<>();
        OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
        operatorInfo.setUser(user);
        operatorInfo.setGroupId(IdGenerator.generate());
        operatorInfo.setGroupDetailId(IdGenerator.generate());
        operatorInfo.setSignGroup(IdGenerator.generate());
        operatorInfo.setUserType(UserType.USER);
        operatorInfo.setUserId(userId);
        operatorInfo.setSignOrder(SignOrder.SIGN);
        operatorInfo.setUserSource(OperateUserSourceEnum.SELECT_FLOW_PARALLEL_SHUNT);
        nodeOperators.add(operatorInfo);
        //过滤操作者
        requestFlowUtil.operatorFilter(nodeOperators,runtimeData,user,true, RequestOperateTypeEnum.SUBMIT);

        return nodeOperators;
    }
}
