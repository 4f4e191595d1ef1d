/*
 * REST endpoints that read and save a workflow's control settings, mounted under three path
 * prefixes with optional module segments. Each request first checks the current user's rights for
 * the given workflow id and, on failure, returns an access-denied result instead of calling the
 * service. Reads and writes use different checks, and the service is built per call bound to the
 * current user.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.AuthorityControlService;
import com.zalmevel.workflow.pathdef.path.services.impl.AuthorityControlServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.AuthorityControlUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作流管控设置
 */
@Api(tags = "工作流管控设置接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/authorityControl","/api/bs/{module}/workflow/pathdef/authorityControl","/api/bs/{module}/{childmodule}/workflow/pathdef/authorityControl"})
public class AuthorityControlAction {

    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private AuthorityControlUtil authorityControlUtil;


    @ApiOperation("获取工作流管控设置列表接口")
    @GetMapping("/getControlList")
    WeaResult<Map<String, Object>> getControlList(@RequestParam(name = "workflowId" ,required = true)long workflowId) {
        // Reading needs only view rights on the workflow menu, a weaker check than the one saving
        // uses.
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getControlList(workflowId));
    }

    @ApiOperation("保存工作流管控设置列表接口")
    @PostMapping("/saveControlList")
    WeaResult<Map<String, Object>> saveControlList(@RequestBody Map<String,Object> reqParam) {
        // The workflow id comes from the posted map, and the whole map is passed on unchanged to
        // the service afterwards.
        long workflowId = DataTransUtil.getLongValue(reqParam.get("workflowId"));
        // Saving requires control-setting rights from AuthorityControlUtil rather than the menu
        // view check used for reading.
        if(!authorityControlUtil.hasControlAuth(workflowId,OrgUtil.getCurrentUser())){
            return getNoRightInfo();
        }
        return WeaResult.success(getService().saveControlList(reqParam));
    }



    public AuthorityControlService getService() {
        // Creates the service bound to the current user on every call, so the service sees the
        // identity of the request being served.
        return ServiceUtil.getService(AuthorityControlServiceImpl.class, OrgUtil.getCurrentUser());
    }

    private <T> WeaResult<T> getNoRightInfo(){
        // Builds a failure carrying the ACCESS_DENIED code and the localized text for label
        // 103414, falling back to "无权限！" ("No permission!") when no translation exists.
        return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(103414L, "无权限！"),true);
    }
}
