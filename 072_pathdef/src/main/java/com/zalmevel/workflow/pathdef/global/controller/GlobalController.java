/*
 * Serves read-only global workflow path settings as GET endpoints under three URL prefixes: one
 * plain prefix and two that carry module segments. Each handler wraps its result in
 * WeaResult.success. Most handlers fetch a GlobalService through getService with the current user.
 * getMenuSet first runs a repeat-data cleanup for that user, and generateId calls IdGenerator
 * directly without the service.
 */
package com.zalmevel.workflow.pathdef.global.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.services.GlobalService;
import com.zalmevel.workflow.pathdef.global.services.impl.GlobalServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.WfpCleanRepeatDataUtil;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 框架相关配置
 *
 */
@Api("快捷构建接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/global","/api/bs/{module}/workflow/pathdef/global","/api/bs/{module}/{childmodule}/workflow/pathdef/global"})
public class GlobalController {

	// Injected helper used only by getMenuSet, to clean repeated apply data before the menu
	// settings are read.
	@Autowired
	private WfpCleanRepeatDataUtil wfpCleanRepeatDataUtil;

	@GetMapping("/getTenantInfo")
	WeaResult<Map<String,Object>> getTenantInfo() {
		return WeaResult.success(getService().getTenantInfo());
	}

	/**
	 * 获取菜单配置项
	 *
	 * @param type 菜单类型
	 */
	@GetMapping("/getMenuSet")
	WeaResult<Map<String, Object>> getMenuSet(@RequestParam(name = "type", required = false) String type) {

		//数据修复
		wfpCleanRepeatDataUtil.cleanApplyRepeatData(OrgUtil.getCurrentUser());
		// Reached only after the cleanup call above returns, so the menu set is read from the
		// cleaned data; type may be null because the parameter is optional.
		return WeaResult.success(getService().getMenuSet(type));
	}

	@GetMapping("/gePathTabInfo")
	WeaResult<Map<String, Object>> gePathTabInfo() {

		return WeaResult.success(getService().gePathTabInfo());
	}
	@GetMapping("/isAdmin")
	WeaResult<Boolean> isAdmin(){
		return WeaResult.success(getService().isAdmin());
	}

	/***
	 * 获取流程发起页面的所有卡片信息
	 * @return 卡片信息
	 */
	@GetMapping("/getApplyCards")
	WeaResult<Map<String, Object>> getApplyCards() {
		return WeaResult.success(getService().getApplyCards());
	}

	@GetMapping("/getCurrentAuthModule")
	WeaResult<String> getCurrentAuthModule(){
		return WeaResult.success(getService().getCurrentAuthModule());
	}

	@GetMapping("/generateId")
	WeaResult<String> generateId() {
		// The generated id is turned into its decimal text, so the response carries a String
		// rather than a number.
		return WeaResult.success(IdGenerator.generate()+"");
	}

	private GlobalService getService() {
		// No service is cached in a field; each call looks one up with the user of the current
		// request.
		return ServiceUtil.getService(GlobalServiceImpl.class, OrgUtil.getCurrentUser());
	}


}
