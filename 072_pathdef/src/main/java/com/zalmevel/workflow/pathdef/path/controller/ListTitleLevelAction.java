/*
 * Manages a workflow's urgency-level settings for list titles: it adds a batch of level entities,
 * reads them by workflow id, and removes them. The add and delete handlers check the current
 * user's rights through PathAuthUtil.judgeAuth before delegating to the service from getService.
 * The read handler delegates directly.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpListtitleLevelEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.services.ListTitleLevelService;
import com.zalmevel.workflow.pathdef.path.services.impl.ListtitleLevelServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 列表显示标题-自定义格式-紧急程度设置的API
 *
 */
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/wfpListTitleLevel","/api/bs/{module}/workflow/pathdef/wfpListTitleLevel","/api/bs/{module}/{childmodule}/workflow/pathdef/wfpListTitleLevel"})
@Api(tags = "列表显示标题-自定义格式-紧急程度设置")
public class ListTitleLevelAction {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    @PostMapping("/addListTitleLevel")
    WeaResult<Boolean> addListTitleLevel(@RequestBody List<WfpListtitleLevelEntity> wfpTitleConfigEntities){
        // Every entity is checked, since one batch may carry different workflow ids. The first
        // refused entity returns the no-right message, and nothing from the batch is inserted. An
        // empty list passes the loop and goes to insert as it is.
        for (WfpListtitleLevelEntity entity : wfpTitleConfigEntities) {
            if (!pathAuthUtil.judgeAuth(entity.getWorkflowId(), OrgUtil.getCurrentUser())) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
            }
        }
        return WeaResult.success(getService().insert(wfpTitleConfigEntities));
    }

    @GetMapping("/getListTitleLevel")
    WeaResult<List<WfpListtitleLevelEntity>> getListTitleLevel(@RequestParam(name = "workflowId",required = true) long workflowId){
        return WeaResult.success(getService().selectByWorkflowId(workflowId));
    }

    @DeleteMapping("/deleteListTitleLevel")
    WeaResult<Boolean> deleteListTitleLevel(@RequestParam(name = "workflowId",required = true) long workflowId){
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // The same workflow id that was checked above is handed to deleteById unchanged.
        return WeaResult.success(getService().deleteById(workflowId));
    }

    public ListTitleLevelService getService() {
        // Resolved per call with the current user.
        return (ListTitleLevelService) ServiceUtil.getService(ListtitleLevelServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
