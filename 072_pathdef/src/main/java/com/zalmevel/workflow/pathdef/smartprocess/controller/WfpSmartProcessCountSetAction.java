/*
 * Manages the statistic items used by smart approval and answers two workflow lookups: the tables
 * configured for a workflow and whether a user may edit its path. Every handler resolves a
 * SmartProcessCountSetService for a user through ServiceUtil and passes the body or query values
 * on unchanged. None of these handlers makes a permission check of its own. Every exception
 * becomes a logged toString plus a generic localized server-error failure.
 */
package com.zalmevel.workflow.pathdef.smartprocess.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.smartprocess.services.SmartProcessCountSetService;
import com.zalmevel.workflow.pathdef.smartprocess.services.impl.SmartProcessCountSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 智能审批统计项接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "智能审批统计项设置接口")
@RequestMapping(value = {"/api/bs/workflow/pathdef/smartCountSet",
        "/api/bs/{module}/workflow/pathdef/smartCountSet",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/smartCountSet"})
public class WfpSmartProcessCountSetAction {
    Logger logger = LoggerFactory.getLogger(WfpSmartProcessCountSetAction.class);

    /**
     * 智能审批统计项表
     *
     * @param params
     * @return
     */
    @WeaSensitiveScan(scan=false)
    @PostMapping("/getSmartCountSetList")
    public WeaResult<Object> getSmartCountSetList(@RequestBody Map<String, Object> params) {
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // The service returns a complete WeaResult, so it decides whether listing succeeds or
            // fails; only an exception leads to the failure built below.
            return getSmartProcessCountSetService(currentUser).getSmartCountSetList(params);
        } catch (Exception e) {
            logger.error(e.toString());
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
        }
    }

    /**
     * 删除智能审批统计项设置
     * @param params
     * @return
     */
    @PostMapping("/deleteSmartCountSet")
    public WeaResult<Boolean> deleteSmartCountSet(@RequestBody Map<String, Object> params) {
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // The Boolean from the service is wrapped as success even when it is false, so callers
            // must read the data value to learn whether anything was deleted.
            return WeaResult.success(getSmartProcessCountSetService(currentUser).deleteSmartCountSet(params));
        } catch (Exception e) {
            logger.error(e.toString());
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
        }
    }

    /**
     * 保存智能审批统计设置
     * @param params
     * @return
     */
    @PostMapping("/saveSmartCountSet")
    public WeaResult<Map<String,Object>> saveSmartCountSet(@RequestBody Map<String, Object> params) {
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // The map returned by the service is likewise wrapped as success; only an exception
            // produces a failure reply.
            return WeaResult.success(getSmartProcessCountSetService(currentUser).saveSmartCountSet(params));
        } catch (Exception e) {
            logger.error(e.toString());
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
        }
    }

    /**
     *  获取流程配置的表
     * @param workflowId
     * @return
     */
    @GetMapping("/getWorkflowTableId")
    public WeaResult<List<WfFormEntity>> getWorkflowTableId(@RequestParam String workflowId) {
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            // workflowId is a String in this handler and goes to the service as received.
            return WeaResult.success(getSmartProcessCountSetService(currentUser).getWorkflowTableId(workflowId));
        } catch (Exception e) {
            logger.error(e.toString());
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
        }
    }
    /**
     *  获取是否可编辑流程
     * @param workflowId
     * @return
     */
    @GetMapping("/getHasEditWorkflowPath")
    public WeaResult<Boolean> getHasEditWorkflowPath(@RequestParam String workflowId, String userId) {
        try {
            WeaUser user =  OrgUtil.getCurrentUser();
            if(userId!=null && !"".equals(userId)){
                user = OrgUtil.getUser(DataTransUtil.getLongValue(userId));
            }
            // Unlike getWorkflowTableId, this handler converts workflowId to a long before calling
            // the service.
            return WeaResult.success(getSmartProcessCountSetService(user).getHasEditWorkflowPath(DataTransUtil.getLongValue(workflowId),user));
        } catch (Exception e) {
            logger.error(e.toString());
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
        }
    }

    // Casts the instance that ServiceUtil returns for the implementation class to the service
    // interface, for whichever user the handler chose.
    private SmartProcessCountSetService getSmartProcessCountSetService(WeaUser user){
        return (SmartProcessCountSetService) ServiceUtil.getService(SmartProcessCountSetServiceImpl.class, user);
    }
}
