/*
 * Serves node operation settings for a workflow path: a batch update of flow-control entities, and
 * a read and a save of the node drawback form. Both write handlers first check the current user's
 * rights on the workflow through the injected PathAuthUtil. When that check fails they return
 * PathAuthUtil's no-right message as a failure and never reach the service. The service is looked
 * up per call for the current user, and the auth helper is the only field.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeFlowControlSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeFlowControlSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/bs/workflow/pathdef/NodeFlowControlSet", "/api/bs/{module}/workflow/pathdef/NodeFlowControlSet",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/NodeFlowControlSet"})
@Api(tags = "路径设置-高级设置-功能管理-节点操作设置")
public class NodeFlowControlSetAction {

    // Injected by Spring; it supplies both the rights checks and the text of the denial message.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * 批量更新节点操作设置
     */
    @PostMapping("/batchUpdateFlowControlSet")
    WeaResult<List<WfpNodeFlowControlEntity>> batchUpdateFlowControlSet(@RequestBody List<WfpNodeFlowControlEntity> nodeFlowControlEntities) {
        // The batch is keyed on the first entity's workflow id. The value stays 0 when the list is
        // null or empty, and the next check turns that into a parameter failure.
        long workflowid = 0;
        if (null != nodeFlowControlEntities && nodeFlowControlEntities.size() > 0) {
            workflowid = nodeFlowControlEntities.get(0).getWorkflowId();
        }
        // A first workflow id of 0 or below ends the request here with the localized
        // parameter-error label, before any rights check.
        if (workflowid <= 0) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(95296L, "参数异常"));
        }
        // Rights on the first workflow are checked once, before any entity is examined on its own.
        if (!pathAuthUtil.judgeAuth(workflowid, OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        for (WfpNodeFlowControlEntity entity : nodeFlowControlEntities) {
            long entityWorkflowId = entity.getWorkflowId();
            // Each entity from a different workflow needs its own rights check. For ids [5, 5, 7],
            // 5 was cleared above and only 7 is checked here. A single denied id fails the whole
            // batch before the service is called.
            if (entityWorkflowId != workflowid && !pathAuthUtil.judgeAuth(entityWorkflowId, OrgUtil.getCurrentUser())) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
            }
        }
        // Reached only when every distinct workflow id in the list has passed the rights check;
        // the current user is passed along with the list.
        return WeaResult.success(getService().batchUpdateFlowControlSet(nodeFlowControlEntities, OrgUtil.getCurrentUser()));
    }

    /**
     * 获取节点回退设置表单
     */
    @GetMapping("/getDrawBackForm")
    WeaResult<WeaForm> getDrawBackForm(@RequestParam(name = "workflowId", required = true) long workflowId,
                                       @RequestParam(name = "nodeId", required = true) long nodeId) {
        return WeaResult.success(getService().getDrawBackSetForm(workflowId, nodeId));
    }

    /***
     * 保存工作流-节点回退设置
     */
    @PostMapping("/saveDrawBackForm")
    WeaResult<Boolean> saveDrawBackForm(@RequestBody Map<String, Object> params) {
        // The workflow id is read from the posted map and converted to long for the rights check;
        // the same map is then passed whole to the service.
        if (!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(params.get("workflowId")), OrgUtil.getCurrentUser())) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().saveDrawBackSetForm(params));
    }

    public NodeFlowControlSetService getService() {
        return (NodeFlowControlSetService) ServiceUtil.getService(NodeFlowControlSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
