/*
 * REST endpoints maintain permission entries for workflow paths: read, list, search, add, edit,
 * batch-delete and existence checks, plus the mobile approval form. Most handlers require the
 * menu-level judgeMenuAuth for the current user and answer a failure with the PATH_MANAGE_EDIT
 * no-right result. The edit-form pair branches on src: "maintain" keeps the menu check, "baseSet"
 * switches to a per-workflow check, and any other value fails as a parameter error. Each request
 * that passes is delegated to an AuthSetService resolved for the current user.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.auth.WfpAuthSetFormDTO;
import com.zalmevel.workflow.common.dto.pathdef.auth.WfpMobileAuthSetFormDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.AuthSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.AuthSetServiceImpl;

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

@WeaPermission(publicPermission = true)
@RestController
@Api("路径维护权限设置接口")
@RequestMapping({
		"/api/bs/workflow/pathdef/authSet",
		"/api/bs/{module}/workflow/pathdef/authSet",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/authSet"
})
public class AuthSetAction {

	@Autowired
	private PathAuthUtil pathAuthUtil;

	// This check is menu-level only. workflowId plays no part in the permission decision and is
	// just the lookup key passed to the service.
	@GetMapping("/getAuthInfo")
	WeaResult<WfpAuthEntity> getAuthInfo(@RequestParam(name = "workflowId", required = true) long workflowId){
		if(!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())){
			return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
		}
		return WeaResult.success(getService().getAuthInfo(workflowId));
	}

	@PostMapping("/deleteAuthInfo")
	WeaResult<Boolean> deleteAuthInfo(@RequestParam(name="workflowId", required = true) long workflowId){
		if(!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())){
			return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
		}
		return WeaResult.success(getService().deleteAuthInfo(workflowId));
	}

	/**
	 * @说明 批量删除
	 */
    @WeaSensitiveScan(scan = false)
	@PostMapping("/batchDelete")
	WeaResult<Boolean> batchDelete(@RequestBody Map<String, Object> params){
		if(!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())){
			return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
		}
		return WeaResult.success(getService().batchDelete(params));
	}

    @WeaSensitiveScan(scan = false)
	@PostMapping("/getAuthInfoList")
	WeaResult<WeaTable> getAuthInfoList(@RequestBody Map<String, Object> params){
		if(!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())){
			return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
		}
		return WeaResult.success(getService().getAuthInfoList(params));
	}

	// workflowId is optional and defaults to -1 when absent, so the service receives -1 when the
	// caller names no workflow. src is mandatory.
	@GetMapping("/getAddForm")
	WeaResult<WeaForm> getAddForm(@RequestParam(name = "workflowId", required = false, defaultValue = "-1") long workflowId, @RequestParam(name = "src", required = true)String src){
		if(!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())){
			return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
		}
		return WeaResult.success(getService().getAddForm(workflowId,src));
	}

	@GetMapping("/getEditForm")
	WeaResult<WeaForm> getEditForm(@RequestParam(name = "workflowId", required = true) long workflowId, @RequestParam(name = "src", required = true)String src){
		// The literal is compared first, so an unexpected src cannot throw here and falls to the
		// error branch instead. "maintain" needs the menu right, while "baseSet" needs only view
		// rights on this workflow.
		if("maintain".equals(src)){
			if(!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())){
				return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
			}
		}else if("baseSet".equals(src)){
			if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
				return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
			}
		}else{
			// Any other src value fails with the parameter-error label before the service is
			// called.
			return WeaResult.fail(SystemEnv.getHtmlLabelName(107370,"参数异常！"));
		}
		return WeaResult.success(getService().getEditForm(workflowId,src));
	}

	@PostMapping("/addForm")
	WeaResult<Boolean> addForm(@RequestBody WfpAuthSetFormDTO wfpAuthSetFormDTO){
		if(!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())){
			return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
		}
		return WeaResult.success(getService().addForm(wfpAuthSetFormDTO));
	}

	@PostMapping("/editForm")
	WeaResult<Boolean> editForm(@RequestBody WfpAuthSetFormDTO wfpAuthSetFormDTO){
		// This uses the same src branching as getEditForm, but reads src from the body DTO, so a
		// null src reaches the error branch. Here "baseSet" requires edit rights through the
		// single-argument judgeAuth rather than view rights. It fails with its own label instead
		// of a PATH_MANAGE result.
		if("maintain".equals(wfpAuthSetFormDTO.getSrc())){
			if(!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())){
				return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
			}
		}else if("baseSet".equals(wfpAuthSetFormDTO.getSrc())){
			if(!pathAuthUtil.judgeAuth(wfpAuthSetFormDTO.getWorkflowId())){
				return WeaResult.fail(SystemEnv.getHtmlLabelName(117884,"无审批流修改权限！"));
			}
		}else{
			return WeaResult.fail(SystemEnv.getHtmlLabelName(107370,"参数异常！"));
		}
		return WeaResult.success(getService().editForm(wfpAuthSetFormDTO));
	}

	@GetMapping("/getSearchCondition")
	WeaResult<WeaSearchCondition> getSearchCondition(){
		if(!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())){
			return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
		}
		return WeaResult.success(getService().getSearchCondition());
	}

    @PostMapping("/judgeExistAuth")
    WeaResult<List<Map<String,String>>> judgeExistAuth(@RequestBody Map<String,Object> params){
        // This goes through the same menu gate as the list and delete handlers before the service
        // checks the submitted params for existing entries.
        if(!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        }
        return WeaResult.success(getService().judgeExistAuth(params));
    }
	/**
	 * 获取移动端审批设置
	 */
	@GetMapping("/getEditMobileForm")
	WeaResult<WeaForm> getEditMobileForm(@RequestParam(name = "workflowId", required = true) long workflowId){
		// Reading the mobile form needs only view rights on the given workflow, and a failure is
		// answered with the PATH_MANAGE no-right result.
		if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
			return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
		}
		return WeaResult.success(getService().getEditMobileForm(workflowId));
	}

	/**
	 * 移动端审批设置
	 */

	@PostMapping("/editMobileForm")
	WeaResult<Boolean> editMobileForm(@RequestBody WfpMobileAuthSetFormDTO wfpMobileAuthSetFormDTO){
		// Saving the mobile form requires edit rights on the workflow named in the DTO. A failure
		// is reported with the PATH_MANAGE_EDIT no-right result.
		if(!pathAuthUtil.judgeAuth(wfpMobileAuthSetFormDTO.getWorkflowId())){
			return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
		}
		return WeaResult.success(getService().editMobileForm(wfpMobileAuthSetFormDTO));
	}

	// Resolves the service on every request, bound to the current user, rather than holding it in
	// a field.
	public AuthSetService getService() {
		return ServiceUtil.getService(AuthSetServiceImpl.class, OrgUtil.getCurrentUser());
	}
}
