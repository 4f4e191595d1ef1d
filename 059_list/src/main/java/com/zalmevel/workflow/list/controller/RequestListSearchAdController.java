/*
 * Serves the advanced search form definitions (WeaSearchCondition) for list, monitor, recycle bin,
 * data rule, custom app and form filter screens. It also checks whether several workflows share
 * one form, and converts old search condition JSON. Every endpoint delegates to a
 * RequestListSearchAdService bound to the current user. The subordinateId endpoints instead bind
 * it to OrgUtil.getCurrentUser4List(subordinateId). The convert endpoint skips the service and
 * calls a static utility. Any exception is logged, and the endpoint returns WeaResult.fail(""), so
 * the client receives no error detail.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListFormCheckResEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListSearchAdService;
import com.zalmevel.workflow.list.services.impl.RequestListSearchAdServiceImpl;
import com.zalmevel.workflow.list.util.RequestListSearchParamsUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 流程列表高级搜索相关接口
 */
@Api(value = "流程列表高级搜索相关接口")
@RestController
@RequestMapping({"/api/workflow/list/searchad", "/api/app/workflow/list/searchad", "/api/{module}/workflow/list/searchad", "/api/{module}/{childmodule}/workflow/list/searchad"})
public class RequestListSearchAdController {

    private static final Logger logger = LoggerFactory.getLogger(RequestListSearchAdController.class);

    // Binds the service to the caller as resolved by OrgUtil at the moment of the call.
    private RequestListSearchAdService getRequestListSearchAdService() {
        return ServiceUtil.getService(RequestListSearchAdServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // subordinateId is null when the route without it is used; it is handed to getCurrentUser4List
    // unchanged to choose the user the service acts for.
    private RequestListSearchAdService getRequestListSearchAdService(Long subordinateId) {
        return ServiceUtil.getService(RequestListSearchAdServiceImpl.class, OrgUtil.getCurrentUser4List(subordinateId));
    }

    /**
     * 获取列表高级搜索条件
     */
    @PostMapping(value = {"/getListSearchAd/{workflowId}", "/getListSearchAd"})
    @ApiOperation(value = "获取列表高级搜索条件")
    public WeaResult<WeaSearchCondition> getListSearchAd(@PathVariable(value = "workflowId", required = false) Long workflowId,
                                                         @RequestBody Map<String, Object> reqParam) {
        try {
            // A workflowId that converts to a value above zero selects the workflow-specific
            // overload, e.g. /getListSearchAd/35 passes 35, while a value of 0 or below uses the
            // general overload with reqParam only.
            if (DataTransUtil.getLongValue(workflowId) > 0L) {
                return WeaResult.success(getRequestListSearchAdService().getListSearchAd(workflowId, reqParam));
            }
            return WeaResult.success(getRequestListSearchAdService().getListSearchAd(reqParam));
        } catch (Exception e) {
            logger.error("err", e);
        }
        // Reached only after an exception, and the message is deliberately empty; the same pattern
        // closes every endpoint below.
        return WeaResult.fail("");
    }

    /**
     * 获取流程监控列表 高级搜索条件
     */
    @PostMapping("/getMonitorSearchAd")
    @ApiOperation(value = "获取监控列表高级搜索条件")
    public WeaResult<WeaSearchCondition> getMonitorSearchAd(@RequestBody Map<String, Object> reqParam) {
        try {
            return WeaResult.success(getRequestListSearchAdService().getMonitorSearchAd(reqParam));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return WeaResult.fail("");
    }

    /**
     * 流程回收站审批流列表高级搜索表单
     */
    @PostMapping("/getRecycleWorkflowListSearchAd")
    @ApiOperation(value = "流程回收站审批流列表高级搜索表单")
    public WeaResult<WeaSearchCondition> getRecycleWorkflowListSearchAd(@RequestParam(required = false) boolean isMobile) {
        try {
            return WeaResult.success(getRequestListSearchAdService().getRecycleWorkflowListSearchAd(isMobile));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return WeaResult.fail("");
    }

    /**
     * 回收站审批列表高级搜索表单
     */
    @PostMapping("/getRecycleRequestListSearchAd")
    @ApiOperation(value = "流程回收站审批列表高级搜索表单")
    public WeaResult<WeaSearchCondition> getRecycleRequestListSearchAd(@RequestParam(required = false) boolean isMobile) {
        try {
            return WeaResult.success(getRequestListSearchAdService().getRecycleRequestListSearchAd(isMobile));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return WeaResult.fail("");
    }

    /**
     * 获取指定路径下表单字段
     */
    @PostMapping("/getFormFields")
    @ApiOperation(value = "获取指定路径下表单字段")
    public WeaResult<WeaSearchCondition> getFormFields(String workflowid) {
        try {
            // The string id is converted through DataTransUtil, and an empty map stands in for the
            // extra parameters the other search endpoints take from the body.
            WeaSearchCondition formSearchCondition = getRequestListSearchAdService().getFormFields(DataTransUtil.getLongValue(workflowid), new HashMap<>());
            return WeaResult.success(formSearchCondition);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return WeaResult.fail("");
    }

    /**
     * 检查多个流程是否关联同一表单
     *
     * @param reqParam 参数
     * @return 返回
     */
    @PostMapping(value = {"/checkUniqueFormWithWfIds/{subordinateId}", "/checkUniqueFormWithWfIds"})
    @ApiOperation(value = "检查多个工作流表单是否唯一")
    public WeaResult<RequestListFormCheckResEntity> checkUniqueFormWithWfIds(@PathVariable(value = "subordinateId", required = false) Long subordinateId, @RequestBody Map<String, Object> reqParam) {
        try {
            // The service is bound to the user chosen by subordinateId, so the form check runs for
            // that user rather than necessarily the caller.
            return WeaResult.success(getRequestListSearchAdService(subordinateId).checkUniqueFormWithWfIds(reqParam));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return WeaResult.fail("");
    }

    /**
     * 获取列表高级搜索条件 (带表单字段)
     */
    @PostMapping(value = {"/getListSearchAdWithForm/{subordinateId}", "/getListSearchAdWithForm"})
    @ApiOperation(value = "获取列表高级搜索条件(带表单字段)")
    public WeaResult<WeaSearchCondition> getListSearchAdWithForm(@PathVariable(value = "subordinateId", required = false) Long subordinateId,
                                                                 @RequestBody Map<String, Object> reqParam) {
        try {
            // Like checkUniqueFormWithWfIds, this uses the user selected by subordinateId.
            return WeaResult.success(getRequestListSearchAdService(subordinateId).getListSearchAdWithForm(reqParam));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return WeaResult.fail("");
    }

    /**
     * 获取数据规则高级搜索表单
     */
    @PostMapping("/getDataRuleSearchAd/{formId}")
    @ApiOperation(value = "获取数据规则高级搜索条件")
    public WeaResult<WeaSearchCondition> getDataRuleSearchAd(@PathVariable("formId") Long formId, @RequestBody Map<String, Object> reqParam) {
        try {
            // formId is a required path variable here, so a request without it does not reach this
            // method.
            return WeaResult.success(getRequestListSearchAdService().getDataRuleSearchAd(formId, reqParam));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return WeaResult.fail("");
    }

    /**
     * 获取自定义应用高级搜索表单
     *
     * @param workflowId 工作流ID
     * @param reqParam   参数
     */
    @PostMapping("/getCustomAppSearchAd/{workflowId}")
    @ApiOperation(value = "获取自定义应用高级搜索条件")
    public WeaResult<WeaSearchCondition> getCustomAppSearchAd(@PathVariable("workflowId") Long workflowId, @RequestBody Map<String, Object> reqParam) {
        try {
            // workflowId is required on this route, unlike the optional one in getListSearchAd.
            return WeaResult.success(getRequestListSearchAdService().getCustomAppSearchAd(workflowId, reqParam));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return WeaResult.fail("");
    }

    /**
     * 获取表单关联审批过滤设置高级搜索表单
     *
     * @param formId   表单ID
     * @param reqParam 参数
     */
    @PostMapping("/getFormRequestFilterSearchAd/{formId}")
    @ApiOperation(value = "获取表单关联审批过滤设置高级搜索条件")
    public WeaResult<WeaSearchCondition> getFormRequestFilterSearchAd(@PathVariable("formId") Long formId, @RequestBody Map<String, Object> reqParam) {
        try {
            // The form id and the body map are passed through to the service unchanged.
            return WeaResult.success(getRequestListSearchAdService().getFormRequestFilterSearchAd(formId, reqParam));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return WeaResult.fail("");
    }

    /**
     * 处理老的高级搜索条件转换
     *
     * @param json 原始JSON
     */
    @PostMapping("/convertSearchCondition")
    @ApiOperation(value = "处理老的高级搜索条件转换")
    public WeaResult<String> convertSearchCondition(@RequestBody String json) {
        try {
            // The raw body string is converted without a service or user context, and the
            // converted string is returned as the payload.
            return WeaResult.success(RequestListSearchParamsUtil.convertSearchCondition(json));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return WeaResult.fail("");
    }

}
