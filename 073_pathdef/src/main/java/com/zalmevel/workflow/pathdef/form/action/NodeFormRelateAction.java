/*
 * Exposes HTTP endpoints that save a node's form relation and that check whether a form layout is
 * shared with, or strongly referenced by, other workflows. Each handler looks up
 * NodeFormRelateService through ServiceUtil on every call, passes it the current user from
 * OrgUtil, and wraps the answer in WeaResult.success. No handler catches errors or builds a
 * failure result itself. Only the save endpoint adds a step of its own: it asks FormRelateUtil
 * about the saved relation and returns just that boolean.
 */
package com.zalmevel.workflow.pathdef.form.action;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.ValidateLayoutStrongRelateSceneEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.form.entity.SaveNodeFormRelateDto;
import com.zalmevel.workflow.pathdef.form.service.NodeFormRelateService;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <标题 : 节点表单关联表action层>
 */
@RestController
@Api("节点表单关联关系接口")
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/nodeFormRelate", "/api/app/workflow/pathdef/nodeFormRelate",
    "/api/bs/{module}/workflow/pathdef/nodeFormRelate",
    "/api/bs/{module}/{childmodule}/workflow/pathdef/nodeFormRelate"})
public class NodeFormRelateAction {

	// Injected helper used only by the save endpoint, to compute the hasSetting flag from the
	// entity the service returns.
	@Autowired
	private FormRelateUtil formRelateUtil;

	/**
	 * 获取NodeFormRelateService
	 */
	private NodeFormRelateService getNodeFormRelateService() {
		// The service is looked up by its implementation class on each call rather than injected,
		// then cast to the interface, so no instance is kept in a field.
		return (NodeFormRelateService)ServiceUtil.getService(NodeFormRelateServiceImpl.class);
	}

	/**
	 * 添加或者更新字段权限
	 * 接口调用者可以在返回结果的 hasSetting 字段中获取当前节点的权限关联状态
	 */
	@ApiOperation(value = "添加或更新字段权限关联数据")
	@PostMapping("/addAndUpdateNodeFormRelate")
	public WeaResult<Object> addOrUpdateNodeFormRelate(@RequestBody WfpNodeFormRelateEntity nodeFormRelateEntity) {
		// The entity given to FormRelateUtil is the one returned by the service, not the request
		// body, so the flag reflects whatever the service filled in while saving.
		WfpNodeFormRelateEntity nodeFormRelate = getNodeFormRelateService().addAndUpdateNodeFormRelate(nodeFormRelateEntity, OrgUtil.getCurrentUser());
		// The response carries only the flag, not the saved entity.
		SaveNodeFormRelateDto res = new SaveNodeFormRelateDto();
		res.setHasSetting(this.formRelateUtil.hasChangedNodeRelateFormSet(nodeFormRelate));
		return WeaResult.success(res);
	}

	@ApiOperation(value = "判断layoutId对应的布局是否关联了除workflowId以外的其他审批流")
	@GetMapping("/layoutHasRelateMultiWorkflow")
	public WeaResult<Boolean> layoutHasRelateMultiWorkflow(
		@RequestParam(name = "workflowId", required = true) long workflowId,
		@RequestParam(name = "layoutId", required = true) long layoutId
	) {
		// Both ids are primitive long with required=true, so a missing or non-numeric parameter
		// fails request binding before this line runs.
		Boolean res = getNodeFormRelateService().layoutHasRelateMultiWorkflow(workflowId, layoutId, OrgUtil.getCurrentUser());
		return WeaResult.success(res);
	}

	@ApiOperation(value = "判断目标布局是否与除了currWorkflowId之外的其他审批流进行了强关联控件的引用")
	@GetMapping("/checkLayoutIsStrongRelated")
	public WeaResult<String> checkLayoutIsStrongRelated(
		@RequestParam(name = "pcLayoutId", required = false) Long pcLayoutId,
		@RequestParam(name = "mobileLayoutId", required = false) Long mobileLayoutId,
		@RequestParam(name = "currWorkflowId") Long currWorkflowId
	) {
		// This check returns a String from the service, which is passed through unchanged; both
		// layout ids are optional and may reach the service as null.
		String strongRelatedType = getNodeFormRelateService().checkLayoutIsStrongRelated(pcLayoutId, mobileLayoutId, currWorkflowId, OrgUtil.getCurrentUser());
		return WeaResult.success(strongRelatedType);
	}

	@ApiOperation(value = "校验布局是否关联了强关联控件")
	@GetMapping("/layoutHasStrongRelate")
	public WeaResult<Boolean> layoutHasStrongRelate(
		@RequestParam(name = "layoutId", required = false) Long layoutId,
		@RequestParam(name = "workflowId", required = false) Long workflowId
	) {
		// The scene is fixed to IS_EXIST_STRONG_RELATE, so this endpoint always asks that one
		// question; both parameters are optional and may be null.
		return WeaResult.success(getNodeFormRelateService().layoutHasStrongRelate(layoutId, workflowId, ValidateLayoutStrongRelateSceneEnum.IS_EXIST_STRONG_RELATE, OrgUtil.getCurrentUser()));
	}
}
