/*
 * Exposes four POST endpoints, each reachable under three URL prefixes, to import and export BPMN
 * 2.0 charts and to poll the status of each operation. Every handler takes a JSON body as a map,
 * gets BpmChartServiceImpl for the current user through ServiceUtil, and wraps the map the service
 * returns in a success result. Only the import endpoint checks the caller's rights on the workflow
 * before delegating; the export and both status endpoints pass the request straight to the
 * service.
 */
package com.zalmevel.workflow.pathdef.bpmchart.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.bpmchart.service.impl.BpmChartServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description bpm图操作Controller
 **/
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/bs/workflow/pathdef/bpmchart",
        "/api/bs/{module}/workflow/pathdef/bpmchart",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/bpmchart"
        }
)
public class BpmChartController {

    // Used only by importBpmChart, both to decide whether the current user has rights on the given
    // workflow and to build the refusal message.
    @Autowired
    PathAuthUtil pathAuthUtil;


    /**
     * @param requestParam  json格式的请求内容
     * @return 信息
     * @Description 导入bpm2.0图
     */
    @PostMapping("/importBpmChart")
    public WeaResult<Map<String,Object>> importBpmChart(@RequestBody Map<String, Object> requestParam) {

        // Long.parseLong below throws NumberFormatException when this string is not a valid long,
        // so a missing or malformed workflowId ends the request before the rights check runs.
        String workflowId = DataTransUtil.null2String(requestParam.get("workflowId"));
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // 判断是否有权限
        if (!pathAuthUtil.judgeAuth(Long.parseLong(workflowId), currentUser)){
            // On refusal the service is never reached, and the failure carries the no-right
            // message built for this user.
            return WeaResult.fail(pathAuthUtil.getNoRightInfo(currentUser),true);
        }

        // The whole request map, workflowId included, is passed on unchanged; all import work and
        // the content of the result map come from the service.
        Map<String, Object> resultMap = ServiceUtil.getService(BpmChartServiceImpl.class, currentUser).importBpmChart(requestParam);


        return WeaResult.success(resultMap);
    }

    /**
     * @param requestParam  json格式的请求内容
     * @return 信息
     * @Description 导出bpm2.0图
     */
    @PostMapping("/exportBpmChart")
    public WeaResult<Map<String,Object>> exportBpmChart(@RequestBody Map<String, Object> requestParam) {

        // The current user is looked up inline here because, unlike import, nothing else in this
        // handler needs it.
        Map<String, Object> resultMap = ServiceUtil.getService(BpmChartServiceImpl.class, OrgUtil.getCurrentUser()).exportBpmChart(requestParam);


        return WeaResult.success(resultMap);
    }

    /**
     * @param requestParam  json格式的请求内容
     * @return 信息
     * @Description 获取流程信息导入状态
     */
    @PostMapping("/getImportBpmChartStatus")
    public WeaResult<Map<String,Object>> getImportBpmChartStatus(@RequestBody Map<String, Object> requestParam) {

        Map<String, Object> resultMap = ServiceUtil.getService(BpmChartServiceImpl.class, OrgUtil.getCurrentUser()).getImportBpmChartStatus(requestParam);


        return WeaResult.success(resultMap);
    }
    /**
     * @param requestParam  json格式的请求内容
     * @return 信息
     * @Description 获取流程信息导出状态
     */
    @PostMapping("/getExportBpmChartStatus")
    public WeaResult<Map<String,Object>> getExportBpmChartStatus(@RequestBody Map<String, Object> requestParam) {

        // Status lookups return whatever map the service builds, wrapped as success.
        Map<String, Object> resultMap = ServiceUtil.getService(BpmChartServiceImpl.class, OrgUtil.getCurrentUser()).getExportBpmChartStatus(requestParam);


        return WeaResult.success(resultMap);
    }















}
