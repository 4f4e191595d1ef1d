/*
 * Serves endpoints for the serial-number settings of a numbering definition. They save settings
 * and lists, load the settings form and the start-value condition form, read the start-value edit
 * table, and initialise sequence and reserve data. Every handler resolves MarkSeqService for the
 * current user on each call and wraps the result in WeaResult.success. Only getMarkStartSeqList
 * and initMarkSeqAndReserve catch exceptions and return their message as a failure. Any other
 * handler lets a service exception propagate to the framework.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.services.MarkSeqService;
import com.zalmevel.workflow.mark.services.impl.MarkSeqServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 编号定义流水号设置服务接口类
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("编号定义设置服务接口")
@RequestMapping({
		"/api/bs/workflow/pathdef/mark/markSeq",
        "/api/bs/{module}/workflow/pathdef/mark/markSeq",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/mark/markSeq"
})
public class MarkSeqAction {

	/***
	 * 编号定义流水号设置
	 * @param params
	 */
	@PostMapping("/saveMarkSeqSet")
	public WeaResult<Boolean> saveMarkSeqSet(@RequestBody Map<String, Object> params) {
		// The service's Boolean is returned inside a success result whatever its value.
		return WeaResult.success(getMarkSeqService().saveMarkSeqSet(params));
	}

	/***
	 * 编号定义流水号设置列表
	 * @param params
	 */
	@PostMapping("/saveMarkSeqList")
	public WeaResult<Boolean> saveMarkSeqList(@RequestBody Map<String, Object> params) {
		// Same wrapping as saveMarkSeqSet, but for the list form of the settings.
		return WeaResult.success(getMarkSeqService().saveMarkSeqList(params));
	}

	/***
	 * 编号定义流水号设置表单
	 * @param markDefId
	 */
	@GetMapping("/getMarkSeqForm")
	public WeaResult<WeaForm> getMarkSeqForm(@RequestParam(name = "markDefId") long markDefId) {
		// This is a GET endpoint: markDefId is a required query parameter bound to a primitive
		// long.
		return WeaResult.success(getMarkSeqService().getMarkSeqForm(markDefId));
	}
	
	
	/***
	 * 编号定义编码起始值设置搜索条件
	 * @param markDefId
	 */
	@GetMapping("/getMarkStartSeqCondition")
	public WeaResult<WeaForm> getMarkSeqCondition(@RequestParam(name = "markDefId") long markDefId, @RequestParam(name = "workflowId") long workflowId) {
		// The Java name differs from the mapped path getMarkStartSeqCondition. Both markDefId and
		// workflowId are required query parameters.
		return WeaResult.success(getMarkSeqService().getMarkSeqCondition(markDefId, workflowId));
	}

	/**
	 * 获取编码定义起始列表内容
	 * @param params
	 * @return
	 */
	@PostMapping("/getMarkStartSeqList")
	public WeaResult<EditTableEntity<Map<String, Object>>> getMarkStartSeqList(@RequestBody Map<String, Object> params) {
		try {
			// Any exception from the service is caught below, and only its message reaches the
			// caller.
			return WeaResult.success(getMarkSeqService().getMarkStartSeqList(params));
		} catch (Exception e) {
			return WeaResult.fail(e.getMessage());
		}
	}

	/***
	 * 编号定义起始值设置初始化流水号设置
	 * @param params
	 */
	@PostMapping("/initMarkSeqAndReserve")
	public WeaResult<Boolean> initMarkSeqAndReserve(@RequestBody Map<String, Object> params) {
		try {
			// Same error handling as getMarkStartSeqList: the exception message becomes the
			// failure text.
			return WeaResult.success(getMarkSeqService().initMarkSeqAndReserve(params));
		} catch (Exception e) {
			return WeaResult.fail(e.getMessage());
		}
	}

	// The service is resolved per call for the current user, so no user state is kept in this
	// controller.
	private MarkSeqService getMarkSeqService(){
        return (MarkSeqService) ServiceUtil.getService(MarkSeqServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
