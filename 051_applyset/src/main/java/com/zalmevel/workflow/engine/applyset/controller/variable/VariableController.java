/*
 * Serves REST endpoints for the common variables in workflow application settings: the edit form,
 * the list, save, delete, reference info and the advanced search condition. Every endpoint first
 * runs a permission check. It passes if the menu permission check succeeds or, failing that, if
 * isAuthRespAuth accepts the current user; otherwise it returns a failure result built from the
 * no-right info. After the check, each endpoint hands its work to a VariableService that is looked
 * up on every call and bound to the current user. The same endpoints are mapped under three path
 * prefixes, which add optional module and child-module segments.
 */
package com.zalmevel.workflow.engine.applyset.controller.variable;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableListDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableParamDTO;
import com.zalmevel.workflow.engine.applyset.dto.variable.VariableReferListDTO;
import com.zalmevel.workflow.engine.applyset.service.VariableService;
import com.zalmevel.workflow.engine.applyset.service.impl.VariableServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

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
@Api("流程应用设置-通用变量相关接口")
@RequestMapping({"/api/bs/workflow/pathdef/variable", "/api/bs/{module}/workflow/pathdef/variable", "/api/bs/{module}/{childmodule}/workflow/pathdef/variable"})
public class VariableController{
    
    /**
     * 权限校验逻辑
     */
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 口令-获取编辑变量信息form表单
     *
     * @param varId
     * @param add
     *
     * @return
     */
    @ApiOperation("获取编辑变量form")
    @GetMapping("/getEditVariableForm")
    WeaResult<WeaForm> getEditVariableForm(@RequestParam(name = "varId", required = true) long varId, @RequestParam(name = "add", required = true) boolean add) {
        // 权限检测
        if (add) {
            // When adding, the user needs the add permission code. Because of the short-circuit
            // &&, isAuthRespAuth runs only when that menu check fails.
            if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_ADD) && !isAuthRespAuth(OrgUtil.getCurrentUser())) {
                // The failure carries the no-right message for the current user, and the handler
                // stops here without calling the service.
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
            }
        } else {
            // Editing an existing variable needs only view access here, not the add code.
            if(!pathAuthUtil.judgeMenuViewAuth(OrgUtil.getCurrentUser()) && !isAuthRespAuth(OrgUtil.getCurrentUser())) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
            }
        }
        // Both varId and the add flag go to the service unchanged, so the service alone decides
        // how the form differs between adding and editing.
        return WeaResult.success(getService().getEditVariableForm(varId, add, OrgUtil.getCurrentUser()));
    }


    /**
     * 口令_获取应用设置变量list
     *
     * @return
     */
    @ApiOperation("获取应用设置变量list")
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getAllVariable")
    WeaResult<VariableListDTO> getAllVariable(@RequestBody VariableParamDTO variableSearchParam) {
        // 权限检测
        if(!pathAuthUtil.judgeMenuViewAuth(OrgUtil.getCurrentUser()) && !isAuthRespAuth(OrgUtil.getCurrentUser())) {
            // The list takes the same view-or-responsible check as the edit form.
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // The whole search DTO goes through, along with the current user.
        return WeaResult.success(getService().getVariableList(variableSearchParam, OrgUtil.getCurrentUser()));
    }

    /**
     * 口令-保存变量
     *
     * @param variableEntity
     *
     * @return
     */
    @ApiOperation("保存变量")
    @PostMapping("/saveVariable")
    WeaResult<Map<String, Object>> saveVariable(@RequestBody VariableEntity variableEntity) {
        // 权限检测
        if (!pathAuthUtil.judgeMenuAuth() && !isAuthRespAuth(OrgUtil.getCurrentUser())) {
            // Saving uses the no-argument judgeMenuAuth rather than the add or delete permission
            // codes that the other write paths use.
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // One save endpoint serves both new and existing variables. The service returns a map
        // rather than a typed result.
        return WeaResult.success(getService().saveVariable(variableEntity, OrgUtil.getCurrentUser()));
    }

    /**
     * 口令-删除变量
     *
     * @param variableParam
     *
     * @return
     */
    @ApiOperation("删除变量")
    @PostMapping("/deleteVariable")
    WeaResult<Map<String, Object>> deleteSingleVariable(@RequestBody VariableParamDTO variableParam) {
        // 权限检测
        if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_DELETE) && !isAuthRespAuth(OrgUtil.getCurrentUser())) {
            // Deleting needs the delete permission code or the responsible-person fallback.
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // The only field read from the DTO is varIds, so a single request can delete several
        // variables.
        return WeaResult.success(getService().deleteVariable(variableParam.getVarIds(), OrgUtil.getCurrentUser()));
    }

    /**
     * 口令-查看变量引用信息
     *
     * @param varId
     *
     * @return
     */
    @ApiOperation("查看变量引用信息")
    @GetMapping("/getVariableReferInfo")
    WeaResult<VariableReferListDTO> getVariableReferInfo(long varId) {
        // 权限检测
        if(!pathAuthUtil.judgeMenuViewAuth(OrgUtil.getCurrentUser()) && !isAuthRespAuth(OrgUtil.getCurrentUser())) {
            // Reference info is gated by view access only.
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // The service gets the variable id and the current user, and returns the list of places
        // that reference the variable.
        return WeaResult.success(getService().getVariableReferInfo(varId, OrgUtil.getCurrentUser()));
    }


    /**
     * 口令-高级搜索
     *
     * @return
     */
    @ApiOperation("高级搜索")
    @GetMapping("/getVariableSearchCondition")
    WeaResult<WeaSearchCondition> getVariableSearchCondition() {
        // 权限检测
        if(!pathAuthUtil.judgeMenuViewAuth(OrgUtil.getCurrentUser()) && !isAuthRespAuth(OrgUtil.getCurrentUser())) {
            // The search condition is also gated by view access.
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // Unlike the other service calls, this one receives no user.
        return WeaResult.success(getService().getVariableSearchCondition());
    }

    /*
     * @Description  判断授权责任人权限
     */
    private boolean isAuthRespAuth(WeaUser user){
        // Starts as denied, and is set only by the two checks below.
        boolean isAuthResp = false;
        // First tries the WORKFLOW_AUTHRESP menu permission for the given user.
        isAuthResp=pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_AUTHRESP,user);
        if (!isAuthResp) {
            // Falls back to the service's own check only when the menu permission is missing, so
            // the service is not called for users who already hold it.
            isAuthResp = getService().checkAuthRespAuth(user);
        }
        return isAuthResp;
    }

    // Looked up on each call instead of being injected. The lookup uses the current user, even
    // when isAuthRespAuth was given another user.
    public VariableService getService() {
        return (VariableService) ServiceUtil.getService(VariableServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
