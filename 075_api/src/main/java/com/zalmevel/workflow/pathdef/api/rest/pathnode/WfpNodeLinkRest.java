/*
 * Declares operations on node exits, the links between workflow nodes. It covers reading them by
 * source node, target node, link id, workflow or request, adding links, updating free links,
 * deleting links and changing their delete types. Only the first three methods bind parameters
 * with Spring's RequestParam.
 */
package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestParam;

@Api(value = "节点出口信息接口")
public interface WfpNodeLinkRest {

    /**
     * With required = true, Spring MVC rejects a request that lacks workflowId or srcNodeId before
     * the method runs; WeaUser carries no binding annotation.
     */
    @ApiOperation(value = "获取节点出口信息")
    List<WfpNodeLinkEntity> getLinkBySrcNode(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "srcNodeId", required = true) long srcNodeId, WeaUser weaUser);

    /**
     * Same parameters and required bindings as getLinkBySrcNode, but it has no Swagger
     * description.
     */
    List<WfpNodeLinkEntity> getRejectLink(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "srcNodeId", required = true) long srcNodeId, WeaUser weaUser);


    @ApiOperation(value = "根据源节点获取自由出口信息")
    List<WfpNodeLinkEntity> getFreeLinkBySrcNode(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                 @RequestParam(name = "srcNodeId", required = true) long srcNodeId,
                                                 @RequestParam(name = "requestId", required = true) long requestId,
                                                 WeaUser weaUser);

    /**
     * Returns a String-to-Object map instead of a typed result, so callers read its entries by
     * key.
     */
    @ApiOperation(value = "添加出口")
    Map<String, Object> addLink(List<WfpNodeLinkEntity> links, long workflowId);


    @ApiOperation(value = "修改自由出口")
    Boolean updateFreeLink(List<WfpNodeLinkEntity> links, long workflowId);

    @ApiOperation(value = "根据目标节点获取出口")
    List<WfpNodeLinkEntity> getLinkByDestNodeid(long destNodeId, long workflowId, long requestId, boolean isFreeNode, long userId);

    /**
     * The two deprecated overloads differ only by a leading workflowId, and Swagger labels both as
     * abandoned.
     */
    @ApiOperation(value = "废弃")
    @Deprecated
    Map<String, Object> calBranchStartNode(long nodeId, boolean isRequestFlow, boolean isRadomOut, long userId);

    @ApiOperation(value = "废弃")
    @Deprecated
    Map<String, Object> calBranchStartNode(long workflowId, long nodeId, boolean isRequestFlow, boolean isRadomOut, long userId);


    /**
     * Per its label, the result also includes exits arriving from free nodes, and the caller
     * chooses the DataSrcEnum value.
     */
    @ApiOperation(value = "获取归档节点所有到达出口列表，包含自由节点")
    List<WfpNodeLinkEntity> getEndNodeLink(long workflowId, long srcNodeId, long requestId, DataSrcEnum dataSrcEnum);

    /**
     * Deletes by a list of link ids, and also receives the source node and request the links
     * belong to.
     */
    @ApiOperation(value = "删除出口")
    boolean deleteNodeLink(List<Long> deLinkIds, long workflowId, long srcNodeId, long requestId);

    @ApiOperation(value = "根据linkid获取出口信息")
    WfpNodeLinkEntity getLinkById(long viewWorkflowId, long linkId);

    @ApiOperation("根据workflowId获取出口信息")
    List<WfpNodeLinkEntity> getLinkByWorkflowId(long workflowId, long defaultRequestId);

    @ApiOperation(value = "根据流程id 出发节点id和目标节点id 获取出口")
    List<WfpNodeLinkEntity> getLinkBySrcAndDest(long workflowId, long srcNodeId, long destNodeId, long defaultRequestId);

    @ApiOperation(value = "根据requestId  获取自由出口")
    List<WfpNodeLinkEntity> getFreeLinkByRequestId(long requestId, long workflowId);



    /**
     * 更新出口deleteType
     */
    @ApiOperation(value = "更新出口deleteType")
    boolean updateNodeLinkDeleteType(Long workflowId, List<Long> linkIds, int srcDeleteType, int destDeleteType, WeaUser weaUser);

}
