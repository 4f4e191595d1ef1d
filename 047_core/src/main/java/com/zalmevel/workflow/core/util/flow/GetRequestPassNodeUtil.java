/*
 * Collects the ids of nodes a request passed through before reaching a starting node, as reject
 * candidates, by walking flow records backward from that node. The per-call inputs, the starting
 * node's attribute, the request's current-node record and a visited set are kept in instance
 * fields that the recursive walk reads. getPassNodes is synchronized, so calls on the shared
 * component that overwrite these fields run one at a time. Any exception is logged, and whatever
 * ids were gathered up to that point are returned.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

 /**
 * 根据当前节点id，获取可以驳回的节点
 * 
 *
 */
@Component
public class GetRequestPassNodeUtil {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private long requestId;
    private long workflowId;
    private long userCurrentNodeId;
    private WeaUser user;
    /**
     * This is the attribute of the node the walk starts from; when it is FORK_END, FORK_MIDDLE
     * predecessors are left out of the result.
     */
    private WfpNodeAttr preCurrentNodeAttr;
    /**
     * This is the first current-node row of the request; a predecessor whose node id matches it is
     * added and ends that branch of the walk.
     */
    private CurrentNodeEntity currentNodeEntity;
    /**
     * These ids have already been expanded during the current call.
     */
    private Set<Long> visitedNodeIds;

    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    RequestLogDao logDao;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public synchronized List<String> getPassNodes(long requestId, long workflowId, long userCurrentNodeId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.userCurrentNodeId = userCurrentNodeId;
        this.user = user;
        // A fresh visited set is made for each call, so ids walked in an earlier call do not block
        // this one.
        this.visitedNodeIds = new HashSet<>();
        List<String> rejectPassNodeList = new ArrayList<>();
        CurrentNodeEntity currentNodeEntity = null;
        try {
            List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId,user.getTenantKey());
            // The walk starts from the id of the node entity built for userCurrentNodeId, not from
            // the raw argument.
            WfpNodeEntity preWfpNodeEntity =  wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId), user);
            preCurrentNodeAttr = preWfpNodeEntity.getNodeAttr();
            // Only the first current-node row is used as the stop point.
            if (currentNodeEntities.size() > 0) {
                currentNodeEntity = currentNodeEntities.get(0);
                this.currentNodeEntity = currentNodeEntity;
            }
            findLastNode(preWfpNodeEntity.getId(), rejectPassNodeList);
        } catch (Exception e) {
            // On any failure the partly filled list is still returned below.
            logger.error("err", e);
        }
        return rejectPassNodeList;
    }

    /**
     * Walks flow records backwards. It recurses into the source of every record whose destination
     * is flagNodeId; each node is walked at most once per call.
     */
    private void findLastNode(long flagNodeId, List<String> rejectNodeIds) {//获取节点分支
        if (!visitedNodeIds.add(flagNodeId)) return;
        List<RequestFlowInfoEntity> requestFlowInfoEntityList = flowInfoDao.getNodeIdByDestNodeId(requestId,flagNodeId,null,user.getTenantKey());
        if (requestFlowInfoEntityList.size() > 0) {
            for (RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntityList) {
                long fromNodeId = requestFlowInfoEntity.getNodeId();
                // A record whose source equals its destination is skipped, so a self-loop adds
                // nothing.
                if (flagNodeId == fromNodeId) continue;
                WfpNodeEntity fromNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, fromNodeId, requestId), user);
                // The break also skips the recursion at the end of the loop body, so the walk goes
                // no further back along this path and the remaining records for this destination
                // are not examined.
                if (fromNodeEntity.getId() == currentNodeEntity.getNodeId()) {//如果为上个节点 跳出递归
                    rejectNodeIds.add(String.valueOf(fromNodeId));
                    break;
                } else {
                    // Ids are stored as strings, and this check keeps each node in the list once
                    // even when several paths reach it.
                    if (!rejectNodeIds.contains(String.valueOf(fromNodeId))) {
                        if(preCurrentNodeAttr == WfpNodeAttr.FORK_END && fromNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE){
                            //分支起点的上一节点是分支终点,而分支终点前面的一个节点为分支中节点,这种情况下这个分支中节点不纳入被驳回的节点, 所以不添加
                        } else {
                            // A node left out by the fork rule above is still walked at the end of
                            // the loop, so its own predecessors can still be added.
                            rejectNodeIds.add(String.valueOf(fromNodeId));
                        }
                    }
                }
                findLastNode(fromNodeId, rejectNodeIds);
            }
        }
    }

    /**
     * These accessors expose the fields set by the last getPassNodes call; a later call overwrites
     * them.
     */
    public long getRequestId() {
        return requestId;
    }
 
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }
 
    public long getWorkflowId() {
        return workflowId;
    }
 
    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }
 
    public void setUserCurrentNodeId(long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }
 
    public WeaUser getUser() {
        return user;
    }
 
    public void setUser(WeaUser user) {
        this.user = user;
    }
    
}
