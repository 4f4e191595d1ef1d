/*
 * Assigns each fork-related node the id of the fork start node whose branch it lies in, and links
 * each fork start to the group that encloses it. execute seeds every fork start with its own id,
 * then calGroupId walks outgoing links level by level, handing a source's group id to its middle
 * and end successors. Nodes whose source is not yet resolved are parked in waitingCalcMap or
 * waitingForkEndMap and released by putResult once the awaited node gets an id. After the walk,
 * enclosing groups are derived from forkStartBeforeNodeMap, written into the node entities, and
 * optionally persisted for fixed and free nodes.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forknode.WfpForkNodeParentRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.ForkNodeParentRelateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.FreeForkNodeParentRelateDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkGroupResult;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 计算分叉节点分支ID的命令，从分叉起始节点出发沿连线遍历分叉相关节点。
 */
public class CalForkNodeGroupIdCmd extends AbstractCommonCommand<WfpCalNodeForkGroupResult> {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private WfpCalNodeForkRelateParamDto wfpCalNodeForkRelateParamDto;

    /**
     * Node id to entity, taken from the input; links with an endpoint missing from it are ignored
     * by both link scans.
     */
    private Map<Long, WfpNodeBaseEntity> allNodeEntityMap;

    /**
     * Node id to the node id it waits on; when that node gets a group id through putResult, the
     * waiter receives the same id.
     */
    private Map<Long, Long> waitingCalcMap;

    /**
     * Node id to the fork end node it waits on; every value put here is a FORK_END id, and once
     * that end is resolved the waiter gets the group enclosing the fork that end closes.
     */
    private Map<Long,Long> waitingForkEndMap;

    /**
     * Ids of the FORK_START nodes from the input list; they seed result and form the first level
     * of calGroupId.
     */
    private List<Long> forkStartNodes;

    /**
     * Node id to group id. Seeds are fork start ids and every later value is copied from an
     * existing entry or from a FORK_START source, so every group id is a fork start node id, which
     * is why group ids are used as keys of forkStartBeforeNodeMap.
     */
    private Map<Long,Long> result;

    /**
     * Fork start id to the group id of the fork enclosing it; a fork start with no non-common
     * predecessor, or whose predecessor never resolved, gets no entry.
     */
    private Map<Long, Long> forkStartParentGroupMap;

    /**
     * Fork start id to the id of a non-COMMON node linked directly into it; if several such links
     * exist, the last one in the link list wins.
     */
    private Map<Long, Long> forkStartBeforeNodeMap;

    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    private FreeForkNodeParentRelateDao freeForkNodeParentRelateDao;
    @Autowired
    private ForkNodeParentRelateDao forkNodeParentRelateDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;


    /**
     * Only the traversal maps are created here; the other state is set by execute, and result is
     * never cleared, so a second execute on the same instance would keep the first run's entries.
     */
    public CalForkNodeGroupIdCmd(WfpCalNodeForkRelateParamDto wfpCalNodeForkRelateParamDto, WeaUser user){
        this.wfpCalNodeForkRelateParamDto = wfpCalNodeForkRelateParamDto;
        this.user = user;
        waitingCalcMap = new HashMap<>();
        forkStartParentGroupMap = new HashMap<>();
        waitingForkEndMap = new HashMap<>();
        result = new HashMap<>();
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpCalNodeForkGroupResult execute(CommandContext commandContext) {

        wfpCalNodeForkRelateParamDto.getForkEndNodeList();
        List<WfpNodeBaseEntity> forkStartNodeList = wfpCalNodeForkRelateParamDto.getForkStartNodeList();
        allNodeEntityMap = wfpCalNodeForkRelateParamDto.getAllNodeEntityMap();

        // Built before calGroupId, which needs it when a fork end is reached, and while the link
        // list is still complete.
        forkStartBeforeNodeMap = getForkStartBeforeNode();
        // Only FORK_START entries of the input list become starting points, and each is its own
        // group: result maps F to F before any traversal.
        forkStartNodes = forkStartNodeList.stream().filter(entity->entity.getNodeAttr().equals(WfpNodeAttr.FORK_START)).map(WfpNodeBaseEntity::getId).collect(Collectors.toList());
        for(Long forkStartNodeId : forkStartNodes){// 初始化分叉起始节点的groupid
            result.put(forkStartNodeId,forkStartNodeId);
        }

        // 遍历过程会删除连线，先备份，遍历后还原
        List<WfpNodeLinkEntity> tempNodeLinkList = new ArrayList<>(wfpCalNodeForkRelateParamDto.getLinkEntityList());
        // 遍历分叉起始节点（注意这里只能是分叉起始节点）
        calGroupId(wfpCalNodeForkRelateParamDto, forkStartNodes);

        wfpCalNodeForkRelateParamDto.setLinkEntityList(tempNodeLinkList);

        // Runs after the traversal and the restore, since it needs the group ids of the nodes
        // standing in front of each fork start.
        calForkStartParentGroupId();

        WfpCalNodeForkGroupResult wfpCalNodeForkRelateResultDto = new WfpCalNodeForkGroupResult();
        wfpCalNodeForkRelateResultDto.setGroupResult(result);
        wfpCalNodeForkRelateResultDto.setForkStartParentGroupMap(forkStartParentGroupMap);
        //把结果写回节点实体
        allNodeEntityMap.forEach((nodeid,entity)->{
            if(result.containsKey(nodeid)){
                entity.setGroupid(result.get(nodeid));
            }
        });

        // Nothing is written to the database unless the input asks for it; the result object is
        // returned either way.
        if(wfpCalNodeForkRelateParamDto.isNeedUpdate()){
            updateGroupId();
            updateParentGroupId();
        }
        return wfpCalNodeForkRelateResultDto;
    }

    //计算分叉起始节点的父分叉groupid
    private void calForkStartParentGroupId(){
        forkStartBeforeNodeMap.forEach(this::calForkStartNodeBeforeParent);
    }

    /**
     * Finds the enclosing group of a fork start from the node just before it. A middle or start
     * predecessor gives its own group; a fork end predecessor belongs to a closed sibling fork, so
     * the walk jumps to the node before that closed fork's start. Example: F2 preceded by end E1
     * in group F1, and F1 preceded by middle M0 in group F0, gives F2 the parent group F0.
     */
    private void calForkStartNodeBeforeParent(Long forkstartNodeId ,Long forkStartBeforeNode){

        WfpNodeBaseEntity forkStartBeforeNodeEntity = allNodeEntityMap.get(forkStartBeforeNode);
        if(forkStartBeforeNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END){
            if(result.containsKey(forkStartBeforeNode)){
                long forkStartBeforeNodeGroupId = result.get(forkStartBeforeNode);
                // If the closed fork has no recorded predecessor, the walk stops and this fork
                // start gets no parent entry.
                if(forkStartBeforeNodeMap.get(forkStartBeforeNodeGroupId) != null){
                    Long nextForkStartBeforeNode = forkStartBeforeNodeMap.get(forkStartBeforeNodeGroupId);
                    calForkStartNodeBeforeParent(forkstartNodeId,nextForkStartBeforeNode);
                }
            }
        }else{
            // Covers every non-FORK_END predecessor; a seeded FORK_START predecessor resolves to
            // its own id, so a fork starting directly inside another gets that start as its
            // parent.
            if(result.containsKey(forkStartBeforeNode)){
                forkStartParentGroupMap.put(forkstartNodeId,result.get(forkStartBeforeNode));
            }
        }
    }

    /**
     * Scans all links, rejected ones included, unlike calGroupId; a fork start reached only from
     * common nodes is left out and so gets no parent group.
     */
    private Map<Long,Long> getForkStartBeforeNode(){
        Map<Long,Long> forkStartBeforeNodeMap = new HashMap<>();
        List<WfpNodeLinkEntity> nodeLinkList = wfpCalNodeForkRelateParamDto.getLinkEntityList();
        for (WfpNodeLinkEntity wfpNodeLinkEntity : nodeLinkList) {

            Long srcNodeId = wfpNodeLinkEntity.getSrcNodeId();
            Long destNodeId = wfpNodeLinkEntity.getDestNodeId();
            // 找到目标节点和源节点
            WfpNodeBaseEntity destNodeEntity = allNodeEntityMap.get(destNodeId);
            WfpNodeBaseEntity srcNodeEntity = allNodeEntityMap.get(srcNodeId);
            if (destNodeEntity != null && srcNodeEntity != null) {
                if (destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START && srcNodeEntity.getNodeAttr() != WfpNodeAttr.COMMON) {
                    forkStartBeforeNodeMap.put(destNodeId,srcNodeId);
                }
            }
        }
        return forkStartBeforeNodeMap;
    }


    /**
     * Inverts result into group id to node ids, resets stored group ids for the whole workflow and
     * request to 0 so nodes no longer in any fork are cleared, then writes each group, routing
     * node ids by NodeUtil.isFree to the free or fixed table, and drops the node cache.
     */
    private void updateGroupId(){

        //节点按groupid归类
        Map<Long, List<Long>> updateMap = new HashMap<>();
        result.forEach((nodeId,groupid)->{
            // Creates the list for a group on first use; e.g. result {A→F, B→F, F→F} becomes
            // {F→[A, B, F]}, in HashMap iteration order.
            List<Long>  nodeIds = updateMap.getOrDefault(groupid,new ArrayList<>());
            nodeIds.add(nodeId);
            updateMap.put(groupid,nodeIds);
        });

        //清空老数据
        if(wfpCalNodeForkRelateParamDto.getWorkflowId()> 0){
            nodeBaseDao.updateNodeGroupIdByWorkflowId(wfpCalNodeForkRelateParamDto.getWorkflowId(),0L,user.getTenantKey(),DateTimeUtil.getCurrentDate());
        }

        if(wfpCalNodeForkRelateParamDto.getRequestId()>0){
            freeNodeBaseDao.updateNodeBranchStartByRequestId(wfpCalNodeForkRelateParamDto.getRequestId(),0L,user.getTenantKey());
        }

        logger.info("updateBranchGroupId -> updateMap: " +  JSON.toJSONString(updateMap));
        //将结果更新到表中
        updateMap.forEach((groupid,nodeIdList)->{
            //自由流程和固定流程的节点进行分开处理
            List<Long> freeNodeIds = nodeIdList.stream().filter(NodeUtil::isFree).collect(Collectors.toList());
            List<Long> fixNodeIds = nodeIdList.stream().filter(id->!NodeUtil.isFree(id)).collect(Collectors.toList());
            if(!freeNodeIds.isEmpty()){//自由流的操作
                WorkflowPageUtil.wrapperPageExecute(freeNodeIds,tempIds->
                    freeNodeBaseDao.updateNodeGroupId(tempIds,groupid,user.getTenantKey()));
            }
            if(!fixNodeIds.isEmpty()){
                WorkflowPageUtil.wrapperPageExecute(fixNodeIds,tempIds->
                    nodeBaseDao.updateNodeGroupId(tempIds,groupid,user.getTenantKey()));
            }
        });
        // Called after all writes, so the cache is cleared once for the whole update.
        comInfoUtil.removeWfpNodeAllCache();//移除缓存
    }

    /**
     * Syncs stored fork-start-to-parent rows with forkStartParentGroupMap: loaded rows with no new
     * parent get their parent set to null, loaded rows with a new parent are updated, and missing
     * ones are inserted with a generated id. Fixed nodes are always written; free additions and
     * updates happen only when needCalFree is set and requestId is positive.
     */
    private void updateParentGroupId(){
        long workflowId = wfpCalNodeForkRelateParamDto.getWorkflowId();
        long requestId = wfpCalNodeForkRelateParamDto.getRequestId();
        boolean needCalFree = wfpCalNodeForkRelateParamDto.isNeedCalFree();

        //分离自由流程和固定流程
        Map<Long,Long> fixParentGroupMap = new HashMap<>();
        Map<Long,Long> freeParentGroupMap = new HashMap<>();
        forkStartParentGroupMap.forEach((branchStart,parentBranchStart)->{
            if(NodeUtil.isFree(branchStart)){
                freeParentGroupMap.put(branchStart,parentBranchStart);
            }else{
                fixParentGroupMap.put(branchStart,parentBranchStart);
            }
        });

        //获取老数据
        List<WfpForkNodeParentRelateEntity> forkNodeParentRelateEntityList = forkNodeParentRelateDao.getForkNodeParentRelateList(workflowId,user.getTenantKey());
        // Free rows are loaded under the same condition that later writes them, so the
        // update-or-insert choice for free nodes sees their existing rows.
        if(needCalFree && requestId>0){
            forkNodeParentRelateEntityList.addAll(freeForkNodeParentRelateDao.getForkNodeParentRelateList(requestId,user.getTenantKey()));
        }

        //old缓存
        Map<Long,Long> oldValueMap = forkNodeParentRelateEntityList.stream().collect(Collectors.toMap(WfpForkNodeParentRelateEntity::getNodeId,entity->DataTransUtil.getLongValue(entity.getParentGroupId())));

        List<Long> clearFixNode = new ArrayList<>();
        List<Long> clearFreeNode = new ArrayList<>();
        //判断是否有失效节点
        for(WfpForkNodeParentRelateEntity forkNodeParentRelateEntity : forkNodeParentRelateEntityList){
            long nodeid = forkNodeParentRelateEntity.getNodeId();
            if(!fixParentGroupMap.containsKey(nodeid) && !NodeUtil.isFree(nodeid)){
                clearFixNode.add(nodeid);
            }
            if(!freeParentGroupMap.containsKey(nodeid) && NodeUtil.isFree(nodeid)){
                clearFreeNode.add(nodeid);
            }
        }
        if(!clearFixNode.isEmpty()){
            // The parent is set to null instead of deleting the row, so the row stays in
            // oldValueMap on a later run and is updated rather than inserted.
            forkNodeParentRelateDao.batchUpdateParentGroupId(clearFixNode,null,user.getTenantKey(),DateTimeUtil.getCurrentDate());
        }
        if(!clearFreeNode.isEmpty()){
            freeForkNodeParentRelateDao.batchUpdateParentGroupId(clearFreeNode,null,user.getTenantKey(),DateTimeUtil.getCurrentDate());
        }

        List<WfpForkNodeParentRelateEntity> fixUpdateList = new ArrayList<>();
        List<WfpForkNodeParentRelateEntity> fixAddList = new ArrayList<>();
        // The key is the fork start node id that identifies the row; new rows also get a generated
        // id, creator and workflow id, while updates carry only parent, tenant and update time.
        fixParentGroupMap.forEach((groupid,parentGroupid)->{
            if(oldValueMap.containsKey(groupid)){
                WfpForkNodeParentRelateEntity wfpForkNodeParentRelateEntity = new WfpForkNodeParentRelateEntity();
                wfpForkNodeParentRelateEntity.setNodeId(groupid);
                wfpForkNodeParentRelateEntity.setParentGroupId(parentGroupid);
                wfpForkNodeParentRelateEntity.setTenantKey(user.getTenantKey());
                wfpForkNodeParentRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                fixUpdateList.add(wfpForkNodeParentRelateEntity);
            }else{
                WfpForkNodeParentRelateEntity wfpForkNodeParentRelateEntity = new WfpForkNodeParentRelateEntity();
                wfpForkNodeParentRelateEntity.setNodeId(groupid);
                wfpForkNodeParentRelateEntity.setParentGroupId(parentGroupid);
                wfpForkNodeParentRelateEntity.setTenantKey(user.getTenantKey());
                wfpForkNodeParentRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpForkNodeParentRelateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpForkNodeParentRelateEntity.setCreator(user.getUserId());
                wfpForkNodeParentRelateEntity.setWorkflowId(workflowId);
                wfpForkNodeParentRelateEntity.setId(IdGenerator.generate());
                fixAddList.add(wfpForkNodeParentRelateEntity);
            }
        });
        if(fixUpdateList.size()>0){
            forkNodeParentRelateDao.batchUpdate(fixUpdateList);
        }
        if(fixAddList.size()>0){
            forkNodeParentRelateDao.batchAdd(fixAddList);
        }

        // Free insertions additionally carry requestId, tying them to that request.
        if(needCalFree && requestId>0){
            List<WfpForkNodeParentRelateEntity> freeUpdateList = new ArrayList<>();
            List<WfpForkNodeParentRelateEntity> freeAddList = new ArrayList<>();
            freeParentGroupMap.forEach((groupid,parentGroupid)->{
                if(oldValueMap.containsKey(groupid)){
                    WfpForkNodeParentRelateEntity wfpForkNodeParentRelateEntity = new WfpForkNodeParentRelateEntity();
                    wfpForkNodeParentRelateEntity.setNodeId(groupid);
                    wfpForkNodeParentRelateEntity.setParentGroupId(parentGroupid);
                    wfpForkNodeParentRelateEntity.setTenantKey(user.getTenantKey());
                    wfpForkNodeParentRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    freeUpdateList.add(wfpForkNodeParentRelateEntity);
                }else{
                    WfpForkNodeParentRelateEntity wfpForkNodeParentRelateEntity = new WfpForkNodeParentRelateEntity();
                    wfpForkNodeParentRelateEntity.setNodeId(groupid);
                    wfpForkNodeParentRelateEntity.setParentGroupId(parentGroupid);
                    wfpForkNodeParentRelateEntity.setTenantKey(user.getTenantKey());
                    wfpForkNodeParentRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    wfpForkNodeParentRelateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    wfpForkNodeParentRelateEntity.setCreator(user.getUserId());
                    wfpForkNodeParentRelateEntity.setWorkflowId(workflowId);
                    wfpForkNodeParentRelateEntity.setRequestId(requestId);
                    wfpForkNodeParentRelateEntity.setId(IdGenerator.generate());
                    freeAddList.add(wfpForkNodeParentRelateEntity);
                }
            });
            if(freeUpdateList.size()>0){
                freeForkNodeParentRelateDao.batchUpdate(freeUpdateList);
            }
            if(freeAddList.size()>0){
                freeForkNodeParentRelateDao.batchAdd(freeAddList);
            }
        }
    }

    /**
     * 递归计算节点groupid，nextStartNodes为本轮遍历的起点节点
     */
    private void calGroupId(WfpCalNodeForkRelateParamDto wfpCalNodeForkRelateParamDto, List<Long> nextStartNodes) {

        // Advances one level per call: for each node in nextStartNodes it scans the remaining
        // links leaving it, passes a group id to fork middle and end targets, and collects every
        // target as the next level. A target is queued only when its link is removed, so each link
        // is consumed at most once and the recursion ends even if the links form a cycle.
        List<WfpNodeLinkEntity> nodeLinkList = wfpCalNodeForkRelateParamDto.getLinkEntityList();
        List<Long> destNodeIds = new ArrayList<>();
        for (Long l : nextStartNodes) {

            long forkStartNodeId = l;
            Iterator<WfpNodeLinkEntity> iterator = nodeLinkList.iterator();
            while (iterator.hasNext()) {
                WfpNodeLinkEntity wfpNodeLinkEntity = iterator.next();
                // 剔除驳回的连线
                if (wfpNodeLinkEntity.getIsReject() == 1) {
                    continue;
                }
                long destNodeid = wfpNodeLinkEntity.getDestNodeId();
                long srcNodeId = wfpNodeLinkEntity.getSrcNodeId();

                // 找到目标节点
                WfpNodeBaseEntity destNodeEntity = allNodeEntityMap.get(destNodeid);
                WfpNodeBaseEntity srcNodeEntity = allNodeEntityMap.get(srcNodeId);
                if (destNodeEntity != null && srcNodeEntity != null) {

                    // 如果目标节点为common节点，不需要处理groupid
                    if (destNodeEntity.getNodeAttr().equals(WfpNodeAttr.COMMON)) {
                        continue;
                    }

                    // 只处理以当前遍历节点为起点的连线
                    if (srcNodeId == forkStartNodeId) {
                        iterator.remove();// 已处理的连线删除，避免重复计算
                        // 如果起始节点是分叉起始节点，直接拿取起始节点的分支id给到下级
                        if (srcNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START) {
                            // 目标节点是分叉中间节点，给其groupid
                            if (destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                                putResult(destNodeid, result.getOrDefault(srcNodeId,srcNodeId));
                            }
                            // 目标节点是分叉结束节点，给其groupid
                            else if (destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                                putResult(destNodeid, result.getOrDefault(srcNodeId,srcNodeId));
                            }
                        }
                        // 如果起始节点是分叉中间节点，从起始节点中获取分支id给到下级的分支中间节点和结束节点
                        else if (srcNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                            if (destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE || destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                                if(result.containsKey(srcNodeId)){
                                    putResult(destNodeid, result.getOrDefault(srcNodeId,srcNodeId));
                                }else{
                                    // The waiter inherits its source's own pending key: if
                                    // srcNodeId is itself waiting on node S, destNodeid waits on S
                                    // too. Example: S→A→B with A unresolved gives A→S and B→S, so
                                    // a later putResult(S, g) resolves both in one pass. This
                                    // flattening lets one scan of waitingCalcMap release the
                                    // whole chain.
                                    waitingCalcMap.put(destNodeid,waitingCalcMap.getOrDefault(srcNodeId,srcNodeId));
                                }
                            }
                        }else if(srcNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END){
                            // A fork end closes its branch, so its target does not inherit the
                            // end's group but the group around the closed fork: the node before
                            // that fork start is resolved by calForkStartNodeBefore, and with no
                            // recorded predecessor the target gets no id.
                            if(destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE || destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END){
                                if(result.containsKey(srcNodeId)){
                                    Long forkstartNode = result.get(srcNodeId);
                                    if(forkStartBeforeNodeMap.containsKey(forkstartNode)){
                                        Long forkStartBeforeNode = forkStartBeforeNodeMap.get(forkstartNode);
                                        calForkStartNodeBefore(destNodeid,forkStartBeforeNode);
                                    }
                                }else{
                                    // The end's own group is not known yet, so the target waits on
                                    // the end; handleWaitingForkEndMap resumes it once the end is
                                    // resolved.
                                    waitingForkEndMap.put(destNodeid,srcNodeId);
                                }
                            }
                        }
                        // Keeps a node from being expanded twice in the next level when several
                        // links lead to it.
                        if (!destNodeIds.contains(destNodeid)) {
                            destNodeIds.add(destNodeid);
                        }
                    }
                }
            }
        }
        // 递归
        // 结束条件就是在这个节点下没有下级节点的时候
        if (destNodeIds.size() > 0) {
            calGroupId(wfpCalNodeForkRelateParamDto, destNodeIds);
        }
    }

    /**
     * Gives destNodeid the group enclosing a fork, starting from the node before that fork's
     * start. A middle or start predecessor passes its own group or makes destNodeid wait on it; a
     * fork end predecessor means another fork closed right before, so the walk hops to the node
     * before that fork's start, or parks destNodeid in waitingForkEndMap if the end is unresolved.
     */
    private void calForkStartNodeBefore(Long destNodeid ,Long forkStartBeforeNode){
        WfpNodeBaseEntity forkStartBeforeNodeEntity = allNodeEntityMap.get(forkStartBeforeNode);
        if(forkStartBeforeNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END){
            if(result.containsKey(forkStartBeforeNode)){
                long forkStartBeforeNodeGroupId = result.get(forkStartBeforeNode);
                Long nextForkStartBeforeNode = forkStartBeforeNodeMap.get(forkStartBeforeNodeGroupId);
                calForkStartNodeBefore(destNodeid,nextForkStartBeforeNode);
            }else{
                waitingForkEndMap.put(destNodeid,forkStartBeforeNode);
            }
        }else{
            if(result.containsKey(forkStartBeforeNode)){
                putResult(destNodeid,result.get(forkStartBeforeNode));
            }else{
                waitingCalcMap.put(destNodeid,forkStartBeforeNode);
            }
        }
    }


    /**
     * Every group id assignment goes through here so waiters are released at once; releasing calls
     * putResult again, cascading depth-first down chains of waiters.
     */
    private void putResult(Long destNodeId ,Long groupId){
        result.put(destNodeId,groupId);
        handleWaitingCalcMap(destNodeId,groupId);
        handleWaitingForkEndMap(destNodeId,groupId);
    }

    /**
     *
     * @param destNodeId src
     * @param realGroupId groupid
     */
    private void handleWaitingCalcMap(Long destNodeId,Long realGroupId){
        // Matching entries are collected and removed before any putResult call, because the
        // recursive calls modify waitingCalcMap and would break this iterator; removal also stops
        // a waiter being released twice.
        List<Long> releasedNodes = new ArrayList<>();
        Iterator<Map.Entry<Long,Long>> iterator = waitingCalcMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<Long,Long> entry = iterator.next();
            if(entry.getValue().equals(destNodeId)){
                releasedNodes.add(entry.getKey());
                iterator.remove();
            }
        }
        for(Long releasedNode : releasedNodes){
            // Every released node gets the same group; e.g. with B→S and C→S waiting, putResult(S,
            // F1) gives B and C group F1 and then frees anything waiting on B or C.
            putResult(releasedNode,realGroupId);
        }
    }

    /**
     *
     * @param destNodeId src
     * @param realGroupId group
     */
    private void handleWaitingForkEndMap(Long destNodeId,Long realGroupId){
        // Only resolving a fork end releases entries here; realGroupId is then that end's group,
        // the fork start it closes, used below to find the node in front of that start.
        List<Long> releasedNodes = new ArrayList<>();
        Iterator<Map.Entry<Long,Long>> iterator = waitingForkEndMap.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<Long,Long> entry = iterator.next();
            if(entry.getValue().equals(destNodeId)){
                releasedNodes.add(entry.getKey());
                iterator.remove();
            }
        }
        for(Long releasedNode : releasedNodes){
            // The released node takes the enclosing group through calForkStartNodeBefore, which
            // may park it again if the node before the fork is still unresolved.
            calForkStartNodeBefore(releasedNode,forkStartBeforeNodeMap.get(realGroupId));
        }
    }

}
