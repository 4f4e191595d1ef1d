/*
 * REST endpoints read and save a node's form log viewing range, mounted under three path prefixes
 * that differ only by optional module segments. Each handler first checks the current user's
 * rights through PathAuthUtil, then delegates to a service looked up per call for that user.
 * Reading requires menu view rights on the workflow, while saving requires judgeAuth on the
 * workflow named in the body. A denied request returns a failure WeaResult instead of throwing.
 */
package com.zalmevel.workflow.engine.nodeset.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpFormLogRangeSetDTO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.service.NodeFormLogRangeSetService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeFormLogRangeSetServiceImpl;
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
 * 节点表单日志查看设置
 */
@RestController
@Api(value = "机器人节点指令详细设置")
@RequestMapping(value = {"/api/bs/workflow/pathdef/nodeSet/formlograngeSet",
        "/api/bs/{module}/workflow/pathdef/nodeSet/formlograngeSet",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/nodeSet/formlograngeSet"})
@WeaPermission(publicPermission = true)
public class FormLogRangeSetAction {

    //工作流权限工具类
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 获取节点表单日志查看范围设置
     */
    @ApiOperation(value = "获取节点表单日志查看范围设置Form")
    @GetMapping(value = "/getFormLogRangeSetForm")
    public WeaResult<WeaForm> getFormLogRangeSetForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                     @RequestParam(name = "nodeId", required = true) long nodeId) {
        // On denial the result carries the ACCESS_DENIED code and the localized text for label
        // 117893, with the Chinese string as its fallback.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(),
                    SystemEnv.getHtmlLabelName(117893, "无工作流查看权限！"), true);
        }
        return WeaResult.success(getService().getFormLogRangeSetForm(workflowId, nodeId));
    }

    @ApiOperation(value = "保存节点表单日志查看范围设置")
    @PostMapping(value = "/saveFormLogRangeSet")
    public WeaResult<Map<String, Object>> saveFormLogRangeSet(@RequestBody WfpFormLogRangeSetDTO wfpFormLogRangeSetDTO) {
        // Rights are checked against the workflowId inside the request body, so that body value
        // decides which workflow's permissions govern the save.
        if (!pathAuthUtil.judgeAuth(wfpFormLogRangeSetDTO.getWorkflowId(), OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()), true);
        }
        // The service's map is wrapped unchanged as a success result.
        return WeaResult.success(getService().saveFormLogRangeSet(wfpFormLogRangeSetDTO));
    }

    // Resolved on every call through ServiceUtil, bound to the current user and cast to the
    // service interface, rather than injected once.
    public NodeFormLogRangeSetService getService() {
        return (NodeFormLogRangeSetService) ServiceUtil.getService(NodeFormLogRangeSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
