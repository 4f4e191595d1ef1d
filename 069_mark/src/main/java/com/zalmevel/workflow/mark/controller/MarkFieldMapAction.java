/*
 * Serves two POST endpoints for mark field mappings: one builds an edit table from the request
 * map, and the other saves a list of mappings. Both pass the JSON body to a MarkFieldMapService
 * fetched for the current user and wrap the result. Only the table load catches exceptions and
 * reports them as a fail result.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.services.MarkFieldMapService;
import com.zalmevel.workflow.mark.services.impl.MarkFieldMapServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("部门代字Action")
@RequestMapping({"/api/bs/workflow/pathdef/mark/markFieldMap", "/api/bs/{module}/workflow/pathdef/mark/markFieldMap",
	"/api/bs/{module}/{childmodule}/workflow/pathdef/mark/markFieldMap"})
public class MarkFieldMapAction {

	@PostMapping(value = "/getMarkFieldMapEditTable")
	public WeaResult<EditTableEntity<Map<String, Object>>> getMarkFieldMapEditTable(@RequestBody Map<String, Object> params) {
		// Any exception from the service becomes a fail result with its message instead of
		// propagating.
		try {
			return WeaResult.success(getMarkFieldMapService().getMarkFieldMapEditTable(params));
		} catch (Exception e) {
			return WeaResult.fail(e.getMessage(), e);
		}
	}

	@PostMapping(value = "/saveMarkFieldMapList")
	public WeaResult<Boolean> saveMarkFieldMapList(@RequestBody Map<String, Object> params) {
		// Unlike the table load, this call catches nothing, so a service exception leaves the
		// handler as is.
		return WeaResult.success(getMarkFieldMapService().saveMarkFieldMapList(params));
	}

	// Resolved per call for the current user, so each request runs in that user's context.
	private MarkFieldMapService getMarkFieldMapService() {
		return ServiceUtil.getService(MarkFieldMapServiceImpl.class, OrgUtil.getCurrentUser());
	}
}
