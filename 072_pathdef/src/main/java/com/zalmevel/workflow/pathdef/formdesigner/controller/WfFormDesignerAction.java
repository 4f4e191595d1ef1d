/*
 * Exposes two POST endpoints for the form designer. Each takes a WfFormDesignerParamDto JSON body,
 * passes it to the form-designer service and wraps the return value in WeaResult.success. The
 * handlers answer under four base paths, two of which carry module and child-module path variables
 * that the handlers never read. The service is looked up again on every request through
 * getService, bound to the current user, so no per-request state is kept in this controller.
 */
package com.zalmevel.workflow.pathdef.formdesigner.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.formcomp.WfFormDesignerParamDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpBaseInfoForDesigerDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formdesigner.service.WfFormDesignerService;
import com.zalmevel.workflow.pathdef.formdesigner.service.impl.WfFormDesignerServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 表单设计器相关接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "表单设计器相关接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/formdesigner",
        "/api/app/workflow/pathdef/formdesigner",
        "/api/bs/{module}/workflow/pathdef/formdesigner",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/formdesigner"})
public class WfFormDesignerAction {
    private static Logger log = LoggerFactory.getLogger(WfFormDesignerAction.class);

    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 获取表单设计器基本信息
     *
     * @param designerParamDto
     * @return
     */
    @PostMapping("/getBaseInfoForFormDesigner")
    @WeaPermission(publicPermission = true)
    public WeaResult<WfpBaseInfoForDesigerDto> getBaseInfoForFormDesigner(@RequestBody WfFormDesignerParamDto designerParamDto) {
        // The returned object always carries the designer's field filter config; workflow fields,
        // type name, permissions and plugin info are filled only for the wfpath entrance with a
        // positive workflowId.
        return WeaResult.success(getService().getBaseInfoForFormDesigner(designerParamDto));
    }

    /**
     * 获取预览界面的扩展开发信息
     *
     * @param designerParamDto
     * @return
     */
    @PostMapping("/getDesignerPreViewBaseInfo")
    @WeaPermission(publicPermission = true)
    public WeaResult<Map<String, Object>> getDesignerPreViewBaseInfo(@RequestBody WfFormDesignerParamDto designerParamDto){
        // Yields an empty map when the workflow id is not positive or the workflow has no bridge
        // service.
        return WeaResult.success(getService().getDesignerPreViewBaseInfo(designerParamDto));
    }

    // Resolves the implementation together with OrgUtil's current user, which is the user the
    // service then passes to every command it runs.
    public WfFormDesignerService getService() {
        return ServiceUtil.getService(WfFormDesignerServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
