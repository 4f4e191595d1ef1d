/*
 * Serves the HTTP API for sub-workflows triggered at a workflow node. It covers trigger rule
 * status and rules, base and detail settings, field mappings, display settings, difference
 * settings, default settings, merge-field options and a monitoring list for one request. Handlers
 * fetch SubWfSetService for the current user through getService and forward their arguments. Two
 * result styles are mixed: handlers that wrap a plain value in WeaResult.success report success
 * whenever the service returns, while handlers returning the service's own WeaResult let the
 * service decide success, failure and payload. Binding is also mixed: @RequestBody endpoints read
 * JSON, and the others bind query or form parameters.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.SaveFieldMappingTableParamVo;
import com.zalmevel.workflow.pathdef.pathnode.services.SubWfSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.SubWfSetServiceImpl;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/api/bs/workflow/pathdef/subwfSet", "/api/bs/{module}/workflow/pathdef/subwfSet", "/api/bs/{module}/{childmodule}/workflow/pathdef/subwfSet"})
public class SubWfSetAction {

	// Resolved anew on every call with the request's current user, so no service instance is held
	// by the controller.
	private SubWfSetService getService() {
		return (SubWfSetService) ServiceUtil.getService(SubWfSetServiceImpl.class, OrgUtil.getCurrentUser());
	}

	/**
	 * 根据流程ID和节点ID 更新子流程规则状态
	 * @param setEntity
	 * @return
	 */
	@PostMapping("/updateStatus")
	WeaResult<Boolean> updateStatus(SubWfSetEntity setEntity) {
		// setEntity has no @RequestBody, so its fields are filled from query or form parameters,
		// not from a JSON body.
		return WeaResult.success(getService().updateStatus(setEntity));
	}
	
	/**
	 * 根据流程ID和节点ID 更新子流程触发规则
	 * @param setEntity
	 * @return
	 */
	@PostMapping("/updateTriRule")
	WeaResult<Boolean> updateTriRule(SubWfSetEntity setEntity){
		// Binds the entity from request parameters, like updateStatus, and wraps the service's
		// Boolean as a success result.
		return WeaResult.success(getService().updateTriRule(setEntity));
	}
	
	/**
	 * 保存流程设置
	 * @param subWfSetEntity
	 * @return
	 */
    @PostMapping("/saveSet")
    WeaResult saveSet(@RequestBody SubWfSetEntity subWfSetEntity){
		// The service's WeaResult is returned as is. Because the type is raw, the data shape is
		// fixed only by the service.
		return getService().saveSet(subWfSetEntity);
	}
	
	/**
	 * 保存子流程高级设置信息
	 * @param detailSetEntities
	 * @return
	 */
	@PostMapping(path = "/saveDetailSet")
	WeaResult saveDetailSet(@RequestBody SubWfDetailSetEntity detailSetEntities) {
		// JSON body; as with saveSet, the service decides success or failure.
		return getService().saveDetailSet(detailSetEntities);
	}

	/**
	 * 保存子流程字段连接关系
	 * @param saveFieldMappingTableParamVo
	 * @return
	 */
    @PostMapping("/saveSubFieldMappingTable")
	public WeaResult<Map<String,Object>> saveSubFieldMappingTable(@RequestBody SaveFieldMappingTableParamVo saveFieldMappingTableParamVo){
		// The service's map is wrapped in WeaResult.success, unlike the neighbouring saves that
		// return the service's own result.
		return WeaResult.success(getService().saveSubFieldMappingTable(saveFieldMappingTableParamVo));
	}
	
	/**
	 * 获取子流程设置列表
	 * @param workflowId 主流程ID
	 * @param nodeId 节点ID
	 * @return
	 */
	@GetMapping("/getSetList")
    WeaResult<EditTableEntity> getSetListData(long workflowId, String nodeId){
        // workflowId is a primitive long, so a request without it cannot be bound and fails
        // instead of defaulting to zero. nodeId stays a String and may be null.
        return getService().getSetListData(workflowId,nodeId);
    }

	/**
	 * 获取子流程基础设置表单
	 * @param id 流程设置记录id
	 * @param saveAsId 子子流程设置id(另存为)
	 * @return
	 */
	@GetMapping(path = "/getSetInfo")
	public WeaResult<Map<String,Object>> getBaseSet(String workflowId,String nodeId,String id,String saveAsId){
		// All four ids are optional Strings; any that are absent arrive as null for the service to
		// handle.
		return getService().getBaseSet(workflowId,nodeId,id,saveAsId);
	}

	/**
	 * 获取子流程高级设置信息
	 * @param workflowId 节点所在流程
	 * @param subWfId 子流程
	 * @param setId 流程设置记录id
	 * @param detailSetId 子子流程设置id(另存为)
	 * @return
	 */
	@GetMapping(path = "/getDetailSetInfo")
	WeaResult<Map<String,Object>> getDetailSet(String workflowId,String subWfId,String setId,String detailSetId){
		// All four arguments are optional Strings, bound from query parameters and passed in the
		// same order.
		return getService().getDetailSet(workflowId,subWfId,setId,detailSetId);
	}
	
	/**
	 * 根据流程ID和节点ID，删除一条子流程设置记录
	 * @param params
	 * @return
	 */
	@PostMapping(path = "/deleteSet")
	WeaResult<Boolean> deleteSet(@RequestBody Map<String, String> params){
		// params is the JSON object read as string pairs, and the service decides which keys
		// identify the record.
		return WeaResult.success(getService().deleteSet(params));
	}
	
	/**
	 * 获取显示设置
	 * @param setId
	 * @param detailSetId 多次提交的时候setId复制了多份
	 * @return
	 */
	@GetMapping("/getViewSet")
	WeaResult<Map<String, Object>> getViewSet(String setId,String detailSetId){
		// Both ids are optional query Strings passed through unchanged.
		return getService().getViewSet(setId,detailSetId);
	}
	
	/**
	 * 保存显示设置
	 * @param detailSetEntity
	 * @return
	 */
	@PostMapping("/saveViewSet")
	WeaResult saveViewSet(@RequestBody SubWfDetailSetEntity detailSetEntity){
		// JSON body; the service's WeaResult is returned unchanged.
		return getService().saveViewSet(detailSetEntity);
	}
	
	/**
	 * 获取差异设置
	 * @param setId
	 * @param detailSetId
	 * @return
	 */
	@GetMapping("/getDiffSubWfDetailSet")
	WeaResult<Map<String, Object>> getDiffSubWfDetailSet(String setId,String detailSetId){
		// Mirrors getViewSet's parameters, forwarding setId and detailSetId as given.
		return getService().getDiffSubWfDetailSet(setId,detailSetId);
	}
	
	/**
	 * 保存差异设置
	 * @param detailSetEntity
	 * @return
	 */
	@PostMapping("/saveDiffSubWfDetailSet")
	WeaResult saveDiffSubWfDetailSet(SubWfDetailSetEntity detailSetEntity) {
        // Unlike saveViewSet and saveDefaultSubWfSet, this binds the same entity type from request
        // parameters, not from a JSON body, so a client must send form or query fields.
        return getService().saveDiffSubWfDetailSet(detailSetEntity);
    }
	
	/**
	 * 校验触发规则名字是否重复
	 * @param triName
	 * @return true重复,false不重复
	 */
	@GetMapping("/checkTriName")
	WeaResult checkTriName(String id,long workflowId,String nodeId,String triName) {
		// The argument order changes on the way to the service: triName goes first and id last.
		// The true/false meaning described above is whatever the service puts into its result.
		return getService().checkTriNmae(triName,workflowId,nodeId,id);
	}
	
	/**
	 * 保存默认子流程设置
	 * @param detailSetInfo
	 * @return
	 */
	@PostMapping("/saveDefaultSubWfSet")
	WeaResult saveDefaultSubWfSet(@RequestBody SubWfDetailSetEntity detailSetInfo) {
		return getService().saveDefaultSubWfSet(detailSetInfo);
	}
	
	/**
	 * 删除差异子流程设置
	 * @param params
	 * @return
	 */
	@PostMapping("/deleteDiffSubWfSet")
	WeaResult deleteDiffSubWfSet(@RequestBody Map<String, Object> params) {
        // params keeps Object values, unlike deleteSet's String map, so numbers and arrays in the
        // JSON keep their parsed types.
        return getService().deleteDiffSubWfSet(params);
    }
	
	/**
	 * 获取差异规则实体
	 * @return
	 */
	@GetMapping("/getDiffSubWfTableId")
	WeaResult getDiffSubWfTableId() {
        // Takes no arguments; everything comes from the service obtained for the current user.
        return getService().getDiffSubWfTableId();
    }
	
	/**
	 * 获取子流程合并字段选项
	 * @param setEntity
	 * @return
	 */
	@GetMapping("/getMergerFieldInfo")
	WeaResult<List<WeaFormOption>> getMergerFieldInfo(SubWfSetEntity setEntity) {
		// A GET that binds a whole SubWfSetEntity from query parameters, so only fields the client
		// sends are set.
		return getService().getMergerFieldInfo(setEntity);
	}
	
	/**
	 * 获取审批监控触发子流程设置
	 * @param requestId 请求id
	 * @param workflowId 主流程id
	 * @return
	 */
	@ApiOperation(value = "获取审批监控触发子流程设置")
	@GetMapping("/getMonitorSubWfSetList")
	WeaResult<WeaTable> getMonitorSubWfSetList(long requestId,long workflowId, String  current, String pageSize){
		// current and pageSize stay Strings, so the service parses them or decides what to do when
		// they are missing.
		return getService().getMonitorSubWfSetList(requestId,workflowId,current,pageSize);
	}
	 
	
	
}
