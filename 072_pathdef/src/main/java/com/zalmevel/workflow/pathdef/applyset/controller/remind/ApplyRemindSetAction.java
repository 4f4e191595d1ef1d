/*
 * Serves the reminder settings of the application settings as one read endpoint and one save
 * endpoint under three route prefixes. Each checks the menu right through PathAuthUtil first and
 * returns its no-right result when denied. Only then does it fetch the reminder service for the
 * current user and wrap that service's result as a success.
 */
package com.zalmevel.workflow.pathdef.applyset.controller.remind;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.applyset.dto.remind.WfpApplyRemindSetDTO;
import com.zalmevel.workflow.pathdef.applyset.service.ApplyRemindSetService;
import com.zalmevel.workflow.pathdef.applyset.service.impl.remind.ApplyRemindSetServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 应用设置-提醒设置
 */
@WeaPermission(publicPermission = true)
@Api("应用设置-提醒设置")
@RestController
@RequestMapping({ "/api/bs/workflow/pathdef/applyRemindset", "/api/bs/{module}/workflow/pathdef/applyRemindset", "/api/bs/{module}/{childmodule}/workflow/pathdef/applyRemindset" })
public class ApplyRemindSetAction {

    // Used only for the permission check and the denial response; Spring fills it in, so the
    // controller has to be a managed bean.
    @Autowired
    private PathAuthUtil pathAuthUtil;


    /**
     * 获取提醒设置表单
     */
    @GetMapping("/getRemindSetForm")
    WeaResult<Map<String, Object>> getRemindSetForm(){
        // 1. 判断菜单权限
        boolean flag = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        // Reading the form requires only the view code APPLYSET.
        if(!flag) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }

        return WeaResult.success(getService().getApplyRemindsetForm());
    }


    /**
     * 保存提醒设置
     */
    @PostMapping("/updateRemindSetInfo")
    WeaResult<Boolean> updateRemindSetInfo(@RequestBody  WfpApplyRemindSetDTO wfpApplyRemindSetDTO){
        // 1. 判断菜单权限
        boolean flag = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        // Saving requires APPLYSET_EDIT, so a view-only user is refused before the DTO reaches the
        // service.
        if(!flag) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }

        return WeaResult.success(getService().updateApplyRemindSet(wfpApplyRemindSetDTO));
    }




    // Resolves the implementation on each call through ServiceUtil with the current user and casts
    // it to the service interface.
    public ApplyRemindSetService getService() {
        return (ApplyRemindSetService) ServiceUtil.getService(ApplyRemindSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
