/*
 * Exposes endpoints under the titleConfig paths to add, read and delete a workflow's title
 * configuration, to read and save the title settings form, and to update list titles. Each handler
 * runs a PathAuthUtil check and then delegates to a per-call service from getService, wrapping the
 * result in WeaResult. The checks differ by endpoint: workflow-level judgeAuth for most handlers,
 * judgeMenuViewAuth for the form read, and menu-level judgeMenuAuth for list titles. A failed
 * check returns the getNoRightInfo message, except the form read, which returns an access-denied
 * code with a localized text.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.TitleConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.TitleConfigServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api(value = "基础设置标题设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/titleConfig", "/api/bs/{module}/workflow/pathdef/titleConfig", "/api/bs/{module}/{childmodule}/workflow/pathdef/titleConfig"})
public class TitleConfigAction {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @PostMapping(value = "/addWfpTitleConfig")
    WeaResult<Long> addWfpTitleConfig(@RequestBody WfpTitleConfigEntity wfpTitleConfigEntity) {
        // Uses the judgeAuth overload that takes only the workflow id, while the no-right message
        // is still built for the current user.
        if(!pathAuthUtil.judgeAuth(wfpTitleConfigEntity.getWorkflowId())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().addWfpTitleConfig(wfpTitleConfigEntity));
    }

    @GetMapping(value = "/getWfpTitleConfig")
    WeaResult<WfpTitleConfigEntity> getWfpTitleConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        if(!pathAuthUtil.judgeAuth(workflowId)){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().getWfpTitleConfig(workflowId));
    }

    // Deletion here is mapped to HTTP DELETE, with workflowId as a required query parameter.
    @DeleteMapping(value = "/deleteWfpTitleConfig")
    WeaResult<Boolean> deleteWfpTitleConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        if(!pathAuthUtil.judgeAuth(workflowId)){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().deleteWfpTitleConfig(workflowId));
    }


    /**
     * 获取标题设置表单
     *
     * @param workflowId
     * @return
     */
    @GetMapping(value = "/getWfpTitleConfigForm")
    WeaResult<WeaForm> getWfpTitleConfigForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            // Only this denial sets an explicit ACCESS_DENIED code. Every other failure in this
            // class uses the single-argument WeaResult.fail.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),SystemEnv.getHtmlLabelName(117893L,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getWfpTitleConfigForm(workflowId));
    }

    /**
     * 保存标题设置
     *
     * @param params
     * @return
     */
    @PostMapping(value = "/saveWfpTitleConfig")
    WeaResult<Boolean> saveWfpTitleConfig(@RequestBody Map<String,Object> params) {
        // The workflow id comes from the untyped map and is converted by
        // DataTransUtil.getLongValue before the check. What a missing or non-numeric value turns
        // into is decided inside that utility.
        if(!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(params.get("workflowId")))){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().saveWfpTitleConfig(params));
    }

    /**
     * 更新列表标题
     * @return
     */
    @PostMapping(value = "/updateListTitle")
    WeaResult<Boolean> updateListTitle(@RequestBody Map<String,Object> params){
        // No workflow id is read from this body, so the check is the argument-free judgeMenuAuth,
        // and the map is handed to the service untouched.
        if(!pathAuthUtil.judgeMenuAuth()){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().updateListTitle(params));
    }


    // Looks up the service per call through ServiceUtil, bound to the current user.
    public TitleConfigService getService() {
        return ServiceUtil.getService(TitleConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
