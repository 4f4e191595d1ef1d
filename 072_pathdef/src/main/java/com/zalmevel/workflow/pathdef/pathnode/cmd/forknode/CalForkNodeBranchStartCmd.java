/*
 * Computes which branch start node each node in the fork structure belongs to, and which outer
 * branch start is the parent of each nested branch start. The result covers a workflow's nodes
 * and, optionally, the free nodes of one request. execute seeds result with the destinations of
 * the first-branch links, and calBranchStratNode then walks the link list level by level from
 * those seeds. A node whose answer depends on a node not yet resolved is parked in waitingCalcMap
 * or waitingCalcParentMap, and putResult releases those waiters once the awaited node gets its
 * result. When the DTO asks for an update, the computed maps are written to the node tables and
 * the fork parent relation tables, and the node cache is cleared.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import java.time.LocalDateTime;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forknode.WfpForkNodeParentRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.ForkNodeParentRelateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.FreeForkNodeParentRelateDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkBranchStartResult;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLinkService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;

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
 * Holds per-run state in instance maps that the constructor creates and nothing clears, so each
 * instance serves one calculation.
 */
public class CalForkNodeBranchStartCmd extends AbstractCommonCommand<WfpCalNodeForkBranchStartResult> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Input for the run: workflow and request ids, the needCalFree and needUpdate flags, the link
     * list the traversal consumes, and the node entities keyed by id.
     */
    private WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto;

    //大fork开始节点,小fork开始节点 -> 大fork分支开始
    private Map<Long, Long> result;
    //大fork开始节点,小fork开始节点 -> 大fork分支开始
    private Map<Long, Long> branchStartParentMap;
    //待出结果的中间结点 -> 上级运算节点将未出的计算结果传递下来
    private Map<Long, Long> waitingCalcMap;

    //待出结果的中间结点 -> 上级运算节点将未出的计算结果传递下来
    private Map<Long, Long> waitingCalcParentMap;

    /**
     * Destination node ids of the first-branch links; each is seeded into result as its own branch
     * start and used as the first traversal level.
     */
    private List<Long> firstBranchNodeids;

    /**
     * nodeBaseDao and forkNodeParentRelateDao handle nodes for which NodeUtil.isFree is false;
     * freeNodeBaseDao and freeForkNodeParentRelateDao handle the free ones, keyed by request id.
     */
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
     * Only stores the input and the user and creates empty maps; all computation happens in
     * execute.
     */
    public CalForkNodeBranchStartCmd(WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto, WeaUser user) {
        this.calNodeForkRelateParamDto = calNodeForkRelateParamDto;
        this.user = user;
        this.result = new HashMap<>();
        this.branchStartParentMap = new HashMap<>();
        this.waitingCalcMap = new HashMap<>();
        this.waitingCalcParentMap = new HashMap<>();
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Runs in a fixed order (seed, traverse, then optionally persist), so the maps are complete
     * before anything is written. The returned object carries result and branchStartParentMap
     * whether or not needUpdate is set.
     */
    @Override
    public WfpCalNodeForkBranchStartResult execute(CommandContext commandContext) {
        long workflowId = calNodeForkRelateParamDto.getWorkflowId();
        long requestId = calNodeForkRelateParamDto.getRequestId();
        boolean needCalFree = calNodeForkRelateParamDto.isNeedCalFree();
        // The service gets the workflow id, request id and needCalFree; only the destination ids
        // of the returned links are used.
        List<WfpNodeLinkEntity> firstBranchNodeLinkEntityList = getNodelinkService(user).getFirstBranchLinkByWorkflowId(workflowId,requestId,needCalFree);
        firstBranchNodeids = firstBranchNodeLinkEntityList.stream().map(WfpNodeLinkEntity::getDestNodeId).collect(Collectors.toList());
        // Each first-branch node is its own branch start, e.g. seeds 10 and 20 give result {10=10,
        // 20=20}; later lookups through result.get and getOrDefault start from these entries.
        for (Long firstBranchNodeid : firstBranchNodeids) {
            result.put(firstBranchNodeid, firstBranchNodeid);
        }



        this.calBranchStratNode(calNodeForkRelateParamDto, firstBranchNodeids);


        if(calNodeForkRelateParamDto.isNeedUpdate()) {
            Map<Long, Long> freeNodeMap = new HashMap<>();
            Map<Long, Long> nodeMap = new HashMap<>();
            for (Map.Entry<Long, Long> item : result.entrySet()) {
                long branchMiddleNodeid = item.getKey();
                long branchStartNodeid = item.getValue();
                // Rows are split because fixed and free nodes live in different tables updated
                // through different DAOs.
                if (NodeUtil.isFree(branchMiddleNodeid)) {
                    freeNodeMap.put(branchMiddleNodeid, branchStartNodeid);
                } else {
                    nodeMap.put(branchMiddleNodeid, branchStartNodeid);
                }
            }
            // Branch start is reset to 0 for every node of the workflow first, so a node that no
            // longer appears in result does not keep an old value; the map update then sets the
            // current ones.
            if (calNodeForkRelateParamDto.getWorkflowId() > 0) {
                nodeBaseDao.updateNodeBranchStartByWorkflowId(calNodeForkRelateParamDto.getWorkflowId(), 0L, user.getTenantKey(), LocalDateTime.now());
            }
            // Same reset for the request's free nodes; it depends only on requestId being
            // positive, not on needCalFree.
            if (calNodeForkRelateParamDto.getRequestId() > 0) {
                freeNodeBaseDao.updateNodeBranchStartByRequestId(calNodeForkRelateParamDto.getRequestId(), 0L, user.getTenantKey());
            }
            // Each map update runs only when its map is non-empty; the resets above have already
            // run either way.
            if (!nodeMap.isEmpty()) {
                nodeBaseDao.updateBranchStartNodeIdForMap(nodeMap, user.getTenantKey());
                comInfoUtil.removeWfpNodeAllCache();
            }
            if (!freeNodeMap.isEmpty()) {
                freeNodeBaseDao.updateBranchStartNodeIdForMap(freeNodeMap, user.getTenantKey());
            }
            //更新节点后刷新缓存
            comInfoUtil.removeWfpNodeAllCache();
            // Must run after the traversal, since it reads branchStartParentMap.
            updateBranchStartParent();
        }

        WfpCalNodeForkBranchStartResult wfpCalNodeForkBranchStartResult = new WfpCalNodeForkBranchStartResult();
        wfpCalNodeForkBranchStartResult.setResult(result);
        wfpCalNodeForkBranchStartResult.setBranchStartParentMap(branchStartParentMap);

        return wfpCalNodeForkBranchStartResult;
    }

    //fork上级(分支开始结点)
    private void updateBranchStartParent(){
        // Syncs the fork parent relation rows with branchStartParentMap. Existing rows whose node
        // is no longer in the map get a null parent, mapped nodes that have a row are updated, and
        // mapped nodes without one are inserted with a generated id. Free rows are only read and
        // written when needCalFree is set and requestId is positive.
        long workflowId = calNodeForkRelateParamDto.getWorkflowId();
        long requestId = calNodeForkRelateParamDto.getRequestId();
        boolean needCalFree = calNodeForkRelateParamDto.isNeedCalFree();
        Map<Long, Long> fixBranchStartParentMap = new HashMap<>();
        Map<Long, Long> freeBranchStartParentMap = new HashMap<>();

        // Split by NodeUtil.isFree so each half goes to its own DAO.
        branchStartParentMap.forEach((branchStart, parentBranchStart) -> {
            if(NodeUtil.isFree(branchStart)){
                freeBranchStartParentMap.put(branchStart,parentBranchStart);
            }else{
                fixBranchStartParentMap.put(branchStart,parentBranchStart);
            }
        });



        List<WfpForkNodeParentRelateEntity> forkNodeParentRelateEntityList = forkNodeParentRelateDao.getForkNodeParentRelateList(workflowId,user.getTenantKey());
        if(needCalFree && requestId > 0) {
            forkNodeParentRelateEntityList.addAll(freeForkNodeParentRelateDao.getForkNodeParentRelateList(requestId, user.getTenantKey()));
        }
        // Existing parent values keyed by node id, used only to choose update or insert;
        // Collectors.toMap throws IllegalStateException if the same node id occurs twice in the
        // combined list.
        Map<Long, Long> oldValueMap = forkNodeParentRelateEntityList.stream().collect(Collectors.toMap(WfpForkNodeParentRelateEntity::getNodeId, entity -> DataTransUtil.getLongValue(entity.getParentBranchStart())));

        List<Long> clearFixNode = new ArrayList<>();
        List<Long> clearFreeNode = new ArrayList<>();
        // A row is cleared when its node is absent from the map of its own kind, e.g. a fixed node
        // 40 with a row but no entry in fixBranchStartParentMap goes to clearFixNode.
        for (WfpForkNodeParentRelateEntity forkNodeParentRelateEntity : forkNodeParentRelateEntityList){
            long nodeid = forkNodeParentRelateEntity.getNodeId();
            if(!fixBranchStartParentMap.containsKey(nodeid) && !NodeUtil.isFree(nodeid)){
                clearFixNode.add(nodeid);
            }
            if(!freeBranchStartParentMap.containsKey(nodeid) && NodeUtil.isFree(nodeid)){
                clearFreeNode.add(nodeid);
            }
        }
        // Clearing writes a null parent branch start rather than deleting the row.
        if(!clearFixNode.isEmpty()){
            forkNodeParentRelateDao.batchUpdateParentBranchStart(clearFixNode,null,user.getTenantKey(),DateTimeUtil.getCurrentDate());
        }
        if(!clearFreeNode.isEmpty()){
            freeForkNodeParentRelateDao.batchUpdateParentBranchStart(clearFreeNode,null,user.getTenantKey(),DateTimeUtil.getCurrentDate());
        }

        List<WfpForkNodeParentRelateEntity> fixUpdateList = new ArrayList<>();
        List<WfpForkNodeParentRelateEntity> fixAddList = new ArrayList<>();
        // A row counts as existing if its node id is a key of oldValueMap; inserts also set
        // creator, create time, workflow id and a new id from IdGenerator.
        fixBranchStartParentMap.forEach((branchStart, parentBranchStart) -> {
            if(oldValueMap.containsKey(branchStart)){
                WfpForkNodeParentRelateEntity wfpForkNodeParentRelateEntity = new WfpForkNodeParentRelateEntity();
                wfpForkNodeParentRelateEntity.setNodeId(branchStart);
                wfpForkNodeParentRelateEntity.setParentBranchStart(parentBranchStart);
                wfpForkNodeParentRelateEntity.setTenantKey(user.getTenantKey());
                wfpForkNodeParentRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                fixUpdateList.add(wfpForkNodeParentRelateEntity);
            }else{
                WfpForkNodeParentRelateEntity wfpForkNodeParentRelateEntity = new WfpForkNodeParentRelateEntity();
                wfpForkNodeParentRelateEntity.setNodeId(branchStart);
                wfpForkNodeParentRelateEntity.setParentBranchStart(parentBranchStart);
                wfpForkNodeParentRelateEntity.setTenantKey(user.getTenantKey());
                wfpForkNodeParentRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpForkNodeParentRelateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpForkNodeParentRelateEntity.setCreator(user.getUserId());
                wfpForkNodeParentRelateEntity.setWorkflowId(workflowId);
                wfpForkNodeParentRelateEntity.setId(IdGenerator.generate());
                fixAddList.add(wfpForkNodeParentRelateEntity);
            }
        });

        if(fixUpdateList.size() > 0){
            forkNodeParentRelateDao.batchUpdate(fixUpdateList);
        }
        if(fixAddList.size() > 0){
            forkNodeParentRelateDao.batchAdd(fixAddList);
        }


        // Without needCalFree and a positive requestId, the free entries of branchStartParentMap
        // are not persisted at all.
        if(needCalFree && requestId > 0) {
            List<WfpForkNodeParentRelateEntity> freeUpdateList = new ArrayList<>();
            List<WfpForkNodeParentRelateEntity> freeAddList = new ArrayList<>();
            freeBranchStartParentMap.forEach((branchStart, parentBranchStart) -> {
                if (oldValueMap.containsKey(branchStart)) {
                    WfpForkNodeParentRelateEntity wfpForkNodeParentRelateEntity = new WfpForkNodeParentRelateEntity();
                    wfpForkNodeParentRelateEntity.setNodeId(branchStart);
                    wfpForkNodeParentRelateEntity.setParentBranchStart(parentBranchStart);
                    wfpForkNodeParentRelateEntity.setTenantKey(user.getTenantKey());
                    wfpForkNodeParentRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    freeUpdateList.add(wfpForkNodeParentRelateEntity);
                } else {
                    WfpForkNodeParentRelateEntity wfpForkNodeParentRelateEntity = new WfpForkNodeParentRelateEntity();
                    wfpForkNodeParentRelateEntity.setNodeId(branchStart);
                    wfpForkNodeParentRelateEntity.setParentBranchStart(parentBranchStart);
                    wfpForkNodeParentRelateEntity.setTenantKey(user.getTenantKey());
                    wfpForkNodeParentRelateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    wfpForkNodeParentRelateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    wfpForkNodeParentRelateEntity.setCreator(user.getUserId());
                    wfpForkNodeParentRelateEntity.setWorkflowId(workflowId);
                    // Free rows also carry the request id they belong to.
                    wfpForkNodeParentRelateEntity.setRequestId(requestId);
                    wfpForkNodeParentRelateEntity.setId(IdGenerator.generate());
                    freeAddList.add(wfpForkNodeParentRelateEntity);
                }
            });
            if (freeUpdateList.size() > 0) {
                freeForkNodeParentRelateDao.batchUpdate(freeUpdateList);
            }
            if (freeAddList.size() > 0) {
                // The inserted free rows are logged as JSON before the batch insert.
                logger.info("freeAddList:{}",JSONObject.toJSONString(freeAddList));
                freeForkNodeParentRelateDao.batchAdd(freeAddList);
            }
        }

    }


    /**
     * Expands one level of nodes: for every link whose source is in firstBranchNodeids, it records
     * what the destination inherits, queues the destination for the next level, then recurses on
     * that level. What is recorded depends on the source and destination attributes; when the
     * needed node has no result yet, the destination is parked in a waiting map instead. The ids
     * of an expanded link must be present in allNodeEntityMap, because the entities are
     * dereferenced without a null check.
     */
    private void calBranchStratNode(WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto, List<Long> firstBranchNodeids){
        List<WfpNodeLinkEntity> nodeLinkList = calNodeForkRelateParamDto.getLinkEntityList();
        Map<Long, WfpNodeBaseEntity> allNodeEntityMap = calNodeForkRelateParamDto.getAllNodeEntityMap();
        List<Long> nextDestNodeIds = new ArrayList<>();
        // Each node of the level scans the remaining links, so a level costs its size times the
        // list length.
        for(long firstBranchNodeid : firstBranchNodeids){
            Iterator<WfpNodeLinkEntity> iterator = nodeLinkList.iterator();
            while(iterator.hasNext()) {
                WfpNodeLinkEntity wfpNodeLinkEntity = iterator.next();
                // Reject links are dropped from the list and never followed.
                if(wfpNodeLinkEntity.getIsReject() == 1){
                    iterator.remove();
                    continue;
                }
                long destNodeid = wfpNodeLinkEntity.getDestNodeId();
                long srcNodeId = wfpNodeLinkEntity.getSrcNodeId();
                WfpNodeBaseEntity destNodeEntity = allNodeEntityMap.get(destNodeid);
                WfpNodeBaseEntity srcNodeEntity = allNodeEntityMap.get(srcNodeId);
                //分支开始
                if (srcNodeId == firstBranchNodeid) {
                    // Removing the expanded link keeps it from being matched again while this list
                    // is iterated.
                    iterator.remove();
                    // From a middle node, a FORK_END destination takes the branch start of its
                    // group node, and a nested start or middle takes the branch start of the
                    // source.
                    if (srcNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                        if (destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                            long groupId = destNodeEntity.getGroupid();
                            if(result.containsKey(groupId)){
                                putResult(destNodeid, result.get(groupId));
                            }else{
                                // Parked until putResult is called for groupId, e.g.
                                // waitingCalcMap {12=5} becomes result 12=10 once node 5 is
                                // resolved to 10.
                                waitingCalcMap.put(destNodeid, groupId);
                            }
                        } else if (destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE || destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START) {
                            // Falls back to the source itself when the source is not in result.
                            // This covers a nested branch start reached from a FORK_START, which
                            // is only placed in branchStartParentMap and so acts as its own branch
                            // start.
                            long realBranchNodeid = result.getOrDefault(firstBranchNodeid, firstBranchNodeid);
                            putResult(destNodeid,realBranchNodeid);
                        }
                    }else if(srcNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START){
                        // From a fork start, a start or middle destination is a nested branch
                        // start, so it gets a parent entry instead of a result.
                        if(destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE || destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START){
                            if(result.containsKey(srcNodeId)){
                                branchStartParentMap.put(destNodeid, result.get(srcNodeId));
                            }else{
                                waitingCalcParentMap.put(destNodeid, srcNodeId);
                            }
                        }else if (destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                            if(result.containsKey(srcNodeId)){
                                putResult(destNodeid, result.get(srcNodeId));
                            } else {
                                // If the source is itself waiting, the destination waits on the
                                // same node, e.g. with waitingCalcMap {30=5}, a link from 30 to 31
                                // adds 31=5, so both resolve when 5 does.
                                waitingCalcMap.put(destNodeid, waitingCalcMap.getOrDefault(srcNodeId, srcNodeId));
                            }
                        }
                    }else if(srcNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END){
                        // Between two fork ends, the inner end's group node decides the branch
                        // start, as with a middle source.
                        if(destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END){
                            long groupId = destNodeEntity.getGroupid();
                            if(result.containsKey(groupId)){
                                putResult(destNodeid, result.get(groupId));
                            }else{
                                waitingCalcMap.put(destNodeid, waitingCalcMap.getOrDefault(groupId, groupId));
                            }
                        }else if(destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START || destNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE){
                            if(result.containsKey(srcNodeId)){
                                putResult(destNodeid,result.get(srcNodeId));
                            } else {
                                waitingCalcMap.put(destNodeid, waitingCalcMap.getOrDefault(srcNodeId, srcNodeId));
                            }
                        }else if(destNodeEntity.getNodeAttr() == WfpNodeAttr.COMMON){
                            // Skips the queueing below, so the walk does not continue past a fork
                            // end into a COMMON node.
                            continue;
                        }
                    }
                    // Also reached for every other attribute pair, including a source that is none
                    // of the three fork kinds, which records nothing but keeps the walk going.
                    nextDestNodeIds.add(destNodeid);
                }
            }
        }


        // An empty level ends the recursion, so the call depth grows with the longest chain of
        // expanded links.
        if(nextDestNodeIds.size() > 0){
            calBranchStratNode(calNodeForkRelateParamDto, nextDestNodeIds);
        }

    }


    /**
     * Records the branch start and then releases anything parked on destNodeId, so results
     * propagate as soon as they are known, in whatever order the links are visited.
     */
    private void putResult(Long destNodeId, Long branchStartNodeId) {
        result.put(destNodeId, branchStartNodeId);
        handleWaitingCalcMap(destNodeId, branchStartNodeId);
        handleWaitingCalcParentMap(destNodeId, branchStartNodeId);
    }

    /**
     * Resolves every entry in waitingCalcMap whose value equals destNodeId. The resolved keys go
     * through putResult, so entries waiting on those keys are released too.
     */
    private void handleWaitingCalcMap(Long destNodeId, Long realBranchStartNodeId ) {
        // Matches are collected and removed before any putResult call, because those calls modify
        // waitingCalcMap and would break this iterator. Released nodes get the same branch start
        // as destNodeId.
        List<Long> releasedNodes = new ArrayList<>();
        Iterator<Map.Entry<Long, Long>> iterator = waitingCalcMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Long> entry = iterator.next();
            if (entry.getValue().equals(destNodeId) ){
                releasedNodes.add(entry.getKey());
                iterator.remove();
            }
        }
        for (Long releasedNode : releasedNodes) {
            putResult(releasedNode, realBranchStartNodeId);
        }
    }

    /**
     * Turns each parent entry waiting on destNodeId into a branchStartParentMap entry; unlike
     * handleWaitingCalcMap it does not cascade further.
     */
    private void handleWaitingCalcParentMap(Long destNodeId, Long realBranchStartNodeId ) {
        Iterator<Map.Entry<Long, Long>> iterator = waitingCalcParentMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Long> entry = iterator.next();
            if (entry.getValue().equals(destNodeId)) {
                branchStartParentMap.put(entry.getKey(), realBranchStartNodeId);
                iterator.remove();
            }
        }
    }

    /**
     * Looks the link service up through ServiceUtil for the given user rather than through an
     * injected field.
     */
    public NodeLinkService getNodelinkService(WeaUser user) {
        NodeLinkService nService = (NodeLinkService) ServiceUtil.getService(NodeLinkServiceImpl.class,user);

        return nService;
    }



}
