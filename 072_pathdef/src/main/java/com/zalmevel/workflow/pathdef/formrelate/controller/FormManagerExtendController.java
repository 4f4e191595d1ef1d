/*
 * Offers one GET endpoint that lists the workflows referencing a given form. The required formId
 * query parameter goes with the current user from OrgUtil to the injected
 * FormManagerExtendService, and the returned list of workflow base entities is wrapped in
 * WeaResult.success. The class-level mapping registers it under three base paths, two with module
 * path variables the handler does not read.
 */
package com.zalmevel.workflow.pathdef.formrelate.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formrelate.service.FormManagerExtendService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 表单相关扩展功能开发接口
 */
@Api(value = "后端表单管理类扩展开发action")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {
        "/api/bs/workflow/pathdef/formrelate/formmanager",
        "/api/bs/{module}/workflow/pathdef/formrelate/formmanager",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/formrelate/formmanager"})
public class FormManagerExtendController {

    @Autowired
    private FormManagerExtendService formManagerExtendService;

    /**
     * 获取表单-工作流引用关系
     * @param formId
     * @return
     */
    @ApiOperation(value = "获取表单-工作流引用关系")
    @GetMapping(value = "/getReferenceRelations")
    public WeaResult<Object> getReferenceRelations(@RequestParam(name = "formId") Long formId) {
        // The entity list is returned as is inside the result, typed as Object in the response
        // signature.
        List<WfpBaseInfoEntity> referenceRelates = formManagerExtendService.getReferenceRelations(formId, OrgUtil.getCurrentUser());
        return WeaResult.success(referenceRelates);
    }

}
