/*
 * Serves endpoints for the basic numbering settings of a workflow. They read, save and delete the
 * settings entity, save a single definition, load the main form, and save settings together with
 * definitions. getMarkSet, saveSingleMarkDef, GetMarkSetForm and saveMarkSetAndDef first ask the
 * injected SDK factory whether the current user has rights on the workflow id. Each of these
 * returns a localised failure when the user is denied. saveMarkSet and deleteMarkSet call the
 * service with no such check. Services are resolved per call for the current user.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSetService;
import com.zalmevel.workflow.mark.services.impl.MarkSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 编号基础设置服务接口类
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("编号基础设置服务接口")
@RequestMapping({
		"/api/bs/workflow/pathdef/mark/markSet",
        "/api/bs/{module}/workflow/pathdef/mark/markSet",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/mark/markSet"
		})
public class MarkSetAction {

	// Injected by Spring. getMarkSDKServiceFromFactory is called on each request to obtain the
	// object that performs the rights check.
	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;

	/**
	 * 获取某一个编号基础设置的内容
	 * @param workflowId
	 * @return
	 */
	@PostMapping("/getMarkSet")
	public WeaResult<MarkSetEntity> getMarkSet(@RequestParam(name = "workflowId") long workflowId) {
		//非管理员，高级权限。不允许入内
		Boolean isRight = markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeMarkObjIdRight(workflowId, OrgUtil.getCurrentUser());
		if (isRight) {
			// The service is reached only after the rights check succeeds.
			return WeaResult.success(getMarkSetService().getMarkSetByWorkflowId(workflowId));
		}
  		// The message comes from SystemEnv.getHtmlLabelName, called with a label id and the
  		// default text shown.
  		return WeaResult.fail(SystemEnv.getHtmlLabelName(211372L, "无审批流管理权限!"));
	}

	/**
	 * 保存编号基础设置
	 * @param markSetEntity
	 * @return
	 */
	@PostMapping("/saveMarkSet")
	public WeaResult<Boolean> saveMarkSet(@RequestBody MarkSetEntity markSetEntity) {
		// No rights check runs before saving. The Boolean from the service is wrapped as success.
		return WeaResult.success(getMarkSetService().saveMarkSet(markSetEntity));
	}


	/**
	 * 保存编号定义信息
	 * @param params
	 * @return
	 */
	@PostMapping("/saveSingleMarkDef")
	public WeaResult<Map<String, Object>> saveSingleMarkDef(@RequestBody Map<String, Object> params) {
		// workflowId must arrive as a JSON string. For example, "123" parses to 123L. A numeric
		// JSON value fails this cast, and a missing or non-numeric string makes Long.parseLong
		// throw. Both happen outside the try below, so neither becomes a failure result here.
		String workflowId = (String) params.get("workflowId");
		Boolean isRight = markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeMarkObjIdRight(Long.parseLong(workflowId), OrgUtil.getCurrentUser());
		if (isRight) {
			// Only the save itself is inside the try, so only service exceptions are turned into a
			// failure message.
			try {
				return WeaResult.success(getMarkSetService().saveSingleMarkDef(params));
			} catch (Exception e) {
				return WeaResult.fail(e.getMessage());
			}
		}
		return WeaResult.fail(SystemEnv.getHtmlLabelName(211372L, "无审批流管理权限!"));
	}

	/**
	 * 删除编号基础设置及定义记录
	 * @param markSetEntity
	 * @return
	 */
	@PostMapping("/deleteMarkSet")
	public WeaResult<Boolean> deleteMarkSet(@RequestBody MarkSetEntity markSetEntity) {
		// Unlike the neighbouring handlers, no rights check runs before the settings and
		// definitions are deleted.
		return WeaResult.success(getMarkSetService().deleteMarkSet(markSetEntity));
	}

	/**
	 * 获取编号基础设置主表单
	 * @param workflowId
	 * @return
	 */
	@GetMapping("/getMarkSetForm")
	public WeaResult<WeaForm> GetMarkSetForm(@RequestParam(name = "workflowId") long workflowId) {

		// The workflowId arrives as a query parameter already typed as long, so no string parsing
		// is needed here.
		boolean canEdit = markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeMarkObjIdRight(workflowId, OrgUtil.getCurrentUser());
		if (!canEdit) {
			return WeaResult.fail(SystemEnv.getHtmlLabelName(211372L, "无审批流管理权限!"));
		}
		// The capitalised Java name mirrors the service method. Spring routes by the
		// /getMarkSetForm path.
		return WeaResult.success(getMarkSetService().GetMarkSetForm(workflowId));
	}

	// The service is resolved per call for the current user.
	private MarkSetService getMarkSetService(){
		return (MarkSetService) ServiceUtil.getService(MarkSetServiceImpl.class, OrgUtil.getCurrentUser());
	}
	
	
	/**
	 * 保存编号基础设置及定义记录
	 * @param params
	 * @return
	 */
	@Deprecated
	@PostMapping("/saveMarkSetAndDef")
	public WeaResult<Boolean> saveMarkSetAndDef(@RequestBody Map<String, Object> params) {
		// Same string-cast and parse rules as saveSingleMarkDef, but the save below is not wrapped
		// in a try.
		String workflowId = (String) params.get("workflowId");
		Boolean isRight = markSDKServiceFactory.getMarkSDKServiceFromFactory()
				.judgeMarkObjIdRight(Long.parseLong(workflowId), OrgUtil.getCurrentUser());
		if (isRight) {
			return WeaResult.success(getMarkSetService().saveMarkSetAndDef(params));
		}
		return WeaResult.fail(SystemEnv.getHtmlLabelName(211372L, "无审批流管理权限!"));
	}
}
