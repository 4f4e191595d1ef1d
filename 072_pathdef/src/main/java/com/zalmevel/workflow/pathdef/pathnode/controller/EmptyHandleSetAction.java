/*
 * Serves a node's empty-handle settings, which the API text calls exception handling settings,
 * under three route prefixes. Each handler first checks the current user's rights through
 * PathAuthUtil: add, save and delete use judgeAuth, and the two reads use judgeMenuViewAuth. On
 * failure a handler returns WeaResult.fail carrying getNoRightInfo. Only when the check passes
 * does it call the service from getService and wrap the result in success.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.EmptyHandleSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.EmptyHandleSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * No handler reads the {module} and {childmodule} path variables. They only let the same routes be
 * served under module prefixes.
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "异常处理设置相关接口")
@RequestMapping({"/api/bs/workflow/pathdef/emptyhandleset",
        "/api/bs/{module}/workflow/pathdef/emptyhandleset",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/emptyhandleset"})
public class EmptyHandleSetAction {
    // Spring injects this field, while the service is looked up on each call through getService.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @PostMapping("/addEmptyHandleSetInfo")
    WeaResult<Map<String,Object>> addEmptyHandleSetInfo(@RequestBody WfpEmptyHandleEntity wfpEmptyHandleEntity) {
        // Rights are checked against the workflow named inside the body, before anything reaches
        // the service.
        long workflowId = wfpEmptyHandleEntity.getWorkflowId();
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().addEmptyHandleSetInfo(wfpEmptyHandleEntity));
    }

    @GetMapping("/getEmptyHandleSetInfo")
    WeaResult<WfpEmptyHandleEntity> getEmptyHandleSetInfo(@RequestParam(name = "workflowId", required = true) long workflowId,
                                               @RequestParam(name = "nodeId", required = true) long nodeId) {
        // A read needs only menu view rights, which is a separate check from the judgeAuth used by
        // add, save and delete.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().getEmptyHandleSetInfo(workflowId, nodeId));
    }

    @GetMapping("/getEmptyHandleForm")
    WeaResult<WeaForm> getEmptyHandleForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                          @RequestParam(name = "nodeId", required = true) long nodeId,@RequestParam(name = "isMobile",
            required = false, defaultValue = "0")int isMobile) {
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().getEmptyHandleForm(workflowId, nodeId, isMobile));
    }

    @PostMapping("/saveEmptyHandleSet")
    WeaResult<Map<String,Object>> updateEmptyHandleSetInfo(@RequestBody Map<String,Object> params) {
        // The body is an untyped map, so DataTransUtil converts its workflowId entry to a long
        // before the rights check.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // The Java method is named updateEmptyHandleSetInfo, but it is mapped to
        // saveEmptyHandleSet and calls saveEmptyHandleSetInfo.
        return WeaResult.success(getService().saveEmptyHandleSetInfo(params));
    }

    @GetMapping("/deleteEmptyHandleSetInfo")
    WeaResult<Boolean> deleteEmptyHandleSetInfo(@RequestParam(name = "workflowid", required = true) long workflowid,
                                                         @RequestParam(name = "nodeId", required = true) long nodeId) {
        if (!pathAuthUtil.judgeAuth(workflowid, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().deleteEmptyHandleSetInfo(workflowid, nodeId));
    }


    // Fetched on each call with the current user, so no service instance is held between requests.
    public EmptyHandleSetService getService() {
        return ServiceUtil.getService(EmptyHandleSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
