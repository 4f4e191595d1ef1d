/*
 * Serves HTTP endpoints that read and change the node definitions of a workflow path: node base
 * records, merge and vote settings, node lists and edit tables, branch start calculations, node
 * ordering, appended end nodes and tenant key repairs. Most handlers first work out a workflow id
 * from the request and check the current user's rights on it with PathAuthUtil. Only then do they
 * delegate, usually to a NodeBaseService fetched anew for that user by getService. Read-style
 * handlers use judgeMenuViewAuth and answer with ACCESS_DENIED and a localized label, while most
 * writing handlers use judgeAuth and answer with getNoRightInfo. Handlers that take raw servlet
 * requests gather their parameters through getReqParam, and the free-node handlers that take a
 * request id also pass through isRequestOfWorkflow.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeSearchCondition;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpCacheUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.AppendNodeUtil;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring REST controller rooted at /api/bs/workflow/pathdef/nodeBase. Per-workflow rights are
 * checked inside the handlers with pathAuthUtil, so a new handler that touches one workflow should
 * keep the same order: resolve the workflow id, check it, then delegate.
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "节点基础信息接口")
@RequestMapping("/api/bs/workflow/pathdef/nodeBase")
public class NodeBaseAction {

    /**
     * Used only by getReqParam, which logs each collected parameter map at info level.
     */
    private static final Logger logger = LoggerFactory.getLogger(NodeBaseAction.class);

    /**
     * Supplies two permission levels. judgeMenuViewAuth decides whether the user may view a
     * workflow, and judgeAuth whether the user may edit it. getNoRightInfo builds the message
     * returned when edit rights are refused.
     */
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @Autowired
    WfpCacheUtil wfpCacheUtil;

    /**
     * Performs the end-node appends and tenant key repairs directly, without going through
     * NodeBaseService.
     */
    @Autowired
    AppendNodeUtil appendNodeUtil;

    /**
     * Read only by isRequestOfWorkflow, to load the free nodes of a request.
     */
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    /**
     * Creates a node from the JSON body after the edit check. The workflow id is taken from the
     * body itself through DataTransUtil, so the check guards whichever workflow the caller names
     * in the entity.
     */
    @PostMapping(value = "/addWfpNodeBaseInfo")
    WeaResult<WfpNodeBaseEntity> addWfpNodeBaseInfo(@RequestBody WfpNodeBaseEntity wfpNodeBaseEntity) {
        long workflowId = DataTransUtil.getLongValue(wfpNodeBaseEntity.getWorkflowId());
        if(!pathAuthUtil.judgeAuth(workflowId, com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        return WeaResult.success(getService().addWfpNodeBase(wfpNodeBaseEntity));
    }

    /**
     * Returns one node's base record. Only view rights are needed, and both ids are passed on to
     * the service.
     */
    @GetMapping(value = "/getWfpNodeBase")
    WeaResult<WfpNodeBaseEntity> getWfpNodeBase(@RequestParam(name = "workflowId",required = true) long workflowId,
                                                @RequestParam(name = "nodeId",required = true) long nodeId) {
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return  WeaResult.success(getService().getWfpNodeBase(workflowId,nodeId));
    }

    /**
     * 更新节点基础信息
     *
     * @param wfpNodeBaseEntity
     * @return
     */
    @PostMapping(value = "/updateWfpNodeBase")
    WeaResult<WfpNodeBaseEntity> updateWfpNodeBase(@RequestBody WfpNodeBaseEntity wfpNodeBaseEntity) {
        // Same gate as creation: edit rights on the workflow id carried inside the body.
        long workflowId = DataTransUtil.getLongValue(wfpNodeBaseEntity.getWorkflowId());
        if(!pathAuthUtil.judgeAuth(workflowId, com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        return WeaResult.success(getService().updateWfpNodeBase(wfpNodeBaseEntity));
    }

    /**
     * Deletion is mapped to GET but still needs edit rights on workflowId, not just view rights.
     */
    @GetMapping(value = "/deleteWfpNodeBase")
    WeaResult<Boolean> deleteWfpNodeBase(@RequestParam(name = "workflowId",required = true) long workflowId,
                                         @RequestParam(name = "nodeId",required = true) long nodeId) {
        if(!pathAuthUtil.judgeAuth(workflowId, com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser()));
        }
        return  WeaResult.success(getService().deleteWfpNodeBase(workflowId,nodeId));
    }

    /**
     * 批量删除自由节点
     * @param workflowId
     * @return
     */
    @PostMapping("/batchDeleteNode")
    WeaResult<Boolean> batchDeleteNode(@RequestParam long workflowId, @RequestParam long requestId, @RequestParam List<Long> nodeIds){
        // One edit check on workflowId covers the whole batch; requestId and the nodeIds list then
        // go to the service unchanged.
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return WeaResult.success(getService().batchDeleteNode(workflowId, requestId, nodeIds));
    }

    /**
     * Overload of getWfpNodeBase on its own path. Given only workflowId, it returns the service's
     * node list for that workflow.
     */
    @GetMapping(value = "/getWfpNodeBaseByWorkflowid")
    WeaResult<List<WfpNodeBaseEntity>> getWfpNodeBase(@RequestParam(name = "workflowId",required = true) long workflowId) {
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getWfpNodeBaseByWorkflowId(workflowId));
    }

    /**
     * Returns the workflow's creation node record as the service picks it, under view rights.
     */
    @GetMapping(value = "/getWfpCreateNodeBaseByWorkflowId")
    WeaResult<WfpNodeBaseEntity> getWfpCreateNodeBaseByWorkflowId(@RequestParam(name = "workflowId", required = true) long workflowId){
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getWfpCreateNodeBaseByWorkflowId(workflowId));
    }

    @GetMapping(value = "/getNodeMergeConfigByNodeId")
    WeaResult<WfpNodeMergeConfigEntity> getNodeMergeConfigByNodeId(@RequestParam(name = "nodeId",required = true) long nodeId) {
        return WeaResult.success(getService().getNodeMergeConfigByNodeId(nodeId));
    }

    /**
     * Creating merge settings and updating them (the next handler) follow the same pattern: the
     * workflow id comes from the entity body and needs edit rights.
     */
    @PostMapping(value = "/addNodeMergeConfig")
    WeaResult<Map<String,Object>> addNodeMergeConfig(@RequestBody WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity) {
        long workflowId = DataTransUtil.getLongValue(wfpNodeMergeConfigEntity.getWorkflowId());
        if(!pathAuthUtil.judgeAuth(workflowId,com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return  WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        return  WeaResult.success(getService().addNodeMergeConfig(wfpNodeMergeConfigEntity));
    }

    @PostMapping(value = "/updateNodeMergeConfig")
    WeaResult<Map<String,Object>> updateNodeMergeConfig(@RequestBody WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity) {
        long workflowId = DataTransUtil.getLongValue(wfpNodeMergeConfigEntity.getWorkflowId());
        if(!pathAuthUtil.judgeAuth(workflowId,com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return  WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        return WeaResult.success(getService().updateNodeMergeConfig(wfpNodeMergeConfigEntity));
    }

    /**
     * After the edit check, the node is loaded to confirm it belongs to workflowId. A node of
     * another workflow is refused with the same no-right message, while an unknown node (null)
     * falls through to the delete. Example: a user with rights on workflow 5 who sends a nodeId
     * from workflow 9 is refused.
     */
    @PostMapping(value = "/deleteNodeMergeConfigByNodeId")
    WeaResult<Map<String,Object>> deleteNodeMergeConfigByNodeId(@RequestParam(name = "workflowId",required = true) long workflowId,
                                                                @RequestParam(name = "nodeId", required = true) long nodeId) {
        if(!pathAuthUtil.judgeAuth(workflowId,com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return  WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        WfpNodeBaseEntity nodeBase = getService().getNodeInfoById(nodeId);
        if(nodeBase != null && nodeBase.getWorkflowId() != workflowId){
            return  WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        return WeaResult.success(getService().deleteNodeMergeConfigByNodeId(nodeId));
    }

    /**
     * Vote settings are read by nodeId alone; workflowId serves only the view check.
     */
    @GetMapping(value = "/getNodeVoteConfigByNodeId")
    WeaResult<WfpNodeVoteConfigEntity> getNodeVoteConfigByNodeId(@RequestParam(name = "workflowId", required = true) long workflowId,
                                                                 @RequestParam(name = "nodeId",required = true) long nodeId) {
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getNodeVoteConfigByNodeId(nodeId));
    }

    /**
     * Builds the vote configuration form from all query parameters. After the view check on their
     * workflowId, they are handed to the service as they are.
     */
    @GetMapping(value = "/getNodeVoteConfigForm")
    WeaResult<WeaForm> getNodeVoteConfigForm(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> reqParam = getReqParam(request);
        long workflowId = DataTransUtil.getLongValue(reqParam.get("workflowId"));
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getNodeVoteConfigForm(reqParam));
    }

    /**
     * Adding, updating and saving vote settings all gate on edit rights for the workflow id inside
     * the entity, then return the service's result map.
     */
    @PostMapping(value = "/addNodeVoteConfig")
    WeaResult<Map<String,Object>> addNodeVoteConfig(@RequestBody WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity) {
        if(!pathAuthUtil.judgeAuth(wfpNodeVoteConfigEntity.getWorkflowId(),com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        return WeaResult.success(getService().addNodeVoteConfig(wfpNodeVoteConfigEntity));
    }

    @PostMapping(value = "/updateNodeVoteConfig")
    WeaResult<Map<String,Object>> updateNodeVoteConfig(@RequestBody WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity) {
        if(!pathAuthUtil.judgeAuth(wfpNodeVoteConfigEntity.getWorkflowId(),com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        return WeaResult.success(getService().updateNodeVoteConfig(wfpNodeVoteConfigEntity));
    }

    @PostMapping(value = "/saveNodeVoteConfig")
    WeaResult<Map<String,Object>> saveNodeVoteConfig(@RequestBody WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity) {
        if(!pathAuthUtil.judgeAuth(wfpNodeVoteConfigEntity.getWorkflowId(),com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        return WeaResult.success(getService().saveNodeVoteConfig(wfpNodeVoteConfigEntity));
    }

    /**
     * Same ownership check as deleting merge settings: a node known to belong to another workflow
     * is refused, and an unknown one is passed on.
     */
    @PostMapping(value = "/deleteNodeVoteConfigByNodeId")
    WeaResult<Map<String,Object>> deleteNodeVoteConfig(@RequestParam(name = "workflowId",required = true) long workflowId,
                                                       @RequestParam(name = "nodeId",required = true) long nodeId) {
        if(!pathAuthUtil.judgeAuth(workflowId,com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        WfpNodeBaseEntity nodeBase = getService().getNodeInfoById(nodeId);
        if(nodeBase != null && nodeBase.getWorkflowId() != workflowId){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        return WeaResult.success(getService().deleteNodeVoteConfigByNodeId(nodeId));
    }

    /**
     * Paged node list for a table view. After the view check, the whole query-parameter map goes
     * to the service.
     */
    @GetMapping(value = "/getNodeList")
    WeaResult<WeaTable> getNodeListPageByWorkflowId(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> reqParam = getReqParam(request);
        long workflowId = DataTransUtil.getLongValue(reqParam.get("workflowId"));
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getNodeListPageByWorkflowId(reqParam));
    }

    /**
     * Editable-table form of the node list, with the same view gate and parameter handling.
     */
    @GetMapping(value = "/getNodeEditTable")
    WeaResult<EditTableEntity> getNodeEditTable(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> reqParam = getReqParam(request);
        long workflowId = DataTransUtil.getLongValue(reqParam.get("workflowId"));
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getNodeEditTableByWorkflowId(reqParam));
    }

    /**
     * Saves the edit table from a JSON map. workflowId must be in that map, because it is the only
     * value the edit check sees.
     */
    @PostMapping(value = "/saveNodeEditTable")
    WeaResult<Map<String,Object>> saveNodeEditTable(@RequestBody Map<String, Object> reqParam) {
        long workflowId = DataTransUtil.getLongValue(reqParam.get("workflowId"));
        if(!pathAuthUtil.judgeAuth(workflowId,com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(com.zalmevel.workflow.common.util.OrgUtil.getCurrentUser())) ;
        }
        return WeaResult.success(getService().saveNodeEditTable(reqParam));
    }

    /**
     * 计算分叉节点开始节点信息
     *
     * @param workflowId
     * @param requestId
     * @return
     */
    @GetMapping(value = "/calBranchStartNode")
    WeaResult<Map<String,Object>> calBranchStartNode(@RequestParam(name = "workflowId",required = true) long workflowId,
                                                @RequestParam(name = "requestId",required = true) long requestId,
                                                @RequestParam(name = "needFirstBranchNode") boolean needFirstBranchNode,
                                                     @RequestParam(name = "needUpdate") boolean needUpdate,
                                                     @RequestParam(name = "needCalFree") boolean needCalFree) {
        // View rights are always required, and edit rights are also checked when needUpdate is
        // true. Example: a user with view but no edit rights gets a result with needUpdate=false
        // and a refusal with needUpdate=true.
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        if(needUpdate && !pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        return  WeaResult.success(getService().calBranchStartNode(workflowId,requestId,needFirstBranchNode,needUpdate,needCalFree));
    }

    /**
     * Free-node lookup driven entirely by the query parameters, which are passed to the service as
     * a whole map.
     */
    @GetMapping(value = "/getFreeNodeByCondition")
    WeaResult<List<WfpNodeBaseEntity>> getFreeNodeByCondition(HttpServletRequest request) {
        Map<String, Object> conditon = getReqParam(request);
        return  WeaResult.success(getService().getFreeNodeByCondition(conditon));
    }

    /**
     * The only handler here that is public. It returns the node settings form under the view
     * check.
     */
    @GetMapping(value = "/getNodeSetForm")
    public WeaResult<WeaForm> getNodeSetForm(HttpServletRequest request) {
        Map<String, Object> param = getReqParam(request);
        long workflowId = DataTransUtil.getLongValue(param.get("workflowId"));
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getNodeSetForm(param));
    }

    @PostMapping(value = "/saveNodeSetForm")
    WeaResult<Map<String,Object>> saveNodeSetForm(@RequestBody Map<String, Object> reqParam) {
        long workflowId = DataTransUtil.getLongValue(reqParam.get("workflowId"));
        if(!pathAuthUtil.judgeAuth(workflowId,OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // The service already returns a WeaResult, so it is passed back as it is rather than
        // wrapped in WeaResult.success.
        return getService().saveNodeSetFrom(reqParam);
    }

    @GetMapping(value = "/getNodeInfoMap")
    WeaResult<Map<String,WfpNodeBaseEntity>> getNodeInfoMap(HttpServletRequest request){
        Map<String,Object> param = getReqParam(request);
        long workflowId = DataTransUtil.getLongValue(param.get("workflowId"));
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        // nodeIds arrives as one comma-separated string. null2String gives split a string to work
        // on, and each piece becomes a long through getLongValue, so "12,34" yields [12, 34] in
        // the order sent.
        List<String> nodeIdStrList = Arrays.asList(DataTransUtil.null2String(param.get("nodeIds")).split(","));
        List<Long> nodeIds = new ArrayList<>();
        for(String nodeId : nodeIdStrList){
            nodeIds.add(DataTransUtil.getLongValue(nodeId));
        }

        return WeaResult.success(getService().getNodeInfoMapByNodeIds(nodeIds));
    }

    /**
     * The return type is Object because the handler answers either with a WeaResult refusal or
     * with whatever the service returns for the current user, unwrapped.
     */
    @GetMapping(value = "/getNodePermission")
    Object getNodePermission(@RequestParam(name = "workflowId") long workflowId, @RequestParam(name = "nodeId") long nodeId) throws IllegalAccessException, InstantiationException {
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return getService().getNodePermission(workflowId, nodeId, OrgUtil.getCurrentUser());
    }

    @GetMapping(value = "/getNodeAndLinkId")
    WeaResult<List<String>> getNodeAndLinkId(HttpServletRequest request) {
        Map<String,Object> param = getReqParam(request);
        long workflowId = DataTransUtil.getLongValue(param.get("workflowId"));
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        // segmentId is read from the same parameter map. workflowId is converted again here, which
        // gives the same value as the checked local.
        return WeaResult.success(getService().getNodeAndLinkIds(DataTransUtil.getLongValue(param.get("workflowId")), DataTransUtil.getLongValue(param.get("segmentId"))));
    }

    @PostMapping(value = "/updateNodeOrder")
    WeaResult<Boolean> updateNodeOrder(@RequestBody Map<String,Object> param){
        long workflowId = DataTransUtil.getLongValue(param.get("workflowId"));
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return  WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        long requestId = DataTransUtil.getLongValue(param.get("requestId"));
        // orderMap must be present in the body. JSON object keys are always strings, so each key
        // is turned into a node id. Each value, which may arrive as any number type, is turned
        // into an int by way of its string form. Example: {"101": 2} becomes 101L → 2. Without
        // orderMap, forEach on null throws a NullPointerException before the service runs.
        Map<String,Integer> orderMap_temp = (Map<String, Integer>) param.get("orderMap");
        Map<Long,Integer> orderMap = new HashMap<>();
        orderMap_temp.forEach((key,value)->orderMap.put(DataTransUtil.getLongValue(key),DataTransUtil.getIntValue(value + "")));
        return  WeaResult.success(getService().updateNodeOrder(orderMap,workflowId,requestId));
    }

    /**
     * Returns the service's boolean version result for the workflow; only view rights are needed.
     */
    @GetMapping(value = "/getWorkflowVersion")
    WeaResult<Boolean> getWorkflowVersion(@RequestParam(name = "workflowId") long workflowId) {
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getWorkflowVersion(workflowId)) ;
    }

    /**
     * Returns the service's maximum branch number for the node, under view rights.
     */
    @GetMapping(value = "/getMaxBranchNum")
    WeaResult<Integer> getMaxBranchNum(@RequestParam(name = "workflowId") long workflowId,
                                       @RequestParam(name = "nodeId") long nodeId) {
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return  WeaResult.success(getService().getMaxBranchNum(workflowId,nodeId));
    }

    /**
     * Single-node form of calBranchStartNode that returns the service's map of node ids to node
     * ids. It needs view rights only and has no update flag.
     */
    @GetMapping(value = "/calBranchStartNodeCmd")
    WeaResult<Map<Long,Long>> calBranchStartNodeCmd(@RequestParam(name = "workflowId") long workflowId,
                                             @RequestParam(name = "requestId") long requestId,
                                             @RequestParam(name = "nodeId") long nodeId){
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().calSingleBranchStartNode(workflowId, requestId,nodeId)) ;
    }

    @GetMapping(value = "/calGroupId")
    WeaResult<Object> calGroupId(@RequestParam(name = "workflowId") long workflowId,
                                                                @RequestParam(name = "requestId") long requestId) {
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        // Recalculates fork relations across the workflow through NodeForkServiceImpl, with
        // request id 0, free nodes left out and updating switched on. Because it runs with
        // updating on, the handler checks edit rights rather than view rights.
        WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
        calNodeForkRelateParamDto.setWorkflowId(workflowId);
        calNodeForkRelateParamDto.setRequestId(0L);
        calNodeForkRelateParamDto.setNeedCalFree(false);
        calNodeForkRelateParamDto.setNeedUpdate(true);
        return WeaResult.success(
                ServiceUtil.getService(NodeForkServiceImpl.class, OrgUtil.getCurrentUser()).calNodeForkRelate(calNodeForkRelateParamDto));
    }

    @GetMapping(value = "/getPreNodes")
    WeaResult<List<WfpNodeBaseEntity>> getPreNodes(@RequestParam(name = "workflowId") long workflowId,
                                             @RequestParam(name = "requestId") long requestId,
                                             @RequestParam(name = "nodeId") long nodeId) {
        // The parameter object is filled before the check but is used only after the view check
        // passes.
        WfBaseParamEntity baseParamEntity = new WfBaseParamEntity();
        baseParamEntity.setNodeId(nodeId);
        baseParamEntity.setWorkflowId(workflowId);
        baseParamEntity.setRequestId(requestId);
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser())){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        return WeaResult.success(getService().getPreNodes(baseParamEntity)) ;
    }

    /**
     * Appends an end node to the workflow through appendNodeUtil. Whatever the call produces is
     * not consulted, and success(true) follows whenever it returns normally.
     */
    @GetMapping(value = "/appendEndNode")
    WeaResult<Boolean> appendEndNode(@RequestParam(name = "workflowId") long workflowId){
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return  WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        appendNodeUtil.appendEndNode(workflowId, OrgUtil.getCurrentUser()) ;
        return WeaResult.success(true) ;
    }

    @GetMapping(value = "/appendFreeEndNode")
    WeaResult<Boolean> appendFreeEndNode(@RequestParam(name = "requestId") long requestId, @RequestParam(name = "workflowId") long workflowId){
        // Both conditions must hold: edit rights on workflowId, and each free node of requestId
        // belonging to that workflow. Rights on one workflow therefore do not reach a request
        // whose free nodes lie in another workflow.
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser()) || !isRequestOfWorkflow(requestId, workflowId)){
            return  WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }
        appendNodeUtil.appendFreeEndNode(workflowId, requestId ,OrgUtil.getCurrentUser()) ;
        return WeaResult.success(true) ;
    }

    /**
     * Tenant key repair for a workflow, gated by edit rights like the other changes.
     */
    @GetMapping(value = "/repairTenantKey")
    WeaResult<Boolean> repairTenantKey(@RequestParam(name = "workflowId") long workflowId){
        if(!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())){
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser())) ;
        }
        appendNodeUtil.repairTenantKey(workflowId, OrgUtil.getCurrentUser()) ;
        return WeaResult.success(true) ;
    }

    @GetMapping(value = "/repairFreeTenantKey")
    WeaResult<Boolean> repairFreeTenantKey(@RequestParam(name = "requestId") long requestId, @RequestParam(name = "workflowId") long workflowId){
        // This free-node repair needs only view rights plus the request-to-workflow match, and it
        // refuses with the view-denied message.
        if(!pathAuthUtil.judgeMenuViewAuth(workflowId, OrgUtil.getCurrentUser()) || !isRequestOfWorkflow(requestId, workflowId)){
            return  WeaResult.fail(WeaResultCodeEnum.ACCESS_DENIED.getCode(), SystemEnv.getHtmlLabelName(117893,"无工作流查看权限！"));
        }
        // Only requestId reaches the repair; workflowId is used only for the two checks.
        appendNodeUtil.repairFreeTenantKey(requestId, OrgUtil.getCurrentUser()) ;
        return WeaResult.success(true) ;
    }

    /**
     * Searches nodes across comma-separated lists of workflow ids, fixed-node ids and free-node
     * ids. All seven parameters are required, and the page size is fixed at 200.
     */
    @GetMapping(value = "/getNodeByCondition")
    WeaResult<Object> getNodeByCondition(@RequestParam(name = "nodeName") String nodeName,
                                         @RequestParam(name = "needSeachNodeName") boolean needSeachNodeName,
                                         @RequestParam(name = "fixNodeIds") String fixNodeIds,
                                         @RequestParam(name = "freeNodeIds") String freeNodeIds,
                                         @RequestParam(name = "workflowIds") String workflowIds,
                                         @RequestParam(name = "searchFree") boolean searchFree,
                                         @RequestParam(name = "searchFix") boolean searchFix
    ) {
        WfpNodeSearchCondition wfpNodeSearchCondition = new WfpNodeSearchCondition() ;
        wfpNodeSearchCondition.setNodeName(nodeName);
        wfpNodeSearchCondition.setNeedSeachNodeName(needSeachNodeName);
        wfpNodeSearchCondition.setSearchFree(searchFree);
        wfpNodeSearchCondition.setSearchFix(searchFix);
        wfpNodeSearchCondition.setPageSize(200);
        // Each id string is split on commas and mapped through getLongValue, so "3,7" gives [3,
        // 7].
        wfpNodeSearchCondition.setWorkflowIds(Arrays.stream(workflowIds.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()));
        wfpNodeSearchCondition.setFixNodeIds(Arrays.stream(fixNodeIds.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()));
        wfpNodeSearchCondition.setFreeNodeIds(Arrays.stream(freeNodeIds.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()));
        return WeaResult.success(getService().getNodeByCondition(wfpNodeSearchCondition)) ;
    }

    /**
     * Whether every free node of the request, whatever its tenant, belongs to the workflow whose
     * rights were checked.
     */
    private boolean isRequestOfWorkflow(long requestId, long workflowId) {
        // The query filters only on the requestid column, so free nodes of any workflow come back
        // and are compared. allMatch is true on an empty stream, so a request with no free nodes
        // passes.
        return freeNodeBaseDao.getNodeInfoByCustom(new QueryWrapper<Map<String, Object>>().eq("requestid", requestId)).stream()
                .allMatch(node -> node.getWorkflowId() == workflowId);
    }

    /**
     * Fetches the service implementation for the current user on each call instead of holding it
     * in a field, so each handler works with the user of its own request. The result is cast to
     * the NodeBaseService interface.
     */
    public NodeBaseService getService() {
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getCurrentUser());
    }

    /**
     * Flattens the servlet query parameters into a map from name to value. Because getParameter
     * returns only the first of repeated values, a name sent twice keeps its first value. The map
     * is logged, then returned for the caller to hand to the service.
     */
    private Map<String, Object> getReqParam(HttpServletRequest request) {
        Map<String, Object> reqParams = new HashMap<>();
        Enumeration<String> parameterNames = request.getParameterNames();

        while (parameterNames.hasMoreElements()) {
            String name = parameterNames.nextElement();
            reqParams.put(name, request.getParameter(name));
        }
        logger.info(JSONObject.toJSONString(reqParams));

        return reqParams;
    }

}
