/*
 * Serves the node recycle-bin endpoints: restoring a node, listing restorable nodes, building the
 * search condition, checking name clashes and reporting the restore type. Query-string handlers
 * turn every request parameter into a String map via getReqParam and pass it to the service looked
 * up per call. Only restoreNode and getBatchRestoreList check the caller first, through the
 * injected PathAuthUtil, and they use different checks. On a failed check the handler returns
 * WeaResult.fail and never calls the service.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeRestoreService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeRestoreServiceImpl;

import io.swagger.annotations.Api;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 节点回收站处理类
 */
@RestController
@RequestMapping({"/api/bs/workflow/pathdef/nodeRestore", "/api/bs/{module}/workflow/pathdef/nodeRestore", "/api/bs/{module}/{childmodule}/workflow/pathdef/nodeRestore"})
@Api("节点回收站接口")
@WeaPermission(publicPermission = true)
public class NodeRestoreAction {

    // Used only by getReqParam to log each converted parameter map.
    private final static Logger logger = LoggerFactory.getLogger(NodeRestoreAction.class);

    // Spring-injected and shared by all requests. It supplies the per-workflow permission checks
    // and the no-right message.
    @Autowired
    PathAuthUtil pathAuthUtil;

    /**
     * 还原节点
     */
    @GetMapping("/restoreNode")
    WeaResult<Boolean> restoreNode(HttpServletRequest request) {
        WeaUser user = OrgUtil.getCurrentUser();
        // The workflowId here is used only for the permission check. The service still receives it
        // as a String inside the map built by getReqParam.
        long workflowId = DataTransUtil.getLongValue(request.getParameter("workflowId"));
        // Restoring requires judgeAuth on the workflow, which is a different check from the view
        // check guarding the batch list.
        if (!pathAuthUtil.judgeAuth(workflowId, user)) {
            // Fetches the current user a second time instead of reusing the user variable, so the
            // message is built for whatever OrgUtil returns at this point.
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }

        // The whole parameter map goes to the service, so any extra query parameters reach it as
        // well.
        return WeaResult.success(getService().restoreNode(getReqParam(request)));
    }

    /**
     * 获取批量还原列表
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getBatchRestoreList")
    WeaResult<WeaTable<Map<String,Object>>> getBatchRestoreList(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        // The body is a JSON map, so workflowId may arrive as a number or a string.
        // DataTransUtil.getLongValue is relied on to accept either form.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // Listing requires only menu-view rights (judgeMenuViewAuth), not the judgeAuth check used
        // for restoring.
        if (!pathAuthUtil.judgeMenuViewAuth(workflowId, user)) {
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
        }

        return WeaResult.success(getService().getBatchRestoreList(params));
    }

    /**
     * 获取搜索条件
     */
    @GetMapping("/getSearchCondition")
    WeaResult<WeaSearchCondition> getSearchCondition(HttpServletRequest request) {
        // The returned user is discarded, and no permission check follows, so the parameters go
        // straight to the service.
        OrgUtil.getCurrentUser();
        return WeaResult.success(getService().getSearchCondition(getReqParam(request)));
    }

    /**
     * 恢复节点时验证名称是否已存在
     */
    @GetMapping("/verifyNodeName")
    WeaResult<Boolean> verifyNodeName(HttpServletRequest request) {
        // The same pattern as getSearchCondition. The Boolean reflects the service's answer about
        // whether the name is already taken.
        OrgUtil.getCurrentUser();
        return WeaResult.success(getService().verifyNodeName(getReqParam(request)));
    }

    /**
     * 获取还原节点的类型
     */
    @GetMapping("/getRestoreNodeType")
    WeaResult<Object> getRestoreNodeType(HttpServletRequest request) {
        // Typed as Object, so the response shape is whatever the service chooses to return.
        OrgUtil.getCurrentUser();
        return WeaResult.success(getService().getRestoreNodeType(getReqParam(request)));
    }

    public NodeRestoreService getService() {
        return (NodeRestoreService) ServiceUtil.getService(NodeRestoreServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Each parameter name maps to its first value only, because getParameter returns just one. For
    // example, ?a=1&a=2 yields {a="1"}. All values are Strings, and the map is empty when the
    // request has no parameters.
    private Map<String, Object> getReqParam(HttpServletRequest request) {
        Map<String, Object> reqParams = new HashMap<>();
        // 请求入参
        Enumeration<String> parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String nextElement = parameterNames.nextElement();
            reqParams.put(nextElement, request.getParameter(nextElement));
        }
        // Logs the full map as JSON at info level on every call.
        logger.info(JSONObject.toJSONString(reqParams));
        return reqParams;
    }
}
