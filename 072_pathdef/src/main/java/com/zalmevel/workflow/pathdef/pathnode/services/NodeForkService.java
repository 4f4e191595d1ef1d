/*
 * Declares fork calculations for workflow nodes: relation, group id and branch start results are
 * each computed from the same parameter DTO. Queries cover branch nodes, parent branch start
 * nodes, the fork end reached from a middle node, top-level fork checks and child fork start and
 * end nodes. Request-scoped checks decide whether group calculation is needed and whether free
 * nodes have already had their fork relations computed.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkBranchStartResult;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkGroupResult;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateResult;

import java.util.List;
import java.util.Map;

public interface NodeForkService {


    /**
     * The three calculations share one input type, WfpCalNodeForkRelateParamDto, and differ only
     * in the result type they return.
     */
    WfpCalNodeForkRelateResult calNodeForkRelate(WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto);

    WfpCalNodeForkGroupResult calNodeForkGroupId(WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto);


    WfpCalNodeForkBranchStartResult calNodeForkBranchStart(WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto);


    /**
     * Returns a boolean decision for a workflow and request pair, so a caller can test it before
     * asking for calNodeForkGroupId.
     */
    boolean judgeNeedCalGroup(long workflowId,long requestId);

    List<WfpNodeBaseEntity> getBranchAndParentBranchNodes(WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto);

    List<WfpNodeBaseEntity> getBranchNodesByParam(WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto);

    /**
     * Maps each direct fork branch start node to its parent branch nodes;
     * getParentBranchStartNodeInfo has the same keys but returns node entities instead of ids.
     */
    Map<Long/*直接分流分支起始节点*/, List<Long /*父分支节点*/>> getParentBranchStartNode(long requestId, long fork_start_node_id, List<Long> nodeIds);

    Map<Long/*直接分流分支起始节点*/, List<WfpNodeBaseEntity>> getParentBranchStartNodeInfo(long requestId, long fork_start_node_id, List<Long> nodeIds);

    /**
     * 根据分流中间节点查询对应合流结束节点
     *
     * @param workflowId
     * @param nodeId
     * @param forkNodeId
     * @return
     */
    WfpNodeBaseEntity getForkEndNodeByMiddle(long workflowId, long nodeId, long forkNodeId);

    /**
     * 该节点是否是最顶层父分流
     *
     * @param workflowId
     * @param nodeId
     * @param forkNodeId
     * @return
     */
    boolean isTopForkNode(long workflowId, long nodeId, long forkNodeId);

    List<WfpNodeBaseEntity> getFirstChildForkStartAndEndNode(long workflowId, long nodeId, long forkNodeId);


    /**
     * hasForkNode checks one node within a workflow; hasForkNodeByWorkflowId checks the whole
     * workflow.
     */
    boolean hasForkNode(long workflowId,long nodeId);

    boolean hasForkNodeByWorkflowId(long workflowId);


    /**
     * Recomputes fork data for the free nodes of one request and reports success as a boolean.
     */
    boolean reCalForkFreeNodeByRequestId(long workflowId,long requestId);

    boolean judgeFreeNodeCalledForkRelate(long workflowId, long requestId);
}
