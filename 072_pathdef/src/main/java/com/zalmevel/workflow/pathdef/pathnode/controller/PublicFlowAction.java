/*
 * REST endpoints for managing shared nodes and shared flow segments: creating, editing, copying,
 * versioning, enabling and deleting them, and attaching them to or detaching them from workflows.
 * Each handler first runs a permission check and, on failure, returns an access-denied result
 * without touching the service. Most handlers use the menu-level check in judgeAuth(); handlers
 * that take a workflowId check rights on that workflow through PathAuthUtil, using a view variant
 * for reads. On success the request data is passed unchanged to a PublicFlowService that
 * getService() looks up for the current user on every call, and the result is usually wrapped in
 * WeaResult.success. The injected PathAuthUtil is the only shared state; nothing is cached between
 * requests.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicNodeDTO;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicSegmentDTO;
import com.zalmevel.workflow.pathdef.pathnode.services.PublicFlowService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.PublicFlowServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 公用流转设置接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "公用流转设置接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/publicFlow",
        "/api/bs/{module}/workflow/pathdef/publicFlow",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/publicFlow"})
public class PublicFlowAction {

    // Spring injects this field once and every request shares it. It performs all permission
    // checks here and also builds the special denial result returned by getNodeList.
    @Autowired
    private PathAuthUtil pathAuthUtil;


    /**
     * 添加公用节点，form接口
     */
    @ApiOperation("添加公用节点，Form接口")
    @GetMapping("/getNodeAddForm")
    WeaResult<WeaForm> getNodeAddForm() {
        // The check runs before getService(), so a request without rights returns early and no
        // service lookup or data access happens.
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // The form comes from the service with no input, so its content depends only on the
        // current user behind getService().
        return WeaResult.success(getService().getNodeAddForm());
    }

    /**
     * 公用节点，form保存接口
     */
    @ApiOperation("添加公用节点，Form保存接口")
    @PostMapping("/saveNodeAddForm")
    WeaResult<Map<String, Object>> saveNodeAddForm(@RequestBody WfpPublicNodeDTO wfpPublicNodeDTO) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().saveNodeAddForm(wfpPublicNodeDTO));
    }

    /**
     * 编辑公用节点，form保存接口
     */
    @ApiOperation("编辑公用节点，Form保存接口")
    @PostMapping("/saveNodeEditForm")
    WeaResult<Map<String, Object>> saveNodeEditForm(@RequestBody WfpPublicNodeDTO wfpPublicNodeDTO) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // Unlike its neighbours, this handler returns the service's WeaResult as is instead of
        // wrapping it in success. The service therefore sets the result code and message itself,
        // including any failure.
        return getService().saveNodeEditForm(wfpPublicNodeDTO);
    }

    /**
     * 公用节点，列表接口
     */
    @ApiOperation("公用节点，列表接口")
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getNodeList")
    WeaResult<WeaTable<Map<String, Object>>> getNodeList(@RequestBody Map<String, Object> params) {
        // 判断有无流程管理权限
        if (!judgeAuth()) {
            // Here the denial comes from pathAuthUtil.getNoRightResult with the PATH_MANAGE_EDIT
            // permission code, not from getNoRightInfo. Callers of this endpoint get a denial body
            // that differs from the other handlers.
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        }
        // The raw request map, holding paging and filter keys, goes straight to the service; this
        // layer reads or checks none of its keys.
        return WeaResult.success(getService().getNodeList(params));
    }

    /**
     * 公用节点，另存为form接口
     */
    @ApiOperation("公用节点，另存为Form接口")
    @GetMapping("/getNodeCopyAsForm")
    WeaResult<WeaForm> getNodeCopyAsForm(@RequestParam(name = "nodeId", required = true) long nodeId) {
        // nodeId is a required primitive long, so Spring rejects a missing or non-numeric value
        // before this check ever runs.
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getNodeCopyAsForm(nodeId));
    }

    /**
     * 公用节点，另存为接口
     */
    @ApiOperation("公用节点，另存为接口")
    @PostMapping("/saveCopyAsNode")
    WeaResult<Map<String, Object>> saveCopyAsNode(@RequestBody WfpPublicNodeDTO wfpPublicNodeDTO) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // Both the copy form and this save pass through the same menu-level check. The DTO,
        // including which node is being copied, is interpreted only by the service.
        return WeaResult.success(getService().saveCopyAsNode(wfpPublicNodeDTO));
    }


    /**
     * 公用节点和流转片段，批量删除列表接口
     */
    @ApiOperation("公用节点和流转片段，批量删除列表接口")
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getBatchDeleteList")
    WeaResult<WeaTable<Map<String, Object>>> getBatchDeleteList(@RequestBody Map<String, Object> params) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // The batch-delete list covers both shared nodes and segments. Any choice between them
        // rests in params and is resolved inside the service.
        return WeaResult.success(getService().getBatchDeleteList(params));
    }

    /**
     * 公用节点和流转片段，批量删除列表，高级搜索Form接口
     */
    @ApiOperation("公用节点和流转片段，批量删除列表，高级搜素Form接口")
    @GetMapping("/getBatchDeleteSearch")
    WeaResult<WeaSearchCondition> getBatchDeleteSearch(@RequestParam(name = "type", required = true) int type) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // The int type is forwarded untouched to pick the search form; its allowed values are
        // defined by the service, not checked here.
        return WeaResult.success(getService().getBatchDeleteSearch(type));
    }

    /**
     * 单个删除公用节点接口
     */
    @ApiOperation("单个删除公用节点接口")
    @PostMapping("/deleteNode")
    WeaResult<Map<String, Object>> deleteNode(@RequestParam(name = "id", required = true) long id) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // Deleting one node and batchDeleteNode below both sit behind the same menu check. Whether
        // referenced nodes may be deleted is left to the service; segmentHasRef and
        // publicNodeHasRef expose that state to callers.
        return WeaResult.success(getService().deleteNode(id));
    }

    /**
     * 批量删除公用节点接口
     */
    @ApiOperation("批量删除公用节点接口")
    @PostMapping("/batchDeleteNode")
    WeaResult<Map<String, Object>> batchDeleteNode(@RequestBody Map<String, Object> params) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().batchDeleteNode(params));
    }


    /**
     * 公用节点和流转片段，查看引用列表接口
     */
    @ApiOperation("公用节点和流转片段，查看引用列表接口")
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getReferences")
    WeaResult<WeaTable<Map<String, Object>>> getReferences(@RequestBody Map<String, Object> params) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // References for nodes and for segments share one endpoint, with the distinction carried
        // in params.
        return WeaResult.success(getService().getReferences(params));
    }

    /**
     * 判断公用流转片段，是否有被引用接口
     */
    @ApiOperation("判断公用流转片段，是否有被引用接口")
    @GetMapping("/segmentHasRef")
    WeaResult<Boolean> segmentHasRef(@RequestParam(name = "segmentId",required = true) long segmentId) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // The Boolean from the service is wrapped as the result data, so callers read true or
        // false from the success payload.
        return WeaResult.success(getService().segmentHasRef(segmentId));
    }

    /**
     * 判断公用节点，是否有被引用接口
     */
    @ApiOperation("判断公用流转片段，是否有被引用接口")
    @GetMapping("/publicNodeHasRef")
    WeaResult<Boolean> publicNodeHasRef(@RequestParam(name = "publicNodeId",required = true) long publicNodeId) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // Same pattern as segmentHasRef, but it takes a node id named publicNodeId.
        return WeaResult.success(getService().publicNodeHasRef(publicNodeId));
    }

    /**
     * 解除工作流跟公用节点的引用接口
     */
    @ApiOperation("解除工作流跟公用节点的引用接口")
    @PostMapping("/deleteNodeRef")
    WeaResult<Map<String, Object>> deleteNodeRef(@RequestParam(name = "nodeId",required = true) long nodeId,
                                                @RequestParam(name = "publicNodeId",required = true) long publicNodeId,
                                                @RequestParam(name = "workflowId",required = true) long workflowId) {
        // Detaching a node from a workflow uses the menu-level check, even though a workflowId is
        // supplied. The three ids are passed in the order nodeId, publicNodeId, workflowId, so
        // swapping arguments here would silently target other records.
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().deleteNodeRef(nodeId, publicNodeId, workflowId));
    }

    /**
     * 解除工作流跟流转片段的引用接口
     */
    @ApiOperation("解除工作流跟流转片段的引用接口")
    @PostMapping("/deleteSegmentRef")
    WeaResult<Map<String, Object>> deleteSegmentRef(@RequestParam(name = "segmentId",required = true) long segmentId,
                                                 @RequestParam(name = "workflowId",required = true) long workflowId) {
        // Detaching a segment is checked against the given workflow and the current user through
        // pathAuthUtil.judgeAuth, not the menu-level check. Access therefore depends on rights
        // over that particular workflow.
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().deleteSegmentRef(segmentId, workflowId));
    }

    /**
     * 添加公用流转片段，Form接口
     */
    @ApiOperation("添加公用流转片段，Form接口")
    @GetMapping("/getSegmentAddForm")
    WeaResult<WeaForm> getSegmentAddForm() {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getSegmentAddForm());
    }

    /**
     * 添加公用流转片段，Form保存接口
     */
    @ApiOperation("添加公用流转片段，Form保存接口")
    @PostMapping("/saveSegmentAddForm")
    WeaResult<Map<String, Object>> saveSegmentAddForm(@RequestBody WfpPublicSegmentDTO wfpPublicSegmentDTO) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // New segments arrive as a WfpPublicSegmentDTO in the request body; validation and id
        // assignment happen in the service, which returns the result map.
        return WeaResult.success(getService().saveSegmentAddForm(wfpPublicSegmentDTO));
    }

    /**
     * 编辑公用流转片段，Form接口
     */
    @ApiOperation("编辑公用流转片段，Form接口")
    @GetMapping("/getSegmentEditForm")
    WeaResult<WeaForm> getSegmentEditForm(@RequestParam(name = "segmentId",required = true) long segmentId) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // segmentId is required, so the edit form is always built for one existing segment chosen
        // by the caller.
        return WeaResult.success(getService().getSegmentEditForm(segmentId));
    }

    /**
     * 编辑公用流转片段，Form保存接口
     */
    @ApiOperation("编辑公用流转片段，Form保存接口")
    @PostMapping("/saveSegmentEditForm")
    WeaResult<Boolean> saveSegmentEditForm(@RequestBody WfpPublicSegmentDTO wfpPublicSegmentDTO) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // Saving an edited segment yields a Boolean rather than the map that most save endpoints
        // return.
        return WeaResult.success(getService().saveSegmentEditForm(wfpPublicSegmentDTO));
    }

    /**
     * 公用流转片段，列表接口
     */
    @ApiOperation("公用流转片段，列表接口")
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getSegmentList")
    WeaResult<WeaTable<Map<String, Object>>> getSegmentList(@RequestBody Map<String, Object> params) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getSegmentList(params));
    }

    /**
     * 公用流转片段，单条启用或者不启用接口
     */
    @ApiOperation("公用流转片段，单条启用或者不启用接口")
    @PostMapping("/enable")
    WeaResult<Map<String, Object>> enable(@RequestParam(name = "id",required = true) long id,
                                         @RequestParam(name = "enable",required = true) boolean enable) {
        // One endpoint handles both directions. For example, enable=true turns segment id on,
        // enable=false turns it off, and both call service.enable(id, enable).
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().enable(id, enable));
    }

    /**
     * 单个删除公用流转片段接口
     */
    @ApiOperation("单个删除公用流转片段接口")
    @PostMapping("/deleteSegment")
    WeaResult<Map<String, Object>> deleteSegment(@RequestParam(name = "id",required = true) long id) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // Single and batch segment deletion mirror the node endpoints and use the same menu-level
        // check.
        return WeaResult.success(getService().deleteSegment(id));
    }

    /**
     * 批量删除公用流转片段
     */
    @ApiOperation("批量删除公用流转片段")
    @PostMapping("/batchDeleteSegment")
    WeaResult<Map<String, Object>> batchDeleteSegment(@RequestBody Map<String, Object> params) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().batchDeleteSegment(params));
    }

    /**
     * 删除公用流转片段版本接口
     */
    @ApiOperation("单个删除公用流转片段接口")
    @PostMapping("/deleteVersion")
    WeaResult<Map<String, Object>> deleteVersion(@RequestParam(name = "id",required = true) long id) {
        // Removes a segment version by id, separate from deleteSegment, which removes a segment.
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().deleteVersion(id));
    }


    /**
     * 公用流转片段，另存为form接口
     */
    @ApiOperation("公用流转片段，另存为Form接口")
    @GetMapping("/getSegmentCopyAsForm")
    WeaResult<WeaForm> getSegmentCopyAsForm(@RequestParam(name = "segmentId", required = true) long segmentId) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getSegmentCopyAsForm(segmentId));
    }

    /**
     * 公用流转片段，另存为接口
     */
    @ApiOperation("公用流转片段，另存为接口")
    @PostMapping("/saveCopyAsSegment")
    WeaResult<Map<String, Object>> saveCopyAsSegment(@RequestBody WfpPublicSegmentDTO wfpPublicSegmentDTO) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // Copy-as creates a separate segment from the DTO, whereas saveAsVersion below records the
        // DTO as a new version of a segment; both are resolved in the service.
        return WeaResult.success(getService().saveCopyAsSegment(wfpPublicSegmentDTO));
    }

    /**
     * 公用流转片段，存为新版接口
     */
    @ApiOperation("公用流转片段，存为新版接口")
    @PostMapping("/saveAsVersion")
    WeaResult<Map<String, Object>> saveAsVersion(@RequestBody WfpPublicSegmentDTO wfpPublicSegmentDTO) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().saveAsVersion(wfpPublicSegmentDTO));
    }

    /**
     * 流转片段框架接口
     */
    @ApiOperation("流转片段框架接口")
    @GetMapping("/getSegmentFrameInfo")
    WeaResult<Map<String, Object>> getSegmentFrameInfo(@RequestParam(name = "segmentId", required = true) long segmentId) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // Returns the frame data for one segment's editing page as a map; its keys are defined by
        // the service.
        return WeaResult.success(getService().getSegmentFrameInfo(segmentId));
    }

    /**
     * 流转片段获取更多按钮接口
     */
    @ApiOperation("流转片段获取更多按钮接口")
    @GetMapping("/getMoreBtns")
    WeaResult<Map<String, Object>> getMoreBtns(@RequestParam(name = "segmentId", required = true) long segmentId) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // The extra buttons offered depend on the segment id and on the user bound in
        // getService().
        return WeaResult.success(getService().getMoreBtns(segmentId));
    }

    /**
     * 获取工作流公用信息列表接口
     */
    @ApiOperation("获取工作流公用信息列表接口")
    @GetMapping("/getPublicInfoList")
    WeaResult<WeaTable<Map<String, Object>>> getPublicInfoList(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Read-only workflow endpoints use judgeMenuViewAuth with the workflow id, a view-level
        // check as opposed to the judgeAuth used for changes to a workflow.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getPublicInfoList(workflowId));
    }

    /**
     * 删除工作流公用信息接口
     */
    @ApiOperation("删除工作流公用信息接口")
    @PostMapping("/deletePublicInfo")
    WeaResult<Map<String, Object>> deletePublicInfo(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                    @RequestParam(name = "id", required = true) long segmentId,
                                                    @RequestParam(name = "createNewVersion", required = true) int createNewVersion) {
        // The request parameter named "id" is bound to segmentId. The int createNewVersion flag is
        // forwarded unchanged, so its values are set by the service contract.
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().deletePublicInfo(workflowId, segmentId, createNewVersion));
    }

    /**
     * 工作流使用片段最新版本接口
     */
    @ApiOperation("工作流使用片段最新版本接口")
    @GetMapping("/useLatestSegmentCheck")
    WeaResult<Map<String, Object>> useLatestSegmentCheck(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                         @RequestParam(name = "segmentId", required = true) long segmentId) {
        // A GET that checks a switch to the latest segment version before any change is made; it
        // requires the same workflow-level right as the POST below.
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().useLatestSegmentCheck(workflowId, segmentId));
    }

    /**
     * 工作流使用片段最新版本接口
     */
    @ApiOperation("工作流使用片段最新版本接口")
    @PostMapping("/useLatestSegment")
    WeaResult<Map<String, Object>> useLatestSegment(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                    @RequestParam(name = "segmentId", required = true) long segmentId,
                                                    @RequestParam(name = "createNewVersion", required = true) int createNewVersion,
                                                    @RequestParam(name = "maxOpenVersionSegmentId", required = true) long maxOpenVersionSegmentId) {
        // Carries createNewVersion and maxOpenVersionSegmentId through to the service as received.
        // Callers must supply all four parameters, since each is required.
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().useLatestSegment(workflowId, segmentId, createNewVersion, maxOpenVersionSegmentId));
    }

    /**
     * 获取工作流引用信息：包括是否引用片段、是否引用权责表、是否引用变量
     */
    @ApiOperation("获取工作流引用信息：包括是否引用片段、是否引用权责表、是否引用变量")
    @GetMapping("/workflowRefInfo")
    WeaResult<Map<String, Object>> workflowRefInfo(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // Returns whether the workflow references segments, responsibility tables or variables,
        // and uses the view-level workflow check because it only reads.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().workflowRefInfo(workflowId));
    }

    /**
     * 判断公用流转片段，被引用后是否产生历史数据接口
     */
    @ApiOperation("判断公用流转片段，被引用后是否产生历史数据接口")
    @GetMapping("/segmentRefInfo")
    WeaResult<Map<String, Object>> segmentRefInfo(@RequestParam(name = "segmentId",required = true) long segmentId) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        // Reports for one segment whether references have produced history data; it uses the
        // menu-level check with no workflow context.
        return WeaResult.success(getService().segmentRefInfo(segmentId));
    }

    /**
     * 获取片段信息接口
     */
    @ApiOperation("获取片段信息接口")
    @GetMapping("/getSegmentInfo")
    WeaResult<Map<String, Object>> getSegmentInfo(@RequestParam(name = "segmentId",required = true) long segmentId) {
        if (!judgeAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getSegmentInfo(segmentId));
    }

    // ServiceUtil looks up the service by its implementation class and the current user, and the
    // result is cast to the interface. Each handler calls this once per request, so a service is
    // never reused across users.
    public PublicFlowService getService() {
        return (PublicFlowService) ServiceUtil.getService(PublicFlowServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // This menu-level check takes only the current user and no workflow or segment id. Passing it
    // opens every handler that calls it.
    private boolean judgeAuth() {
        // 判断有无流程管理权限
        return pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser());
    }

    // Being generic, the same call fits any handler's return type, such as WeaResult<WeaForm> or
    // WeaResult<Boolean>. The result carries the ACCESS_DENIED code and a message that SystemEnv
    // resolves from a label id with Chinese default text.
    private <T> WeaResult<T> getNoRightInfo() {
        return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(103414L, "无权限！"));
    }

}
