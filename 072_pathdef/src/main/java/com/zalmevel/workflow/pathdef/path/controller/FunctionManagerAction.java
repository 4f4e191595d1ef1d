/*
 * Groups several workflow function settings under one set of URLs: the withdraw configuration, the
 * mandatory-back form, the archive configuration, a combined state view and the add/minus-operator
 * rules. Most handlers check permission on the workflow id through PathAuthUtil before delegating,
 * using view checks for reads and judgeAuth for writes. They call one of four services fetched
 * from ServiceUtil on each call. Three of these are looked up by implementation class alone and
 * get the current user as a method argument. The add/minus service is looked up with the current
 * user and cast to its interface.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.path.addminus.WfpAddMinusOperatorDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.WfpAddMinusOperatorService;
import com.zalmevel.workflow.pathdef.path.services.impl.ArchiveSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.FunctionManagerServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpAddMinusOperatorServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.WithdrawConfigServiceImpl;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/api/bs/workflow/pathdef/functionManager", "/api/bs/{module}/workflow/pathdef/functionManager", "/api/bs/{module}/{childmodule}/workflow/pathdef/functionManager"})
public class FunctionManagerAction {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @GetMapping(value = "/getRetractManagerForm")
    public WeaResult<Map<String,Object>> getRetractManagerForm(long workflowId){
        // The older handlers answer a read denial with the access-denied code and a localized
        // label.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        // The current user is passed into the service call because this service was looked up
        // without one.
        return WeaResult.success(getFunctionManagerService().getRetractManagerForm(workflowId, OrgUtil.getCurrentUser()));
    }

    @GetMapping(value = "/getMandatoryBackForm")
    public WeaResult<Map<String,Object>> getMandatoryBackForm(long workflowId){
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        return WeaResult.success(getFunctionManagerService().getMandatoryBackForm(workflowId, OrgUtil.getCurrentUser()));
    }

    @PostMapping(value = "/updateRetractManager")
    public WeaResult<Map<String,Object>> updateRetractManager(@RequestBody WfpWithdrawConfigEntity wfpWithdrawConfigEntity){
        // The check uses the workflow id inside the posted entity, and a denial returns the
        // no-right message with nothing written.
        if(!pathAuthUtil.judgeAuth(wfpWithdrawConfigEntity.getWorkflowId(), OrgUtil.getCurrentUser()))
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        // The update goes to the withdraw-config service, not to the function-manager service that
        // builds the form.
        return WeaResult.success(getWithdrawConfigService().updateWithdrawConfig(wfpWithdrawConfigEntity, OrgUtil.getCurrentUser()));
    }

    @PostMapping(value = "/updateArchiveCfg")
    public WeaResult<Map<String,Object>> updateArchiveCfg(@RequestBody WfpArchiveEntity wfpArchiveEntity){
        if(!pathAuthUtil.judgeAuth(wfpArchiveEntity.getWorkflowId(), OrgUtil.getCurrentUser()))
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        // The archive update goes to the archive-set service, again with the current user as an
        // argument.
        return WeaResult.success(getArchiveConfigService().updateArchiveSet(wfpArchiveEntity, OrgUtil.getCurrentUser()));
    }

    @GetMapping(value = "/getFunctionManagerState")
    public WeaResult<Map<String,Object>> getFunctionManagerState(long workflowId){
        // The service gets the current user as well as the workflow id, and the handler makes no
        // PathAuthUtil call of its own.
        return WeaResult.success(getFunctionManagerService().getFunctionManagerState(workflowId, OrgUtil.getCurrentUser()));
    }
    // 加减签

    @GetMapping(value = "/getAddMinusOperatorList")
    public WeaResult<Map<String,Object>> getAddMinusOperatorList(@RequestParam(name = "workflowId") long workflowId,
                                                                 @RequestParam(name = "belongType") int belongType){
        // The add/minus-operator handlers answer denials with getNoRightResult codes instead of
        // the access-denied label used above.
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        return WeaResult.success(getMinusService().getAddMinusOperatorList(workflowId, belongType));
    }

    @GetMapping(value = "/getAddMinusOperatorForm")
    public WeaResult<WeaForm> getAddMinusOperatorForm(@RequestParam(name = "id") long id,
                                                                   @RequestParam(name = "workflowId") long workflowId,
                                                                   @RequestParam(name = "isCreate") boolean isCreate,
                                                                   @RequestParam(name = "belongType") int belongType){
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE);
        // id, isCreate and belongType are passed unchanged to the service together with the
        // workflow id.
        return WeaResult.success(getMinusService().getAddMinusOperatorForm(id, workflowId, isCreate, belongType));
    }

    @PostMapping(value = "/saveAddMinusOperatorForm")
    public WeaResult<Boolean> saveAddMinusOperatorForm(@RequestBody WfpAddMinusOperatorDTO wfpAddMinusOperatorDTO){
        // Uses the one-argument judgeAuth with the DTO's workflow id, so no user is passed
        // explicitly here.
        if(!pathAuthUtil.judgeAuth(wfpAddMinusOperatorDTO.getWorkflowId()))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        return WeaResult.success(getMinusService().saveAddMinusOperatorForm(wfpAddMinusOperatorDTO));
    }

    @PostMapping(value = "/deleteAddMinusOperator")
    public WeaResult<Boolean> deleteAddMinusOperator(@RequestParam(name = "ids") String ids,
                                                     @RequestParam(name = "workflowId") long workflowId){
        // ids is a single string handed to the service as is; the permission check looks only at
        // the workflowId parameter.
        if(!pathAuthUtil.judgeAuth(workflowId))
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.PATH_MANAGE_EDIT);
        return WeaResult.success(getMinusService().deleteAddMinusOperator(ids, workflowId));
    }

    // service
    public FunctionManagerServiceImpl getFunctionManagerService() {
        // Fetched by class alone, so callers pass the current user into each service method.
        return ServiceUtil.getService(FunctionManagerServiceImpl.class);
    }

    public WithdrawConfigServiceImpl getWithdrawConfigService(){
        // Serves only the withdraw update, and is also looked up by class without a user.
        return ServiceUtil.getService(WithdrawConfigServiceImpl.class);
    }

    public ArchiveSetServiceImpl getArchiveConfigService(){
        // Serves only the archive update, and is looked up the same way.
        return ServiceUtil.getService(ArchiveSetServiceImpl.class);
    }

    public WfpAddMinusOperatorService getMinusService(){
        // Unlike the three getters above, this lookup includes the current user and casts to the
        // interface type.
        return (WfpAddMinusOperatorService) ServiceUtil.getService(WfpAddMinusOperatorServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
