/*
 * Serves node layout settings for a workflow: list and sync-form data, search, add, enable, delete
 * and sync of layouts, a switch of the layout mode, and reads of the enabled layout and the
 * display form. Nearly every handler passes its parameters and the current user straight to the
 * service and wraps the result in a success result. getNodeLayoutEnable differs: it builds a
 * filter entity itself and derives its flag from the first matching relation row. The service is
 * resolved per call through getService, and the controller keeps no state.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.form.entity.NodeLayoutEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.entity.NewNodeLayoutEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.NodeLayoutSyncEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLayoutService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLayoutServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @descriptions: 节点-布局设置接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("节点-布局设置接口")
@RequestMapping({"/api/bs/workflow/pathdef/nodeLayout", "/api/bs/{module}/workflow/pathdef/nodeLayout",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/nodeLayout"})
public class NodeLayoutAction {

    /**
     * 获取左侧列表数据
     */
    @GetMapping("/getNodeLayoutListData")
    public WeaResult<Map<String, Object>> getNodeLayoutListData(@RequestParam(name = "workflowId") long workflowId) {
        // The current user is resolved here and passed as an argument, in addition to being used
        // when the service itself is looked up.
        Map<String, Object> res = getService().getNodeLayoutListData(workflowId, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    /**
     * 获取新增页表单参数
     */
    @Deprecated
    public WeaResult<Map<String, Object>> getAddNewLayoutForm(@RequestParam(name = "workflowId") long workflowId) {
        return null;
    }

    /**
     * 获取同步页表单参数
     */
    @GetMapping("/getNodeLayoutSyncForm")
    public WeaResult<Map<String, Object>> getNodeLayoutSyncForm(@RequestParam(name = "workflowId") long workflowId) {
        Map<String, Object> res = getService().getNodeLayoutSyncForm(workflowId, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    /**
     * 查询节点布局
     *
     * @param workflowId: 场景id
     * @param nodeId:     节点id
     */
    @GetMapping("/searchNodeLayout")
    public WeaResult<List<NodeLayoutEntity>> searchNodeLayout(@RequestParam(name = "workflowId") Long workflowId,
                                                              @RequestParam(name = "nodeId") Long nodeId) {
        // The ids are boxed Long, but binding still requires both, because @RequestParam is
        // required by default.
        List<NodeLayoutEntity> res = getService().searchNodeLayout(workflowId, nodeId, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    /**
     * 设置布局启用
     *
     * @param relateIc: 对应布局关联id
     * @param enable:   是否启用
     */
    @GetMapping("/updateNodeLayoutEnable")
    public WeaResult<Boolean> updateNodeLayoutEnable(@RequestParam(name = "relateId") long relateIc,
                                                     @RequestParam(name = "enable") boolean enable) {
        // The query parameter is named relateId while the Java variable is relateIc, so clients
        // must send relateId. Spring binds enable=true or enable=false to the boolean.
        boolean res = getService().updateNodeLayoutEnable(relateIc, enable, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    /**
     * 添加新的布局
     */
    @PostMapping("/addNodeLayout")
    public WeaResult<Map<String, Object>> addNodeLayout(@RequestBody NewNodeLayoutEntity newNodeLayout) {
        // The JSON body is bound to NewNodeLayoutEntity, and the map the service returns is sent
        // back unchanged.
        Map<String, Object> res = getService().addNodeLayout(newNodeLayout, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    /**
     * 保存并同步布局
     */
    @PostMapping(value = "/saveAndSyncNodeLayout")
    public WeaResult<Long> saveAndSyncNodeLayout(@RequestBody NodeLayoutSyncEntity nodeLayoutSyncEntity) {
        // Wraps whatever Long the service produces for the posted sync entity.
        Long res = getService().saveAndSyncNodeLayout(nodeLayoutSyncEntity, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    /**
     * 获取布局启用
     */
    @PostMapping(value = "/getNodeEnableLayout")
    public WeaResult<Object> getNodeEnableLayout(@RequestParam(name = "workflowId") Long workflowId,
                                                 @RequestParam(name = "nodeId") Long nodeId) {
        // This handler is mapped as POST but takes both ids as request parameters rather than a
        // body, so they are read from the query string or from form fields.
        Object res = getService().getNodeEnableLayout(workflowId, nodeId, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    /**
     * 删除布局设置
     */
    @PostMapping(value = "/deleteNodeLayout")
    public WeaResult<Object> deleteNodeLayout(@RequestParam(name = "nodeLayoutRelateId") Long nodeLayoutRelateId,
                                              @RequestParam(name = "layoutId") Long layoutId) {
        // Both the relation id and the layout id are required and go to the service together.
        Object res = getService().deleteNodeLayout(nodeLayoutRelateId, layoutId, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    /**
     * 更新节点布局方式
     */
    @PostMapping(value = "/updateNodeLayoutMode")
    public WeaResult<Object> updateNodeLayoutMode(@RequestParam(name = "workflowId") Long workflowId,
                                                  @RequestParam(name = "updateMode") String updateMode,
                                                  @RequestParam(name = "nodeLayoutMode") String nodeLayoutMode) {
        // updateMode and nodeLayoutMode are passed on as raw strings; this handler does not check
        // their values.
        Object res = getService().updateNodeLayoutMode(workflowId, updateMode, nodeLayoutMode, OrgUtil.getCurrentUser());
        return WeaResult.success(res);
    }

    /**
     * 节点布局是否开启
     */
    @GetMapping(value = "/getNodeLayoutEnable")
    public WeaResult<Boolean> getNodeLayoutEnable(@RequestParam(name = "workflowId") Long workflowId,
                                                  @RequestParam(name = "nodeId") Long nodeId) {
        WeaUser user = OrgUtil.getCurrentUser();
        // A filter entity is filled with the workflow id, the node id, the user's tenant key and
        // delete type 0, then handed to getNodeLayoutRelateList.
        WfpNodeLayoutRelate nodeLayoutRelate = new WfpNodeLayoutRelate();
        nodeLayoutRelate.setWorkflowId(workflowId);
        nodeLayoutRelate.setNodeId(nodeId);
        nodeLayoutRelate.setTenantKey(user.getTenantKey());
        nodeLayoutRelate.setDeleteType(0);
        // The flag defaults to false, so an empty result list yields false.
        boolean isEnable = false;
        List<WfpNodeLayoutRelate> res = getService().getNodeLayoutRelateList(nodeLayoutRelate, user);
        // Only the first returned row decides: an enable value of 1 gives true and any other value
        // gives false. For rows with enable [0, 1] the answer is false, because the second row is
        // never read.
        if (res.size() > 0 && res.get(0).getEnable() == 1) {
            isEnable = true;
        }
        return WeaResult.success(isEnable);
    }

    /**
     * @Description 获取布局表单参数
     * @param workflowId 场景id
     * @param nodeId 节点id
     * @Return WeaResult<Map < String, Object>>
     */
    @GetMapping("/getDisplayLayoutForm")
    public WeaResult<Map<String, Object>> getDisplayLayoutForm(@RequestParam(name = "workflowId") Long workflowId,
                                                               @RequestParam(name = "nodeId") Long nodeId) {
        // Both ids and the current user go to the service, and its map is wrapped directly.
        return WeaResult.success(getService().getDisplayLayoutForm(workflowId, nodeId, OrgUtil.getCurrentUser()));
    }

    // Called once by each handler, so the service is resolved with the current user every time a
    // request arrives.
    public NodeLayoutService getService() {
        return (NodeLayoutService) ServiceUtil.getService(NodeLayoutServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
