/*
 * Serves query endpoints for number generation logs. For both the ordinary log and the reserved
 * log, it returns a search form and a table of entries. Each of the four handlers passes the JSON
 * body map to a MarkLogService fetched for the current user and wraps the return value in a
 * success result. None of them catches exceptions, so a service failure propagates out of the
 * handler.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.services.MarkLogService;
import com.zalmevel.workflow.mark.services.impl.MarkLogServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("编号生成日志设置服务接口")
@RequestMapping({"/api/bs/workflow/pathdef/mark/markLog", "/api/bs/{module}/workflow/pathdef/mark/markLog",
	"/api/bs/{module}/{childmodule}/workflow/pathdef/mark/markLog"})
public class MarkLogAction {

	@PostMapping(value = "/getMarkLogSearchCondition")
	public WeaResult<WeaForm> getMarkLogSearchCondition(@RequestBody Map<String, Object> params) {
		return WeaResult.success(getMarkLogService().getMarkLogSearchCondition(params));
	}

	// The filter values arrive in the same body map and are handed to the service unchanged to
	// build the table.
	@PostMapping(value = "/getMarkLogDataList")
	public WeaResult<WeaTable> getMarkLogDataList(@RequestBody Map<String, Object> params) {
		return WeaResult.success(getMarkLogService().getMarkLogDataList(params));
	}

	// Same form-and-table shape as the ordinary log, but it calls separate service methods for the
	// reserved log.
	@PostMapping(value = "/getMarkReservedLogSearchCondition")
	public WeaResult<WeaForm> getMarkReservedLogSearchCondition(@RequestBody Map<String, Object> params) {
		return WeaResult.success(getMarkLogService().getMarkReservedLogSearchCondition(params));
	}

	@PostMapping(value = "/getMarkReservedLogDataList")
	public WeaResult<WeaTable> getMarkReservedLogDataList(@RequestBody Map<String, Object> params) {
		return WeaResult.success(getMarkLogService().getMarkReservedLogDataList(params));
	}

	// Resolved anew on every call for the current user.
	private MarkLogService getMarkLogService() {
		return ServiceUtil.getService(MarkLogServiceImpl.class, OrgUtil.getCurrentUser());
	}
}
