/*
 * Decides, while a request moves from the user's current node to its next nodes, whether the move
 * handles only the current node, and gathers the pending operation records the move may update.
 * execute first sets markCurrentNode from the current node's attribute, the next-node list and the
 * flow type. It then loads pending operations for that node alone, or for the whole request
 * narrowed to the affected branches. Node ids gathered on the way go into the runtime data's
 * completeCurrentNodeIds list, which later picks the records flagged canUpdate. The flagged
 * records are appended to the runtime data, and markCurrentNode is stored there for later steps.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class MarkDoingOperateInfoCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {
    /**
     * Next nodes the request moves to. It may be null only together with branchMerge, because
     * execute returns early otherwise.
     */
    private List<RequestNextNodeInfoEntity> nextNodeInfoList;
    @Autowired
    OperateDao operateDao;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Stays false with the two-argument constructor. When true, pending records are narrowed by
     * branch marks under the current fork mark instead of by node ids.
     */
    private boolean branchMerge;

    @Autowired
    ForkInfoDao forkInfoDao;
    @Autowired
    RequestForkUtil requestForkUtil;

    public MarkDoingOperateInfoCmd(RequestRuntimeDataEntity runtimeData, List<RequestNextNodeInfoEntity> nextNodeInfoList) {
        super(runtimeData);
        this.nextNodeInfoList = nextNodeInfoList;
    }

    public MarkDoingOperateInfoCmd(RequestRuntimeDataEntity runtimeData,List<RequestNextNodeInfoEntity> nextNodeInfoList,boolean branchMerge){
        super(runtimeData);
        this.nextNodeInfoList = nextNodeInfoList;
        this.branchMerge = branchMerge;
    }

    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        // With no next nodes and no merge, nothing is read or flagged and markCurrentNode is left
        // as it was.
        if (nextNodeInfoList == null && !branchMerge) {
            return runtimeData;
        }

        //根据下一个是否有分叉分支,以及当前节点的属性来判定当前节点是否需要标记为doing（主要是判断流程流转是否在执行时是否有转入到多个节点）
        WfpNodeEntity wfpNode = runtimeData.getUserCurrentNode();
        WfpNodeAttr wfpNodeAttr = wfpNode.getNodeAttr();
        boolean isForkMiddleToOtherForkMiddel = false;
        boolean isNestedFork = false;
        boolean markCurrentNode = true;
        // Only a middle-of-fork node can clear markCurrentNode here. With exactly one next node,
        // markCurrentNode stays true only when that node is also a non-free FORK_MIDDLE node in
        // the same branch: branch starts 100 and 100 keep it true, while 100 and 200 clear it and
        // set isForkMiddleToOtherForkMiddel. An empty list leaves it true.
        if (wfpNodeAttr == WfpNodeAttr.FORK_MIDDLE) {//分叉
            if(!branchMerge && nextNodeInfoList.size() <= 1){//单个分支直接流转
                if (nextNodeInfoList.size() > 0) {
                    RequestNextNodeInfoEntity nextNodeInfo = nextNodeInfoList.get(0);
                    WfpNodeEntity nextNode = nextNodeInfo.getNextNode();
                    if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE
                            && !FreePathUtil.isNewFreeNode(nextNode.getBaseInfo())) {//下个节点也是分叉流转，需要判断是否转向同分支
                        long nextNodeBranchFirstNodeId = nextNode.getBaseInfo().getBranchStartNodeId();
                        long currentNodeBranchFirstNodeId = wfpNode.getBaseInfo().getBranchStartNodeId();
                        // A branch start id of zero or less counts as unknown, so the remote
                        // service is asked for a node-id to branch-start map under the "result"
                        // key. An id missing from that map keeps its old value, and two unresolved
                        // ids compare equal.
                        if (nextNodeBranchFirstNodeId <= 0 || currentNodeBranchFirstNodeId <= 0) {//从节点信息从改获取，前端可能没有最新的
                            Map<Long, Long> branchFirstNodeIdMap = null;
                            Map<String,Object> calResult = wfpNodeRest.calBranchStartNodes(runtimeData.getWorkflowId(), runtimeData.getRequestId(), user);
                            if (calResult != null)
                                branchFirstNodeIdMap = (Map<Long, Long>) calResult.get("result");
                            if (branchFirstNodeIdMap != null && branchFirstNodeIdMap.get(nextNode.getId()) != null)
                                nextNodeBranchFirstNodeId = branchFirstNodeIdMap.get(nextNode.getId());
                            if (branchFirstNodeIdMap != null && branchFirstNodeIdMap.get(wfpNode.getId()) != null)
                                currentNodeBranchFirstNodeId = branchFirstNodeIdMap.get(wfpNode.getId());
                        }
                        markCurrentNode = nextNodeBranchFirstNodeId == currentNodeBranchFirstNodeId;
                        isForkMiddleToOtherForkMiddel = nextNodeBranchFirstNodeId != currentNodeBranchFirstNodeId;
                    } else {
                        markCurrentNode = false;
                    }
                }
            }else{
                // A merge, or more than one next node, always takes the whole-request path;
                // isNestedFork is set only in the many-next-nodes case.
                markCurrentNode = false;
                isNestedFork = nextNodeInfoList != null && nextNodeInfoList.size() > 1;
            }
        }

        // Moving straight to the end also takes the whole-request path, whatever the node
        // attribute.
        if(runtimeData.getFlowType() == RequestFlowTypeEnum.SUBMIT_TO_END){
            markCurrentNode = false;
        }
        //如果是中间分叉节点需要获取操作流程列表的所有数据用于后续处理
        List<OperateEntity> allUnOperatedList = null;
        if(markCurrentNode){
            allUnOperatedList = operateDao.findAllUnOperatedByNode(runtimeData.getRequestId(),runtimeData.getUserCurrentNode().getId(),user.getTenantKey());
        } else {//中间分叉节点需要记录所有操作流程
            allUnOperatedList = operateDao.findAllUnOperatedByRequestId(runtimeData.getRequestId(), user.getTenantKey());
            if(branchMerge){//合并分支流转在此处
                // Keeps records whose branch mark lies under the current fork, nested sub-branches
                // included, and records their node ids as completed so the flagging loop below
                // picks them.
                long currentForkMark = runtimeData.getCalFlowInfoGlobalEntity().getCurrentForkMark();
                List<Long> allBranchMarkIds = loadAllSubBranchMark(currentForkMark);
                allUnOperatedList = allUnOperatedList.stream().filter(item -> allBranchMarkIds.contains(item.getBranchMark())).collect(Collectors.toList());
                List<Long> completeNodeIds = allUnOperatedList.stream().map(item -> item.getNodeId()).collect(Collectors.toList());
                runtimeData.getCompleteCurrentNodeIds().addAll(completeNodeIds);
            }else {
                if (isForkMiddleToOtherForkMiddel || isNestedFork) {
                    //需要查询到所有目标分支下子节点，过滤出一定可以走到这个节点的流程操作
                    List<Long> nodeIds = nextNodeInfoList.stream().map(e -> e.getNextNode().getId()).collect(Collectors.toList());
                    if (runtimeData.getUserCurrentNode() != null) {
                        nodeIds.add(Long.valueOf(runtimeData.getUserCurrentNode().getId()));
                    }
                    List<WfpNodeBaseEntity> branchAllNodeInfo = requestForkUtil.getBranchNodeAndAllChildForkNode(runtimeData.getRequestId(), runtimeData.getWorkflowId(), nodeIds, false, runtimeData.getRequestBaseInfo().getUserId());
                    List<Long> branchAllNode = branchAllNodeInfo.stream().map(e -> e.getId()).collect(Collectors.toList());
                    allUnOperatedList = allUnOperatedList.stream().filter(item -> branchAllNode.contains(item.getNodeId())).collect(Collectors.toList());
                    List<Long> completeNodeIds = allUnOperatedList.stream().map(item -> item.getNodeId()).collect(Collectors.toList());
                    runtimeData.getCompleteCurrentNodeIds().addAll(completeNodeIds);

                    // The branch start ids of every parent fork above the current node tell
                    // whether the single next node climbs back into an enclosing fork.
                    if (isForkMiddleToOtherForkMiddel) {//向上已经离开当前分叉，不应该处理当前分叉分支数据，将分支节点重置，流程下一个分支节点会加入当前cmd中使用
                        List<WfpNodeBaseEntity> branchAllParentForkStartNodeInfo = requestForkUtil.getBranchAllParentForkStartNode(runtimeData.getRequestId(), runtimeData.getWorkflowId(), wfpNode.getId(), runtimeData.getRequestBaseInfo().getUserId());
                        List<Long> branchAllParentForkStartNode = branchAllParentForkStartNodeInfo.stream().map(e -> e.getBranchStartNodeId()).collect(Collectors.toList());
                        WfpNodeEntity nextNode = nextNodeInfoList.get(0).getNextNode();
                        boolean isToParentFork = branchAllParentForkStartNode.contains(nextNode.getBaseInfo().getBranchStartNodeId());
                        // If so, the first uncompleted fork record for the target branch start
                        // supplies forkMark and branchMark for the first next-node entry. A null
                        // or empty lookup leaves that entry unchanged.
                        if (isToParentFork) {//向上流转，看下往那个分支流转，会用当前分支分支进行替换
                            List<ForkInfoEntity> forkInfoEntities = Optional.ofNullable(forkInfoDao.findUnCompeleteBranchByBranchStartNodeId(runtimeData.getRequestId(), Arrays.asList(nextNode.getBaseInfo().getBranchStartNodeId()), user.getTenantKey())).orElse(new ArrayList<>());
                            if (forkInfoEntities.size() > 0) {
                                nextNodeInfoList.get(0).setForkMark(forkInfoEntities.get(0).getForkMark());
                                nextNodeInfoList.get(0).setBranchMark(forkInfoEntities.get(0).getBranchMark());
                            }
                        }
                    }
                }
            }
        }


        //获取所有在流程操作记录需要更新的操作流程记录
        List<OperateEntity> needUpdateOperatedList = null;
        // Intervention flows skip this step. The user's pending records come from the runtime
        // data, or from a query when absent. Their distinct arrival rounds each fetch every
        // pending record on the current node: rounds 5, 5 and 7 give two queries, for 5 and 7.
        if(markCurrentNode && runtimeData.getFlowType() != RequestFlowTypeEnum.INTERVENTION){//非干预流程操作时才需要处理操作流程更新标记
            List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
            if(userUnOperatedList == null){
                userUnOperatedList = operateDao.findUserUnOperatedByNode(runtimeData.getRequestId(),wfpNode.getId(),user.getUserId(),user.getTenantKey());
            }
            List<Long> userArrivalRoundIds = userUnOperatedList.stream().map(item -> item.getArrivalRoundId()).distinct().collect(Collectors.toList());
            needUpdateOperatedList = new ArrayList<>();
            for(long arrivalRoundId:userArrivalRoundIds){
                needUpdateOperatedList.addAll(operateDao.findAllUnOperatedByArrivalRoundId(runtimeData.getRequestId(),runtimeData.getUserCurrentNode().getId(),arrivalRoundId,user.getTenantKey()));
            }
        }
        List<Long> needUpdateIds = null;
        // An empty result leaves needUpdateIds null, so the flagging below falls back to completed
        // node ids.
        if(needUpdateOperatedList != null && needUpdateOperatedList.size() > 0){
            needUpdateIds = needUpdateOperatedList.stream().map(item -> item.getId()).collect(Collectors.toList());
        }
        List<Long> completeCurrentNodeIds = runtimeData.getCompleteCurrentNodeIds();


        //设置操作流程记录是否可更新标记
        for (OperateEntity operateEntity : allUnOperatedList) {
            if (needUpdateIds != null) {
                if (needUpdateIds.contains(operateEntity.getId())) {
                    operateEntity.setCanUpdate(true);
                }
            } else if (completeCurrentNodeIds.size() > 0) {
                if (completeCurrentNodeIds.indexOf(operateEntity.getNodeId()) > -1) {
                    operateEntity.setCanUpdate(true);
                }
            } else {
                operateEntity.setCanUpdate(true);
            }
        }

        // The list is created only when missing and then appended to, so records added earlier are
        // kept alongside this call's records.
        List<OperateEntity> tempAllUnOperatedList = runtimeData.getAllUnOperatedList();
        if(tempAllUnOperatedList ==null ){
            tempAllUnOperatedList = new ArrayList<>();
            runtimeData.setAllUnOperatedList(tempAllUnOperatedList);
        }
        tempAllUnOperatedList.addAll(allUnOperatedList);

        //保存是否处理当前节点流程的记录
        runtimeData.setMarkCurrentNode(markCurrentNode);
        return runtimeData;
    }

    /**
     * Collects the branch marks of records carrying currentForkMark, then adds the sub-branches of
     * each positive mark depth-first. Example: fork 3 with branches 10 and 11, where a record with
     * parent 10 has branch 20, gives [10, 20, 11]. Non-positive marks are included but not
     * descended, and duplicates are not removed.
     */
    private List<Long> loadAllSubBranchMark(long currentForkMark){
        List<ForkInfoEntity> allForkInfos = forkInfoDao.findAllForkInfoByRequestId(runtimeData.getRequestId(),user.getTenantKey());
        List<Long> currentBranchMarkIds = allForkInfos.stream().filter(item -> item.getForkMark() == currentForkMark).map(item -> item.getBranchMark()).collect(Collectors.toList());
        List<Long> allSubBranchMarkIds = new ArrayList<>();
        currentBranchMarkIds.forEach(item -> {
            allSubBranchMarkIds.add(item);
            if(item > 0){
                loadSubBranchMark(allForkInfos,item,allSubBranchMarkIds);
            }
        });
        return allSubBranchMarkIds;
    }
    /**
     * Adds every direct child of parentBranchMark before descending into any of them. Parent 10
     * with children 20 and 21, where 20 has child 30, appends 20, 21 and then 30. All lookups use
     * the list loaded once by the caller.
     */
    private void loadSubBranchMark(List<ForkInfoEntity> allForkInfos,long parentBranchMark,List<Long> allSubBranchMarkIds){
        List<Long> branchMarkIds = allForkInfos.stream().filter(item -> item.getParentBranchMark() == parentBranchMark).map(item -> item.getBranchMark()).collect(Collectors.toList());
        if(branchMarkIds.size() > 0){
            allSubBranchMarkIds.addAll(branchMarkIds);
            branchMarkIds.forEach(item -> {
                if(item > 0){
                    loadSubBranchMark(allForkInfos,item,allSubBranchMarkIds);
                }
            });
        }
    }
}
