/*
 * Reads and saves the second-verification handling settings through SecondVerifySetService, behind
 * two gates. Each request first makes a remote call for the encryption module config, using the
 * upper-cased current module name and the current user's tenant key. It then requires both the
 * menu permission and the config's second-auth flag. If either gate fails, the caller gets the
 * same no-right result, so a disabled flag looks the same as a missing permission.
 */
package com.zalmevel.workflow.engine.applyset.controller.secondverify;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.datasecurity.entity.EncryptMouldConfig;
import com.zalmevel.datasecurity.remote.DSDataEncryptRemotingService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.SecondVerifySetService;
import com.zalmevel.workflow.engine.applyset.service.impl.SecondVerifySetServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(value = "应用设置-基础设置-审批二次验证处理设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/applyset/secondVerifyset", "/api/bs/{module}/workflow/pathdef/applyset/secondVerifyset", "/api/bs/{module}/{childmodule}/workflow/pathdef/applyset/secondVerifyset"})
public class SecondVerifySetAction {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    // A remote proxy that supplies the per-module, per-tenant encryption config. It is called on
    // every request, before any permission check.
    @RpcReference
    private DSDataEncryptRemotingService dsDataEncryptRemotingService;

    @ApiOperation("获取审批二次验证处理设置Form")
    @GetMapping(value = "/getSecondVerifySetForm")
    @SuppressWarnings("java:S5960")
    WeaResult<Map<String, WeaForm>> getSecondVerifySetForm() {
        //判断当前模块是否勾选二次验证菜单
        EncryptMouldConfig encryptMouldConfig = dsDataEncryptRemotingService.getEncryptMouldConfig(ModuleUtil.getModuleName().toUpperCase(), OrgUtil.getCurrentUser().getTenantKey());
        // A missing config counts as second verification being off, so the request is refused.
        // Example: with the config present and its flag true, plus APPLYSET, the form is returned;
        // with the flag false, the user is refused even if they hold APPLYSET.
        boolean isSecondAuth = encryptMouldConfig == null ? false : encryptMouldConfig.getIsSecondAuth();
        // Both conditions must hold. The menu check is evaluated first, so when it fails the flag
        // is not consulted.
        if (pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET) && isSecondAuth) {
            return WeaResult.success(getSerivce().getSecondVerifySetForm());
        }
        // The refusal always names APPLYSET, even when the actual cause was the module's
        // second-auth flag being off.
        return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
    }

    @ApiOperation("保存审批二次验证处理设置")
    @PostMapping(value = "/saveSecondVerifySet")
    @SuppressWarnings("java:S5960")
    WeaResult<Map<String, Object>> saveSecondVerifySet(@RequestBody WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity) {
        //判断当前模块是否勾选二次验证菜单
        EncryptMouldConfig encryptMouldConfig = dsDataEncryptRemotingService.getEncryptMouldConfig(ModuleUtil.getModuleName().toUpperCase(), OrgUtil.getCurrentUser().getTenantKey());
        boolean isSecondAuth = encryptMouldConfig == null ? false : encryptMouldConfig.getIsSecondAuth();
        // Saving requires APPLYSET_EDIT rather than APPLYSET, and the same module flag as reading.
        if (pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT) && isSecondAuth) {
            return WeaResult.success(getSerivce().saveSecondVerifySet(wfpApplySecondVerifySetEntity));
        }
        // As with reading, a disabled flag yields this same APPLYSET_EDIT refusal.
        return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
    }


    // The service is looked up per call for the current user and is not cached in a field.
    public SecondVerifySetService getSerivce() {
        return ServiceUtil.getService(SecondVerifySetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
