/*
 * Exposes read and save endpoints for a workflow's comment settings under three URL prefixes that
 * differ only by optional module path segments. Each handler first checks the current user's
 * permission on the given workflow through the injected PathAuthUtil. On a denial it returns a
 * failed WeaResult without calling the service; otherwise it delegates to a CommentSetService that
 * is looked up on each call.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpCommentSetDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.CommentSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.CommentSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 审批流-评论设置接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("审批流评论设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/commentset","/api/bs/{module}/workflow/pathdef/commentset","/api/bs/{module}/{childmodule}/workflow/pathdef/commentset"})
public class CommentSetAction {

    // Spring-injected permission helper used by both handlers; it is the only field, so the
    // controller keeps no per-request state.
    @Autowired
    private PathAuthUtil pathAuthUtil;

   // Looks up the service by implementation class and the current user on every call and casts it
   // to the interface, so no service reference is kept in the controller.
   public CommentSetService getService() {
        return (CommentSetService) ServiceUtil.getService(CommentSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

    @GetMapping("/getCommentSet")
    WeaResult<Map<String, WeaForm>> getCommentSet(@RequestParam(name = "workflowId", required = true) long workflowId){
        // Reading uses the menu-view check; a denial returns the access-denied code with a
        // localized label and its fallback text.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()))
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        return WeaResult.success(getService().getCommentSet(workflowId));
    }

    @PostMapping("/saveCommentSet")
    WeaResult<WfpCommentSetEntity> saveCommentSet(@RequestBody WfpCommentSetDTO wfpCommentSetEntity) {
        // Saving checks judgeAuth against the workflow id in the posted body, and a denial carries
        // the helper's no-right message for the current user.
        if (!pathAuthUtil.judgeAuth(wfpCommentSetEntity.getWorkflowId(), OrgUtil.getCurrentUser()))
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        return WeaResult.success(getService().saveCommentSet(wfpCommentSetEntity));
    }
}
