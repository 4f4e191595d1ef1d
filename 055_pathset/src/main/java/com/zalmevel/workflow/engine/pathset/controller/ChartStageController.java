/*
 * REST endpoints that load and save the tab (stage) settings of a workflow's approval detail page.
 * Both are POST endpoints. Loading takes the workflow id as a request parameter and needs menu
 * view permission, while saving takes the id from the body entity and needs judgeAuth. A denied
 * call of either kind returns getNoRightInfo's message without reaching the service.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowStageSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.ChartStageService;
import com.zalmevel.workflow.engine.pathset.service.impl.ChartStageServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(value = "审批详情页页签设置")
@RequestMapping({"/api/bs/workflow/pathdef/pathSet/chartstage",
		"/api/bs/{module}/workflow/pathdef/pathSet/chartstage",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/chartstage"})
@WeaPermission(publicPermission = true)
public class ChartStageController {

	@Autowired
	PathAuthUtil pathAuthUtil;

	/**
	 * 查询 页签设置
	 */
	@PostMapping("/getStageSetForm")
	public WeaResult<WeaForm> getStageSetForm(@RequestParam(name = "workflowId") Long workflowId){

		// The view check uses the id from the query parameter; if it fails, the form is not built.
		boolean bl = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
		if(!bl){
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
		}

		// The service methods receive no user; the user only takes part when the service is
		// resolved.
		return WeaResult.success(getService().getStageSetForm(workflowId));
	}

	/**
	 * 保存页签设置
	 */
	@PostMapping("/saveStageSetForm")
	public WeaResult<Map<String, Object>> saveStageSetForm(@RequestBody FlowStageSetEntity flowStageSetEntity){

		// Saving is authorized against the workflow id inside the submitted entity.
		boolean bl = pathAuthUtil.judgeAuth(flowStageSetEntity.getWorkflowId(), OrgUtil.getCurrentUser());
		if(!bl){
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
		}

		return WeaResult.success(getService().saveStageSetForm(flowStageSetEntity));
	}


	/**
	 * 获取页签设置 Service
	 */
	private ChartStageService getService(){
		return ServiceUtil.getService(ChartStageServiceImpl.class, OrgUtil.getCurrentUser());
	}
}
