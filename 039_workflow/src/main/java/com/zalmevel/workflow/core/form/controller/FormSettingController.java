/*
 * Answers a GET for one workflow with a map from each form setting card to whether that card has
 * been modified, by delegating to WfcFormSettingServiceImpl for the current user.
 */
package com.zalmevel.workflow.core.form.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.services.impl.WfcFormSettingServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * publicPermission = true on the class applies the WeaPermission setting to this controller's
 * endpoint, which is shared by three path prefixes.
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "工作流表单相关设置接口")
@RequestMapping(value = {"/api/workflow/core/form/formsetting",
        "/api/{module}/workflow/core/form/formsetting",
        "/api/{module}/{childmodule}/workflow/core/form/formsetting"})
public class FormSettingController {

    /**
     *<p>Description: 获取 所有设置项是否修改 的标记</p>
     * @param workflowId
     * @return
     */
    @GetMapping(value = "/checkSetIsModified")
    public Map<FormCardEnum, Boolean> checkFormSetIsModified(@RequestParam(name = "workflowId", required = true) long workflowId) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // The service is resolved with the current user, and that user is passed again as the last
        // argument; the middle argument is null. Because workflowId is required, Spring rejects a
        // request without it before this method runs.
        return ServiceUtil.getService(WfcFormSettingServiceImpl.class, currentUser).checkFormSettingIsModified(workflowId, null, currentUser);
    }

}
