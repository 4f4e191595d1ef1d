/*
 * Exposes the REST endpoints that save a workflow path definition as a copy or as a template, and
 * that supply the forms for those saves. Each handler gets its service from getService, bound to
 * the current user, and passes the request data on. The copy save and both template endpoints
 * first check the user's add-path authority. The copy save makes that check only for company-level
 * copies, where it also enforces the free-path limit.
 */
package com.zalmevel.workflow.pathdef.global.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpSaveAsTemplateDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;
import com.zalmevel.workflow.pathdef.global.services.SaveCopyAsService;
import com.zalmevel.workflow.pathdef.global.services.impl.SaveCopyAsServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;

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
 * 描述：  另存为接口
 */
@Api(value = "另存为接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({
        "/api/bs/workflow/pathdef/saveCopyAs",
        "/api/bs/{module}/workflow/pathdef/saveCopyAs",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/saveCopyAs"})
public class SaveCopyAsAction {

    // Answers whether the user may add paths, and builds the no-right reply carrying the
    // PATH_MANAGE_ADD code.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    // Reports whether the user has passed the free path limit and gives the message for that case.
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * 另存为保存
     *
     * @param params
     * @return
     */
    @PostMapping(value = "/saveOrUpdateCopyAs")
    WeaResult<NewVersionEntity> saveOrUpdateCopyAs(@RequestBody Map<String, Object> params) {
        // The belong type arrives untyped in the raw map, so DataTransUtil turns it into an int
        // before it is compared with the company code.
        int belongType = DataTransUtil.getIntValue(params.get("belongType"));
        // Only company-level copies are checked; any other belong type goes straight to the
        // service with no authority or limit check.
        if (WfpBelongType.COMPANY.getCode() == belongType) {
            WeaUser weaUser = OrgUtil.getCurrentUser();
            if (!pathAuthUtil.judgeMenuAddAuth(weaUser)) {
                return pathAuthUtil.getNoRightResult(weaUser, WorkflowPermissionCode.PATH_MANAGE_ADD);
            }
            // 判断是否能保存，如超过最大免费数了返回true
            if (workflowPathUtil.overMaxFreeSize(weaUser)) {
                // Fails the request with a message built for this user, so nothing is copied.
                return WeaResult.fail(workflowPathUtil.getOverSizeMsg(weaUser));
            }
        }
        // The whole params map is passed on unchanged, so the service reads every other copy field
        // from it.
        SaveCopyAsService service = getService();
        NewVersionEntity newVersionEntity = service.saveCopyAs(params);
        return WeaResult.success(newVersionEntity);
    }

    /**
     * 数据另存为/重建基础Form
     *
     * @param workflowId
     * @param viewType
     * @return
     */
    @GetMapping(value = "/getSaveCopyAsInfoForm")
    WeaResult<WeaForm> getTypeInfoForm(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "viewType", required = true) String viewType) {
        SaveCopyAsService service = getService();
        // workflowId and viewType are passed through as given; both are required request
        // parameters, so a call without them fails before it reaches this method.
        WeaForm weaForm = service.getSaveAsNewInfoForm(workflowId, viewType);
        return WeaResult.success(weaForm);
    }

    @PostMapping(value = "/saveAsTemplate")
    WeaResult<NewVersionEntity> saveAsTemplate(@RequestBody WfpSaveAsTemplateDTO wfpSaveAsTemplateDTO) {
        WeaUser weaUser = OrgUtil.getCurrentUser();
        // Authority is checked against the sub-company named in the DTO, while the other handlers
        // check with the user alone.
        if (!pathAuthUtil.judgeMenuAddAuth(wfpSaveAsTemplateDTO.getSubCompanyId(), weaUser)) {
            return pathAuthUtil.getNoRightResult(weaUser, WorkflowPermissionCode.PATH_MANAGE_ADD);
        }
        SaveCopyAsService service = getService();
        return WeaResult.success(service.saveAsTemplate(wfpSaveAsTemplateDTO));
    }

    @GetMapping(value = "/getSaveAsTemplateForm")
    WeaResult<WeaForm> getSaveAsTemplateForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        WeaUser weaUser = OrgUtil.getCurrentUser();
        // The template form is only served to users who may add paths.
        if (!pathAuthUtil.judgeMenuAddAuth(weaUser)) {
            return pathAuthUtil.getNoRightResult(weaUser, WorkflowPermissionCode.PATH_MANAGE_ADD);
        }
        SaveCopyAsService service = getService();
        return WeaResult.success(service.getSaveAsTemplateForm(workflowId));
    }

    private SaveCopyAsService getService() {
        // ServiceUtil resolves the implementation for the current user, and the result is cast to
        // the interface the handlers call.
        return (SaveCopyAsService) ServiceUtil.getService(SaveCopyAsServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
