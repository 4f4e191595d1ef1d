/*
 * Serves reading and saving of the aggregation settings through SdkShowSetService. Reading needs
 * the APPLYSET menu permission, but saving checks the separate APPLYSET_EDIT code, so a user may
 * be allowed to view the form yet be refused on save. In both handlers the permission check comes
 * first, and each refusal names the code that failed. The current user is passed both to the
 * service lookup and again as an argument to the service method.
 */
package com.zalmevel.workflow.engine.applyset.controller.sdkshow;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.SdkShowSetService;
import com.zalmevel.workflow.engine.applyset.service.impl.SdkShowSetServiceImpl;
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

/**
 * 聚合设置
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "应用设置-基础设置-聚合设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/applyset/sdkshowset", "/api/bs/{module}/workflow/pathdef/applyset/sdkshowset", "/api/bs/{module}/{childmodule}/workflow/pathdef/applyset/sdkshowset"})
public class SdkShowSetController {


    // The permission helper, used both to decide access and to build the refusal result.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation(value = "获取聚合设置form")
    @SuppressWarnings({"java:S5960", "java:S1124"})
    @GetMapping(value = "/getSdkShowSetForm")
    WeaResult<WeaForm> getSdkShowSetForm() {

        // Viewing is gated by APPLYSET, unlike saving, which uses APPLYSET_EDIT.
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }

        // The current user is passed to the service explicitly, even though the service was
        // already obtained for that same user.
        return WeaResult.success(getService().getSdkShowSetForm(OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "保存聚合设置")
    @PostMapping(value = "/saveSdkShowSet")
    @SuppressWarnings({"java:S5960", "java:S1124"})
    WeaResult<Map<String, Object>> saveSdkShowSet(@RequestBody WfpSdkShowSetDTO wfpSdkShowSetDTO) {
        // 判断是否有编辑权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        // On refusal the result names APPLYSET_EDIT, so the client learns that edit rights, not
        // view rights, were missing.
        if (!hasMenuAuth) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The service returns a map, which is sent back unchanged inside a success envelope.
        return WeaResult.success(getService().saveSdkShowSet(wfpSdkShowSetDTO, OrgUtil.getCurrentUser()));
    }


    // A new lookup is made for each call, keyed on the current user, so no service instance is
    // held between requests.
    private SdkShowSetService getService() {
        return ServiceUtil.getService(SdkShowSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
