/*
 * REST endpoints manage a workflow's additional operations: create, update, read, delete, reorder,
 * detail view, paged data-rule listing, an in-use check and trigger-key updates. Each is mapped
 * under three URL prefixes that differ only by optional module segments. Every handler except
 * getAddOperation first checks permission through the injected PathAuthUtil for the current user.
 * Only after that check does it delegate to an AddOperationService obtained for that call. A
 * failed check returns a WeaResult failure without touching the service.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.AddOperationService;
import com.zalmevel.workflow.pathdef.path.services.impl.AddOperationServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程附加操作设置
 *
 */
@WeaPermission(publicPermission = true)
@RestController
@Api("流程附加操作设置接口")
@RequestMapping({
		"/api/bs/workflow/pathdef/addOperation",
		"/api/bs/{module}/workflow/pathdef/addOperation",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/addOperation"
})
public class AddOperationAction {

	// This is the shared permission helper whose checks gate every service call below except
	// getAddOperation.
	@Autowired
	private PathAuthUtil pathAuthUtil;

	// Resolves the service on every call, bound to the current user, instead of keeping one in a
	// field.
	public AddOperationService getService() {
		return ServiceUtil.getService(AddOperationServiceImpl.class, OrgUtil.getCurrentUser());
	}

	/**
	 * 新增流程附加操作接口
	 */
	@PostMapping("/addAddOperation")
	public WeaResult<Map<String, Object>> addAddOperation(@RequestBody Map<String, Object> params) {
		// workflowId arrives as an untyped map value. It is turned into a string with null2String
		// and then parsed with getLongValue before the edit-permission check.
		if (!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId"))), OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
		}
		return WeaResult.success(getService().addAddOperation(params));
	}

	/**
	 * 修改流程附加操作接口
	 */
	@PostMapping("/updateAddOperation")
	public WeaResult<Map<String, Object>> updateAddOperation(@RequestBody Map<String, Object> params) {
		if (!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId"))), OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
		}
		return WeaResult.success(getService().updateAddOperation(params));
	}

	/**
	 * 获取流程附加操作接口
	 */
	@GetMapping("/getAddOperation")
	public WeaResult<Map<String, Object>> getAddOperation(@RequestParam(name="workflowId") long workflowId) {
		Map<String, Object> addOperation = getService().getAddOperation(workflowId);
		// No permission check runs before the service call here. The service result must carry a
		// non-null permission entry, and a missing one is answered with the no-right message
		// instead of the data.
		if(addOperation.get("permission") == null){
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
		}
		return WeaResult.success(addOperation);
	}

	/**
	 * 删除附加操作接口
	 */
	@GetMapping("/deleteAddOperation")
	public WeaResult<Map<String, Object>> deleteAddOperation(@RequestParam(name="id") long id,
																																											 @RequestParam(name="workflowId") long workflowId) {
		// Both values come from the query string, and only workflowId feeds the permission check.
		// The id is passed on to the service as given.
		if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
		}
		return WeaResult.success(getService().deleteAddOperation(id,workflowId));
	}

	/**
	 * 排序接口
	 */
	@PostMapping("/updateAddOperationOrder")
	public WeaResult<Map<String, Object>> updateAddOperationOrder(@RequestBody List<WfpAddOperationEntity> listData) {
		// Only the first entry's workflowId is checked, so the list must be non-empty, because
		// get(0) throws on an empty list. Every entry is expected to belong to that same workflow.
		if (!pathAuthUtil.judgeAuth(listData.get(0).getWorkflowId(), OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
		}
		return WeaResult.success(getService().updateAddOperationOrder(listData));
	}

	/**
	 * 获取流程附加操作设置详情
	 */
	@GetMapping("/getAddOperationDetail")
	public WeaResult<Map<String, Object>> getAddOperationDetail(@RequestParam(name="id") long id,
																														 @RequestParam(name="workflowId") long workflowId) {
		if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
		}
		return WeaResult.success(getService().getAddOperationDetail(id,workflowId));
	}

	/**
	 * 分页获取数据规则列表
	 */
	@GetMapping("/getDataRuleList")
	public WeaResult<WeaTable> getDataRuleList(@RequestParam(name="current") long current,
														 @RequestParam(name="workflowId") long workflowId,
														 @RequestParam(name="pageSize") long pageSize) {
		// This read needs only view rights (judgeMenuViewAuth), not the edit check used by the
		// write endpoints. current and pageSize go to the service as given.
		if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
		}
		return WeaResult.success(getService().getDataRuleList(current,workflowId,pageSize));
	 }

	/**
	 * 判断是否已被使用
	 */
	@GetMapping("/judgeIsUsed")
	public WeaResult<Boolean> judgeIsUsed(@RequestParam(name="workflowId") long workflowId) {
		if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
			// Unlike the other handlers, this failure carries an explicit ACCESS_DENIED code and a
			// localized label with a fallback text, instead of getNoRightInfo.
			return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
		}
		return WeaResult.success(getService().judgeIsUsed(workflowId));
	}

	/**
	 * 更新触发键
	 */
	@PostMapping("/updateConditionKey")
	public WeaResult<Boolean> updateConditonKey(@RequestBody WfpAddOperationEntity wfpAddOperationEntity) {
		// The request body is the entity itself, so the workflowId for the edit check is read from
		// it before the service updates the condition key.
		if (!pathAuthUtil.judgeAuth(wfpAddOperationEntity.getWorkflowId(), OrgUtil.getCurrentUser())) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
		}
		return WeaResult.success(getService().updateConditionKey(wfpAddOperationEntity));
	}

}
