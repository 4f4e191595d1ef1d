/*
 * Serves recorded numbers for requests through three endpoints: looking up records by request and
 * definition id, adding a record, and checking whether a number code is already in use. Each
 * handler delegates to a MarkRecordService fetched for the current user and wraps the outcome in
 * WeaResult. Only the duplicate check turns exceptions into a fail result.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.services.MarkRecordService;
import com.zalmevel.workflow.mark.services.impl.MarkRecordServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("编号生成日志设置服务接口")
@RequestMapping({"/api/bs/workflow/pathdef/mark/markRecord", "/api/bs/{module}/workflow/pathdef/mark/markRecord",
	"/api/bs/{module}/{childmodule}/workflow/pathdef/mark/markRecord"})
public class MarkRecordAction {

	// Although mapped to POST, both ids are read as request parameters from the query string or
	// form fields, not from a JSON body, and each must parse as a long.
	@PostMapping(value = "/getMarkRecord")
	public WeaResult<List<MarkRecordEntity>> getMarkRecord(@RequestParam(name = "requestId") long requestId,
														   @RequestParam(name = "markDefId") long markDefId) {
		return WeaResult.success(getMarkRecordService().getMarkRecordByRequestMarkDefId(requestId, markDefId));
	}

	// Spring binds the JSON body straight into a MarkRecordEntity before the service receives it.
	@PostMapping(value = "/addMarkRecord")
	public WeaResult<Boolean> addMarkRecord(@RequestBody MarkRecordEntity markRecordEntity) {
		return WeaResult.success(getMarkRecordService().addMarkRecord(markRecordEntity));
	}

	@PostMapping(value = "/judgeRepeatMarkCode")
	@WeaSensitiveScan(scan = false)
	public WeaResult<Map<String, Object>> judgeRepeatMarkCode(@RequestBody Map<String, Object> param) {
		// An exception from the duplicate check becomes a fail result with the exception's
		// message, so the caller still receives a response body.
		try {
			return WeaResult.success(getMarkRecordService().judgeRepeatMarkCode(param));
		}catch (Exception e){
			return WeaResult.fail(e.getMessage(), e);
		}

	}

	// Resolved per call for the current user, so the controller holds no service between requests.
	private MarkRecordService getMarkRecordService() {
		return ServiceUtil.getService(MarkRecordServiceImpl.class, OrgUtil.getCurrentUser());
	}
}
