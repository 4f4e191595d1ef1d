/*
 * Serves node consultation settings with the same shape as the circulation controller. A GET
 * gathers all query parameters into a map and asks NodeConsultSetServiceImpl for the settings
 * form, which is returned as a WeaForm. A POST passes the JSON body to saveConsultSet. The service
 * is looked up on each call for the current user.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeConsultSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeConsultSetServiceImpl;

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
 * The handlers are reachable under the plain path and under module and child-module prefixes;
 * neither path variable is read by any method here.
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "传阅设置action")
@RequestMapping({"/api/bs/workflow/pathdef/nodeConsultSet","/api/bs/{module}/workflow/pathdef/nodeConsultSet","/api/bs/{module}/{childmodule}/workflow/pathdef/nodeConsultSet"})
public class NodeConsultSetAction {
	
	private static final Logger logger = LoggerFactory.getLogger(NodeConsultSetAction.class);
	
	@GetMapping(value = "/getNodeConsultSet")
	WeaResult<WeaForm> getNodeConsultSet(HttpServletRequest request) {
		return WeaResult.success(getService().getNodeConsultSetForm(getReqParam(request)));
	}
	
	@PostMapping(value = "/saveNodeConsult")
	WeaResult<Boolean> saveNodeConsult(@RequestBody Map<String, Object> params) {
		// The WeaResult built by the service is returned as it is, so any failure it reports
		// reaches the client without being wrapped again.
		return getService().saveConsultSet(params);
	}
	
	public NodeConsultSetService getService() {
        return ServiceUtil.getService(NodeConsultSetServiceImpl.class,OrgUtil.getCurrentUser());
    }

    // Each parameter keeps only its first value, because getParameter returns the first of
    // repeated values: ?id=1&id=2 becomes id="1". The whole map is logged as JSON at info level.
    private  Map<String, Object> getReqParam(HttpServletRequest request){
        Map<String,Object> reqParams=new HashMap<>();
        Enumeration<String> parameterNames=request.getParameterNames();
        while (parameterNames.hasMoreElements()){
            String name=parameterNames.nextElement();
            reqParams.put(name,request.getParameter(name));
        }
        logger.info(JSONObject.toJSONString(reqParams));
        return reqParams;
    }
	
}
