/*
 * REST controller for the exits (links) of nodes in a workflow path definition, covering create,
 * read, update, delete, batch add, edit-table and settings-form endpoints. Each handler looks up a
 * NodeLinkService for the current user through getService and wraps the service's answer in
 * WeaResult.success. Handlers that take the raw servlet request first flatten its query parameters
 * into a map with getReqParam, which also logs that map. The only handler that skips the service
 * is hasLinkTipInfoLocalSet, which calls the injected multi-language helper instead.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLinkService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;

import io.swagger.annotations.Api;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Three URL prefixes map to the same handlers, so a call with or without the {module} and
 * {childmodule} segments reaches the same method; no handler reads those path variables.
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("出口信息接口")
@RequestMapping({ "/api/bs/workflow/pathdef/nodeLink", "/api/bs/{module}/workflow/pathdef/nodeLink",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/nodeLink" })
public class NodeLinkAction
{
	//日志
	private static final Logger logger = LoggerFactory.getLogger(NodeLinkAction.class);

	// Only hasLinkTipInfoLocalSet uses this injected helper; every other handler goes through
	// getService.
	@Autowired
	private WfpMultiLangUtil wfpMultiLangUtil;

	@PostMapping("/addWfpNodeLink")
	WeaResult<WfpNodeLinkEntity> addWfpNodeLink(@RequestBody WfpNodeLinkEntity WfpNodeLinkEntity)
	{
		// The entity from the request body goes to the service unchanged, and the service's return
		// value is sent back inside the success wrapper.
		return WeaResult.success(getService().addNodeLink(WfpNodeLinkEntity));
	}

	/**
	 * 根据工作流ID与节点ID获取出口信息
	 *
	 * @param workflowId
	 * @param nodeId
	 * @return
	 */
	@GetMapping("/getWfpNodeLink")
	WeaResult<List<WfpNodeLinkEntity>> getWfpNodeLink(
			@RequestParam(name = "workflowId", required = true) long workflowId,
			@RequestParam(name = "nodeId", required = true) long nodeId)
	{
		// The condition map is empty, so the service gets no extra filters beyond workflowId and
		// nodeId.
		Map<String, String> condition = new HashMap<>();
		return WeaResult.success(getService().getNodeLink(workflowId, nodeId, condition));
	}

	/**
	 * 更新出口信息
	 *
	 * @param WfpNodeLinkEntity
	 * @return
	 */
	@PostMapping("/updateWfpNodeLink")
	WeaResult<WfpNodeLinkEntity> updateWfpNodeLink(@RequestBody WfpNodeLinkEntity WfpNodeLinkEntity)
	{
		return WeaResult.success(getService().updateNodeLink(WfpNodeLinkEntity));
	}


	/**
	 * 批量添加出口信息
	 *
	 * @param WfpNodeLinkEntityList
	 * @return
	 */
	@PostMapping("/batchAddNodeLink")
	WeaResult<Map<String, Object>> batchAddNodeLink(@RequestBody List<WfpNodeLinkEntity> WfpNodeLinkEntityList)
	{
		return WeaResult.success(getService().batchAddNodeLink(WfpNodeLinkEntityList));
	}


	/**
	 * 删除出口信息
	 *
	 * @param workflowId
	 * @param linkId
	 * @return
	 */
	@GetMapping("/deleteWfpNodeLink")
	WeaResult<Boolean> deleteWfpNodeLink(@RequestParam(name = "workflowId", required = true) long workflowId,
	                                     @RequestParam(name = "linkId", required = true) long linkId)
	{
		// The boolean the service returns becomes the payload, and it is wrapped as a success
		// result either way.
		return WeaResult.success(getService().deleteNodeLink(workflowId, linkId));
	}

	/**
	 * 根据工作流ID获取出口信息
	 *
	 * @param workflowId
	 * @return
	 */
	@GetMapping("/getWfpNodeLinkByWorkflowId")
	WeaResult<List<WfpNodeLinkEntity>> getWfpNodeLinkByWorkflowId(
			@RequestParam(name = "workflowId", required = true) long workflowId)
	{
		return WeaResult.success(getService().getNodeLinkByWorkflowId(workflowId));
	}

	/**
	 * 初始化查询出口信息编辑表格
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@GetMapping("/getWfpNodeLinkTable")
	WeaResult<EditTableEntity> getWfpNodeLinkTableByWorkflowId(HttpServletRequest request,
	                                                           HttpServletResponse response)
	{
		// Every query parameter is forwarded as a string, so ?workflowId=5&nodeId=7 reaches the
		// service as {"workflowId":"5","nodeId":"7"}.
		Map<String, Object> reqParams = getReqParam(request);
		return WeaResult.success(getService().getNodeLinkTableByWorkflowId(reqParams));
	}

	/**
	 * 生成ID
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@GetMapping("/generateId")
	WeaResult<String> generateId(HttpServletRequest request, HttpServletResponse response)
	{
		// Concatenating with an empty string turns the generated numeric id into text, so the
		// client receives the id as a string.
		return WeaResult.success(IdGenerator.generate() + "");
	}

	/**
	 * 保存出口信息编辑表格
	 *
	 * @param reqParam
	 * @return
	 */
	@PostMapping("/saveNodeLinkEditTable")
	WeaResult<Map<String, Object>> saveNodeEditTable(@RequestBody Map<String, Object> reqParam)
	{
		// The whole JSON body arrives as a generic map and is passed through unchanged, so the
		// keys it must contain are set by the service.
		return WeaResult.success(getService().saveNodeLinkEditTable(reqParam));
	}

	/**
	 * 获取出口信息表单详情
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@GetMapping("/getLinkMoreSetForm")
	WeaResult<WeaForm> getLinkMoreSetForm(HttpServletRequest request, HttpServletResponse response)
	{
		Map<String, Object> reqParam = getReqParam(request);
		// Query parameters are collected the same way as for the edit table and handed over as
		// string values.
		return WeaResult.success(getService().getLinkMoreSetForm(reqParam));
	}

	/**
	 * 更新出口信息表单
	 *
	 * @param reqParam
	 * @return
	 */
	@PostMapping("/saveLinkMoreSetForm")
	WeaResult<Boolean> saveLinkMoreSetForm(@RequestBody Map<String, Object> reqParam)
	{
		return WeaResult.success(getService().saveLinkMoreSetForm(reqParam));
	}

	/**
	 * 条件字段切换修改出口信息
	 *
	 * @param reqParam
	 * @return
	 */
	@PostMapping("/saveLinkConditionKey")
	WeaResult<Boolean> saveLinkConditionKey(@RequestBody Map<String, Object> reqParam)
	{
		// The request body map goes straight to the service, which decides what changes when the
		// condition field is switched.
		return WeaResult.success(getService().saveLinkConditionKey(reqParam));
	}

	/**
	 * 获取出口信息
	 *
	 * @return
	 */
	@GetMapping("/getLinkById")
	WeaResult<WfpNodeLinkEntity> getLinkById(@RequestParam(name = "linkId", required = true) long linkId)
	{
		return WeaResult.success(getService().getLinkById(linkId));
	}

	/**
	 * 出口信息面板
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@GetMapping("/getLinkSetForm")
	WeaResult<WeaForm> getLinkSetForm(HttpServletRequest request, HttpServletResponse response)
	{
		Map<String, Object> reqParam = getReqParam(request);
		return WeaResult.success(getService().getLinkSetForm(reqParam));
	}

	/**
	 * 保存出口信息面板
	 *
	 * @param reqParam
	 * @return
	 */
	@PostMapping("/saveLinkSetForm")
	WeaResult<Map<String, Object>> saveLinkSetForm(@RequestBody Map<String, Object> reqParam)
	{
		return WeaResult.success(getService().saveLinkSetForm(reqParam));
	}

	/**
	 * 多语言判断,出口提示信息是否设置当前登录人登录账号语言
	 *
	 * @param linkId 出口id
	 * @return
	 */
	@GetMapping("/hasLinkTipInfoLocalSet")
	WeaResult<Boolean> hasLinkTipInfoLocalSet(@RequestParam(name = "linkId", required = true) long linkId)
	{
		// This checks the link's tips-info field for linkId and reports whether text exists in the
		// current user's language.
		return WeaResult.success(wfpMultiLangUtil.isSetLocale(WfpMultiLangTableFieldConfEnum.wfp_link_tips_info, linkId,
				OrgUtil.getCurrentUser()));
	}


	public NodeLinkService getService()
	{
		// A service is fetched for every call with the current user, so each request works with an
		// instance tied to whoever is logged in; the result is cast to the interface.
		return (NodeLinkService) ServiceUtil.getService(NodeLinkServiceImpl.class, OrgUtil.getCurrentUser());
	}

	// 将请求参数收集为 Map
	private Map<String, Object> getReqParam(HttpServletRequest request)
	{
		// Values are stored as Object but are always Strings from getParameter.
		Map<String, Object> reqParams = new HashMap<>();
		Enumeration<String> parameterNames = request.getParameterNames();
		while (parameterNames.hasMoreElements())
		{
			String name = parameterNames.nextElement();
			// getParameter returns only the first value of a repeated name, so ?id=1&id=2 stores
			// "1" and drops "2".
			reqParams.put(name, request.getParameter(name));
		}
		// Every collected map is written to the log as JSON at info level, including all parameter
		// values sent by the client.
		logger.info(JSONObject.toJSONString(reqParams));
		return reqParams;
	}

}
