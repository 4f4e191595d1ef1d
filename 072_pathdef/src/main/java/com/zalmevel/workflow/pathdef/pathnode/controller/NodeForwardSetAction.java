/*
 * Serves node forward settings: a read of the settings form, a save, and a read of the sync form.
 * The two GET handlers flatten all request parameters into a map with getReqParam and pass that
 * map to the service. The save handler takes a JSON body map instead. The service is looked up per
 * call for the current user.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeForwardSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForwardSetServiceImpl;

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
 * 转发设置相关接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("转发设置action")
@RequestMapping({"/api/bs/workflow/pathdef/nodeForwardSet", "/api/bs/{module}/workflow/pathdef/nodeForwardSet",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/nodeForwardSet"})
public class NodeForwardSetAction {
    private static final Logger logger = LoggerFactory.getLogger(NodeForwardSetAction.class);

    @GetMapping(value = "/getNodeForwardSet")
    WeaResult<Map<String, Object>> getNodeForwardSet(HttpServletRequest request) {
        return WeaResult.success(getService().getNodeForwardSetForm(getReqParam(request)));
    }

    @PostMapping("/saveNodeForwardSet")
    WeaResult<Boolean> saveNodeForwardSet(@RequestBody Map<String, Object> params) {
        // Returns the service's result as it is, without wrapping it in success. The service
        // therefore decides whether the save is reported as a success or a failure.
        return getService().saveNodeForwardSet(params);
    }

    @GetMapping(value = "/getForwardSetSyncForm")
    WeaResult<WeaForm> getForwardSetSyncForm(HttpServletRequest request) {
        return WeaResult.success(getService().getForwardSetSyncForm(getReqParam(request)));
    }

    public NodeForwardSetService getService() {
        return (NodeForwardSetService) ServiceUtil.getService(NodeForwardSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Copies each request parameter into a new map keyed by its name. Values are stored as the
    // strings the request holds and are not converted.
    private Map<String, Object> getReqParam(HttpServletRequest request) {
        Map<String, Object> reqParams = new HashMap<>();
        Enumeration<String> parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String name = parameterNames.nextElement();
            // getParameter returns only the first value, so a parameter sent twice, as in
            // nodeId=1&nodeId=2, arrives as the single string "1".
            reqParams.put(name, request.getParameter(name));
        }
        // On each GET call, all collected parameters are logged at info level as one JSON string.
        logger.info(JSONObject.toJSONString(reqParams));
        return reqParams;
    }
}
