/*
 * Serves reading and saving a node's transfer (转办) settings. The GET handler copies all query
 * parameters into a String map via getReqParam and logs it. The POST handler forwards the JSON
 * body map. Both reach the service through getService, called per request with the current user.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeTurnTodoSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeTurnTodoSetServiceImpl;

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
 * 转办设置action
 */
@RestController
@RequestMapping({"/api/bs/workflow/pathdef/nodeTurnTodoSet",
        "/api/bs/{module}/workflow/pathdef/nodeTurnTodoSet",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/nodeTurnTodoSet"})
@Api("转办设置action")
@WeaPermission(publicPermission = true)
public class NodeTurnTodoSetAction {

    // Used only by getReqParam to log incoming parameters.
    private final static Logger logger = LoggerFactory.getLogger(NodeTurnTodoSetAction.class);

    /**
     * 获取转办设置
     */
    @GetMapping("/getNodeTurnTodoSet")
    WeaResult<Map<String,Object>> getNodeTurnTodoSet(HttpServletRequest request) {
        // Every query parameter, not just the ids, reaches the service, and all values arrive as
        // Strings.
        return WeaResult.success(getService().getNodeTurnTodoSetForm(getReqParam(request)));
    }

    /**
     * 新建或者保存转办设置
     */
    @PostMapping("/saveNodeTurnTodoSet")
    WeaResult<Boolean> saveNodeTurnTodoSet(@RequestBody Map<String, Object> params) {
        // The service's own WeaResult is returned unwrapped, so it decides the success or failure
        // status for both create and update.
        return getService().saveTurnTodoSet(params);
    }

    // Looked up fresh on each call, bound to OrgUtil's current user.
    public NodeTurnTodoSetService getService() {
        return (NodeTurnTodoSetService) ServiceUtil.getService(NodeTurnTodoSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    private Map<String, Object> getReqParam(HttpServletRequest request) {
        Map<String, Object> reqParams = new HashMap<>();
        // 请求入参
        Enumeration<String> parameterNames = request.getParameterNames();
        // Multi-valued parameters keep only their first value, because getParameter returns one.
        // No parameters yields an empty map.
        while (parameterNames.hasMoreElements()) {
            String nextElement = parameterNames.nextElement();
            reqParams.put(nextElement, request.getParameter(nextElement));
        }
        // Logs the whole parameter map as JSON at info level on every GET.
        logger.info(JSONObject.toJSONString(reqParams));
        return reqParams;
    }
}
