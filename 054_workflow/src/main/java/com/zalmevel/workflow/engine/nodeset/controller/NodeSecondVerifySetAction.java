/*
 * REST endpoints manage second verification and data protection settings on workflow nodes. They
 * cover per-node form read and save, plus a settings list, an add-selection form and a delete over
 * several settings. Rights checks differ by endpoint: form read uses judgeMenuViewAuth on the
 * workflow, save uses judgeAuth on the entity's workflowId, and the list uses judgeMenuAuth with
 * the APPLYSET permission code. The add form uses judgeMenuAuth with the current user, and delete
 * hands its DTO and the current user straight to the service. The service is looked up per call
 * for the current user.
 */
package com.zalmevel.workflow.engine.nodeset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpDeleteNodeSecondVerifySetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeSecondVerifySetListDTO;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.secondverify.WfpNodeSecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeSecondVerifySetService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeSecondVerifySetServiceImpl;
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
 * 节点审批处理二次验证及数据保护设置
 */
@RestController
@Api(value = "节点审批处理二次验证及数据保护设置")
@RequestMapping(value = {"/api/bs/workflow/pathdef/nodeSet/secondVerifyset",
        "/api/bs/{module}/workflow/pathdef/nodeSet/secondVerifyset",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/nodeSet/secondVerifyset"})
@WeaPermission(publicPermission = true)
public class NodeSecondVerifySetAction {

    //工作流权限工具类
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation(value = "获取节点审批处理二次验证及数据保护设置form")
    @GetMapping(value = "/getNodeSecondVerifySetForm")
    public WeaResult<WeaForm> getNodeSecondVerifySetForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                         @RequestParam(name = "nodeId", required = true) long nodeId) {
        // Viewing the node form needs menu view rights on the workflow; denial yields
        // ACCESS_DENIED with label 117893 text.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),
                    SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"), true);
        }
        return WeaResult.success(getService().getNodeSecondVerifySetForm(workflowId, nodeId));
    }

    @ApiOperation(value = "保存节点审批处理二次验证及数据保护设置")
    @PostMapping(value = "/saveNodeSecondVerifySet")
    public WeaResult<Map<String, Object>> saveNodeSecondVerifySet(@RequestBody WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity) {
        // Save rights are judged on the workflowId inside the posted entity, so that value selects
        // whose permissions apply.
        if (!pathAuthUtil.judgeAuth(wfpNodeSecondVerifySetEntity.getWorkflowId(), OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(getService().saveNodeSecondVerifySet(wfpNodeSecondVerifySetEntity));
    }

    @ApiOperation(value = "获取节点二次验证设置list")
    @GetMapping(value = "/getNodeSecondVerifySetList")
    public WeaResult<List<WfpNodeSecondVerifySetListDTO>> getNodeSecondVerifySetList() {
        // The list is gated by the APPLYSET menu permission, not by any one workflow, and a denial
        // returns the result PathAuthUtil builds for that code.
        if (!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        return WeaResult.success(getService().getNodeSecondVerifySetList(OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "新增节点二次验证设置选择form")
    @GetMapping(value = "/getAddSecondVerifySetSetForm")
    public WeaResult<WeaForm> getAddSecondVerifySetSetForm(@RequestParam(name = "workflowId", required = true) long workflowId) {
        // This check takes only the current user, so the workflowId parameter plays no part in
        // authorisation and goes only to the service.
        if (!pathAuthUtil.judgeMenuAuth(OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        return WeaResult.success(getService().getAddSecondVerifySetSetForm(workflowId, OrgUtil.getCurrentUser()));
    }

    @ApiOperation(value = "删除节点二次验证设置")
    @PostMapping(value = "/deleteNodeSecondVerifySet")
    public WeaResult<Map<String, Object>> deleteNodeSecondVerifySet(@RequestBody WfpDeleteNodeSecondVerifySetDTO wfpDeleteNodeSecondVerifySetDTO){
        // The DTO and current user go directly to the service, whose map is wrapped as a success
        // result.
        return WeaResult.success(getService().deleteNodeSecondVerifySet(wfpDeleteNodeSecondVerifySetDTO, OrgUtil.getCurrentUser()));
    }

    // Private here, unlike the public getters in the sibling controllers; resolved fresh on each
    // call for the current user.
    private NodeSecondVerifySetService getService() {
        return (NodeSecondVerifySetService) ServiceUtil.getService(NodeSecondVerifySetServiceImpl.class, OrgUtil.getCurrentUser());
    }


}
