/*
 * Serves number definition settings for a workflow. Its endpoints read, save, delete, import and
 * batch-update definitions, build edit tables, and list public definitions together with the
 * workflows that reference them. Every handler delegates to a MarkDefService fetched for the
 * current user and wraps the service's return value in a WeaResult. Four handlers keyed by a
 * workflow id first ask the injected SDK factory whether the current user may manage that
 * workflow; if not, they return a fail result without calling the service. Several handlers also
 * catch service exceptions and turn the message into a fail result instead of letting it
 * propagate.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkDefService;
import com.zalmevel.workflow.mark.services.impl.MarkDefServiceImpl;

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

@RestController
@WeaPermission(publicPermission = true)
@Api("编号定义设置服务接口")
@RequestMapping({"/api/bs/workflow/pathdef/mark/markDef", "/api/bs/{module}/workflow/pathdef/mark/markDef",
	"/api/bs/{module}/{childmodule}/workflow/pathdef/mark/markDef"})
public class MarkDefAction {

	// Supplies the SDK service used for the workflow management-right check; every check performs
	// a new lookup through the factory.
	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;

	// Marked deprecated; it returns the same new id as getNewMarkDefId, but as a number rather
	// than text.
	@Deprecated
	@GetMapping(value = "/getNewDefId")
	public WeaResult<Long> getNewDefId() {
		return WeaResult.success(getMarkDefService().getNewDefId());
	}

	// Although mapped to POST, workflowId is read from the query string or form data, not the
	// body, and Spring rejects the request if it is absent or not a long.
	@PostMapping(value = "/getMarkDef")
	public WeaResult<List<MarkDefEntity>> getMarkDef(@RequestParam(name = "workflowId") long workflowId) {
		// The right check runs before any service call, so a denied user gets the fail result and
		// no definitions are loaded.
		if (!markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeMarkObjIdRight(workflowId,
			OrgUtil.getCurrentUser())) {
			// The message comes from a label lookup by id, with the Chinese text passed as the
			// default; every denied check in this class uses the same pair.
			return WeaResult.fail(SystemEnv.getHtmlLabelName(211372, "无审批流管理权限!"), true);
		}
		return WeaResult.success(getMarkDefService().getMarkDefByWorkflowId(workflowId));
	}

	@Deprecated
	@PostMapping(value = "/saveMarkDef")
	public WeaResult<Boolean> saveMarkDef(@RequestBody List<MarkDefEntity> markDefEntityList) {
		return WeaResult.success(getMarkDefService().saveMarkDef(markDefEntityList));
	}

	@PostMapping(value = "/deleteMarkDef")
	public WeaResult<Boolean> deleteMarkDef(@RequestBody List<Long> delDefIds) {
		return WeaResult.success(getMarkDefService().deleteMarkDef(delDefIds));
	}

	// Mapped to /deleteMarkAllInfoList even though the Java method is named deleteMarkDefList, so
	// clients must call the URL path.
	@PostMapping(value = "/deleteMarkAllInfoList")
	public WeaResult<Boolean> deleteMarkDefList(@RequestBody Map<String, Object> params) {
		return WeaResult.success(getMarkDefService().deleteMarkDefList(params));
	}

	@PostMapping(value = "/saveMultiMarkDefList")
	public WeaResult<Boolean> saveMultiMarkDefList(@RequestBody Map<String, Object> params) {
		// workflowId must arrive in the body as a string of digits, such as "1024", which parses
		// to 1024L. A numeric JSON value fails the cast and a missing key fails the parse. Both
		// happen before the try block, so they escape as exceptions instead of becoming a fail
		// result.
		String workflowId = (String) params.get("workflowId");
		if (!markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeMarkObjIdRight(Long.parseLong(workflowId),
			OrgUtil.getCurrentUser())) {
			return WeaResult.fail(SystemEnv.getHtmlLabelName(211372, "无审批流管理权限!"), true);
		}

		// Exceptions thrown while saving become a fail result that carries both their message and
		// the exception, so the caller sees the service's error text.
		try {
			return WeaResult.success(getMarkDefService().saveMultiMarkDefList(params));
		} catch (Exception exception) {
			return WeaResult.fail(exception.getMessage(), exception);
		}
	}

	@PostMapping(value = "/saveOneMarkDef")
	public WeaResult<Boolean> saveOneMarkDef(@RequestBody Map<String, Object> params) {
		// Same workflowId rule as saveMultiMarkDefList: a digit string in the body, cast and
		// parsed before the try block.
		String workflowId = (String) params.get("workflowId");
		if (!markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeMarkObjIdRight(Long.parseLong(workflowId),
			OrgUtil.getCurrentUser())) {
			return WeaResult.fail(SystemEnv.getHtmlLabelName(211372, "无审批流管理权限!"), true);
		}

		try {
			return WeaResult.success(getMarkDefService().saveOneMarkDef(params));
		} catch (Exception exception) {
			return WeaResult.fail(exception.getMessage(), exception);
		}
	}

	// Concatenating with an empty string turns the long id into its decimal text, so 1234L is
	// returned as "1234".
	@GetMapping(value = "/getNewMarkDefId")
	public WeaResult<String> getNewMarkDefId() {
		return WeaResult.success(getMarkDefService().getNewDefId() + "");
	}

	@GetMapping(value = "/getMarkDefEditTable")
	public WeaResult<EditTableEntity<Map<String, Object>>> getMarkDefEditTable(
		@RequestParam(name = "workflowId") long workflowId) {
		if (!markSDKServiceFactory.getMarkSDKServiceFromFactory().judgeMarkObjIdRight(workflowId,
			OrgUtil.getCurrentUser())) {
			return WeaResult.fail(SystemEnv.getHtmlLabelName(211372, "无审批流管理权限!"), true);
		}
		return WeaResult.success(getMarkDefService().getMarkDefEditTable(workflowId));
	}

	@PostMapping(value = "/getMarkDefFieldEditTable")
	public WeaResult<EditTableEntity<Map<String, Object>>> getMarkDefFieldEditTable(
		@RequestBody Map<String, Object> params) {
		return WeaResult.success(getMarkDefService().getMarkDefFieldEditTable(params));

	}

	// Served at /updateStartSequenceIdById; an exception from the service becomes a fail result
	// with its message.
	@PostMapping(value = "/updateStartSequenceIdById")
	public WeaResult<Boolean> updateStartSequenceIdByMarkDefId(@RequestBody Map<String, Object> params) {
		try {
			return WeaResult.success(getMarkDefService().updateStartSequenceIdById(params));
		} catch (Exception e) {
			return WeaResult.fail(e.getMessage(), e);
		}
	}

	// workflowId comes from the query string, and the service's usage map for that workflow is
	// returned unchanged.
	@GetMapping(value = "/getIsUseByWorkflowId")
	public WeaResult<Map<String, Object>> getIsUseByWorkflowId(@RequestParam(name = "workflowId") long workflowId) {
		return WeaResult.success(getMarkDefService().getIsUseByWorkflowId(workflowId));
	}

	/**
	 * 公共设置列表
	 */
	@PostMapping(value = "/getPublicMarkDefListEditTable")
	@WeaSensitiveScan(scan = false)
	public WeaResult<EditTableEntity<Map<String, Object>>> getPublicMarkDefListEditTable(
		@RequestBody Map<String, Object> params) {

		return WeaResult.success(getMarkDefService().getPublicMarkDefListEditTable(params));

	}

	/**
	 * 公共设置流程引用情况
	 */
	@PostMapping(value = "/getPublicMarkDefReference")
	@WeaSensitiveScan(scan = false)
	public WeaResult<WeaTable> getPublicMarkDefReference(@RequestBody Map<String, Object> params) {

		return WeaResult.success(getMarkDefService().getPublicMarkDefReference(params));

	}

	@PostMapping(value = "/updateMarkRuleType")
	public WeaResult<Boolean> updateMarkRuleType(@RequestBody Map<String, Object> params) {

		return WeaResult.success(getMarkDefService().updateMarkRuleType(params));

	}

	@PostMapping(value = "/doMarkDefImportSave")
	public WeaResult<Boolean> doMarkDefImportSave(@RequestBody Map<String, Object> params) {

		return WeaResult.success(getMarkDefService().doMarkDefImportSave(params));

	}

	@PostMapping(value = "/batchUpdateMarkDefList")
	public WeaResult<Boolean> batchUpdateMarkDefList(@RequestBody Map<String, Object> params) {

		return WeaResult.success(getMarkDefService().batchUpdateMarkDefList(params));

	}

	/**
	 * 新增自定义元素
	 */
	@PostMapping(value = "/addPublicMarkDefEntity")
	@WeaSensitiveScan(scan = false)
	public WeaResult<Map<String, Object>> addPublicMarkDefEntity(@RequestBody Map<String, Object> params) {
		// A failure while adding the public element becomes a fail result holding the exception's
		// message instead of an error response.
		try {
			return WeaResult.success(getMarkDefService().addPublicMarkDefEntity(params));
		} catch (Exception e) {
			return WeaResult.fail(e.getMessage(), e);
		}
	}

	// Resolved anew on each call for the current user, so handlers hold no service reference
	// across requests.
	private MarkDefService getMarkDefService() {
		return ServiceUtil.getService(MarkDefServiceImpl.class, OrgUtil.getCurrentUser());
	}

}
