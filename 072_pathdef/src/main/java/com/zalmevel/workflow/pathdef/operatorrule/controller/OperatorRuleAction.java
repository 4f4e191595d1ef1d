/*
 * Exposes operator rule settings as REST endpoints under three path prefixes, the longer two
 * carrying module and child module segments. Every handler fetches the service from getService(),
 * bound to the current user, turns string ids and status into numbers through DataTransUtil, and
 * wraps the service result in WeaResult.success. Only startOperatorRule, deleteBatchByIds and
 * deleteReferenceOperatorRule first check the OPERATOR_RULE menu permission, and they return the
 * no-right result without touching the service when that check fails. Each list endpoint pairs
 * with a search-condition endpoint that describes its filters.
 */
package com.zalmevel.workflow.pathdef.operatorrule.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.operatorrule.services.OperatorRuleService;
import com.zalmevel.workflow.pathdef.operatorrule.services.impl.OperatorRuleServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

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
 * @description: 人员规则统一总接口
 * @see: com.zalmevel.workflow.pathdef.operatorrule.controller
 */
@RestController
@WeaPermission(publicPermission = true)
@WeaSensitiveScan(scan = false)
@Api("人员规则设置接口")
@RequestMapping({
        "/api/bs/workflow/pathdef/operatorrule",
        "/api/bs/{module}/workflow/pathdef/operatorrule",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/operatorrule"
})
public class OperatorRuleAction {
    Logger logger = LoggerFactory.getLogger(OperatorRuleAction.class);

    // Injected permission helper, used only by the three mutating handlers for the OPERATOR_RULE
    // menu check.
    @Autowired
    PathAuthUtil pathAuthUtil;

    // Passes the raw servlet request through, so the service reads paging and filter parameters
    // from it itself rather than through bound arguments.
    @GetMapping(value = "/getOperatorRuleList")
    WeaResult<WeaTable> getOperatorRuleList(HttpServletRequest request) {
        return WeaResult.success(getService().getOperatorRuleList(request));
    }
    @GetMapping(value = "/getSearchCondition")
    WeaResult<WeaSearchCondition> getSearchCondition() {
        return WeaResult.success(getService().getSearchCondition());
    }

    // The id arrives as a string and is converted with DataTransUtil.getLongValue before it
    // reaches the service, as in every id-taking handler here.
    @GetMapping(value = "/isOperatorReference")
    WeaResult<Boolean> isOperatorReference(@RequestParam String operatorRuleId) {
        return WeaResult.success(getService().isOperatorReference(DataTransUtil.getLongValue(operatorRuleId)));
    }

    // Both boolean flags are primitive required request parameters, so Spring rejects a call that
    // omits either one; status is converted to int before the service sees it.
    @GetMapping(value = "/startOperatorRule")
    WeaResult<Boolean> startOperatorRule(@RequestParam String operatorRuleId, @RequestParam String status, @RequestParam boolean isReference,
                                         @RequestParam boolean updateReferenceChange) {
        // The permission check comes before any conversion or service call, so a refused request
        // changes nothing.
        if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.OPERATOR_RULE)){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.OPERATOR_RULE);
        }
        return WeaResult.success(getService().startOperatorRule(DataTransUtil.getLongValue(operatorRuleId), DataTransUtil.getIntValue(status), isReference,
                updateReferenceChange));
    }

    // Filters come as a JSON body map and are handed to the service unchanged.
    @PostMapping(value = "/getBatchDeleteList")
    WeaResult<WeaTable> getBatchDeleteList(@RequestBody Map<String, Object> request) {
        return WeaResult.success(getService().getBatchDeleteList(request));
    }

    @GetMapping(value = "/getBatchDeleteSearchCondition")
    WeaResult<WeaSearchCondition> getBatchDeleteSearchCondition() {
        return WeaResult.success(getService().getBatchDeleteSearchCondition());
    }

    @PostMapping(value = "/deleteBatchByIds")
    WeaResult<List<Map<String,String>>> deleteBatchByIds(@RequestBody Map<String, Object> params) {
        if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.OPERATOR_RULE)){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.OPERATOR_RULE);
        }
        // Only the groupIds entry of the body is used, normalised by null2String; the service
        // takes that single string, not a list of ids.
        String groupIds = DataTransUtil.null2String(params.get("groupIds"));
        return WeaResult.success(getService().deleteBatchByIds(groupIds));
    }

    @GetMapping(value = "/getViewReferenceList")
    WeaResult<WeaTable> getViewReferenceList(HttpServletRequest request) {
        return WeaResult.success(getService().getViewReferenceList(request));
    }

    @GetMapping(value = "/getViewReferenceSearchCondition")
    WeaResult<WeaSearchCondition> getViewReferenceSearchCondition() {
        return WeaResult.success(getService().getViewReferenceSearchCondition());
    }

    @GetMapping(value = "/getRuleLogList")
    WeaResult<WeaTable> getRuleLogList(HttpServletRequest request) {
        return WeaResult.success(getService().getRuleLogList(request));
    }


    @GetMapping(value = "/updateRuleLogStatus")
    WeaResult<Boolean> updateRuleLogStatus(@RequestParam String operatorRuleId) {
        return WeaResult.success(getService().updateRuleLogStatus(DataTransUtil.getLongValue(operatorRuleId)));
    }

    // Returns the service's boolean verdict on whether the current user holds operator-rule
    // authority.
    @GetMapping(value = "/getOperatorRuleAuth")
    WeaResult<Boolean> getOperatorRuleAuth() {
        return WeaResult.success(getService().getOperatorRuleAuth());
    }
    // Guarded by the same OPERATOR_RULE menu check as batch deletion; the result is the list of
    // string maps the service builds for the removed reference.
    @GetMapping(value = "/deleteReference")
    public WeaResult<List<Map<String, String>>> deleteReferenceOperatorRule(@RequestParam String operatorRuleId) {
        if(!pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.OPERATOR_RULE)){
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.OPERATOR_RULE);
        }
        return WeaResult.success(getService().deleteReferenceOperatorRule(DataTransUtil.getLongValue(operatorRuleId)));
    }

    // Looks up the implementation through ServiceUtil with the current user on each call instead
    // of holding it in a field, so the service is obtained for whichever user is current at call
    // time.
    public OperatorRuleService getService() {
        return ServiceUtil.getService(OperatorRuleServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
