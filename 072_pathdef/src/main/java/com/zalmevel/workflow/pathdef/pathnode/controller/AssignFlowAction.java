/*
 * Serves HTTP endpoints for a node's assigned-flow settings: base and common setting forms,
 * per-target-node settings, parallel split settings with their associated and standalone target
 * lists, and the top tab list. Each handler passes its query parameters or request body straight
 * to the service from getService and wraps the return value in WeaResult.success. No handler
 * builds a failure result itself. Reads take workflowId and nodeId as required query parameters,
 * and most writes take a JSON body. The service is fetched afresh on every call, so the controller
 * keeps no state.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpAddAssignFlowAloneDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpAssignFlowBaseSetDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpAssignFlowParallelDTO;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpAssignFlowParallelListDTO;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpBatchAddParallelDTO;
import com.zalmevel.workflow.pathdef.pathnode.services.AssignFlowService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.AssignFlowServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level permission annotation and mapping prefix apply to every handler below.
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "指定流转设置接口")
@RequestMapping("/api/bs/workflow/pathdef/assignFlow")
public class AssignFlowAction
{
    @ApiOperation("指定流转设置，基础设置form接口")
    @GetMapping("/getBaseSetForm")
    WeaResult<WeaForm> getBaseSetForm(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Both ids are required, so Spring rejects a request that lacks either one before this
        // method runs.
        return WeaResult.success(getService().getBaseSetForm(workflowId, nodeId));
    }

    @ApiOperation("指定流转设置，基础设置和通用设置form保存接口")
    @PostMapping("/saveBaseSetForm")
    public WeaResult<Boolean> saveBaseSetForm(@RequestBody WfpAssignFlowBaseSetDTO wfpAssignFlowBaseSetDTO) {
        // The service returns a Boolean, but the wrapper is success even when that value is false,
        // so callers must read the data value and not only the status.
        return WeaResult.success(getService().saveBaseSetForm(wfpAssignFlowBaseSetDTO));
    }

    @ApiOperation("指定流转目标节点单独设置，列表接口")
    @GetMapping("/getTargetNodeList")
    WeaResult<Map<String, Object>> getTargetNodeList(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Returns a map rather than a typed list, so the service decides the keys the client sees.
        return WeaResult.success(getService().getTargetNodeList(workflowId, nodeId));
    }

    @ApiOperation("指定流转，通用设置form接口")
    @GetMapping("/getCommonSetForm")
    WeaResult<WeaForm> getCommonSetForm(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Reads the common settings form for the same node. Its values are saved through
        // saveBaseSetForm, together with the base settings.
        return WeaResult.success(getService().getCommonSetForm(workflowId, nodeId));
    }

    @ApiOperation("指定流转，同步弹窗form接口")
    @GetMapping("/getSyncForm")
    WeaResult<WeaForm> getSyncForm(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Supplies the form for the sync popup. Syncing a single row goes through
        // syncSingleTargetNode.
        return WeaResult.success(getService().getSyncForm(workflowId, nodeId));
    }

    @ApiOperation("批量添加指定流转目标节点单独设置")
    @PostMapping("/batchAddTargetNodeSet")
    WeaResult<Boolean> batchAddTargetNodeSet(@RequestBody WfpAddAssignFlowAloneDTO wfpAddAssignFlowAloneDTO) {
        // Adds several per-target-node settings in one call. Which targets are added is carried
        // inside the DTO.
        return WeaResult.success(getService().batchAddTargetNodeSet(wfpAddAssignFlowAloneDTO));
    }

    @ApiOperation("删除指定流转目标节点单独设置")
    @GetMapping("/deleteTargetNodeSet")
    WeaResult<Boolean> deleteTargetNodeSet(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId,
                                           @RequestParam(name = "ids", required = true) String ids) {
        // ids arrives as one string. Splitting it and checking its format are left to the service.
        return WeaResult.success(getService().deleteTargetNodeSet(workflowId, nodeId, ids));
    }

    @ApiOperation("指定流转目标节点单独设置，列表保存接口")
    @PostMapping("/saveTargetNodeList")
    WeaResult<Boolean> saveTargetNodeList(@RequestBody Map<String, Object> params) {
        // The body is an untyped map, and nothing here checks which keys it holds. A missing key
        // only shows up inside the service.
        return WeaResult.success(getService().saveTargetNodeList(params));
    }

    @ApiOperation("目标节点单独设置，单条同步接口")
    @PostMapping("/syncSingleTargetNode")
    WeaResult<Boolean> syncSingleTargetNode(@RequestBody Map<String, Object> params) {
        // Also takes an untyped map. The service reads from it the row to sync.
        return WeaResult.success(getService().syncSingleTargetNode(params));
    }

    @ApiOperation("并行分流设置form接口")
    @GetMapping("/getParallelForm")
    WeaResult<WeaForm> getParallelForm(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Reads the parallel split form for the node. Changes go back through saveParallelForm.
        return WeaResult.success(getService().getParallelForm(workflowId, nodeId));
    }

    @ApiOperation("并行分流设置form保存接口")
    @PostMapping("/saveParallelForm")
    WeaResult<Boolean> saveParallelForm(@RequestBody WfpAssignFlowParallelDTO wfpAssignFlowParallelDTO) {
        // Saves the parallel split form from a typed DTO rather than a map.
        return WeaResult.success(getService().saveParallelForm(wfpAssignFlowParallelDTO));
    }

    @ApiOperation("并行分流设置form保存接口")
    @GetMapping("/getParallelDtList")
    WeaResult<Map<String, Object>> getParallelDtList(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Reads the associated target-node rows of the parallel split. Rows are saved through
        // saveParallelDtList and removed through deleteParallelDtList.
        return WeaResult.success(getService().getParallelDtList(workflowId, nodeId));
    }

    @ApiOperation("并行分流-目标节点关联设置，列表保存接口")
    @PostMapping("/saveParallelDtList")
    WeaResult<Boolean> saveParallelDtList(@RequestBody WfpAssignFlowParallelListDTO wfpAssignFlowParallelListDTO) {
        // Uses the same list DTO as saveParallelAloneList. Which rows are written depends only on
        // the service method called.
        return WeaResult.success(getService().saveParallelDtList(wfpAssignFlowParallelListDTO));
    }

    @ApiOperation("批量添加并行分流-目标节点关联设置")
    @PostMapping("/batchAddParallelDt")
    WeaResult<Boolean> batchAddParallelDt(@RequestBody WfpBatchAddParallelDTO wfpBatchAddParallelDTO) {
        // Shares WfpBatchAddParallelDTO with batchAddParallelAlone. The endpoint chosen decides
        // the target list.
        return WeaResult.success(getService().batchAddParallelDt(wfpBatchAddParallelDTO));
    }

    @ApiOperation("删除并行分流-目标节点关联设置")
    @PostMapping("/deleteParallelDtList")
    WeaResult<Boolean> deleteParallelDtList(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId, @RequestParam(name = "deleteIds", required = true) String deleteIds) {
        // A POST that takes deleteIds as a request parameter, not as a body, so clients must send
        // it in the query or form data.
        return WeaResult.success(getService().deleteParallelDtList(workflowId, nodeId, deleteIds));
    }



    @ApiOperation("并行分流-目标节点单独设置，列表接口")
    @GetMapping("/getParallelAloneList")
    WeaResult<Map<String, Object>> getParallelAloneList(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Standalone per-target rows of the parallel split, kept apart from the associated rows
        // read by getParallelDtList.
        return WeaResult.success(getService().getParallelAloneList(workflowId, nodeId));
    }

    @ApiOperation("并行分流-目标节点单独设置，列表保存接口")
    @PostMapping("/saveParallelAloneList")
    WeaResult<Boolean> saveParallelAloneList(@RequestBody WfpAssignFlowParallelListDTO wfpAssignFlowParallelListDTO) {
        // Saves the standalone rows, using the same DTO type as the associated list save.
        return WeaResult.success(getService().saveParallelAloneList(wfpAssignFlowParallelListDTO));
    }

    @ApiOperation("批量添加并行分流-目标节点单独设置")
    @PostMapping("/batchAddParallelAlone")
    WeaResult<Boolean> batchAddParallelAlone(@RequestBody WfpBatchAddParallelDTO wfpBatchAddParallelDTO) {
        // Batch add for the standalone list, with the same input shape as batchAddParallelDt.
        return WeaResult.success(getService().batchAddParallelAlone(wfpBatchAddParallelDTO));
    }

    @ApiOperation("删除并行分流-目标节点关联设置")
    @PostMapping("/deleteParallelAloneList")
    WeaResult<Boolean> deleteParallelAloneList(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "nodeId", required = true) long nodeId, @RequestParam(name = "deleteIds", required = true) String deleteIds) {
        // Removes standalone rows. Like the associated delete, it takes deleteIds as a required
        // request parameter.
        return WeaResult.success(getService().deleteParallelAloneList(workflowId, nodeId, deleteIds));
    }

    @ApiOperation("获取指定流转顶部tab页")
    @GetMapping("/getTabList")
    WeaResult<Map<String, Object>> getTab(@RequestParam(name = "workflowId", required = true) long workflowId,
                                          @RequestParam(name = "nodeId", required = true) long nodeId)
    {
        // Clients must call the mapped path getTabList, not the Java method name getTab.
        return WeaResult.success(getService().getTab(workflowId, nodeId));
    }


    /**
     * Looks up the implementation class and passes the user that OrgUtil reports at call time.
     * Because it runs on every request, each call gets that request's user.
     */
    public AssignFlowService getService() {
        return ServiceUtil.getService(AssignFlowServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
