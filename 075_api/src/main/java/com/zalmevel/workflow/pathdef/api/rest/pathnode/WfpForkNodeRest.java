/*
 * Queries over the fork structure in a workflow's node graph: branch nodes around a fork middle
 * node, parent fork start nodes, the matching join node, and whether any fork exists. Several
 * calls take workflowId, formId and tenantKey. isTopForkNode instead takes id and version-id pairs
 * for the start and end nodes, with no tenant argument.
 */
package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api("分叉节点相关接口")
public interface WfpForkNodeRest {

    @ApiOperation("根据分叉中间节点，获取所在分支的中间节点，以及所有父分叉分支的所有节点及分流点和合流点")
    List<WfpNodeBaseEntity> getBranchAndParentBranchNodes(WfpForkNodeBaseParamDto param, long tenantKey);
    @ApiOperation("根据分叉中间节点，获取所在分支的中间节点，以及所有父分叉分支的所有节点及分流点和合流点，以及所有子分叉分支的所有节点及分流点和合流点")
    List<WfpNodeBaseEntity> getBranchNodesByParam(WfpForkNodeBaseParamDto param, long tenantKey);

    @ApiOperation("传入分叉中间点 获取分叉中间点所有的父分叉起始点")
    Map<Long, List<Long>> getParentBranchStartNode(long workflowId, long formId, List<Long> nodeRange, long tenantKey);

    /**
     * Takes the same inputs as getParentBranchStartNode, but this variant maps to lists of full
     * WfpNodeBaseEntity objects where the other maps to lists of Long ids.
     */
    @ApiOperation("传入分叉中间点 获取分叉中间点所有的父分叉起始点")
    Map<Long, List<WfpNodeBaseEntity>> getParentBranchStartNodeInfo(long workflowId, long formId, List<Long> nodeRange, long tenantKey);

    @ApiOperation("根据分叉中间节点 计算合流点")
    WfpNodeBaseEntity getForkEndNodeByMiddle(long workflowId, long formId, long forkStartNode, long tenantKey);

    @ApiOperation("判断分流点和合流点是不是顶层分叉（不存在父分叉）")
    boolean isTopForkNode(long forkStartNodeId, long forkStartNodeVersionId, long forkEndNodeId, long forkEndNodeVersionId);

    @ApiOperation("获取下一级的分叉起始和合并节点（传的可能是主干节点，传主干节点就返回第一层的）")
    List<WfpNodeBaseEntity> getFirstChildForkStartAndEndNode(long workflowId, long formId, long nodeId, long tenantKey);


    @ApiOperation("判断是否有分叉节点")
    boolean hasForkNode(long workflowId, long formId, long tenantKey);

    @ApiOperation("判断是否有分叉节点-计算所有版本流程以及加签节点")
    boolean hasForkNodeByWorkflowId(long workflowId, long tenantKey);

    /**
     * Takes both a tenantKey and a WeaUser, and identifies the flow by formId alone.
     */
    @ApiOperation("判断自由流程是否计算了分叉节点关系")
    boolean judgeFreeNodeCalledForkRelate(long formId, long tenantKey, WeaUser loginUser);

}
