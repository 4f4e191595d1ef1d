/*
 * Exposes the smart approval rule-set settings as HTTP endpoints under three URL prefixes, and
 * every handler follows the same path. It reads the current user from OrgUtil, gets a service
 * bound to that user through getSmartProcessRuleSetService, forwards the request data and wraps
 * the answer in a WeaResult. The only shared state is the logger and the injected
 * WfpSmartRuleSetUtil, which checkSimpleMode and getRuleRelation call directly. Any exception
 * thrown inside a handler body is caught and logged, then turned into one localized failure
 * message, so callers cannot tell one error from another.
 */
package com.zalmevel.workflow.pathdef.smartprocess.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.smartprocess.services.SmartProcessRuleSetService;
import com.zalmevel.workflow.pathdef.smartprocess.services.impl.SmartProcessRuleSetServiceImpl;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.Map;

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
 * The {module} and {childmodule} path variables let the same handlers answer module-scoped URLs,
 * but no handler declares them as parameters, so their values never reach the service.
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("智能审批规则设置接口")
@RequestMapping({ "/api/bs/workflow/pathdef/smartRuleSet",
    "/api/bs/{module}/workflow/pathdef/smartRuleSet",
    "/api/bs/{module}/{childmodule}/workflow/pathdef/smartRuleSet"})

public class WfpSmartProcessRuleSetAction {


    // This is an instance field, not a static one; the catch blocks log only e.toString(), which
    // keeps the exception type and message but drops the stack trace.
    Logger log = LoggerFactory.getLogger(WfpSmartProcessRuleSetAction.class);

    // This injected helper is used apart from the per-user service: checkSimpleMode uses it to
    // look up the condition id and getRuleRelation uses it for the whole answer.
    @Autowired
    WfpSmartRuleSetUtil wfpSmartRuleSetUtil;

    /**
     * 功能描述: 获得智能审批规则设置列表
     *
     * @param params
     * @return com.zalmevel.common.base.entity.result.WeaResult
     */
    @WeaSensitiveScan(scan = false)
    @PostMapping("/getSmartRuleSetList")
    public WeaResult<Object> getSmartRuleSetList(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // Unlike most handlers, this service method already returns a WeaResult, so it is
            // passed back as is instead of being wrapped in success; a failure result built by the
            // service reaches the caller unchanged.
            return this.getSmartProcessRuleSetService(user).getSmartRuleSetList(params);
        } catch (Exception e) {
            // A caught exception falls through to the shared return below, which passes label id
            // 184602L and the Chinese text to SystemEnv.getHtmlLabelName and appends a full-width
            // exclamation mark.
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @WeaSensitiveScan(scan = false)
    @PostMapping("/getSmartProcessRuleSetSearchItem")
    public WeaResult<Object> getSmartProcessRuleSetSearchItem(){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // The same user both selects the service and goes in as an argument to the search-item
            // lookup.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).getSmartProcessRuleSetSearchItem(user));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @PostMapping("/deleteSmartRuleSet")
    public WeaResult<Boolean> deleteSmartRuleSet(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // Whatever Boolean the service returns, false included, is wrapped in success; only a
            // thrown exception produces the failure result.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).deleteSmartRuleSet(params));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @GetMapping("/getAddSmartRuleSetInfo")
    public WeaResult<Object> getAddSmartRuleSetInfo(@RequestParam Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            return WeaResult.success(this.getSmartProcessRuleSetService(user).getAddSmartRuleSetInfo(params));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @PostMapping("/saveSmartRuleSet")
    public WeaResult<Map<String,Object>> saveSmartRuleSet(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // The map the service returns after saving is wrapped in success unchanged; the user
            // only selects the service and is not passed to the save.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).saveSmartRuleSet(params));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }



    @WeaSensitiveScan(scan = false)
    @GetMapping("/getSmartRuleSetForm")
    public WeaResult<WeaForm> getSmartRuleSetForm(
        @RequestParam(name = "type") String type,
        @RequestParam(name = "smartRuleSetId") String smartRuleSetId,
        @RequestParam(name = "workflowId") String workflowId,
        @RequestParam(name = "listWorkflowId") String listWorkflowId){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // All four query parameters are required by @RequestParam, so Spring rejects a request
            // that lacks one before this body runs, and the catch below never sees it; the three
            // id strings are converted by DataTransUtil.getLongValue before the call.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).getSmartRuleSetForm(type,DataTransUtil.getLongValue(smartRuleSetId), DataTransUtil.getLongValue(workflowId), DataTransUtil.getLongValue(listWorkflowId)));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @WeaSensitiveScan(scan = false)
    @PostMapping("/getChoseSmartRuleSetList")
    public WeaResult<Object> getChoseSmartRuleSetList(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // As in getSmartRuleSetList, the service's own WeaResult is returned without being
            // wrapped.
            return this.getSmartProcessRuleSetService(user).getChoseSmartRuleSetList(params);
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }



    @PostMapping("/deleteChoseSmartRuleSet")
    public WeaResult<Boolean> deleteChoseSmartRuleSet(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // The whole request body goes to the service unchanged; a false result is still
            // reported as success.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).deleteChoseSmartRuleSet(params));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }



    @GetMapping("/updateIsOpen")
    public WeaResult<Boolean> updateIsOpen(@RequestParam(name = "smartRuleSetId") String smartRuleSetId, @RequestParam(name = "isOpen") int isOpen){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // isOpen is bound as a primitive int, so Spring's parameter binding rejects a missing
            // or non-numeric value outside this try block, while smartRuleSetId arrives as text
            // and is converted here.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).updateIsOpen(DataTransUtil.getLongValue(smartRuleSetId), isOpen));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }


    @WeaSensitiveScan(scan = false)
    @GetMapping("/getSmartSyncSet")
    public WeaResult<Map<String,Object>> getSmartSyncSet(){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // No request data is read; the current user is the only input to the lookup.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).getSmartSyncSet(user));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @PostMapping("/saveSyncSet")
    public WeaResult<Map<String,Object>> saveSyncSet(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // Only the body map is forwarded; the user is used just to obtain the service.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).saveSyncSet(params));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @WeaSensitiveScan(scan = false)
    @GetMapping("/getSmartGolbalConfig")
    public WeaResult<WfpSmartGlobal> getSmartGolbalConfig(){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // As with the sync settings, the user alone decides which global configuration is
            // read.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).getSmartGolbalConfig(user));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @GetMapping("/updateControlModeStatus")
    public WeaResult<Boolean> updateControlModeStatus(@RequestParam int controlMode, @RequestParam int isOpen){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // Both ints are required query parameters bound by Spring, and the user is passed on
            // along with them.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).updateControlModeStatus(controlMode, isOpen, user));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @PostMapping("/saveSmartConfigSet")
    public WeaResult<Boolean> saveSmartConfigSet(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // The body map and the user are forwarded together, and the Boolean answer is wrapped
            // in success.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).saveSmartConfigSet(params, user));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }


    @PostMapping("/getSmartExpressionBean")
    public WeaResult<Object> getSmartExpressionBean(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // The body map and the user go to the service, and its answer is wrapped in success as
            // an Object.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).getSmartExpressionBean(params, user));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @PostMapping("/checkSimpleMode")
    public WeaResult<Object> checkSimpleMode(@RequestBody Map<String, Object> params){
        try {
            // The response joins two answers in one map: simpleMode from the service and
            // conditionId from the util, both for the same request body. The service call runs
            // first, so if it throws, the condition lookup is skipped and the caller gets only the
            // failure message.
            Map<String, Object> result = new HashMap<>();
            WeaUser user = OrgUtil.getCurrentUser();
            boolean simpleMode = this.getSmartProcessRuleSetService(user).checkSimpleMode(params, user);
            // The util reads smartRuleSetId from the same body the service received and converts
            // it with getLongValue.
            result.put("conditionId", wfpSmartRuleSetUtil.getConditionIdBySmartRuleSetId(DataTransUtil.getLongValue(params.get("smartRuleSetId")), user));
            result.put("simpleMode", simpleMode);
            return WeaResult.success(result);
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @PostMapping("/checkSwitchData")
    public WeaResult<Object> checkSwitchData(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // The body map and the user are forwarded, and the service's answer is wrapped in
            // success.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).checkSwitchData(params, user));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @PostMapping("/checkHaveData")
    public WeaResult<Object> checkHaveData(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // Same delegation shape as checkSwitchData, calling the service's checkHaveData
            // instead.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).checkHaveData(params, user));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @PostMapping("/saveSimpleModeCondition")
    public WeaResult<Object> saveSimpleModeCondition(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // The body map and the user go to the service, and whatever it returns is reported as
            // success.
            return WeaResult.success(this.getSmartProcessRuleSetService(user).saveSimpleModeCondition(params, user));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }

    @PostMapping("/getRuleRelation")
    public WeaResult<Object> getRuleRelation(@RequestBody Map<String, Object> params){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // This answer comes from the injected util and not from the per-user service; the user
            // is still resolved because the util takes it as an argument.
            return WeaResult.success(wfpSmartRuleSetUtil.getRuleRelation(params, user));
        } catch (Exception e) {
            log.error(e.toString());
        }
        // 服务器发生异常
        return WeaResult.fail(SystemEnv.getHtmlLabelName(184602L, "服务器发生异常") + "！");
    }




    // Every handler calls this on each request, asking ServiceUtil for an instance keyed by the
    // implementation class and the current user; the controller keeps no service of its own
    // between calls.
    private SmartProcessRuleSetService getSmartProcessRuleSetService(WeaUser user){
        return ServiceUtil.getService(SmartProcessRuleSetServiceImpl.class, user);
    }

}
