/*
 * Exposes HTTP endpoints for reading, adding, saving and deleting a workflow node's reject
 * settings, and for building their settings form. Each handler passes its bound parameters or body
 * straight to a RejectSetService that is fetched per call for the current user, and wraps the
 * service's return value in WeaResult.success. No permission checks or value conversions happen
 * here.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.RejectSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.RejectSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 退回设置API
 *
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("退回设置相关接口")
@RequestMapping({"/api/bs/workflow/pathdef/rejectset",
                "/api/bs/{module}/workflow/pathdef/rejectset",
                "/api/bs/{module}/{childmodule}/workflow/pathdef/rejectset"})
public class NodeRejectSetAction {

    /**
     * 添加节点退回设置
     *
     * @param wfpNodeRejectEntity 执行对象
     * @return 执行结果信息
     */
    @PostMapping("/addNodeRejectSetInfo")
    WeaResult<WfpNodeRejectEntity> addNodeRejectSetInfo(@RequestBody WfpNodeRejectEntity wfpNodeRejectEntity) {
        // The body is bound to the entity and handed to the service unchanged; the service's
        // returned entity becomes the response data.
        return WeaResult.success(getService().addNodeRejectSetInfo(wfpNodeRejectEntity));
    }

    /**
     * 获取结点退回设置
     *
     * @param workflowId 流程Id
     * @param nodeId     节点Id
     * @return 执行结果信息
     */
    @GetMapping("/getNodeRejectSetInfo")
    WeaResult<WfpNodeRejectEntity> getNodeRejectSetInfo(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                        @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Both ids are required and bound as long, so a missing or non-numeric value fails before
        // this method runs.
        return WeaResult.success(getService().getNodeRejectSetInfo(workflowId, nodeId));
    }

    /**
     * 获取结点退回设置表单
     *
     * @param workflowId 流程Id
     * @param nodeId     节点Id
     * @return 执行结果信息
     */
    @GetMapping("/getNodeRejectSetForm")
    WeaResult<WeaForm> getNodeRejectSetForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                            @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Takes the same inputs as getNodeRejectSetInfo, but returns the form description instead
        // of the entity.
        return WeaResult.success(getService().getNodeRejectSetForm(workflowId, nodeId));
    }

    /**
     * 保存流程节点退回设置
     *
     * @param nodeRejectData 节点退回数据
     * @return 执行结果信息
     */
    @PostMapping("/saveNodeRejectSetInfo")
    WeaResult<Map<String, Object>> updateNodeRejectSetInfo(@RequestBody Map<String, Object> nodeRejectData) {
        // The Java method is named update, but the route and the service call are both
        // saveNodeRejectSetInfo, and the raw map goes through unchanged.
        return WeaResult.success(getService().saveNodeRejectSetInfo(nodeRejectData));
    }

    /**
     * 删除退回设置
     *
     * @param workflowid 流程Id
     * @param nodeId     节点Id
     * @return 执行结果信息
     */
    @GetMapping("/deleteWfpNodeMenu")
    WeaResult<Boolean> deleteNodeRejectSetInfo(@RequestParam(name = "workflowid", required = true) long workflowid,
                                               @RequestParam(name = "nodeId", required = true) long nodeId) {
        // The route is /deleteWfpNodeMenu and the parameter name is lowercase workflowid, so
        // clients must send exactly that name.
        return WeaResult.success(getService().deleteNodeRejectSetInfo(workflowid, nodeId));
    }

    public RejectSetService getService() {
        // The service is resolved on each call for the current user, and every handler here uses
        // it.
        return (RejectSetService) ServiceUtil.getService(RejectSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
