/*
 * Serves two workflow transfer settings, the approval-handling settings and the operator read
 * (flow) settings, each as a read-form endpoint and a save endpoint. Every handler first checks
 * menu permission through PathAuthUtil: the reads need APPLYSET and the saves need APPLYSET_EDIT,
 * and a denied check returns that utility's no-right result at once. When allowed, the handler
 * gets a TransferApprovalSetService for the current user, hands it the current user again together
 * with any posted entity, and wraps the returned map in a success result. No handler catches
 * exceptions, so errors from the checks or the service propagate to the framework.
 */
package com.zalmevel.workflow.engine.applyset.controller.transfer;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.TransferApprovalSetService;
import com.zalmevel.workflow.engine.applyset.service.impl.TransferApprovalSetServiceImpl;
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

/*
流程设置流转设置相关设置
 */

@RestController
@WeaPermission(publicPermission = true)
@Api(value = "流程应用设置-流转设置审批相关设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/transferset", "/api/bs/{module}/workflow/pathdef/transferset", "/api/bs/{module}/{childmodule}/workflow/pathdef/transferset"})
public class TransferApprovalSetAction {

    // Injected by Spring and used only for the menu-permission checks and the no-right responses,
    // so this controller works only as a Spring-managed bean.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation("获取审批相关设置form")
    @GetMapping("/getApprovalHandleSetForm")
    WeaResult<Map<String, WeaForm>> getApprovalHandleSetForm()
    {   //判断是否有菜单权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        //如果没有菜单权限，则返回无权限提示结果
        if(!hasMenuAuth){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // The current user is passed explicitly here as well as being used for the service lookup
        // in getService.
        return WeaResult.success(getService().getApprovalHandleSetForm(OrgUtil.getCurrentUser()));

    }

    @ApiOperation("保存审批相关设置")
    @PostMapping("/saveApprovalHandleSet")
    WeaResult<Map<String, Object>> saveApprovalHandleSet(@RequestBody WfpApprovalHandleSetEntity wfpApprovalHandleSetEntity)
    {   //判断是否有菜单权限
        // Saving needs APPLYSET_EDIT, a separate code from the APPLYSET that the read endpoints
        // check, so a user may be able to view the form but not save it.
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        //如果没有菜单权限，则返回无权限提示结果
        if(!hasMenuAuth){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The service's map is always wrapped as success; any failure inside the save has to be
        // expressed in that map's contents or as a thrown exception.
        return WeaResult.success(getService().saveApprovalHandleSet(wfpApprovalHandleSetEntity,OrgUtil.getCurrentUser()));

    }

    @ApiOperation("获取操作者读取设置form")
    @GetMapping("/getFlowSetForm")
    WeaResult<Map<String, WeaForm>> getFlowSetForm()
    {   //判断是否有菜单权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        //如果没有菜单权限，则返回无权限提示结果
        if(!hasMenuAuth){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // Same flow as the approval form, but for the operator read settings.
        return WeaResult.success(getService().getFlowSetForm(OrgUtil.getCurrentUser()));

    }


    @ApiOperation("保存操作者读取设置")
    @PostMapping("/saveFlowSet")
    WeaResult<Map<String, Object>> saveFlowSet(@RequestBody WfpFlowSetEntity wfpFlowSetEntity)
    {   //判断是否有菜单权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        //如果没有菜单权限，则返回无权限提示结果
        if(!hasMenuAuth){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The flow settings are saved through saveFlowSetForm, under the same edit permission as
        // the approval settings.
        return WeaResult.success(getService().saveFlowSetForm(wfpFlowSetEntity,OrgUtil.getCurrentUser()));

    }
    
    // The service is resolved anew on each call for the user current at that moment, and it is
    // public, unlike the package-private handlers.
    public TransferApprovalSetService getService(){
        return (TransferApprovalSetService) ServiceUtil.getService(TransferApprovalSetServiceImpl.class, OrgUtil.getCurrentUser());
    }


}
