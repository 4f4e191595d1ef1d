package com.zalmevel.workflow.engine.applyset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.entity.todoremind.TodoRemindConfigEntity;
import com.zalmevel.workflow.engine.applyset.service.TodoRemindConfigService;
import com.zalmevel.workflow.engine.applyset.service.impl.TodoRemindConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "应用设置-提醒设置-待办审批定时提醒")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/bs/workflow/pathdef/applyset/todoremind",
        "/api/bs/{module}/workflow/pathdef/applyset/todoremind",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/applyset/todoremind"})
public class TodoRemindConfigController {
    // Injected by Spring and shared by both handlers; it is used only for the menu checks and the
    // no-right responses.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation("获取待办审批定时提醒WeaForm相关设置项数据")
    @GetMapping("/getTodoRemindConfig")
    WeaResult<Map<String, Object>> getTodoRemindConfig() {
        // Reading needs only the APPLYSET menu code; the stricter edit code is checked only on
        // save.
        boolean hasMenu = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        if (!hasMenu) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getTodoRemindConfig());
    }

    @ApiOperation("保存")
    @PostMapping("/saveTodoRemindConfig")
    WeaResult<Map<String, Object>> saveTodoRemindConfig(@RequestBody TodoRemindConfigEntity entity) {
        // Saving needs APPLYSET_EDIT, so a user who can view these settings may still get the
        // no-right result here.
        boolean hasRight = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasRight) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The service's map is wrapped unchanged as the success payload.
        return WeaResult.success(getService().saveTodoRemindConfig(entity));
    }

    private TodoRemindConfigService getService() {
        // Resolves the implementation through ServiceUtil with the current user on every call, so
        // each handler works in that user's context; the cast narrows the returned object to the
        // interface.
        return (TodoRemindConfigService) ServiceUtil.getService(TodoRemindConfigServiceImpl.class,
                OrgUtil.getCurrentUser());
    }

    private Map<String, Object> getReqParam(HttpServletRequest request) {
        Map<String, Object> reqParams = new HashMap<String, Object>();
        Enumeration<String> parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String name = parameterNames.nextElement();
            reqParams.put(name, request.getParameter(name));
        }
        return reqParams;
    }

}
