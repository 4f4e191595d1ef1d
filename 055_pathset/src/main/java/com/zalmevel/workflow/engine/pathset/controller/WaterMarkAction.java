/*
 * REST endpoints for a workflow's watermark settings: the stored entity, an editing form, the
 * fields that can appear in a watermark, saving, and a preview of watermark text. Four endpoints,
 * including the POST preview, are gated by PathAuthUtil.judgeMenuViewAuth. Only saving uses
 * judgeAuth, with the workflow id read from the posted entity. Once the check passes, each handler
 * fetches a WaterMarkService for the current user and returns its result wrapped in
 * WeaResult.success. Refusals return a failure carrying getNoRightInfo.
 */
package com.zalmevel.workflow.engine.pathset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.path.watermark.WfpWaterMarkEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.WaterMarkService;
import com.zalmevel.workflow.engine.pathset.service.impl.WaterMarkServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 描述 WaterMarkAction，水印相关设置
 */

@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/waterMarkSet", "/api/bs/{module}/workflow/pathdef/waterMarkSet", "/api/bs/{module}/{childmodule}/workflow/pathdef/waterMarkSet"})
@Api(tags = "基础设置-功能设置-水印设置")
public class WaterMarkAction {

    // Permission helper consulted by every endpoint before the service is touched.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation("查询工作流水印设置信息")
    @GetMapping("/getWaterMark")
    WeaResult<WfpWaterMarkEntity> getWaterMark(@RequestParam(name = "workflowId", required = true) long workflowId){
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // Returns the raw WfpWaterMarkEntity from the service; the next endpoint instead returns a
        // WeaForm from a separate call that also receives the current user.
        return WeaResult.success(this.getService().selectByWorkflowId(workflowId));
    }

    @ApiOperation("获取工作流水印设置Form")
    @GetMapping(value = "/getWaterMarkForm")
    WeaResult<WeaForm> getWaterMarkForm(@RequestParam(name = "workflowId", required = true) long workflowId){
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return  WeaResult.success(this.getService().selectFormByWorkflowId(workflowId, OrgUtil.getCurrentUser()));
    }

    @ApiOperation("获取工作流水印设置表单字段和系统字段")
    @GetMapping(value = "/getWaterMarkFields")
    WeaResult<List<Map<String, Object>>> getWaterMarkFields(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                             @RequestParam(name = "source", required = false) String source){
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // source is optional and passed through unchanged, so the service receives null when the
        // client omits it.
        return  WeaResult.success(this.getService().waterMarkFields(workflowId, OrgUtil.getCurrentUser(), source));
    }

    @ApiOperation("保存工作流水印设置")
    @PostMapping(value = "/saveWaterMarkConfig")
    WeaResult<WfpWaterMarkEntity> saveWaterMarkConfig(@RequestBody WfpWaterMarkEntity wfpWaterMarkEntity){
        // The id checked comes from the posted entity, the same object that is then handed to the
        // service for saving.
        if (!pathAuthUtil.judgeAuth(wfpWaterMarkEntity.getWorkflowId(), OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // Returns whatever entity saveWaterMarkConfig gives back rather than a boolean flag.
        return WeaResult.success(this.getService().saveWaterMarkConfig(wfpWaterMarkEntity, OrgUtil.getCurrentUser()));
    }

    @ApiOperation("获取水印预览文本")
    @PostMapping(value = "/getPreviewText")
    WeaResult<String> getPreviewText(@RequestParam(name = "workflowId", required = true) long workflowId,
                                     @RequestParam(name = "text", required = true) String text){
        // Although mapped to POST, the preview reads workflowId and text as request parameters
        // rather than a body, and only the view check applies to it, as for the other reads.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(this.getService().getPreviewText(workflowId, text, OrgUtil.getCurrentUser()));
    }

    // Looked up through ServiceUtil with the current user on each call instead of being injected.
    public WaterMarkService getService(){
        return ServiceUtil.getService(WaterMarkServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
