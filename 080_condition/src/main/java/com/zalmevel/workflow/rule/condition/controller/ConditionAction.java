/*
 * REST endpoints that create, read, copy, map and delete rule conditions. Each handler takes the
 * current user from OrgUtil, passes it with the request parameters to a ConditionService, and
 * wraps the result in WeaResult.success. Some write handlers first select a
 * ConditionServiceManager from the numeric "source" parameter. When that manager refuses, they
 * return WeaResult.fail with its no-right text instead of calling the service. saveCondition also
 * puts relate info into a thread-local for the duration of the call and clears it in a finally
 * block.
 */
package com.zalmevel.workflow.rule.condition.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionRightEntity;
import com.zalmevel.workflow.rule.common.entity.RuleDesignEntity;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionThreadLocalUtil;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Holds no fields, so handlers share no state between requests and every call resolves the user
 * and the service afresh.
 */
@RestController
@RequestMapping(value = "/api/workflow/rule/condition")
public class ConditionAction {
    @ApiOperation("保存条件基础信息")
    @PostMapping(value = "/saveConditionBase")
    public WeaResult<Map<String, Object>> saveConditionBase(@RequestBody Map<String, Object> params) {
        // The user comes from OrgUtil's current-user lookup, not from the request parameters.
        WeaUser user = OrgUtil.getCurrentUser();
        // "source" is turned into an int by DataTransUtil.getIntValue and mapped by
        // ConditionSource.getRuleSource; e.g. a body with source "2" reaches getRuleSource(2), and
        // that rule source selects the manager that judges the rights.
        ConditionServiceManager conditionPermissionService = ConditionServiceFactory4Workflow
                .getConditionServiceManager(ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source"))));
        // verifyPubSet is given only the user, not the params; on false the save is never reached
        // and the manager's message comes back in a failed result.
        if (!conditionPermissionService.verifyPubSet(user)) {
            return WeaResult.fail(conditionPermissionService.getNoRightInfo(user), true);
        }
        return WeaResult.success(getConditionService().saveConditionBase(params, user));
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取已保存表达式")
    @GetMapping(value = "/getExpressionBean")
    public WeaResult<Map<String, Object>> getExpressionBean(@RequestParam Map<String, Object> params) {
        // The GET variant binds every query parameter into the map handed to the service.
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().getExpressionBean(params, user));
    }

    /**
     * 获取已保存表达式
     *
     */
    public WeaResult<Map<String, Object>> getExpressionBean(@RequestParam(name = "conditionId") String conditionId) {
        // Same lookup as above, keyed by a single conditionId string instead of the whole
        // parameter map.
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().getExpressionBean(conditionId, user));
    }

    /**
     * 删除条件
     *
     */
    @ApiOperation("删除条件")
    @PostMapping(value = "/deleteConditions")
    public WeaResult<Map<String, Object>> deleteConditions(@RequestBody Map<String, Object> params) {
        // No ConditionServiceManager check runs in this handler, unlike deletePubConditions;
        // params and user go straight to the service.
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().deleteConditions(params, user));
    }
    /**
     * 获取条件
     *
     */
    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取条件")
    @PostMapping(value = "/getRuleDesignCondition")
    public WeaResult<RuleDesignEntity> getRuleDesignCondition(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        // Answers with the service's RuleDesignEntity rather than a map.
        return WeaResult.success(getConditionService().getRuleDesignCondition(params, user));
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取公共条件列表")
    @PostMapping(value = "/getPubConditionList")
    public WeaResult<WeaTable> getPubConditionList(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        // List endpoints answer with a WeaTable built by the service from the posted params.
        return WeaResult.success(getConditionService().getPubConditionList(params, user));
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取条件列表")
    @PostMapping(value = "/getConditionList")
    public WeaResult<WeaTable> getConditionList(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().getConditionList(params, user));
    }

    @ApiOperation("保存条件设置")
    @PostMapping(value = "/saveConditionSet")
    public WeaResult<Map<String, Object>> saveConditionSet(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        // Unlike saveCondition and saveConditionMap, this save runs no manager check in the
        // handler.
        return WeaResult.success(getConditionService().saveConditionSet(params, user));
    }


    @WeaSensitiveScan(scan = false)
    @ApiOperation("引用规则")
    @PostMapping(value = "/getConditionMappingList")
    public WeaResult<WeaTable> getConditionMappingList(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().getConditionMappingList(params, user));
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取条件设置")
    @GetMapping(value = "/getConditionBase")
    public WeaResult<WeaForm> getConditionBase(@RequestParam Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        // The query params are bound to a map, and the service builds the WeaForm returned here.
        return WeaResult.success(getConditionService().getConditionBase(params, user));
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取公共规则列表(用于删除界面)")
    @PostMapping(value = "/getPubConditionDelList")
    public WeaResult<WeaTable> getPubConditionDelList(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().getPubConditionDelList(params, user));
    }

    @ApiOperation("获取公共规则列表")
    @PostMapping(value = "/deletePubConditions")
    public WeaResult<Map<String, Object>> deletePubConditions(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        // The same source-based pub-set check as saveConditionBase guards this delete of public
        // conditions.
        ConditionServiceManager conditionPermissionService = ConditionServiceFactory4Workflow
                .getConditionServiceManager(ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source"))));
        if (!conditionPermissionService.verifyPubSet(user)) {
            return WeaResult.fail(conditionPermissionService.getNoRightInfo(user), true);
        }
        return WeaResult.success(getConditionService().deletePubConditions(params, user));
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取映射规则字段")
    @PostMapping(value = "/getConditionMappingField")
    public WeaResult<Object> getConditionMappingField(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().getConditionMappingField(params, user));
    }

    @ApiOperation("保存规则映射")
    @PostMapping(value = "/saveConditionMappingOperation")
    public WeaResult<Object> saveConditionMappingOperation(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().saveConditionMappingOperation(params, user));
    }

    @ApiOperation("删除规则映射")
    @PostMapping(value = "/deleteConditionMapping")
    public WeaResult<Object> deleteConditionMapping(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().deleteConditionMapping(params, user));
    }

    @ApiOperation("保存条件")
    @PostMapping(value = "/saveCondition")
    public WeaResult<Map<String, Object>> saveCondition(@RequestBody Map<String, Object> params) {
        // Relate info is stored only when relateType is present and non-empty after null2String;
        // otherwise the thread-local is left untouched.
        if (params != null && params.get("relateType") != null && !"".equals(DataTransUtil.null2String(params.get("relateType")))) {
            String relateType = DataTransUtil.null2String(params.get("relateType"));
            String formId = DataTransUtil.null2String(params.get("formId"));

            Map<String, Object> relateFormInfoMap = new HashMap<String, Object>();
            //关联对象的类型
            relateFormInfoMap.put("relateType", relateType);
            // The request's formId is stored under the key relateFormId.
            relateFormInfoMap.put("relateFormId", formId);

            // The thread-local lets code later on this thread read the relate info without it
            // being passed as an argument.
            ConditionThreadLocalUtil.addVars(relateFormInfoMap);
        }

        // The try starts after addVars, so the clean-up in finally covers every exit, including
        // the no-right return and any exception from the service.
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            ConditionServiceManager conditionPermissionService = ConditionServiceFactory4Workflow
                    .getConditionServiceManager(ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source"))));
            // verifyCondition, unlike verifyPubSet, also receives the params, so the decision can
            // depend on the condition being saved.
            if (!conditionPermissionService.verifyCondition(params, user)) {
                return WeaResult.fail(conditionPermissionService.getNoRightInfo(user), true);
            }
            return WeaResult.success(getConditionService().saveCondition(params, user));
        } finally {
            // The same test as before the try means removeVars runs only when addVars ran; without
            // it the vars would stay on the thread for the next request it serves.
            if (params != null && params.get("relateType") != null && !"".equals(DataTransUtil.null2String(params.get("relateType")))) {
                ConditionThreadLocalUtil.removeVars();
            }
        }
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取条件设置")
    @PostMapping(value = "/getConditionSet")
    public WeaResult<Map<String, Object>> getConditionSet(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().getConditionSet(params, user));
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("保存条件基础信息")
    @PostMapping(value = "/getConditionMapping")
    public WeaResult<Object> getConditionMapping(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().getConditionMapping(params, user));
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取公共规则高级搜索组件信息")
    @GetMapping(value = "/getPubConditionSearchItem")
    public WeaResult<Object> getPubConditionSearchItem() {
        WeaUser user = OrgUtil.getCurrentUser();
        // Takes no params; only the current user is passed on to build the search item.
        return WeaResult.success(getConditionService().getPubConditionSearchItem(user));
    }

    @ApiOperation("保存引用规则")
    @PostMapping(value = "/saveConditionMap")
    public WeaResult<Object> saveConditionMap(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        ConditionServiceManager conditionPermissionService = ConditionServiceFactory4Workflow
                .getConditionServiceManager(ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source"))));
        // Shares saveCondition's verifyCondition check but sets no thread-local relate info.
        if (!conditionPermissionService.verifyCondition(params, user)) {
            return WeaResult.fail(conditionPermissionService.getNoRightInfo(user), true);
        }
        return WeaResult.success(getConditionService().saveConditionMap(params, user));
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取公共规则删除界面高级搜索组件信息")
    @GetMapping(value = "/getPubConditionDelSearchItem")
    public WeaResult<Object> getPubConditionDelSearchItem() {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().getPubConditionDelSearchItem(user));
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("公共规则日志")
    @PostMapping(value = "/getConditionMappingOption")
    public WeaResult<Object> getConditionMappingOption(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().getConditionMappingOption(params, user));
    }

    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取公共规则查看引用界面高级搜索组件信息")
    @PostMapping(value = "/getPubConditionMappingSearchItem")
    public WeaResult<Object> getPubConditionMappingSearchItem() {
        WeaUser user = OrgUtil.getCurrentUser();
        // Mapped as POST yet reads no body; only the user is passed on.
        return WeaResult.success(getConditionService().getPubConditionMappingSearchItem(user));
    }

    @ApiOperation("复制条件")
    @PostMapping(value = "/copyConditionSet")
    public WeaResult<List<Map<String,String>>> copyConditionSet(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        // Returns the service's list of string maps, while the overtime copy below returns an
        // untyped Object.
        return WeaResult.success(getConditionService().copyConditionSet(params, user));
    }

    @ApiOperation("复制条件")
    @PostMapping(value = "/overtimeCopyConditionSet")
    public WeaResult<Object> overtimeCopyConditionSet(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        return WeaResult.success(getConditionService().overtimeCopyConditionSet(params, user));
    }

    @ApiOperation("权限校验")
    @PostMapping(value = "/hasRuleRight")
    public WeaResult<ConditionRightEntity> hasRuleRight(@RequestBody Map<String, Object> params) {
        WeaUser user = OrgUtil.getCurrentUser();
        // The service computes the rights into a ConditionRightEntity that is always wrapped as
        // success, so a refusal here is data in the body, not a failed result.
        return WeaResult.success(getConditionService().hasRuleRight(params, user));
    }

    private ConditionService getConditionService() {
        // Resolved on each call through ServiceUtil by the implementation class and cast to the
        // ConditionService interface; the controller keeps no instance.
        return ((ConditionService) ServiceUtil.getService(ConditionServiceImpl.class));
    }
}
