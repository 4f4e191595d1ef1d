/*
 * Exposes REST endpoints for smart-approval flow count settings under three path prefixes, the
 * latter two with module and child-module segments. Each handler fetches
 * SmartProcessCountServiceImpl from ServiceUtil for the current user on every call and passes the
 * request to it, converting string ids to long with DataTransUtil where needed. Most handlers wrap
 * the service result with WeaResult.success, while the two list endpoints return the service's own
 * WeaResult unchanged. No handler catches exceptions, so failures propagate out of the controller.
 */
package com.zalmevel.workflow.verification.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.smart.SmartCountReferenceDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.verification.services.SmartProcessCountService;
import com.zalmevel.workflow.verification.services.impl.SmartProcessCountServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 智能审批流程流转次数设置
 **/
@Api(value = "智能审批统计相关接口")
@RestController
@RequestMapping({"/api/workflow/verification/smartCount", "/api/{module}/workflow/verification/smartCount", "/api/{module}/{childmodule}/workflow/verification/smartCount"})
public class SmartProcessCountController {

	/**
	 * 获取智能流程流转次数规则的功能映射关系
	 * @param params
	 * @return
	 */
	@PostMapping("/getSmartCountMapping")
	public WeaResult<Object> getSmartRuleMapping(@RequestBody Map<String, Object> params) {
		// The raw request body map goes to the service unchanged.
		return WeaResult.success(getService().getSmartCountMapping(params));
	}

	/**
	 * 获取智能流程流转次数规则设置列表
	 * @param params
	 * @return
	 */
	@PostMapping("/getSmartCountSetList")
	public WeaResult<Object> getSmartCountSetList(@RequestBody Map<String, Object> params) {
		// Returned as is, so the service decides both the outcome and the payload.
		return getService().getSmartCountSetList(params);
	}

	/**
	 * 删除流程流转次数设置
	 * @param params
	 * @return
	 */
	@PostMapping("/deleteSmartCountSet")
	public WeaResult<Boolean> deleteSmartCountSet(@RequestBody Map<String, Object> params) {
		// Wrapped as success whatever Boolean the service returns, so false still arrives inside a
		// success result.
		return WeaResult.success(getService().deleteSmartCountSet(params));
	}

	/**
	 * 获取智能流程流转次数设置的搜索条件
	 * @return
	 */
	@PostMapping("/getSmartProcessCountSetSearchItem")
	public WeaResult<Object> getSmartProcessCountSetSearchItem() {
		// The search items depend only on the current user; no request body is read.
		WeaUser user = OrgUtil.getCurrentUser();
		return WeaResult.success(getService().getSmartProcessCountSetSearchItem(user));
	}

	/**
	 * 获取新建智能流程流转次数规则集的相关参数
	 * @param params
	 * @return
	 */
	@GetMapping("/getAddSmartCountSetInfo")
	public WeaResult<Object> getAddSmartCountSetInfo(@RequestParam Map<String, Object> params) {
		// Binding @RequestParam to a Map collects every query parameter into params.
		return WeaResult.success(getService().getAddSmartCountSetInfo(params));
	}

	/**
	 * 保存智能流程流转次数规则集
	 * @param params
	 * @return
	 */
	@PostMapping("/saveSmartCount")
	public WeaResult<Map<String, Object>> saveSmartCount(@RequestBody Map<String, Object> params) {
		return WeaResult.success(getService().saveSmartCount(params));
	}

	/**
	 * 新建/编辑智能流程流转次数规则集获取表单
	 * @param type 1:新建、2：编辑
	 * @param smartCountSetId
	 * @param workflowId
	 * @param listWorkflowId
	 * @return
	 */
	@GetMapping("/getSmartCountSetForm")
	public WeaResult<WeaForm> getSmartCountSetForm(@RequestParam(name = "type") String type, @RequestParam(name = "smartCountSetId") String smartCountSetId, @RequestParam(name = "workflowId") String workflowId, @RequestParam(name = "listWorkflowId") String listWorkflowId) {
		WeaUser user = OrgUtil.getCurrentUser();
		// Ids arrive as strings and are converted with DataTransUtil.getLongValue; type is passed
		// on as the raw string, 1 for new and 2 for edit per the parameter doc.
		return WeaResult.success(getService().getSmartCountSetForm(type, DataTransUtil.getLongValue(smartCountSetId), DataTransUtil.getLongValue(workflowId), DataTransUtil.getLongValue(listWorkflowId)));
	}

	/**
	 * 获取选用的流程流转次数设置
	 * @param params
	 * @return
	 */
	@PostMapping("/getChoseSmartCountSetList")
	public WeaResult<Object> getChoseSmartCountSetList(@RequestBody Map<String, Object> params) {
		WeaUser user = OrgUtil.getCurrentUser();

		// As in getSmartCountSetList, the service's WeaResult is returned without wrapping.
		return getService().getChoseSmartCountSetList(params);
	}

	/**
	 * 获取自建的智能设置关联的id
	 * @return
	 */
	@PostMapping("/getChoseSmartReferenceIds")
	public WeaResult<List<String>> getChoseSmartReferenceIds(@RequestBody Map<String, Object> params) {
		WeaUser user = OrgUtil.getCurrentUser();
		// The current user is passed explicitly along with the body.
		return WeaResult.success(getService().getChoseSmartReferenceIds(params, user));
	}

	/**
	 * 删除选用的流程流转次数设置
	 * @param params
	 * @return
	 */
	@PostMapping("/deleteChoseSmartCountSet")
	public WeaResult<Boolean> deleteChoseSmartCountSet(@RequestBody Map<String, Object> params) {
		WeaUser user = OrgUtil.getCurrentUser();
		// Only the body map reaches the service.
		return WeaResult.success(getService().deleteChoseSmartCountSet(params));
	}

	/**
	 * 根据流程id获取流程的表单查询表名
	 * @param workflowId
	 * @return
	 */
	@GetMapping("/getTableNameByWorkflowId")
	public WeaResult<String> getTableNameByWorkflowId(@RequestParam String workflowId) {
		// workflowId is converted to long before the table name lookup.
		return WeaResult.success(getService().getTableNameByWorkflowId(DataTransUtil.getLongValue(workflowId)));
	}

	/**
	 * 计算指定流程是否有次数限制
	 * @param params
	 * @return
	 */
	@PostMapping("/calculatorFunction")
	public WeaResult<List<SmartCountSetDto>> calculatorFunction(@RequestBody Map<String, Object> params) {
		WeaUser user = OrgUtil.getCurrentUser();
		// requestIds is cast without conversion, so the service receives the list exactly as the
		// JSON body was parsed; workflowId goes through DataTransUtil.
		List<Long> requestIds = (List<Long>)params.get("requestIds");
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		return WeaResult.success(getService().calculatorFunction(requestIds, workflowId, user));
	}

	/**
	 * 根据次数设置id列表获取引用规则集列表
	 * @param params
	 * @return
	 */
	@PostMapping("/getSmartCountSetReference")
	public WeaResult<List<SmartCountReferenceDto>> getSmartCountSetReference(@RequestBody Map<String, Object> params) {
		WeaUser user = OrgUtil.getCurrentUser();
		// countSetIdList is taken from the body as a list of strings and passed on with the
		// current user.
		List<String> countSetIdList = (List<String>)params.get("countSetIdList");
		return WeaResult.success(getService().getSmartCountSetReference(countSetIdList, user));
	}

	/**
	 * 获取智能审批流程流转次数相关接口服务类
	 * @return
	 */
	public SmartProcessCountService getService() {
		// A service instance is obtained for each call, bound to the current user.
		return ServiceUtil.getService(SmartProcessCountServiceImpl.class, OrgUtil.getCurrentUser());
	}



}
