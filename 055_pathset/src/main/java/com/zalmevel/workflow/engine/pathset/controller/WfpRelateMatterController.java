/*
 * Reads and saves the detail-page related-matter settings, which are handled either as one global
 * setting or per workflow. The isGlobal flag chooses the guard. Global access is checked by menu
 * permission code: APPLYSET to read, APPLYSET_EDIT to save. Per-workflow access is checked by the
 * workflow-level checks on the given workflow id. Once the chosen guard passes, the same service
 * method serves both cases and receives the flag, or the entity that carries it.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.WfpRelateMatterService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpRelateMatterServiceImpl;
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
 * The {module} and {childmodule} prefixes only widen routing; no handler reads them.
 */
@RestController
@Api(value = "基础设置-详情页关联事项设置")
@RequestMapping(value = {
        "/api/bs/workflow/pathdef/pathSet/relateMatter",
        "/api/bs/{module}/workflow/pathdef/pathSet/relateMatter",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/pathSet/relateMatter"})
@WeaPermission(publicPermission = true)
public class WfpRelateMatterController {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    // Both parameters are required, so a global request must still send some workflowId.
    @ApiOperation(value = "获取详情页关联事项设置form")
    @GetMapping("/getRelateMatterSetForm")
    WeaResult<WeaForm> getRelateMatterSetForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                              @RequestParam( name = "isGlobal", required = true) boolean isGlobal){
        // For example, isGlobal=true with workflowId=5 checks only APPLYSET and skips the workflow
        // check. The id 5 is still passed on to the service below.
        if(isGlobal){
            boolean flag = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
            if(!flag){
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
            }
        }else{
            boolean flag = pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser());
            if (!flag) {
                // This per-workflow denial uses a different label id and default text from the
                // view checks in the sibling controllers.
                return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(118258, "无审批流查看权限！"), true);
            }
        }
        return WeaResult.success(getService().getRelateMatterSetForm(isGlobal, workflowId, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "保存详情页关联事项设置form")
    @PostMapping("/saveRelateMatterSet")
    WeaResult<Map<String, Object>> saveRelateMatterSet(@RequestBody WfpRelateMatterSetEntity wfpRelateMatterSetEntity){
        // Here the flag comes from the submitted entity and is converted by BoolTransUtil, while
        // the read path gets it as a boolean request parameter. Which guard runs therefore depends
        // on what the body claims.
        if(BoolTransUtil.toBool(wfpRelateMatterSetEntity.getIsGlobal())){
            boolean flag = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
            if(!flag){
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
            }
        } else {
            // A non-global save uses judgeAuth on the workflow id from the same body.
            boolean flag = pathAuthUtil.judgeAuth(wfpRelateMatterSetEntity.getWorkflowId(), OrgUtil.getCurrentUser());
            if (!flag) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
            }
        }
        // The entity goes to the service unchanged; the branch above only decides whether the call
        // may go ahead.
        return WeaResult.success(getService().saveRelateMatterSet(wfpRelateMatterSetEntity, OrgUtil.getCurrentUser()));
    }

    // Looks the service up through ServiceUtil with the current user each time it is called.
    private WfpRelateMatterService getService() {
        return ServiceUtil.getService(WfpRelateMatterServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
