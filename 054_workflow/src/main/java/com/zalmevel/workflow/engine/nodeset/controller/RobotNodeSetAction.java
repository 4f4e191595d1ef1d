/*
 * Serves the detailed settings of robot nodes in a workflow path with two pairs of endpoints: a
 * form fetch and a save for the robot's instruction settings, and the same for its email-approval
 * settings. Form fetches require judgeMenuViewAuth on the workflow id from the query. Saves
 * require judgeAuth on the workflow id carried inside the posted entity. When a check fails, a
 * failed WeaResult is returned before any service call. Otherwise the work goes to a
 * NodeRobotSetService fetched per call for the current user, and its result is wrapped in
 * WeaResult.success.
 */
package com.zalmevel.workflow.engine.nodeset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotEmailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeRobotSetService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeRobotSetServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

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

@RestController
@Api(value = "机器人节点指令详细设置")
@RequestMapping(value = {
		"/api/bs/workflow/pathdef/nodeSet/robotSet",
		"/api/bs/{module}/workflow/pathdef/nodeSet/robotSet",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/nodeSet/robotSet"
})
@WeaPermission(publicPermission = true)
public class RobotNodeSetAction {

	// Injected by Spring and shared by all four handlers, each of which consults it before
	// touching the service.
	@Autowired
	private PathAuthUtil pathAuthUtil;

	// Both ids are required query parameters; on denial this returns the ACCESS_DENIED code with a
	// localized label, and otherwise the form the service builds for that workflow and node.
	@ApiOperation(value = "获取机器人指令详细设置form")
	@GetMapping("/getRobotNodeSetForm")
	public WeaResult<WeaForm> getRobotNodeSetForm(@RequestParam(name = "workflowId", required = true) long workflowId,
			@RequestParam(name = "nodeId", required = true) long nodeId) {
		if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
			return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"),
					true);
		return WeaResult.success(getService().getRobotNodeSetForm(workflowId, nodeId));
	}

	// The workflow id for the permission check is read from the posted entity, so the check
	// applies to the workflow the client names in the body.
	@ApiOperation(value = "保存机器人指令详细设置")
	@PostMapping(value = "/saveRobotNodeSet")
	public WeaResult<Map<String, Object>> saveRobotNodeSet(@RequestBody WfpNodeRobotSetEntity wfpNodeRobotSetEntity) {
		if (!pathAuthUtil.judgeAuth(wfpNodeRobotSetEntity.getWorkflowId(), OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
		}
		return WeaResult.success(getService().saveRobotNodeSet(wfpNodeRobotSetEntity));
	}

	@ApiOperation(value = "获取节点机器人-邮件审批设置form")
	@GetMapping("/getRobotNodeEmailSetForm")
	public WeaResult<WeaForm> getRobotNodeEmailSetForm(
			@RequestParam(name = "workflowId", required = true) long workflowId,
			@RequestParam(name = "nodeId", required = true) long nodeId) {
		// The current user is read once and reused here, while the other handlers call
		// OrgUtil.getCurrentUser() again at each use.
		WeaUser user = OrgUtil.getCurrentUser();
		if (!pathAuthUtil.judgeMenuViewAuth(workflowId, user))
			return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"),
					true);
		return WeaResult.success(getService().getRobotNodeEmailSetForm(workflowId, nodeId));
	}


	// Permission is checked against the workflow id inside the email-set entity, and on success
	// that entity is passed to the service, whose map is returned inside WeaResult.success.
	@ApiOperation(value = "保存节点机器人-邮件审批设置form")
	@PostMapping(value = "/saveRobotNodeEmailSet")
	public WeaResult<Map<String, Object>> saveRobotNodeEmailSet(
			@RequestBody WfpNodeRobotEmailSetEntity wfpNodeRobotEmailSetEntity,
			@RequestBody Map<String, Object> bodyParam,
			@RequestParam Map<String, Object> queryParam) {
		if (!pathAuthUtil.judgeAuth(wfpNodeRobotEmailSetEntity.getWorkflowId(), OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
		}
		return WeaResult.success(getService().saveRobotNodeEmailSet(wfpNodeRobotEmailSetEntity));
	}

	// Looked up through ServiceUtil with the current user on every call rather than injected; the
	// cast requires that the returned object implements NodeRobotSetService.
	public NodeRobotSetService getService() {
		return (NodeRobotSetService) ServiceUtil.getService(NodeRobotSetServiceImpl.class, OrgUtil.getCurrentUser());
	}

}
