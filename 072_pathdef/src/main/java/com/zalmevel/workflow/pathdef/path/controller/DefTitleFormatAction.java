/*
 * Serves a workflow's default-title settings: title format rows, default title updates, the flow
 * page title configuration and the title configuration. Every handler resolves a workflow id, from
 * a query parameter on GET or from the request body on POST, and checks it with PathAuthUtil
 * before it reaches the service. GET handlers use judgeMenuViewAuth and answer a denial with the
 * no-right result for PATH_MANAGE. POST handlers use judgeAuth and answer with PATH_MANAGE_EDIT.
 * Allowed requests go to a DeftitleFormatService looked up on each call.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTitleConfigDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dto.title.TitleConfigDTO;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.DeftitleFormatService;
import com.zalmevel.workflow.pathdef.path.services.impl.DeftitleFormatServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "默认标题设置-自定义格式-标题规则子表接口")
@RequestMapping({"/api/bs/workflow/pathdef/defTitleFormat","/api/bs/{module}/workflow/pathdef/defTitleFormat","/api/bs/{module}/{childmodule}/workflow/pathdef/defTitleFormat"})
public class DefTitleFormatAction {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @PostMapping(value = "/addwfpDeftitleFormat")
    WeaResult<Boolean> addwfpDeftitleFormat(@RequestBody List<WfpDefTitleFormatEntity> wfpDeftitleFormatEntities) {
        // Checks each entity's own workflow id before anything is saved, so a batch is rejected as
        // a whole if the user lacks rights on any one of its workflows. An empty list skips the
        // loop and reaches the service with no permission check made.
        for (WfpDefTitleFormatEntity entity : wfpDeftitleFormatEntities) {
            // Example: entities for workflows 10 and 20, where only 10 passes judgeAuth. The first
            // pass succeeds, the second returns the PATH_MANAGE_EDIT no-right result, and neither
            // entity is saved.
            long workflowId = DataTransUtil.getLongValue(entity.getWorkflowId());
            if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser()))
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        }
        // The service receives the whole list in one call, and only after every entity has passed
        // the check.
        return WeaResult.success(getService().addWfpDeftitleFormat(wfpDeftitleFormatEntities));
    }

    @PostMapping(value = "/updatewfpDeftitleFormat")
    WeaResult<Boolean> updatewfpDeftitleFormat(@RequestBody Map<String, Object> params) throws Exception{
        // The body is an untyped map, so workflowId is read out and converted to a long here for
        // the check; the same map is then handed to the service.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        return WeaResult.success(getService().updateWfpDeftitleFormat(params));
    }

    @GetMapping(value = "/getwfpDeftitleFormat")
    WeaResult<Map<String, Object>> getWfpDeftitleFormatData(@RequestParam(name = "workflowId", required = true) long workflowId) throws Exception {
        // Read endpoints answer a denial with the PATH_MANAGE no-right result, not with the edit
        // code.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        return WeaResult.success(getService().getWfpDeftitleFormatData(workflowId));
    }

    @GetMapping(value = "/getwfpDeftitleFormatConfig")
    WeaResult<Map<String, Object>> getWfpDeftitleFormatConfig(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                              @RequestParam(name = "type", required = true) Long type) throws Exception {
        // type is a boxed Long but marked required, so Spring rejects a request without it before
        // this method runs.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        return WeaResult.success(getService().getWfpDeftitleFormatConfig(workflowId, type));
    }

    @PostMapping(value = "/updateDeftitle")
    WeaResult<Boolean> updateDeftitle(@RequestBody Map<String, Object> params) throws Exception {
        // Same pattern as the update above: the id is taken from the map and the map itself is
        // passed to the service.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        return WeaResult.success(getService().updateDeftitle(params));
    }

    @PostMapping(value = "/updateListDeftitle")
    WeaResult<Boolean> updateListDeftitle(@RequestBody Map<String, Object> params) throws Exception {
        // The list variant checks only the single workflowId key of the map before delegating.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        return WeaResult.success(getService().updateListDeftitle(params));
    }

    @GetMapping(value = "/getPathFlowPageTitleConfig")
    WeaResult<Map<String, Object>> getPathFlowPageTitleConfig(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                          @RequestParam(name = "type", required = true) long type) throws Exception {
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        return WeaResult.success(getService().getFlowPageTitleConfig(workflowId, type));
    }
    @PostMapping(value = "/savePathFlowPageTitleConfig")
    WeaResult<Map<String, Object>> savePathFlowPageTitleConfig(@RequestBody WfpFlowPageTitleConfigDTO wfpFlowPageTitleConfigDTO) throws Exception {
        // The permission check uses the workflow id the DTO itself carries, so the configuration
        // that is saved belongs to the workflow that was checked.
        long workflowId = DataTransUtil.getLongValue(wfpFlowPageTitleConfigDTO.getWorkflowId());
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        return WeaResult.success(getService().saveFlowPageTitleConfig(wfpFlowPageTitleConfigDTO));
    }

    // 标题配置
    @GetMapping(value = "/getPathTitleConfig")
    WeaResult<Map<String, Object>> getPathTitleConfig(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                              @RequestParam(name = "type", required = true) long type) {
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        // Unlike the earlier getters, this one passes the current user to the service along with
        // the workflow id and type.
        return WeaResult.success(getService().getPathTitleConfig(workflowId, type, OrgUtil.getCurrentUser()));
    }

    @PostMapping(value = "/savePathTitleConfig")
    WeaResult<Map<String, Object>> savePathTitleConfig(@RequestBody TitleConfigDTO titleConfigDTO) {
        // The id is converted from the DTO's field, and on success the DTO and the current user go
        // to the service together.
        long workflowId = DataTransUtil.getLongValue(titleConfigDTO.getWorkflowId());
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        return WeaResult.success(getService().savePathTitleConfig(titleConfigDTO, OrgUtil.getCurrentUser()));
    }

    // Looks up the service by implementation class and current user on each call and casts it to
    // the interface.
    public DeftitleFormatService getService() {
        return (DeftitleFormatService) ServiceUtil.getService(DeftitleFormatServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
