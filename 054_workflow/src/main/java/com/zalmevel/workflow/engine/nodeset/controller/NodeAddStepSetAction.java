/*
 * REST endpoints read, render as forms, save and delete a node's add-step settings, under three
 * path prefixes differing only by optional module segments. Every handler checks the current
 * user's rights before delegating to a service resolved per call for that user. Info, save and
 * delete use judgeAuth on the workflow. The form endpoint uses judgeMenuViewAuth and also converts
 * any service exception into a failure result. Delete is mapped as a GET taking workflowId and
 * nodeId query parameters. The handler methods are package-private.
 */
package com.zalmevel.workflow.engine.nodeset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeAddStepSetService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeAddStepSetServiceImpl;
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

@Api(value = "加签设置接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/bs/workflow/pathdef/addstep",
        "/api/bs/{module}/workflow/pathdef/addstep",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/addstep"})

public class NodeAddStepSetAction {
    //工作流权限工具类
    @Autowired
    private PathAuthUtil pathAuthUtil;

    // A fresh lookup through ServiceUtil for the current user on each request, cast to the service
    // interface.
    public NodeAddStepSetService getService() {
        return (NodeAddStepSetService) ServiceUtil.getService(NodeAddStepSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
    @ApiOperation(value = "获取加签设置信息")
    @GetMapping(value = "/getNodeAddStepSetInfo")
    WeaResult<WfpNodeAddStepEntity> getNodeAddStepSetInfo(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                          @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Reading the raw settings needs judgeAuth, a separate check from the menu view check the
        // form endpoint applies.
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(getService().getNodeAddStepSetInfo(workflowId, nodeId));
    }

    @ApiOperation(value = "获取加签设置form")
    @GetMapping(value = "/getNodeAddStepSetForm")
    WeaResult<Map<String, WeaForm>> getNodeAddStepSetForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                          @RequestParam(name = "nodeId", required = true) long nodeId) {
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            // The denial uses the ACCESS_DENIED code and label 117893 text with its Chinese
            // fallback.
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),
                    SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"), true);
        }
        // Any exception from building the forms becomes a BAD_REQUEST failure carrying the
        // exception message; its last flag is false, where the rights failures pass true.
        try {
            return WeaResult.success(getService().getNodeAddStepForm(workflowId, nodeId));
        } catch (Exception e) {
            return WeaResult.fail(WeaResultCodeEnum.BAD_REQUEST.getCode(), e.getMessage(), false);
        }
    }

    @ApiOperation(value = "修改加签设置信息")
    @PostMapping(value = "/saveNodeAddStepSetInfo")
    WeaResult<Map<String,Object>> updateNodeAddStepSetInfo(@RequestBody WfpNodeAddStepEntity wfpNodeAddStepEntity) {
        // The body's workflowId passes through DataTransUtil.getLongValue to get the long the
        // rights check takes.
        long workflowId =  DataTransUtil.getLongValue(wfpNodeAddStepEntity.getWorkflowId());
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // The whole entity goes to the service, which decides what to update; its map is returned
        // as a success result.
        return WeaResult.success(getService().updateNodeAddStepSetInfo(wfpNodeAddStepEntity));
    }

    @ApiOperation(value = "删除加签设置信息")
    @GetMapping(value = "/deleteNodeAddStepSetInfo")
    WeaResult<Map<String,Object>> deleteNodeAddStepSetInfo(@RequestParam(name = "workflowId", required = true) long workflowId,
                                              @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Deletion runs over GET, so its only guard here is this judgeAuth check on the query's
        // workflowId.
        if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(getService().deleteNodeAddStepSetInfo(workflowId, nodeId));
    }
}
