/*
 * Serves the global reject settings of the workflow application setup over HTTP, under three URL
 * prefixes that differ only in optional module path segments. Each handler first asks PathAuthUtil
 * whether the caller has a menu permission. If not, it returns the no-right result PathAuthUtil
 * builds for that code. Otherwise it passes the work to a TransferApprovalSetService and wraps the
 * returned value in a success result. Reading needs the APPLYSET code and saving needs
 * APPLYSET_EDIT.
 */
package com.zalmevel.workflow.pathdef.applyset.controller.transfer;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpGlobalRejectSetFormDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.TransferApprovalSetService;
import com.zalmevel.workflow.engine.applyset.service.impl.TransferApprovalSetServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("流程应用设置-流转设置接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/transferset",
        "/api/bs/{module}/workflow/pathdef/transferset",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/transferset"
})
public class TransferSetAction {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    // The permission check runs before the service is resolved, so a caller without APPLYSET never
    // reaches the service.
    @GetMapping("/getGlobalRejectSetForm")
    WeaResult<Map<String, WeaForm>> getGlobalRejectSetForm() {
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        if (!hasMenuAuth) return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        return WeaResult.success(getService().getGlobalRejectSetForm());
    }

    // The request body is handed to the service unchanged; the APPLYSET_EDIT check is the only
    // thing in front of it.
    @PostMapping("/saveGlobalRejectSet")
    WeaResult<Map<String, Object>> saveGlobalRejectSet(@RequestBody WfpGlobalRejectSetFormDTO wfpGlobalRejectSetFormDTO) {
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasMenuAuth) return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        return WeaResult.success(getService().saveGlobalRejectSet(wfpGlobalRejectSetFormDTO));
    }

    // Resolved through ServiceUtil on every call with the current user rather than injected, then
    // cast from the implementation-class lookup to the service interface.
    public TransferApprovalSetService getService() {
        return (TransferApprovalSetService) ServiceUtil.getService(TransferApprovalSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
