/*
 * Serves the HTTP endpoints for per-workflow encrypted share settings and for the switch that
 * turns encrypted sharing on or off for the whole application. Reading and saving endpoints check
 * the current user's rights through the shared PathAuthUtil first, and return a failure result
 * instead of calling any service when the check fails. Per-workflow work goes to
 * WfpEncryptShareConfigServiceImpl, while the on/off switch goes to EncryptShareSetServiceImpl.
 * Both services are looked up on every call and bound to the current user. Saving the share and
 * export data updates the switch first and only continues if that update returns true.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareOpenEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.EncryptShareSetServiceImpl;
import com.zalmevel.workflow.engine.pathset.service.WfpEncryptShareConfigService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpEncryptShareConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler answers under all three paths; the second and third add the {module} and
 * {childmodule} segments in front of the same suffix.
 */
@RestController
@Api("高级设置-加密分享设置")
@RequestMapping({"/api/bs/workflow/pathdef/pathSet/encryptShareConfig",
        "/api/bs/{module}/workflow/pathdef/pathSet/encryptShareConfig",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/encryptShareConfig"})
@WeaPermission(publicPermission = true)
public class WfpEncryptShareConfigController {

    // Injected once and shared by every handler; it is the only source of the permission decisions
    // and the no-right messages below.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    // Returns the settings form for one workflow, but only to a user who may view that workflow's
    // menu.
    @GetMapping(value = "/getEncryptShareConfigForm")
    @ApiOperation("获取加密转发设置form")
    WeaResult<WeaForm> getEncryptShareConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            // Denial carries the ACCESS_DENIED code and localized label 117893, with the Chinese
            // text as the fallback when no translation is found.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),
                    SystemEnv.getHtmlLabelName(117893L, "无工作流查看权限！"), true);
        }
        return WeaResult.success(getService().geEncryptShareConfigForm(workflowId, OrgUtil.getCurrentUser()));
    }


    @PostMapping(value = "/saveEncryptShareConfig")
    @ApiOperation("保存加密转发设置")
    WeaResult<Boolean> saveEncryptShareConfig(@RequestBody WfpEncryptShareEntity wfpEncryptShareEntity) {
        // Writing uses judgeAuth on the workflow id taken from the body, not the view check used
        // by the form endpoint, and the denial text comes from getNoRightInfo for the current
        // user.
        if (!pathAuthUtil.judgeAuth(wfpEncryptShareEntity.getWorkflowId(), OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(getService().saveEncryptShareConfig(wfpEncryptShareEntity, OrgUtil.getCurrentUser()));
    }

    @PostMapping(value = "/getOpenEncryptShareConfigWfData")
    @ApiOperation("获取开启了加密转发设置的流程信息")
    WeaResult<WeaTable> getOpenEncryptShareConfigWfData(@RequestBody WfpEncryptShareOpenEntity encryptShareOpenEntity) {
        // Hands the whole request entity and the current user to the service, which returns a
        // table of workflows whose encrypted share setting is switched on.
        return WeaResult.success(getService().getOpenEncryptShareConfigWfList(encryptShareOpenEntity, OrgUtil.getCurrentUser()));
    }

    @PostMapping(value = "/batchDeleteEncryptShareConfig")
    @ApiOperation("批量删除加密转发设置")
    WeaResult<Boolean> batchDeleteEncryptShareConfig(@RequestBody Map<String, Object> params) {
        // The ids are read from the key "ids". A missing key passes null to the service, and a
        // value that is not a List makes this cast throw ClassCastException.
        List<String> workflowIds = (List<String>) params.get("ids");
        return WeaResult.success(getService().batchDeleteEncryptShareConfig(workflowIds));
    }

    @PostMapping(value = "/batchSaveEncryptShareConfig")
    @ApiOperation("批量添加加密转发配置")
    WeaResult<Boolean> batchSaveEncryptShareConfig(@RequestBody Map<String, Object> params) {
        // The key here is "workflowIds", not the "ids" used by batch delete. All ids must pass
        // hasAuth before the service saves anything, so one denied workflow rejects the whole
        // batch.
        List<String> workflowIds = (List<String>) params.get("workflowIds");
        if (!hasAuth(workflowIds)) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(getService().batchSaveEncryptShareConfig(workflowIds));
    }

    @PostMapping(value = "/updateEncryptShareData")
    @ApiOperation("通过id更新加密转发设置")
    WeaResult<Boolean> updateEncryptShareConfigById(@RequestBody WfpEncryptShareEntity wfpEncryptShareEntity) {
        // The row to change is found by the id carried inside the posted entity.
        return WeaResult.success(getService().updateEncryptShareConfigById(wfpEncryptShareEntity));
    }

    @GetMapping("/getWfpApplySecondVerifySet")
    @ApiOperation("获取加密总开关设置")
    WeaResult<WfpApplySecondVerifySetEntity> getEncryptShareInfo() {
        // Reads the application-wide switch, which is returned as a WfpApplySecondVerifySetEntity.
        return WeaResult.success(getService().getEncryptShareInfo());
    }

    @PostMapping("/updateWfpApplySecondVerifySet")
    @ApiOperation("更新加密总开关设置")
    WeaResult<Boolean> updateWfpApplySecondVerifySetEntity(@RequestBody WfpEncryptShareSetEntity wfpEncryptShareSetEntity) {
        // The switch is global, so a menu permission code is checked here instead of rights on a
        // single workflow.
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The posted encryptShare value goes through BoolTransUtil.toBool before it reaches the
        // switch service, which also receives the current user.
        return WeaResult.success(getEncryptShareSetService().updateEncryptShareSet(BoolTransUtil.toBool(wfpEncryptShareSetEntity.getEncryptShare()), OrgUtil.getCurrentUser()));
    }

    @PostMapping("/saveWfpEncryptShareSetData")
    @ApiOperation("保存加密转发/导出")
    WeaResult<Boolean> saveWfpEncryptShareSet(@RequestBody WfpEncryptShareSetEntity wfpEncryptShareSetEntity) {
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The switch is updated first. The share and export data is saved only when that update
        // returns true; otherwise the failure uses label 253325 and nothing else is written.
        boolean result = getEncryptShareSetService().updateEncryptShareSet(BoolTransUtil.toBool(wfpEncryptShareSetEntity.getEncryptShare()), OrgUtil.getCurrentUser());
        if (result) {
            return WeaResult.success(getService().saveEncryptShareSetData(wfpEncryptShareSetEntity));
        }
        return WeaResult.fail(SystemEnv.getHtmlLabelName(253325L, "保存加密分享/导出失败"), false);
    }



    // A new lookup happens on every call rather than through a field, so the service is always
    // bound to the user of the current request.
    public WfpEncryptShareConfigService getService() {
        return ServiceUtil.getService(WfpEncryptShareConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Returns true for a null or empty list. Otherwise each element is turned into a long by
    // DataTransUtil.getLongValue and checked in order, and the loop stops at the first denial. For
    // example, with ["12", "34"], if 12 passes and 34 is denied, the method returns false.
    private boolean hasAuth(List<?> workflowIds) {
        if (workflowIds != null) {
            for (Object id : workflowIds) {
                if (!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(id), OrgUtil.getCurrentUser())) {
                    return false;
                }
            }
        }
        return true;
    }

    // Resolved per call for the current user in the same way as getService.
    public EncryptShareSetServiceImpl getEncryptShareSetService() {
        return ServiceUtil.getService(EncryptShareSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
