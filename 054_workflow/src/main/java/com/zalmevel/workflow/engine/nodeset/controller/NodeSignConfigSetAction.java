/*
 * Exposes HTTP endpoints for adding, reading, saving and deleting a workflow node's sign
 * configuration, under three URL prefixes that differ only by optional module and child-module
 * path segments. Each handler first checks the current user's rights on the workflow id. Reads and
 * form fetches use judgeMenuViewAuth, while add, save and delete use judgeAuth. If the check
 * fails, the handler returns a failed WeaResult without calling the service. Otherwise it
 * delegates to a NodeSignConfigService looked up per call for the current user and wraps the
 * result in WeaResult.success.
 */
package com.zalmevel.workflow.engine.nodeset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.entity.sign.dto.WfpNodeSignConfigDTO;
import com.zalmevel.workflow.engine.nodeset.service.NodeSignConfigService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeSignConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(value = "节点意见设置")
@RequestMapping(value = {"/api/bs/workflow/pathdef/nodeSet/signConfig",
		"/api/bs/{module}/workflow/pathdef/nodeSet/signConfig",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/nodeSet/signConfig"})
@WeaPermission(publicPermission = true)
public class NodeSignConfigSetAction {

	// Injected by Spring and used by every handler for the permission check that must pass before
	// the service is reached.
	@Autowired
	private PathAuthUtil pathAuthUtil;

	// The workflow id used for the check comes from the request body itself, so the check covers
	// whichever workflow the client names; a denied user gets the no-right message built for that
	// user.
	@PostMapping("/addSignConfig")
	WeaResult<Map<String, Object>> addSignConfig(@RequestBody WfpNodeSignConfigEntity wfpNodeSignConfigEntity) {
		if (!pathAuthUtil.judgeAuth(wfpNodeSignConfigEntity.getWorkflowId(), OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
		}
		return WeaResult.success(getService().addSignConfig(wfpNodeSignConfigEntity));
	}

	// Both query parameters are required, so Spring rejects a request missing either before this
	// body runs; view permission alone is enough here.
	@GetMapping(value = "/getSignConfig")
	WeaResult<WfpNodeSignConfigEntity> getSignConfig(@RequestParam(name = "workflowId", required = true) long workflowId,
			@RequestParam(name = "nodeId", required = true) long nodeId) {
		// On denial this returns the ACCESS_DENIED code with a localized label, not the
		// getNoRightInfo message that the write endpoints return.
		if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
			return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"),
					true);
		return WeaResult.success(getService().getSignConfig(workflowId, nodeId));
	}

	// Same view check as getSignConfig, but the response carries a WeaForm built by the service
	// instead of the configuration entity.
	@GetMapping(value = "/getSignConfigForm")
	public WeaResult<WeaForm> getSignConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId,
			@RequestParam(name = "nodeId", required = true) long nodeId) {
		if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
			return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"),
					true);
		return WeaResult.success(getService().getSignConfigForm(workflowId, nodeId));
	}

	// Unlike addSignConfig, the body here binds to the DTO type and the response wraps the
	// service's boolean.
	@PostMapping("/saveSignConfig")
	WeaResult<Boolean> saveSignConfig(@RequestBody WfpNodeSignConfigDTO wfpNodeSignConfigDTO) {
		if (!pathAuthUtil.judgeAuth(wfpNodeSignConfigDTO.getWorkflowId(), OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
		}
		return WeaResult.success(getService().saveSignConfig(wfpNodeSignConfigDTO));
	}

	// Deletion is mapped to GET, and its workflow parameter is named workflowid in lowercase,
	// unlike workflowId on the other endpoints, so clients must send that exact name.
	@GetMapping("/deleteSignConfig")
	WeaResult<Map<String, Object>> deleteSignConfig(
			@RequestParam(name = "workflowid", required = true) long workflowid,
			@RequestParam(name = "nodeId", required = true) long nodeId) {
		if (!pathAuthUtil.judgeAuth(workflowid, OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
		}
		return WeaResult.success(getService().deleteSignConfig(workflowid, nodeId));
	}

	// Resolved through ServiceUtil with the current user on every call instead of being injected,
	// so each request gets a service obtained for whoever is logged in; the cast requires that the
	// returned object implements NodeSignConfigService.
	public NodeSignConfigService getService() {
		return (NodeSignConfigService) ServiceUtil.getService(NodeSignConfigServiceImpl.class,
				OrgUtil.getCurrentUser());
	}
}
