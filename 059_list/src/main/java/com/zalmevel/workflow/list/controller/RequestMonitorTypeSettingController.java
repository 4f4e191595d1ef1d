/*
 * REST endpoints that manage approval-list monitor types: reading the configuration, listing
 * types, adding, batch deleting, updating, and computing row checkbox permissions. Every handler
 * first takes the current user and checks permission. The three read handlers need the
 * MONITOR_TYPE_SET menu permission, and the add, delete and edit handlers each need their own
 * permission code and sub-code pair. After the check, the handler delegates to a
 * RequestMonitorTypeService resolved for that user and wraps the result in a WeaResult. A denied
 * user gets a localized failure message, and any exception is logged and turned into a failure
 * with an empty message.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListCheckParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeParamEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.services.RequestMonitorTypeService;
import com.zalmevel.workflow.list.services.impl.RequestMonitorTypeServiceImpl;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 审批列表-监控类型设置controller
 */
@RestController
@RequestMapping({"/api/workflow/list/monitortypesetting", "/api/bs/workflow/list/monitortypesetting", "/api/app/workflow/list/monitortypesetting", "/api/{module}/workflow/list/monitortypesetting", "/api/{module}/{childmodule}/workflow/list/monitortypesetting"})
public class RequestMonitorTypeSettingController {

	// Used only by the catch blocks, which log the full stack trace under the fixed message "err".
	private Logger logger = LoggerFactory.getLogger(RequestMonitorTypeSettingController.class);

	// Injected here rather than resolved per user, because it only answers permission questions
	// about the user passed to it.
	@Autowired
	RequestListAuthService requestListAuthService;

	@PostMapping("/getMonitorTypeConfig")
	@ApiOperation(value = "获取监控类型配置信息")
	public WeaResult getMonitorTypeConfig() {
		try {
			WeaUser user = OrgUtil.getCurrentUser();
			// The user is fetched before the check because its language id and tenant key choose
			// the language of the denial message built below.
			if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.MONITOR_TYPE_SET, user)) {
				// The label lookup uses the user's language and tenant, with the given Chinese
				// text as the fallback; denial is returned as a failed result, not thrown.
				return WeaResult
						.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(), user.getTenantKey(), "暂无权限！"));
			}
			return WeaResult.success(getRequestMonitorTypeService(OrgUtil.getCurrentUser()).getMonitorTypeConfig());
		} catch (Exception e) {
			// This catch also covers the permission check and the service lookup, so a failure
			// anywhere reaches the caller only as a failure with an empty message.
			logger.error("err", e);
			return WeaResult.fail("");
		}
	}

	@PostMapping("/getMonitorType")
	@WeaSensitiveScan(scan = false)
	@ApiOperation(value = "获取监控类型列表")
	public WeaResult getMonitorType(@RequestBody RequestMonitorTypeParamEntity queryeEntity) {
		try {
			WeaUser user = OrgUtil.getCurrentUser();
			if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.MONITOR_TYPE_SET, user)) {
				return WeaResult
						.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(), user.getTenantKey(), "暂无权限！"));
			}
			return WeaResult.success(getRequestMonitorTypeService(user).getMonitorType(queryeEntity));
		} catch (Exception e) {
			logger.error("err", e);
			return WeaResult.fail("");
		}

	}

	@PostMapping("/addMonitorType")
	@ApiOperation(value = "添加审批监控类型")
	public WeaResult addMonitorType(@RequestBody RequestMonitorTypeParamEntity requestMonitorTypeEntity) {
		try {
			WeaUser user = OrgUtil.getCurrentUser();
			// Adding needs the ADD code and sub-code pair rather than the menu permission used by
			// the read endpoints.
			if (!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_ADD.getCode(), WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_ADD.getSubCode(), user)) {
				return WeaResult
						.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(), user.getTenantKey(), "暂无权限！"));
			}
			// The Long returned by the service is passed to the caller unchanged as the success
			// payload.
			Long result = getRequestMonitorTypeService(user).addMonitorType(requestMonitorTypeEntity);
			return WeaResult.success(result);
		} catch (Exception e) {
			logger.error("err", e);
			return WeaResult.fail("");
		}
	}

	@PostMapping("/batchDeleteMonitorType")
	@ApiOperation(value = "批量删除监控类型")
	public WeaResult batchDeleteMonitorType(@RequestBody RequestMonitorTypeParamEntity requestMonitorTypeParam) {
		try {
			WeaUser user = OrgUtil.getCurrentUser();
			if (!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_DELETE.getCode(), WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_DELETE.getSubCode(), user)) {
				return WeaResult
						.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(), user.getTenantKey(), "暂无权限！"));
			}
			// Only the id list is read from the parameter entity; any other fields it carries are
			// ignored by this endpoint.
			Boolean result = getRequestMonitorTypeService(user).batchDeleteMonitorType(requestMonitorTypeParam.getMonitorTypeIds());
			return WeaResult.success(result);
		} catch (Exception e) {
			logger.error("err", e);
			return WeaResult.fail("");
		}
	}

	@PostMapping("/updateMonitorType")
	@ApiOperation(value = "更新监控类型")
	public WeaResult updateMonitorType(@RequestBody RequestMonitorTypeParamEntity requestMonitorTypeParam) {
		try {
			WeaUser user = OrgUtil.getCurrentUser();
			if (!requestListAuthService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_EDIT.getCode(), WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_EDIT.getSubCode(), user)) {
				return WeaResult
						.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(), user.getTenantKey(), "暂无权限！"));
			}
			// The whole parameter entity goes to the service, which reports success as a Boolean
			// that is returned as is.
			Boolean reuslt = getRequestMonitorTypeService(user).updateMonitorType(requestMonitorTypeParam);
			return WeaResult.success(reuslt);
		} catch (Exception e) {
			logger.error("err", e);
			return WeaResult.fail("");
		}
	}
	
	@PostMapping("/getMonitorTypeCheck")
	@WeaSensitiveScan(scan = false)
	@ApiOperation("获取监控类型勾选框")
	public WeaResult<WeaTableAsyncPermission> getMonitorTypeCheck(@RequestBody RequestListCheckParamVoEntity<RequestMonitorTypeEntity> monitorTypeCheckParam) {
		try {
			WeaUser user = OrgUtil.getCurrentUser();
			if (!requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.MONITOR_TYPE_SET, user)) {
				return WeaResult
						.fail(SystemEnv.getHtmlLabelName(179254L, user.getLanguageId(), user.getTenantKey(), "暂无权限！"));
			}
			// Only the data payload of the check wrapper is forwarded; the service builds the
			// per-row permissions for the table's checkboxes.
			WeaTableAsyncPermission monitorTypeCheck = getRequestMonitorTypeService(user).getMonitorTypeCheck(monitorTypeCheckParam.getData());
			return WeaResult.success(monitorTypeCheck);
		} catch (Exception e) {
			logger.error("err", e);
			return WeaResult.fail("");
		}
	}
	
	// The service is resolved on each call for the given user, and the result is cast from the
	// implementation-class lookup to the service interface.
	private RequestMonitorTypeService getRequestMonitorTypeService(WeaUser user) {
        return (RequestMonitorTypeService) ServiceUtil.getService(RequestMonitorTypeServiceImpl.class, user);
    }
}
