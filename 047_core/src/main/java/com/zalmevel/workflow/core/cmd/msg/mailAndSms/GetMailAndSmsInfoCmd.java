/*
 * Builds the form data that lets the current user pick email and/or SMS reminders while viewing a
 * request. It reads the application-level remind switches first and calls the path config service
 * only when at least one of them is on. A checkbox is offered only when the path remind scope is
 * ALL and the node rules allow the user's current node. An option, or a default tick, appears only
 * for a channel that is on at both levels. Phase timings come from one stopwatch, and each
 * decision is written to the command execute log.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.RemindSetRestCondition;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplyRemindSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * @descripion 实现处理邮件与短信提醒设置的信息
 */
public class GetMailAndSmsInfoCmd extends AbstractCommand<Map<String, Object>> {

    private Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    /**
     * Remote service that returns the application-wide remind switches for the user; it is called
     * first on every execute.
     */
    @RpcReference(group = "workflow_engine")
    WfpApplyRemindSetRest wfpApplyRemindSetRest;
    /**
     * Remote service for the workflow's path remind configuration, queried only after the
     * application check passes.
     */
    @RpcReference(group ="workflow_engine")
    WfpLoadPathConfigRest loadPathConfigRest;

    /**
     * Gives the workflow id for the config lookup and the user's current node id for the INCLUDE
     * node check.
     */
    RequestViewParamEntity viewParam;

    /**
     * user and cmdExecuteLog are fields inherited from the superclass; each command instance
     * starts a fresh execute log named after this class.
     */
    public GetMailAndSmsInfoCmd(RequestViewParamEntity viewParam, WeaUser user){
        this.viewParam = viewParam;
        this.user = user;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
    }

    /**
     * The returned map can hold applySetSmsRemind and applySetEmailRemind when both application
     * switches are off, remindWayItem and remindWayData when a choice is offered, and
     * timeConsuming when the method reaches its end; an exception only drops the keys that were
     * not yet set.
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The stopwatch is restarted under a new task name for each later phase; the early returns
        // below skip stopWatch and never add timeConsuming.
        WfcStopWatch wfcStopWatch = WfcStopWatch.initAndStart("getApplyRemindSetConfig");
        Map<String, Object> apiResult = new HashMap<>();

        try {
            WfpApplyRemindSetEntity applyRemindSetConfig = wfpApplyRemindSetRest.getApplyRemindSetConfig(user);

            boolean applySetSmsRemind = BoolTransUtil.toBool(applyRemindSetConfig.getSmsRemind());
            boolean applySetEmailRemind = BoolTransUtil.toBool(applyRemindSetConfig.getEmailRemind());

            // User and flag data is logged before any branch, so it is present even when the
            // method returns early.
            cmdExecuteLog.getExeCmdData().put("userid", user.getUserId());
            cmdExecuteLog.getExeCmdData().put("tenantKey", user.getTenantKey());
            cmdExecuteLog.getExeCmdData().put("applySetSmsRemind", applySetSmsRemind);
            cmdExecuteLog.getExeCmdData().put("applySetEmailRemind", applySetEmailRemind);
            //应用设置没开启就不走下面
            if(!applySetSmsRemind && !applySetEmailRemind) {
                // Only this exit reports the two application flags; every later exit leaves them
                // out of the result.
                apiResult.put("applySetSmsRemind", applySetSmsRemind);
                apiResult.put("applySetEmailRemind", applySetEmailRemind);
                return apiResult;
            }

            wfcStopWatch.startWatch("getRemindConfig");
            // The condition carries only the workflow id; the current node is matched against the
            // config further down.
            RemindSetRestCondition remindSetRestCondition = new RemindSetRestCondition(viewParam.getWorkflowId());
            WfpRemindConfigEntity wfpRemindConfigEntity = loadPathConfigRest.getRemindConfig(remindSetRestCondition, user);

            cmdExecuteLog.getExeCmdData().put("workflowid", viewParam.getWorkflowId());
            // A workflow with no remind config gets an empty map.
            if(wfpRemindConfigEntity==null) return apiResult;

            wfcStopWatch.startWatch("calculate-config");

            //提醒范围为全部，才走下面
            WfpNodeScopeEnum remindScope = wfpRemindConfigEntity.getRemindScope();
            // Any scope other than ALL ends here with no remindWayItem, even when both levels have
            // reminders on.
            if(remindScope!= WfpNodeScopeEnum.ALL) return apiResult;
            boolean emailRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getEmailRemind());
            boolean smsRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getSmsRemind());
            //应用设置与路径设置同时开启了某种提醒
            boolean isOpenRemind = (applySetEmailRemind && emailRemind) || (applySetSmsRemind && smsRemind);
            // ALL lets every node choose, INCLUDE only the nodes in the browser value, and any
            // other type leaves chooseRemindWay false; each branch also needs isOpenRemind.
            WfpNodeScopeEnum alterNodesType = wfpRemindConfigEntity.getAlterNodesType();

            boolean chooseRemindWay = false;
            if(alterNodesType==WfpNodeScopeEnum.ALL && isOpenRemind){
                //可选节点为全部
                chooseRemindWay = true;
            } else if(alterNodesType==WfpNodeScopeEnum.INCLUDE && isOpenRemind) {
                //可选节点为包含
                List<BrowserEntity> alterNodesBrowserValue = wfpRemindConfigEntity.getAlterNodesBrowserValue();
                // A null or empty node list means no node qualifies, so chooseRemindWay stays
                // false.
                if (alterNodesBrowserValue != null && alterNodesBrowserValue.size() > 0) {
                    for (BrowserEntity browserEntity : alterNodesBrowserValue) {
                        // Example: listed ids 12 and 15 with current node 15 match on the second
                        // entry and stop the loop; with current node 20 nothing matches.
                        if (browserEntity.getId().longValue()==viewParam.getUserCurrentNodeId()) {
                            chooseRemindWay = true;
                            break;
                        }
                    }
                }
            }

            //可选 提醒方式
            cmdExecuteLog.getExeCmdData().put("chooseRemindWay", chooseRemindWay);
            // Example: application email on, application SMS off, path email and SMS both on gives
            // isOpenRemind true, but only option "1" is added below.
            if(chooseRemindWay) {
                WeaFormItem remindWayItem = new WeaFormItem(WeaFormItemType.CHECKBOX);

                Map<String, Object> otherParams = new HashMap<>();
                otherParams.put("isHoldRight", true);
                remindWayItem.setOtherParams(otherParams);

                // Option values are "1" for email and "2" for SMS; remindWayData reuses the same
                // codes.
                List<WeaFormOption> options = new ArrayList<>();

                //应用设置与路径设置都开启了才可选
                if (applySetEmailRemind && emailRemind) options.add(new WeaFormOption("1"
                        , SystemEnv.getHtmlLabelName(1065L, user.getLanguageId(),user.getTenantKey(),"邮件提醒")));
                if (applySetSmsRemind && smsRemind) options.add(new WeaFormOption("2"
                        , SystemEnv.getHtmlLabelName(1064L, user.getLanguageId(),user.getTenantKey(),"短信提醒")));

                remindWayItem.setOptions(options);
                apiResult.put("remindWayItem", remindWayItem);

                // Example: email on at both levels with getDefaultEmail true, and SMS on at both
                // levels with getDefaultSms false, gives ["1"].
                List<String> defaultRemindWay = new ArrayList<>();
                // Defaults are gated by the app flag, the path's enable flag and the path's default flag.
                if (applySetEmailRemind && emailRemind && BoolTransUtil.toBool(wfpRemindConfigEntity.getDefaultEmail())) defaultRemindWay.add("1");
                if (applySetSmsRemind && smsRemind && BoolTransUtil.toBool(wfpRemindConfigEntity.getDefaultSms())) defaultRemindWay.add("2");
                apiResult.put("remindWayData", defaultRemindWay);
            }

        } catch (Exception e) {
            // The error is only logged; control still reaches the timing block, so the caller gets
            // the partial map plus timeConsuming.
            logger.error("获取提醒设置报错", e);
        }
        wfcStopWatch.stopWatch();
        apiResult.put("timeConsuming", JSON.toJSON(wfcStopWatch.getTaskDetailInfo()));
        return apiResult;
    }



}
