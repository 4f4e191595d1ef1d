/*
 * Saves a workflow as a new version and reads or saves version information, with every endpoint
 * gated by a permission check before it reaches QuickBuildService. Write endpoints take a JSON
 * body map and check rights with judgeAuth on its workflowId. Read endpoints take workflowId and
 * an optional segmentId and check menu view rights instead. saveAsVersion adds a second gate on
 * the free size limit. Every refusal returns a failed WeaResult rather than throwing.
 */
package com.zalmevel.workflow.pathdef.global.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;
import com.zalmevel.workflow.pathdef.global.services.QuickBuildService;
import com.zalmevel.workflow.pathdef.global.services.impl.QuickBuildServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 快速创建工作流接口
 */
@RestController
@RequestMapping({
        "/api/bs/workflow/pathdef/quickBuild",
        "/api/bs/{module}/workflow/pathdef/quickBuild",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/quickBuild"})
public class QuickBuildAction {

	// Supplies both kinds of permission check and the failure payloads for refused requests.
	@Autowired
	private PathAuthUtil pathAuthUtil;
	// Used only by saveAsVersion, to test the free size limit and build its message.
	@Autowired
    private WorkflowPathUtil workflowPathUtil;

	@ApiOperation("流程存为新版，保存接口")
	@PostMapping("/saveAsVersion")
	public WeaResult<NewVersionEntity> saveAsVersion(@RequestBody Map<String, Object> params) {
		// Fetched once and reused by both refusal messages below.
		WeaUser currentUser = OrgUtil.getCurrentUser();
		if (!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(params.get("workflowId")))) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(currentUser));
		}
        // Runs only after the rights check passes, so a user without rights gets the no-right
        // message rather than the size message.
        if (workflowPathUtil.overMaxFreeSize(currentUser)) {
            return WeaResult.fail(workflowPathUtil.getOverSizeMsg(currentUser));
        }
		return WeaResult.success(getService().saveAsVersion(params));
	}

	@ApiOperation("获取流程版本信息")
	@GetMapping("/getVersionInfo")
	WeaResult<Map<String, Object>> getVersionInfo(@RequestParam(name = "workflowId", required = true) long workflowId,
												  @RequestParam(name = "segmentId", required = false
	    		, defaultValue = "-1") long segmentId){
		// segmentId is -1 when omitted; a refusal here carries the ACCESS_DENIED code with a
		// localized label rather than the helper's no-right result.
		if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
			return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
		}
		return WeaResult.success(getService().getVersionInfo(workflowId, segmentId));
	}

	@ApiOperation("保存流程版本信息")
	@PostMapping("/saveVersionInfo")
	public WeaResult<Boolean> saveVersionInfo(@RequestBody Map<String, Object> params){
		// Same rights gate as saveAsVersion, but there is no size limit check before saving.
		if (!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(params.get("workflowId")))) {
			return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
		}
		return WeaResult.success(getService().saveVersionInfo(params));
	}

	@ApiOperation("根据任意流程id，获取所有版本号信息，根据版本号排序")
	@GetMapping("/getAllVersionInfo")
	WeaResult<List<Map<String, Object>>> getAllVersionInfo(@RequestParam(name = "workflowId", required = true) long workflowId,
	                                                       @RequestParam(name = "segmentId", required = false
			, defaultValue = "-1") long segmentId) {
		if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
			return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"));
		}
		return WeaResult.success(getService().getAllVersionInfo(workflowId, segmentId));
	}

	@ApiOperation("根据任意流程id，获取最新版本号")
	@GetMapping("/getMaxVersion")
	WeaResult<Integer> getMaxVersionByWfId(@RequestParam(name = "workflowId", required = true) long workflowId,
	                                                  @RequestParam(name = "segmentId", required = false
			, defaultValue = "-1") long segmentId) {
		if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
			// Unlike the other view checks in this class, a refusal here uses the helper's result
			// tagged PATH_MANAGE.
			return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
		}
		// The second argument is passed as null, and segmentId keeps its -1 default when the
		// parameter is absent.
		return WeaResult.success(getService().getMaxVersionByWfId(workflowId,null,segmentId));
	}

	private QuickBuildService getService() {
		// A fresh lookup on each call with the request's user; no service instance is held in a
		// field.
		return ServiceUtil.getService(QuickBuildServiceImpl.class, OrgUtil.getCurrentUser());
	}

}
