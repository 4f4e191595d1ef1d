/*
 * Exposes REST endpoints for the external-system classification tree and its add, edit and delete
 * forms, each reachable under three URL prefixes that may carry module and child-module path
 * segments. Every handler gets the service through getService and wraps its result in
 * WeaResult.success. Before a form or write call, a handler runs one of two checks. The add and
 * delete endpoints use the path-manage-edit menu permission, while the edit endpoints check access
 * to the specific classification id. A failed check returns a shared access-denied result at once,
 * and the service is not called.
 */
package com.zalmevel.workflow.pathdef.externalform.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalSystemDTO;
import com.zalmevel.workflow.pathdef.externalform.services.ExternalSystemService;
import com.zalmevel.workflow.pathdef.externalform.services.impl.ExternalSystemServiceImpl;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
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

/**
 * 外部系统分类接口实现类
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "外部系统设置接口")
@RequestMapping({
        "/api/bs/workflow/pathdef/externalSystem",
        "/api/bs/{module}/workflow/pathdef/externalSystem",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/externalSystem"
})

public class ExternalSystemAction {

    // Evaluates the menu-level permission used by the add and delete endpoints.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    // Decides whether the current user may work on a given classification id; only the edit
    // endpoints use it.
    @Autowired
    private WfpExternalFormUtil wfpExternalFormUtil;

    /**
     * 获取左侧树
     *
     * @return /
     */
    @ApiOperation("获取左侧外部系统分类树接口")
    @GetMapping("/getLeftTree")
    public WeaResult<WeaTree> getLeftTree() {
        // No permission check runs here, unlike the other endpoints; the tree comes straight from
        // the service.
        return WeaResult.success(getService().getLeftTree());
    }


    /**
     * 新建接口
     *
     * @return /
     */
    @ApiOperation("新建外部系统分类，Form接口")
    @GetMapping("/getAddForm")
    WeaResult<WeaForm> getAddForm() {
        // Checked before the form is built, so a user without the edit menu permission does not
        // receive the add form.
        if (!judgeMenuAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getAddForm());
    }

    /**
     * 新建保存接口
     *
     * @param systemDTO /
     * @return /
     */
    @ApiOperation("新建外部系统分类，Form保存接口")
    @PostMapping("/addForm")
    WeaResult<Map<String, Object>> addForm(@RequestBody WfpExternalSystemDTO systemDTO) {
        // The save endpoint repeats the menu check because a client can POST here without first
        // calling getAddForm.
        if (!judgeMenuAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().addForm(systemDTO));
    }

    /**
     * 获取编辑接口
     *
     * @param typeId /
     * @return /
     */
    @ApiOperation("获取编辑外部系统分类，Form接口")
    @GetMapping("/getEditForm")
    WeaResult<WeaForm> getEditForm(@RequestParam(name = "typeId", required = true) long typeId) {
        // typeId is required, so a missing or non-numeric parameter fails Spring binding before
        // this method runs; ids of zero or below are refused by judgeAuthByTypeId.
        if (!judgeAuthByTypeId(typeId)) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().getEditForm(typeId));
    }

    /**
     * 编辑保存接口
     *
     * @param systemDTO /
     * @return /
     */
    @ApiOperation("编辑外部系统分类，Form保存接口")
    @PostMapping("/editForm")
    WeaResult<Map<String, Object>> editForm(@RequestBody WfpExternalSystemDTO systemDTO) {
        // The id comes from the posted body. An omitted id stays at the primitive default 0 and is
        // rejected as no-right, not treated as a new record.
        if (!judgeAuthByTypeId(systemDTO.getId())) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().editForm(systemDTO));
    }

    /**
     * 删除接口
     *
     * @param deleteId /
     * @return /
     */
    @ApiOperation("删除单个外部系统分类接口")
    @PostMapping("/deleteById")
    WeaResult<Map<String, Object>> deleteById(
            @RequestParam(name = "deleteId", required = true) long deleteId) {
        // Deletion is gated by the menu permission, not by the per-id check that the edit
        // endpoints use.
        if (!judgeMenuAuth()) {
            return getNoRightInfo();
        }
        return WeaResult.success(getService().deleteById(deleteId));
    }

    /**
     * 获取Service
     */
    public ExternalSystemService getService() {
        // Looked up on every call, passing the current request's user, instead of being held in an
        // injected field.
        return ServiceUtil.getService(ExternalSystemServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * 判断菜单权限
     */
    private boolean judgeMenuAuth() {
        // Asks PathAuthUtil whether the current user holds the PATH_MANAGE_EDIT menu right.
        return pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT, OrgUtil.getCurrentUser());
    }

    /**
     * 获取无权限提示
     */
    private <T> WeaResult<T> getNoRightInfo() {
        // Generic in T, so one failure result fits both the WeaForm and the Map return types. It
        // carries the ACCESS_DENIED code and label 103414, with the Chinese "no permission!" text
        // passed alongside.
        return WeaResult.fail(
                WeaResultCodeEnum.ACCESS_DENIED.getCode(),
                SystemEnv.getHtmlLabelName(103414, "无权限！"),
                true
        );
    }

    /**
     * 根据TypeId判断权限
     */
    private boolean judgeAuthByTypeId(long typeId) {
        // Zero or negative ids are refused here without consulting wfpExternalFormUtil; for
        // example, a body with no id (0) yields access denied.
        if (typeId <= 0) {
            return false;
        }
        // For positive ids the decision rests entirely on wfpExternalFormUtil, given the current
        // user.
        return wfpExternalFormUtil.judgeAuthByTypeId(typeId, OrgUtil.getCurrentUser());
    }


}
