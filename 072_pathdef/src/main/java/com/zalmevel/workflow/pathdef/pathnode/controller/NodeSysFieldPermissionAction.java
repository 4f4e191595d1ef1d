/*
 * Serves the system-field permission table for a workflow and saves changes to it. The read
 * handler converts query parameters into typed arguments: a Long workflowId, a nullable targetId,
 * a scene enum and a requestId. The save handler forwards the JSON body and returns the service's
 * own WeaResult. The service is looked up per call through getService.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeSysFieldPermissionSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeSysFieldPermissionSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统字段权限设置
 */
@RestController
@RequestMapping({"/api/bs/workflow/pathdef/sysfield",
        "/api/bs/{module}/workflow/pathdef/sysfield",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/sysfield"})
@Api("系统字段权限")
@WeaPermission(publicPermission = true)
public class NodeSysFieldPermissionAction {

    private final static Logger logger = LoggerFactory.getLogger(NodeSysFieldPermissionAction.class);

    /**
     * 获取系统字段权限，targetId 为 -1 时按空处理
     */
    @GetMapping("/getSysFieldPermission")
    WeaResult<EditTableEntity<WfpSysFieldPermissionEntity>> getSysFieldPermission(HttpServletRequest request) {
        // Held as a boxed Long, unlike targetId, although it is filled from the same
        // primitive-returning converter.
        Long workflowId = DataTransUtil.getLongValue(request.getParameter("workflowId"));
        long targetId = DataTransUtil.getLongValue(request.getParameter("targetId"));
        // The integer scene parameter is mapped to a WfpSysFieldPermissonSceneEnum constant by
        // getPermissonSence. What an unmatched number yields depends on that method.
        WfpSysFieldPermissonSceneEnum sceneEnum = WfpSysFieldPermissonSceneEnum.getPermissonSence(DataTransUtil.getIntValue(request.getParameter("scene")));
        // targetId -1 is the sentinel for "no target" and becomes null. For example, targetId=-1
        // passes null, while targetId=7 passes 7. requestId is converted inline with the same
        // helper.
        return WeaResult.success(getService().getSysFieldPermissionEditTable(workflowId, targetId == -1 ? null : targetId, sceneEnum, DataTransUtil.getLongValue(request.getParameter("requestId"))));
    }

    /**
     * 保存系统字段权限
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/saveSysFieldPermission")
    WeaResult<Boolean> saveSysFieldPermission(@RequestBody Map<String, Object> params) {
        // The service's WeaResult is returned as-is rather than wrapped, so the service decides
        // whether the response is a success or a failure.
        return getService().saveSysFieldPermissionSet(params);
    }

    public NodeSysFieldPermissionSetService getService() {
        return (NodeSysFieldPermissionSetService) ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Copies each parameter's first value into a String map and logs it as JSON at info level.
    private Map<String, Object> getReqParam(HttpServletRequest request) {
        Map<String, Object> reqParams = new HashMap<>();
        // 请求入参
        Enumeration<String> parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String nextElement = parameterNames.nextElement();
            reqParams.put(nextElement, request.getParameter(nextElement));
        }
        logger.info(JSONObject.toJSONString(reqParams));
        return reqParams;
    }
}
