/*
 * REST endpoints that read and save the attachment upload settings of one workflow. Each request
 * first asks PathAuthUtil whether the current user may act on the workflow id. Only if that check
 * passes does it hand the id or DTO to a FileConfigService requested for that user. On refusal it
 * returns a failed WeaResult built from getNoRightInfo. Reading is gated by judgeMenuViewAuth and
 * saving by judgeAuth, so the two endpoints apply different checks.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFileConfigFormDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.FileConfigService;
import com.zalmevel.workflow.engine.pathset.service.impl.FileConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 描述 路径-附件上传设置Action
 */
@Api(tags = "路径-附件上传设置接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/file", "/api/bs/{module}/workflow/pathdef/file", "/api/bs/{module}/{childmodule}/workflow/pathdef/file"})
public class FileConfigAction {

    // Injected permission helper; every handler passes the current user to it explicitly instead
    // of relying on state kept here.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation(value = "附件上传设置，Form接口")
    @GetMapping("/getFileConfigForm")
    WeaResult<WeaForm> getFileConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // A refused read returns here, before getService is called, so no settings are loaded for
        // a user who fails the check.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(getService().getFileConfigForm(workflowId));
    }

    @ApiOperation(value = "附件上传设置，Form保存接口")
    @PostMapping(value = "/saveFileConfigForm")
    WeaResult<Boolean> saveFileConfigForm(@RequestBody WfpFileConfigFormDTO fileConfigFormDTO) {
        // Saving uses judgeAuth rather than the view check above, and takes the workflow id from
        // the posted body instead of a request parameter.
        if(!pathAuthUtil.judgeAuth(fileConfigFormDTO.getWorkflowId(), OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(getService().saveFileConfigForm(fileConfigFormDTO));
    }

    // Requests the service implementation through ServiceUtil with the current user on every call
    // instead of injecting it, so each request works with a service obtained for the user making
    // it.
    public FileConfigService getService(){
        return ServiceUtil.getService(FileConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
