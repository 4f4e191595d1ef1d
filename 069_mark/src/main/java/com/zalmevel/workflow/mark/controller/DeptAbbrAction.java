/*
 * Exposes department abbreviation settings through three POST endpoints. Each one passes the JSON
 * body, bound as a map, unchanged to a DeptAbbrService and wraps that service's return value in a
 * success WeaResult. The service is fetched per request through ServiceUtil for the current user,
 * so the controller keeps no state between calls. The same handlers answer under three URL
 * prefixes, which add optional module and child-module path segments that no handler reads.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.services.DeptAbbrService;
import com.zalmevel.workflow.mark.services.impl.DeptAbbrServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("部门代字Action")
@RequestMapping({"/api/bs/workflow/pathdef/mark/deptAbbr", "/api/bs/{module}/workflow/pathdef/mark/deptAbbr",
	"/api/bs/{module}/{childmodule}/workflow/pathdef/mark/deptAbbr"})
public class DeptAbbrAction {

	@PostMapping(value = "/saveDeptAbbrList")
	public WeaResult<Boolean> saveDeptAbbrList(@RequestBody Map<String, Object> params) {
		return WeaResult.success(getDeptAbbrService().saveDeptAbbrList(params));
	}

	@PostMapping(value = "/getDeptAbbrEditTable")
	public WeaResult<WeaTable> getDeptAbbrEditTable(@RequestBody Map<String, Object> params) {
		return WeaResult.success(getDeptAbbrService().getDeptAbbrEditTable(params));
	}

	@PostMapping(value = "/getMarkPronounSearchCondition")
	public WeaResult<Map<String, Object>> getMarkPronounSearchCondition(@RequestBody Map<String, Object> params) {
		return WeaResult.success(getDeptAbbrService().getMarkPronounSearchCondition(params));
	}

	// Called once per handler invocation, so the service is resolved for whoever OrgUtil reports
	// as the current user at that moment.
	private DeptAbbrService getDeptAbbrService() {
		return ServiceUtil.getService(DeptAbbrServiceImpl.class, OrgUtil.getCurrentUser());
	}
}
