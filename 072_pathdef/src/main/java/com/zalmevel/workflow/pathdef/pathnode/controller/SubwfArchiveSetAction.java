/*
 * Serves the HTTP API for sub-workflow archiving at a node. It reads and saves the archive
 * setting, lists archive trigger settings page by page, reads and saves archive rules, and saves
 * the node's trigger scope. Each handler gets SubWfArchiveSetService for the current user through
 * getService and returns the service's WeaResult unchanged, so success, failure and payload are
 * all decided there.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSumSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.SubWfArchiveSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.SubWfArchiveSetServiceImpl;

import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/subwfArchive", "/api/bs/{module}/workflow/pathdef/subwfArchive", "/api/bs/{module}/{childmodule}/workflow/pathdef/subwfArchive"})
public class SubwfArchiveSetAction {
	
	// Resolved on every call with the request's current user, so each request works with a service
	// obtained for its own caller.
	private SubWfArchiveSetService getService() {
		return (SubWfArchiveSetService)ServiceUtil.getService(SubWfArchiveSetServiceImpl.class, OrgUtil.getCurrentUser());
	}
	
	/**
	 * 获取子流程归档信息
	 * @param workflowId 节点所在流程
	 * @param nodeId 节点id
	 * @return
	 */
	@GetMapping(path = "/getSubWfSet")
	WeaResult<Map<String,Object>> getSubWfSet(String workflowId,String nodeId){
		return getService().getSubWfSet(workflowId,nodeId);
	}
	
	/**
	 * 保存子流程归档信息
	 * @param archiveSet
	 * @return
	 */
	@PostMapping(path = "/saveSubWfSet")
	WeaResult<SubWfArchiveSetEntity> saveSubWfSet(SubWfArchiveSetEntity archiveSet){
		// archiveSet has no @RequestBody and is filled from request parameters, unlike
		// saveSumRuleData and saveScopeSet, which read JSON.
		return getService().saveSubWfSet(archiveSet);
		
	}
	
	/**
	 * 获取触发子流程归档设置列表信息
	 * @param workflowId 节点所在流程
	 * @param nodeId 节点id
	 * @return
	 */
	@GetMapping(path = "/getArchiveSubWfSetList")
	WeaResult<EditTableEntity> getArchiveSubWfSetList(String workflowId,String nodeId,String current,String pageSize){
		// Paging values stay Strings and are parsed by the service; any that are missing arrive as
		// null.
		return getService().getArchiveSubWfSetList(workflowId,nodeId,current,pageSize);
	}
	
	/**
	 * 显示根据触发规则获取指定字段表单信息
	 * @param sumSetInfo
	 * @return
	 */
	@GetMapping("/getSumSetInfo")
	WeaResult<Map<String, Object>> getSumSetInfo(SubWfSumSetEntity sumSetInfo){
		// A GET that binds a whole SubWfSumSetEntity from query parameters, so only the fields the
		// client sends are set.
		return getService().getSumSetInfo(sumSetInfo);
	}
	
	/**
	 * 保存触发归档规则
	 * @param sumSet
	 * @return
	 */
	@PostMapping("/saveSumRuleData")
	WeaResult<String> saveSumRuleData(@RequestBody SubWfSumSetEntity sumSet){
		// JSON body; the result carries a String payload chosen by the service.
		return getService().saveSumRuleData(sumSet);
	}
	
	/**
	 * 保存节点触发子流程范围设置
	 * @param params
	 * @return
	 */
	@ApiOperation(value = "保存节点触发子流程范围设置")
	@PostMapping("/saveScopeSet")
	WeaResult<Map<String,Object>> saveScopeSet(@RequestBody Map<String, Object> params){
		// params is an untyped JSON map whose keys are read and checked only by the service.
		return getService().saveScopeSet(params);
	}
	
	

}
