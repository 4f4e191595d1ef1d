/*
 * Exposes HTTP endpoints, under three URL prefixes, for reading and saving the menu (button)
 * settings of nodes in a workflow path definition. Each handler resolves a NodeMenuService for the
 * current user through getService and wraps the service's return value in WeaResult.success. Query
 * handlers either bind typed request parameters or flatten every request parameter into a string
 * map through getReqParam, which also logs that map. Body handlers take JSON maps or entities.
 * Among the handlers, saveWfpNodeMenuInfo alone checks the caller's rights, using the injected
 * PathAuthUtil, before calling the service.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpSimpleNodeMenuSetDTO;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.entity.CustomMenuExtendEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;

import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <p>NodeMenu Action </p>
 *
 */
@RestController
@RequestMapping({"/api/bs/workflow/pathdef/nodeMenu", "/api/bs/{module}/workflow/pathdef/nodeMenu", "/api/bs/{module}/{childmodule}/workflow/pathdef/nodeMenu"})
public class NodeMenuAction {
	// Used only by getReqParam, which logs each collected parameter map as JSON at info level.
	private static final Logger logger = LoggerFactory.getLogger(NodeMenuAction.class);

	// Used only by saveWfpNodeMenuInfo, for the rights check and for the denial message.
	@Autowired
	private PathAuthUtil pathAuthUtil;

	/**
     *
     * <p> 新增</p>
     *
     * @param wfpNodeMenuEntity
     *
     */
    @PostMapping("/addWfpMenuInfo")
    WeaResult<WfpNodeMenuEntity> addWfpNodeBaseInfo(@RequestBody WfpNodeMenuEntity wfpNodeMenuEntity) {
        // The service is looked up again on every request through getService, so no service
        // instance is held between calls.
        return WeaResult.success(this.getService().addNodeMenuInfo(wfpNodeMenuEntity));
    }
    /**
     *
     * <p> 批量新增</p>
     *
     * @param wfpNodeMenuEntityList
     *
     */
    @PostMapping("/batchAddNodeMenuInfo")
    WeaResult<List<WfpNodeMenuEntity>> batchAddNodeMenuInfo(@RequestBody List<WfpNodeMenuEntity> wfpNodeMenuEntityList) {
        return WeaResult.success(this.getService().batchAddNodeMenuInfo(wfpNodeMenuEntityList));
    }
    /**
     *
     * <p> 批量获取</p>
     *
     * @param workflowId
     * @param nodeIds
     *
     */
    @GetMapping("/batchGetNodeMenuSimpleInfo")
    WeaResult<Map<Long, List<WfpSimpleNodeMenuSetDTO>>> batchGetNodeMenuSimpleInfo(@RequestParam(name = "workflowId", required = true) long workflowId,@RequestParam(name = "nodeIds", required = true) String nodeIds) {
        // Splits nodeIds on commas without trimming and converts each piece with
        // DataTransUtil.getLongValue, so "3,7" becomes [3, 7]; batchGetNodeMenuInfo trims each
        // piece, but this handler does not.
        return WeaResult.success(this.getService().batchGetNodeMenuSimpleInfo(workflowId, Arrays.asList(nodeIds.split(",")).stream().map(DataTransUtil::getLongValue).collect(Collectors.toList())));
    }
    /**
     *
     * <p>获取列表</p>
     *
     * @param workflowId
     * @param nodeId
     *
     */
    @GetMapping("/getWfpNodeMenuList")
    WeaResult<List<WfpNodeMenuEntity>> getWfpNodeMenuList(@RequestParam(name = "workflowId", required = true) long workflowId,@RequestParam(name = "nodeId", required = true) long nodeId) {
        // Returns the menu entities of a single node within the given workflow.
        return WeaResult.success(this.getService().getNodeMenuInfo(workflowId, nodeId));
    }

    /**
      *
      * <p> getWfpNodeMenuInfo</p>
      *
      */
    @GetMapping("/getWfpNodeMenuInfo")
    public WeaResult<Map<String, Object>> getWfpNodeMenuInfo(@RequestParam(name = "workflowId", required = true) long workflowId,@RequestParam(name = "nodeId", required = true) long nodeId,@RequestParam(name = "isMobile", required = false) boolean isMobile) {
        // isMobile is an optional primitive boolean, so Spring binds it as false when it is
        // absent; the flag is passed straight to the service.
        return WeaResult.success(this.getService().getNodeMenuListInfo(workflowId, nodeId,isMobile));
    }

    /**
     *
     * <p>保存</p>
     *
     */
    @PostMapping("/saveWfpNodeMenuInfo")
    WeaResult<Boolean> saveWfpNodeMenuInfo(@RequestBody Map<String,Object> params) {
        // Both ids come from the JSON body. workflowId feeds only the rights check, while nodeId
        // is passed to the save call along with the whole params map.
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // The check runs before any save, so a denied user gets a fail result carrying the
        // no-right message and the service is never called.
        if (!this.pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser()))
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        // The boolean returned by the service is wrapped as success whether it is true or false.
        return WeaResult.success(this.getService().saveNodeMenuListInfo(nodeId,params));
    }
    /**
     *
     * <p>修改</p>
     *
     * @param wfpNodeMenuEntity
     *
     */
    @PostMapping("/updateWfpNodeMenu")
    WeaResult<WfpNodeMenuEntity> updateWfpNodeMenu(@RequestBody WfpNodeMenuEntity wfpNodeMenuEntity) {
        // Passes the whole entity to the service and returns the updated entity it gives back.
        return WeaResult.success(this.getService().updateNodeMenuInfo(wfpNodeMenuEntity));
    }

    /**
     *
     * <p>删除</p>
     *
     * @param nodeId
     * @param id
     *
     */
    @GetMapping("/deleteWfpNodeMenu")
    WeaResult<Boolean> deleteWfpNodeMenu(@RequestParam(name = "nodeId", required = true) long nodeId, @RequestParam(name = "id", required = true) long id) {
        // Deletion is keyed by both nodeId and the menu id.
        return WeaResult.success(this.getService().deleteNodeMenuInfo(nodeId, id));
    }
    /**
     *
     * <p>获取默认签字意见设置WeaForm</p>
     *
     */
    @GetMapping("/getDefaultSignSetForm")
    WeaResult<WeaForm> getDefaultSignSetForm(HttpServletRequest request) {
        // Every query parameter reaches the service as a String value in the map built by
        // getReqParam.
        return WeaResult.success(this.getService().getDefaultSignSetForm(getReqParam(request)));
    }

    /**
     * <p>保存默认签字意见设置WeaForm</p>
     *
     */
    @PostMapping("/saveDefaultSignSetForm")
    WeaResult<Boolean> saveDefaultSignSetForm(@RequestBody Map<String, Object> params) {
        // The JSON body map goes to the service unchanged.
        return WeaResult.success(this.getService().saveDefaultSignSetForm(params));
    }

    // Initialises menus from the flattened query parameters and returns the service's boolean
    // result as-is.
    @GetMapping(value = "/initMenu")
    WeaResult<Boolean> initMenu(HttpServletRequest request){
        boolean res = this.getService().initMenu(getReqParam(request));
        return WeaResult.success(res);
    }
    /**
     *
     * <p>获取自定义按钮设置WeaForm</p>
     *
     */
    @GetMapping("/getCustomOperateFLowSetForm")
    WeaResult<WeaForm> getCustomOperateFLowSetForm(HttpServletRequest request) {
        // Builds the custom-operation form from the flattened query parameters.
        return WeaResult.success(this.getService().getCustomOperateFLowSetFormCmd(getReqParam(request)));
    }

    /**
     *
     * <p>获取同步的WeaForm</p>
     *
     */
    @GetMapping("/getSyncForm")
    WeaResult<WeaForm> getSyncForm(HttpServletRequest request) {
        // Returns the form used to choose the targets of a settings sync; doSync applies that
        // sync.
        return WeaResult.success(this.getService().getSyncForm(getReqParam(request)));
    }

    @PostMapping("/doSync")
    WeaResult<Boolean> doSync(@RequestBody Map<String, Object> params) {
        // Applies the sync described by the body map and returns the service's boolean result.
        return WeaResult.success(this.getService().doSync(params));
    }

    @PostMapping("/saveMenuLang")
    WeaResult<Boolean> saveMenuLang(@RequestBody Map<String, Object> params) {
        // Saves multilingual menu labels taken from the body map.
        return WeaResult.success(this.getService().saveNodeMenuLang(params));
    }
    /**
     *
     * <p>获取国际化设置</p>
     *
     */
    @PostMapping("/getMenuLang")
    WeaResult<Map<String, Object>> getMenuLang(HttpServletRequest request) {
        Map<String, Object> result = new HashMap<>();
        // The raw language data from the service is reshaped by I18nMultilangsetUtil under the
        // "wfp" tag. Although the endpoint is POST, its input is read as request parameters
        // through getReqParam rather than from a JSON body.
        result = I18nMultilangsetUtil.formatMultilangsetData(this.getService().getNodeMenuLang(getReqParam(request)), "wfp", "", "");
        return WeaResult.success(result);
    }
    /**
     *
     * <p>获取按钮校验节点页面设置</p>
     *
     */
    @GetMapping("/getCusCreateFlowMenuSet")
    WeaResult<Map<String,Object>> getCusCreateFlowMenuSet(HttpServletRequest request){
        // Reads the node-page check settings for a button from the flattened query parameters.
        return WeaResult.success(this.getService().getCusCreateFlowMenuSet(getReqParam(request)));
    }
    /**
     *
     * <p>保存按钮校验节点页面设置</p>
     *
     */
    @PostMapping("/saveCusCreateFlowMenuSet")
    WeaResult<Map<String,Object>> saveCusCreateFlowMenuSet(@RequestBody Map<String,Object> params){
        // Saves the node-page check settings and returns the map the service produces.
        return WeaResult.success(this.getService().saveCusCreateFlowMenuSet(params));
    }
    /**
     *
     * <p>保存自定义按钮设置</p>
     *
     */
    @PostMapping("/saveCustomOperateMenu")
    WeaResult<Map<String,Object>> saveCustomOperateMenu(@RequestBody Map<String,Object> params){
        // Saves custom button settings from the body map.
        return WeaResult.success(this.getService().saveCustomOperateMenu(params));
    }
    /**
     *
     * <p>按钮校验节点页面设置同步至其余节点</p>
     *
     */
    @PostMapping("/doSyncCusCreateFlowMenuSet")
    WeaResult<Boolean> doSyncCusCreateFlowMenuSet(@RequestBody Map<String,Object> params){
        // Copies the node-page check settings to other nodes as the body map describes.
        return WeaResult.success(this.getService().doSyncCusCreateFlowMenuSet(params));
    }
    /**
     *
     * <p>获取自定义节点页面设置</p>
     *
     */
    @GetMapping("/getCusCreateMsgMenuSet")
    WeaResult<Map<String,Object>> getCusCreateMsgMenuSet(HttpServletRequest request){
        // Reads custom node-page settings from the flattened query parameters.
        return WeaResult.success(this.getService().getCusCreateMsgMenuSet(getReqParam(request)));
    }
    /**
     *
     * <p>保存自定义节点页面设置</p>
     *
     */
    @PostMapping("/saveCusCreateMsgMenuSet")
    WeaResult<Map<String,Object>> saveCusCreateMsgMenuSet(@RequestBody Map<String,Object> params){
        // Saves custom node-page settings and returns the service's result map.
        return WeaResult.success(this.getService().saveCusCreateMsgMenuSet(params));
    }
    /**
     *
     * <p>自定义节点页面设置同步至其余节点</p>
     *
     */
    @PostMapping("/doSyncCusCreateMsgMenuSet")
    WeaResult<Boolean> doSyncCusCreateMsgMenuSet(@RequestBody Map<String,Object> params){
        // Copies the custom node-page settings to other nodes.
        return WeaResult.success(this.getService().doSyncCusCreateMsgMenuSet(params));
    }

    @ApiOperation("获取自定义按钮扩展设置WeaForm")
    @GetMapping("/getCustomMenuExtendForm")
    WeaResult<Map<String, Object>> getCustomMenuExtendForm(
            @RequestParam(name = "workflowId", required = true) long workflowId,
            @RequestParam(name = "nodeId", required = true) long nodeId,
            @RequestParam(name = "menuId", required = true) long menuId,
            @RequestParam(name = "menuType", required = true) String menuType){
        // All four identifiers are required, so Spring rejects the request before this line when
        // any of them is missing.
        return WeaResult.success(this.getService().getCustomMenuExtendForm(workflowId, nodeId, menuId, menuType));
    }

    @ApiOperation("保存自定义按钮扩展设置")
    @PostMapping("/saveCustomMenuExtend")
    WeaResult<Boolean> saveCustomMenuExtend(@RequestBody CustomMenuExtendEntity entity){
        // The entity is bound from the JSON body and passed on whole.
        return WeaResult.success(this.getService().saveCustomMenuExtend(entity));
    }

    @GetMapping("/batchGetNodeMenuInfo")
    WeaResult<Map<Long,List<WfpNodeMenuEntity>>> batchGetNodeMenuInfo(HttpServletRequest request){
        Map<String,Object> map = getReqParam(request);
        // Reads nodeIds from the string map; null2String guards the split against a null value
        // when the parameter is absent.
        String nodeIds = DataTransUtil.null2String(map.get("nodeIds"));
        // Trims each comma-separated piece before conversion, so "3, 7" yields [3, 7].
        List<Long> nodeidList = Arrays.stream(nodeIds.split(",")).map(s->DataTransUtil.getLongValue(s.trim())).collect(Collectors.toList());
        // workflowId and requestId are converted from their string values and passed with the node
        // list.
        return WeaResult.success(this.getService().batchGetNodeMenuInfo(DataTransUtil.getLongValue(map.get("workflowId")),DataTransUtil.getLongValue(map.get("requestId")),nodeidList));
    }
    @GetMapping("/getFeedBackSetEditTable")
    WeaResult<EditTableEntity<Map<String,Object>>> getFeedBackSetEditTable(HttpServletRequest request){
        // nodeId and menuId are converted from query strings, which is why this handler goes
        // through getReqParam instead of typed parameters.
        Map<String,Object> map = getReqParam(request);
        long nodeId = DataTransUtil.getLongValue(map.get("nodeId"));
        long menuId = DataTransUtil.getLongValue(map.get("menuId"));
        return WeaResult.success(this.getService().getFeedBackSetEditTable(nodeId,menuId));
    }
    @PostMapping("/saveFeedBackSetEditTable")
    WeaResult<Boolean> saveFeedBackSetEditTable(@RequestBody Map<String,Object> params){
        // Saves the feedback edit-table rows carried in the body map.
        return WeaResult.success(this.getService().saveFeedBackSetEditTable(params));
    }
    // With no @RequestBody, Spring fills the entity from request parameters by matching field
    // names.
    @GetMapping("/getTriSubWfMenuSet")
    WeaResult<Map<String,Object>> getTriSubWfMenuSet(WfpTriSubMenuEntity subMenuEntity) {
        return WeaResult.success(this.getService().getTriSubWfMenuSet(subMenuEntity));
    }
    // This handler is POST, yet it also binds the entity from request parameters rather than from
    // a JSON body.
    @PostMapping("/saveTriSubWfMenuSet")
    WeaResult<Boolean> saveTriSubWfMenuSet(WfpTriSubMenuEntity subMenuEntity) {
        return WeaResult.success(this.getService().saveTriSubWfMenuSet(subMenuEntity));
    }

    // Looks up NodeMenuServiceImpl through ServiceUtil with the current user on every call; each
    // handler depends on this lookup succeeding.
    public NodeMenuService getService() {
        return ServiceUtil.getService(NodeMenuServiceImpl.class, OrgUtil.getCurrentUser());
    }
    // Flattens request parameters into a map of strings. For a parameter with several values,
    // getParameter keeps only the first one.
    private Map<String, Object> getReqParam(HttpServletRequest request) {
        Map<String, Object> reqParams = new HashMap<>();
        Enumeration<String> parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String name = parameterNames.nextElement();
            reqParams.put(name, request.getParameter(name));
        }
        // Logs every parameter at info level on each call that uses this helper.
        logger.info(JSONObject.toJSONString(reqParams));
        return reqParams;
    }
}
