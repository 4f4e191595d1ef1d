/*
 * Exposes GET endpoints that answer questions about fork structures in a workflow path, such as
 * which branch, parent-branch or end nodes relate to a given node. Each handler turns its query
 * parameters into plain arguments or a parameter DTO and obtains NodeForkServiceImpl through
 * ServiceUtil for the current user from OrgUtil. It then returns the service result wrapped by
 * WeaResult.success. No state is kept between calls, and no handler catches exceptions, so a
 * service failure propagates out of the handler instead of becoming a failed WeaResult.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;

import io.swagger.annotations.Api;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @describe 分叉节点相关接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "分叉节点相关接口")
@RequestMapping("/api/bs/workflow/pathdef/forknode")
public class ForkNodeAction {
    /**
     * @param workflowId 流程id
     * @param requestId  请求id
     * @return 结构
     * @describe 计算分叉节点关联关系
     */
    @GetMapping(value = "/calForkNodeRelate")
    WeaResult<Object> calForkNodeRelate(@RequestParam(name = "workflowId") long workflowId, @RequestParam(name = "requestId") long requestId,
                                        @RequestParam(name = "needCalFree") boolean needCalFree, @RequestParam(name = "needUpdate") boolean needUpdate) {
        // All four request parameters are required, the booleans included, so Spring rejects a
        // call that is missing any of them before this method runs. The values are copied into one
        // DTO because the service takes a single parameter object.
        WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
        calNodeForkRelateParamDto.setWorkflowId(workflowId);
        calNodeForkRelateParamDto.setRequestId(requestId);
        calNodeForkRelateParamDto.setNeedCalFree(needCalFree);
        calNodeForkRelateParamDto.setNeedUpdate(needUpdate);
        // needCalFree and needUpdate are only forwarded here; how they change the calculation is
        // decided inside calNodeForkRelate, and its return value becomes the success payload.
        return WeaResult.success(ServiceUtil.getService(NodeForkServiceImpl.class, OrgUtil.getCurrentUser()).calNodeForkRelate(calNodeForkRelateParamDto));
    }

    /**
     * @param workflowId 流程id
     * @param requestId  请求id
     * @param nodeIds    节点id
     * @return 结构
     * @describe 获取父分支被当前分支依赖的节点
     */
    @GetMapping(value = "/getParentBranchStartNode")
    WeaResult<Object> getParentBranchStartNode(@RequestParam(name = "workflowId") long workflowId, @RequestParam(name = "requestId") long requestId,
                                               @RequestParam(name = "nodeIds") String nodeIds) {
        // Splits the comma-separated ids into longs, keeping their order and any duplicates. For
        // "12,34," String.split drops the trailing empty piece and yields [12, 34]. An interior
        // gap such as "12,,34" hands an empty string to DataTransUtil.getLongValue.
        List<Long> nodeIdList = Arrays.asList(nodeIds.split(",")).stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
        return WeaResult.success(ServiceUtil.getService(NodeForkServiceImpl.class, OrgUtil.getCurrentUser()).getParentBranchStartNode(workflowId, requestId, nodeIdList));
    }

    /**
     * @param workflowId 流程id
     * @param requestId  请求id
     * @param nodeIds    节点id
     * @return 结构
     * @describe 获取父分支被当前分支依赖的节点信息
     */
    @GetMapping(value = "/getParentBranchStartNodeInfo")
    WeaResult<Object> getParentBranchStartNodeInfo(@RequestParam(name = "workflowId") long workflowId, @RequestParam(name = "requestId") long requestId,
                                                   @RequestParam(name = "nodeIds") String nodeIds) {
        // Parses the ids the same way as getParentBranchStartNode; the two endpoints differ only
        // in which service method receives the list.
        List<Long> nodeIdList = Arrays.asList(nodeIds.split(",")).stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
        return WeaResult.success(ServiceUtil.getService(NodeForkServiceImpl.class, OrgUtil.getCurrentUser()).getParentBranchStartNodeInfo(workflowId, requestId, nodeIdList));
    }

    /**
     * @param workflowId 流程id
     * @param requestId  请求id
     * @param nodeId     节点id
     * @return 结构
     * @describe 通过节点id获取结束节点id
     */
    @GetMapping(value = "/getForkEndNodeByMiddle")
    WeaResult<Object> getForkEndNodeByMiddle(@RequestParam(name = "workflowId") long workflowId, @RequestParam(name = "requestId") long requestId,
                                             @RequestParam(name = "nodeId") long nodeId) {
        // The single node id is forwarded unchanged together with workflowId and requestId; this
        // handler does not check it against either of them.
        return WeaResult.success(ServiceUtil.getService(NodeForkServiceImpl.class, OrgUtil.getCurrentUser()).getForkEndNodeByMiddle(workflowId, requestId, nodeId));
    }

    /**
     * @param nodeId 节点id
     * @return 结构
     * @describe 通过节点id获取分支节点和父分支节点和分支上的全部节点
     */
    @GetMapping(value = "/getBranchAndParentBranchNodes")
    WeaResult<Object> getBranchAndParentBranchNodes(@RequestParam(name = "workflowId") long workflowId, @RequestParam(name = "requestId") long requestId,
                                                    @RequestParam(name = "nodeId") long nodeId, @RequestParam(name = "needForkStartAndEnd") boolean needForkStartAndEnd,
                                                    @RequestParam(name = "includeCurrentBranch") boolean includeCurrentBranch) {
        // Only the node, workflow and request ids and two flags are set here. The
        // includeParentBranch and includeChildBranch fields that getBranchNodesByParam sets stay
        // at whatever the DTO holds by default.
        WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto = new WfpForkNodeBaseParamDto();
        wfpForkNodeBaseParamDto.setNodeId(nodeId);
        wfpForkNodeBaseParamDto.setWorkflowId(workflowId);
        wfpForkNodeBaseParamDto.setRequestId(requestId);
        wfpForkNodeBaseParamDto.setIncludeCurrentBranch(includeCurrentBranch);
        wfpForkNodeBaseParamDto.setNeedForkStartAndEnd(needForkStartAndEnd);

        return WeaResult.success(ServiceUtil.getService(NodeForkServiceImpl.class, OrgUtil.getCurrentUser()).getBranchAndParentBranchNodes(wfpForkNodeBaseParamDto));
    }

    /**
     * @param nodeId 节点id
     * @return 结构
     * @describe 通过节点id获取分支节点和父分支节点和分支上的全部节点
     */
    @GetMapping(value = "/getBranchNodesByParam")
    WeaResult<Object> getBranchNodesByParam(@RequestParam(name = "workflowId") long workflowId, @RequestParam(name = "requestId") long requestId,
                                            @RequestParam(name = "nodeId") long nodeId, @RequestParam(name = "needForkStartAndEnd") boolean needForkStartAndEnd,
                                            @RequestParam(name = "includeCurrentBranch") boolean includeCurrentBranch, @RequestParam(name = "includeParentBranch") boolean includeParentBranch,
                                            @RequestParam(name = "includeChildBranch") boolean includeChildBranch) {
        // Uses the same DTO as getBranchAndParentBranchNodes, but all four selection flags come
        // from the caller. The client can therefore combine the current, parent and child branches
        // with or without the fork start and end nodes.
        WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto = new WfpForkNodeBaseParamDto();
        wfpForkNodeBaseParamDto.setNodeId(nodeId);
        wfpForkNodeBaseParamDto.setWorkflowId(workflowId);
        wfpForkNodeBaseParamDto.setRequestId(requestId);
        wfpForkNodeBaseParamDto.setIncludeCurrentBranch(includeCurrentBranch);
        wfpForkNodeBaseParamDto.setNeedForkStartAndEnd(needForkStartAndEnd);
        wfpForkNodeBaseParamDto.setIncludeParentBranch(includeParentBranch);
        wfpForkNodeBaseParamDto.setIncludeChildBranch(includeChildBranch);

        // Every parameter of this endpoint is required, so adding another flag here makes calls
        // that omit it fail with a missing-parameter error.
        return WeaResult.success(ServiceUtil.getService(NodeForkServiceImpl.class, OrgUtil.getCurrentUser()).getBranchNodesByParam(wfpForkNodeBaseParamDto));
    }

    /**
     * @param workflowId 流程id
     * @param requestId  请求id
     * @param nodeId     节点id
     * @return 结构
     * @describe 通过节点id获取分叉节点是否在最顶层
     */
    @GetMapping(value = "/isTopForkNode")
    WeaResult<Object> isTopForkNode(@RequestParam(name = "workflowId") long workflowId, @RequestParam(name = "requestId") long requestId,
                                    @RequestParam(name = "nodeId") long nodeId) {
        // All three ids are forwarded unchanged, and whatever isTopForkNode yields is wrapped as
        // success.
        return WeaResult.success(ServiceUtil.getService(NodeForkServiceImpl.class, OrgUtil.getCurrentUser()).isTopForkNode(workflowId, requestId, nodeId));
    }

    /**
     * @param workflowId 流程id
     * @param requestId  请求id
     * @param nodeId     节点id
     * @return 结构
     * @describe 获取第一个子分叉节点开始节点和结束节点id
     */
    @GetMapping(value = "/getFirstChildForkStartAndEndNode")
    WeaResult<Object> getFirstChildForkStartAndEndNode(@RequestParam(name = "workflowId") long workflowId, @RequestParam(name = "requestId") long requestId,
                                                       @RequestParam(name = "nodeId") long nodeId) {
        // This is a direct pass-through like isTopForkNode; the start and end node ids of the
        // first child fork are assembled by the service.
        return WeaResult.success(ServiceUtil.getService(NodeForkServiceImpl.class, OrgUtil.getCurrentUser()).getFirstChildForkStartAndEndNode(workflowId, requestId, nodeId));
    }
}
