/*
 * Exposes the data-permission migration as HTTP GET endpoints under one base path; each handler
 * reads the current user from OrgUtil and hands it, with any workflow or node id, to
 * WfpPermissionTransferService. Most handlers wrap the service's value in WeaResult.success. The
 * migration handler instead returns the service's own WeaResult, and only system administrators
 * reach it. The two methods marked deprecated carry no request mapping, so no request reaches
 * them.
 */
package com.zalmevel.workflow.pathdef.form.action;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.form.service.WfpPermissionTransferService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据权限迁移
 *
 */
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping("/api/bs/workflow/pathdef/permissiontransfer")
public class WfpPermissionTransferController {

    /**
     * Every handler delegates to this service; the controller holds no other state between
     * requests.
     */
    @Autowired
    private WfpPermissionTransferService wfpPermissionTransferService;


    /**
     * 获取下状态是否为空闲
     *
     * @return
     */
    @GetMapping("/getCheckStatus")
    public WeaResult<Map<String, Object>> getCheckStatus() {
        return WeaResult.success(this.wfpPermissionTransferService.getCheckStatus(OrgUtil.getCurrentUser()));
    }

    /**
     * 数据权限扫描
     *
     * @return
     */
    @Deprecated
    public WeaResult<Boolean> scanForPendingPermissionData() {
        return null;
    }

    /**
     * 数据权限扫描
     *
     * @return
     */
    @GetMapping("/scanForPendingPermissionData")
    public WeaResult<Boolean> scanForPendingPermissionData(@RequestParam(name = "workflowId", required = false) long workflowId) {
        // Wraps the service's Boolean outcome unchanged; how the scan for the given workflow is
        // done is decided in the service.
        return WeaResult.success(this.wfpPermissionTransferService.scanForPendingPermissionData(workflowId, OrgUtil.getCurrentUser()));
    }


    /**
     * 数据权限开始迁移
     *
     * @return
     */
    @GetMapping("/handleHistoryPermissionData")
    public WeaResult<Boolean> handleHistoryPermissionData(@RequestParam(name = "workflowId", required = true) long workflowId) {
        WeaUser user = OrgUtil.getCurrentUser();
        // Only a system administrator may start the migration, and the check uses the caller's own
        // tenant key and user id.
        if (OrgUtil.isSysadmin(user.getTenantKey(), user.getUserId())) {
            // The service builds the WeaResult itself, so its success or failure detail is
            // returned as the service set it.
            return this.wfpPermissionTransferService.handleHistoryPermissionData(workflowId, user);
        }
        // Non-administrators get a failed WeaResult rather than an exception, and the service is
        // never called.
        return WeaResult.fail( "no permissions", true);
    }

    /**
     * 查询相对应流程及其节点
     *
     * @param workflowId
     * @return
     */
    @Deprecated
    public WeaResult<List<Map<String, Object>>> getNodeInfoByWorkflowId(@RequestParam(name = "workflowId", required = true) long workflowId) {
        return WeaResult.success(this.wfpPermissionTransferService.getNodeInfoByWorkflowId(workflowId, OrgUtil.getCurrentUser()));
    }

    /**
     * 查询相对应流程及其节点
     *
     * @param workflowId
     * @return
     */
    @GetMapping("/getNodeInfoByWorkflowId")
    public WeaResult<Map<String, Object>> getWorkflowAndNodeInfoByWorkflowId(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // The URL keeps the getNodeInfoByWorkflowId name but is served by this method, which
        // returns workflow and node details in one map rather than the list shape of the
        // deprecated method above.
        return WeaResult.success(this.wfpPermissionTransferService.getWorkflowAndNodeInfoByWorkflowId(workflowId, OrgUtil.getCurrentUser()));
    }


    /**
     * 查询报错是那一条数据，
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @GetMapping("/getErrorMsgByWfIdAndNodeId")
    public WeaResult<Map<String, Object>> getScanErrorMsgByWfIdAndNodeId(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                                         @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Both ids are required, narrowing the lookup to the scan error for one node of one
        // workflow.
        return WeaResult.success(this.wfpPermissionTransferService.getScanErrorMsgByWfIdAndNodeId(workflowId, nodeId, OrgUtil.getCurrentUser()));
    }

}
