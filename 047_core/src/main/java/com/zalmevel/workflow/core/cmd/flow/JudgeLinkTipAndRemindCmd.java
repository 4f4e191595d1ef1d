/*
 * Decides, while a workflow request is being submitted, whether the user must first be stopped to
 * see the node link tips, a form for choosing how and whom to remind by email or SMS, or both.
 * execute first drops the request kinds that never get this step. It then combines the user-level
 * reminder setting fetched over RPC with the workflow's reminder configuration. needRemind checks
 * whether the request already carries the user's choices in its mailAndSmsMsgParam parameter, and
 * setRemindForm builds the form and stores it on the shared runtime data. Cases that need the
 * user's input end in a RequestFlowException of type WFP_NODE_LINK_TIPS rather than a return
 * value.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeDtRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.RemindSetRestCondition;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplyRemindSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * runtimeData, user and flowLog, used throughout but not declared here, are inherited through
 * RequestFlowCommonCommand.
 */
public class JudgeLinkTipAndRemindCmd extends RequestFlowCommonCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;

    @RpcReference(group = "workflow_engine")
    WfpApplyRemindSetRest wfpApplyRemindSetRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest loadPathConfigRest;

    public JudgeLinkTipAndRemindCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
        // Read once from the request parameter "isMobile"; only the value 1 is treated as mobile,
        // which widens the remind-way label span from 6 to 12.
        isMobile = DataTransUtil.getIntValue(DataTransUtil
            .null2String(runtimeData.getRequestParamData().getAllRequestParams().get("isMobile")));
    }

    private int isMobile;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The finally block records flowLog's end date on every return and also when the tips
        // exception is thrown.
        try {
            RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
            //秒开提交不显示确认框
            if (requestParamData.isSeconedSubmit()) {
                return false;
            }
            // These filters return false before any remote call, so the listed request kinds never
            // reach the RPC lookups or the tips exception.
            if (requestParamData.isBathOperate()) {
                return false;
            }
            if (requestParamData.getApproveType() != null) {
                return false;
            }
            if (user.getUserId() == 0L) {
                return false;
            }
            if (requestParamData.isAsync()) {
                return false;
            }
            if (runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP) {
                return false;
            }
            TriggerSourceEnum triggerSource = requestParamData.getTriggerSource();
            // A missing trigger source counts as NORMAL, so only creates that come from some other
            // source are skipped.
            if (triggerSource == null) {
                triggerSource = TriggerSourceEnum.NORMAL;
            }
            if (requestParamData.isCreate() && triggerSource != TriggerSourceEnum.NORMAL) {
                return false;
            }
            if (requestParamData.getApiTriggerSource() != null) {
                return false;
            }
            List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
            // With no computed next node there is nothing to tip or remind about.
            if (nextNodeInfo == null || nextNodeInfo.size() <= 0) {
                return false;
            }
            RequestFlowTypeEnum flowType = runtimeData.getFlowType();
            if (flowType == RequestFlowTypeEnum.SUBMIT_TO_END || flowType == RequestFlowTypeEnum.INTERVENTION) {
                return false;
            }

            WfpMenuActionType customActionType = runtimeData.getCustomActionType();
            if (customActionType == WfpMenuActionType.FLOW || customActionType == WfpMenuActionType.INTERVENTION) {
                return false;
            }

            // 如果流程操作来源不需要弹出此确认框，则返回
            if (!FlowOperateSourceEnum.needLinkTipAndRemind(requestParamData.getFlowOperateSource())) {
                return false;
            }

            // Tips written by JudgeLinkTipCmd; every later branch treats the empty string as
            // meaning no tips.
            String linkTips = DataTransUtil.null2String(runtimeData.getCalFlowInfoGlobalEntity().getNodeLinkTips());

            long workflowId = runtimeData.getWorkflowId();


            // 提醒场景
            long t1 = System.currentTimeMillis();
            // Each remote call is timed into the command log.
            WfpApplyRemindSetEntity applyRemindSetConfig = wfpApplyRemindSetRest.getApplyRemindSetConfig(user);
            flowLog.addExeCmdLog("getApplyRemindSetConfig耗时：" + (System.currentTimeMillis() - t1));
            boolean applySetSmsRemind = BoolTransUtil.toBool(applyRemindSetConfig.getSmsRemind());
            boolean applySetEmailRemind = BoolTransUtil.toBool(applyRemindSetConfig.getEmailRemind());
            // With both user-level channels off, no reminder form can be offered, so the flags are
            // recorded in the operate data and the outcome depends on the tips alone.
            if (!applySetSmsRemind && !applySetEmailRemind) {

                flowLog.getOperateData().put("applySetSmsRemind", applySetSmsRemind);
                flowLog.getOperateData().put("applySetEmailRemind", applySetEmailRemind);

                return getResult(linkTips);
            }

            t1 = System.currentTimeMillis();
            RemindSetRestCondition remindSetRestCondition = new RemindSetRestCondition(workflowId);
            WfpRemindConfigEntity wfpRemindConfigEntity = loadPathConfigRest.getRemindConfig(remindSetRestCondition, user);
            flowLog.addExeCmdLog("getRemindConfig耗时：" + (System.currentTimeMillis() - t1));
            // A missing configuration, or a remind scope other than ALL, also leaves only the tips
            // to decide.
            if (wfpRemindConfigEntity == null) {
                return getResult(linkTips);
            }

            WfpNodeScopeEnum remindScope = wfpRemindConfigEntity.getRemindScope();
            if (remindScope != WfpNodeScopeEnum.ALL) {
                return getResult(linkTips);
            }

            boolean emailRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getEmailRemind());
            boolean smsRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getSmsRemind());
            // A channel is open only when both levels enable it. Example: user email on, SMS off;
            // workflow email off, SMS on gives false, because neither channel is enabled at both
            // levels.
            boolean isOpenRemind = (applySetEmailRemind && emailRemind) || (applySetSmsRemind && smsRemind);

            boolean chooseReminder = BoolTransUtil.toBool(wfpRemindConfigEntity.getChooseReminder());
            boolean chooseRemindWay = false;

            // The user may choose the remind way on every node, or only on the nodes listed under
            // INCLUDE. Example: listed ids 5 and 7 with current node 7 give true; any other scope
            // leaves it false.
            WfpNodeScopeEnum alterNodesType = wfpRemindConfigEntity.getAlterNodesType();
            if (alterNodesType == WfpNodeScopeEnum.ALL) {
                chooseRemindWay = true;
            }else if(alterNodesType == WfpNodeScopeEnum.INCLUDE){
                List<BrowserEntity> alterNodesBrowserValue = wfpRemindConfigEntity.getAlterNodesBrowserValue();
                if(alterNodesBrowserValue != null && alterNodesBrowserValue.size() > 0){
                    if(runtimeData.getUserCurrentNode() != null){
                        for(BrowserEntity browserEntity:alterNodesBrowserValue){
                            if(browserEntity.getId().longValue() == runtimeData.getUserCurrentNode().getId()){
                                chooseRemindWay = true;
                                break;
                            }
                        }
                    }
                }
            }

            // Reminder choices count only when at least one channel is open, whatever the two
            // choose flags say.
            boolean isUserChangeRemin = isOpenRemind && (chooseReminder || chooseRemindWay);

            // 提醒方式、提醒接收人本次都没有修改的情况，正常往下走即可
            if ("".equals(linkTips) && !isUserChangeRemin) {
                return true;
            }

            if (isUserChangeRemin) {
                // 设置提醒弹窗数据，很后面统一返回
                boolean needRemind = needRemind(chooseRemindWay, chooseReminder);

                if (needRemind) {
                    // The form is placed on runtimeData before any exception below is thrown.
                    setRemindForm(applyRemindSetConfig, wfpRemindConfigEntity, chooseReminder, chooseRemindWay);
                }

                if (!needRemind && "".equals(linkTips)) {
                    return true;
                }

                // Custom-flow operations stop here only when the form is needed; with tips alone
                // they fall through to the SUBMIT_TO_NEXT check.
                if (runtimeData.getOperateType() == RequestOperateTypeEnum.CUSTOM_FLOW && needRemind) {
                    throw new RequestFlowException(RequestFlowExceptionTypeEnum.WFP_NODE_LINK_TIPS);
                }
            }
            // Reaching here means the tips are non-empty or the form is needed, so any operation
            // that is not a custom flow is always stopped.
            if (runtimeData.getOperateType() != RequestOperateTypeEnum.CUSTOM_FLOW) {
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.WFP_NODE_LINK_TIPS);
            } else {
                if (!"".equals(linkTips)) {
                    // For a custom flow only SUBMIT_TO_NEXT is stopped for tips; other custom
                    // actions fall through to return true.
                    if (customActionType == WfpMenuActionType.SUBMIT_TO_NEXT) {
                        throw new RequestFlowException(RequestFlowExceptionTypeEnum.WFP_NODE_LINK_TIPS);
                    }
                }
            }
            return true;
        }finally {
            flowLog.setEndDate(LocalDateTime.now());
        }
    }

    /**
     * needRemind，表示是否需要走提醒的页面
     */
    private boolean needRemind(boolean chooseRemindWay, boolean chooseReminder){
        // The form is needed when mailAndSmsMsgParam is absent or is not a Map. Otherwise it is
        // needed only when a required choice is missing from that map.
        if (runtimeData.getRequestParamData() != null &&
                runtimeData.getRequestParamData().getAllRequestParams() != null &&
                runtimeData.getRequestParamData().getAllRequestParams()
                        .get("mailAndSmsMsgParam") != null) {
            Object mailAndSmsMsgParamObj = runtimeData.getRequestParamData().getAllRequestParams()
                    .get("mailAndSmsMsgParam");
            if (mailAndSmsMsgParamObj == null || !(mailAndSmsMsgParamObj instanceof Map)) {
                return true;
            }
            Map<String, Object> mailAndSmsMsgParam = (Map<String, Object>) mailAndSmsMsgParamObj;

            boolean hadRemindWayParam = false;
            // 用户是否选择了邮件提醒
            Object userChooseMailRemind = mailAndSmsMsgParam.get("userChooseMailRemind");
            // Only the value's type is checked, so {"userChooseMailRemind": false} still counts as
            // a chosen remind way.
            if (userChooseMailRemind instanceof Boolean) {
                hadRemindWayParam = true;
            }
            // 用户是否选择了短信提醒
            Object userChooseSmsRemind = mailAndSmsMsgParam.get("userChooseSmsRemind");
            if (userChooseSmsRemind instanceof Boolean) {
                hadRemindWayParam = true;
            }

            boolean hadRemindUserParam = false;
            // 提醒用户参数
            Object userChooseReceiver = mailAndSmsMsgParam.get("userChooseReceiver");
            // 如果用户选择了接收人，且不为空，才设置参数
            if(userChooseReceiver != null && userChooseReceiver instanceof List){
                hadRemindUserParam = true;
            }

            // The way choice is required only when the current node lets the user choose the
            // remind way.
            if(chooseRemindWay && !hadRemindWayParam){
                flowLog.addExeCmdLog("需要选择提醒方式，但是没有选择提醒方式参数");
                return true;
            }
            Object remindAllReceiverParam = mailAndSmsMsgParam.get("remindAllReceiver");
            // Only a Boolean true counts; a String "true" leaves this false.
            boolean remindAllReceiver = remindAllReceiverParam instanceof Boolean && (Boolean) remindAllReceiverParam;

            // A receiver choice is satisfied either by a receiver list or by remindAllReceiver
            // being true.
            if(chooseReminder && !hadRemindUserParam && !remindAllReceiver){
                flowLog.addExeCmdLog("需要选择提醒方式，但是没有选择提醒方式参数");
                return true;
            }
        }else{
            return true;
        }
        return false;
    }

    /**
     * Used when no reminder form can apply. A custom flow whose action is not SUBMIT_TO_NEXT gets
     * false even with tips; otherwise non-empty tips throw and empty tips give false. This differs
     * from execute's no-tips, no-change branch, which returns true.
     */
    private boolean getResult(String linkTips) {
        if (runtimeData.getOperateType() == RequestOperateTypeEnum.CUSTOM_FLOW
                && runtimeData.getCustomActionType() != WfpMenuActionType.SUBMIT_TO_NEXT) {
            return false;
        } else {
            if (!"".equals(linkTips)) {
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.WFP_NODE_LINK_TIPS);
            }
        }
        return false;
    }

    /**
     * 设置提醒弹窗form数据
     */
    private void setRemindForm(WfpApplyRemindSetEntity applyRemindSetConfig, WfpRemindConfigEntity wfpRemindConfigEntity,
                               boolean chooseReminder, boolean chooseRemindWay) {
        // Builds up to two sections, each only when its flag is set, and the finished form is
        // stored on runtimeData.
        WeaForm remindForm = new WeaForm();

        boolean applySetSmsRemind = BoolTransUtil.toBool(applyRemindSetConfig.getSmsRemind());
        boolean applySetEmailRemind = BoolTransUtil.toBool(applyRemindSetConfig.getEmailRemind());
        boolean emailRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getEmailRemind());
        boolean smsRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getSmsRemind());
        if (chooseRemindWay) {
            List<WeaFormLayout> remindWayLayout = new ArrayList<>();
            WeaFormLayout layout = new WeaFormLayout("msgAndSmsRemindWayLayout", SystemEnv
                .getHtmlLabelName(53764L, user.getLanguageId(), user.getTenantKey(), "提醒方式"), new String[] { "remindWay" });
            // The label span is 12 on mobile and 6 otherwise.
            layout.setLabelSpan(isMobile == 1 ? 12 : 6);
            remindWayLayout.add(layout);
            remindForm.getLayout().add(remindWayLayout);
            WeaFormItem remindWayItem = new WeaFormItem(WeaFormItemType.CHECKBOX);


            // 告诉前端这个是全屏的form项
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("isHoldRight", true);
            remindWayItem.setOtherParams(otherParams);

            List<WeaFormOption> options = new ArrayList<>();
            // Option "1" is email and "2" is SMS. Each is offered under the same both-levels test
            // used for isOpenRemind, so only open channels appear.
            if (applySetEmailRemind && emailRemind) {
                options.add(new WeaFormOption("1",
                    SystemEnv.getHtmlLabelName(1065L, user.getLanguageId(), user.getTenantKey(), "邮件提醒")));
            }
            if (applySetSmsRemind && smsRemind) {
                options.add(new WeaFormOption("2",
                    SystemEnv.getHtmlLabelName(1064L, user.getLanguageId(), user.getTenantKey(), "短信提醒")));
            }
            remindWayItem.setOptions(options);
            remindForm.getItems().put("remindWay", remindWayItem);

            List<String> defaultRemindWay = new ArrayList<>();
            // A default depends on the user-level setting and the workflow default flag, and only
            // an offered option can be a default.
            if (applySetEmailRemind && emailRemind && BoolTransUtil.toBool(wfpRemindConfigEntity.getDefaultEmail())) {
                defaultRemindWay.add("1");
            }
            if (applySetSmsRemind && smsRemind && BoolTransUtil.toBool(wfpRemindConfigEntity.getDefaultSms())) {
                defaultRemindWay.add("2");
            }
            remindForm.getData().put("remindWay", defaultRemindWay);
        }

        if (chooseReminder) {
            List<WeaFormLayout> reminderLayout = new ArrayList<>();
            reminderLayout.add(new WeaFormLayout("msgAndSmsReminderLayout", SystemEnv
                .getHtmlLabelName(109977L, user.getLanguageId(), user.getTenantKey(), "提醒接收人"), new String[] { "reminder" }));
            remindForm.getLayout().add(reminderLayout);
            WeaFormItem reminderItem = new WeaFormItem(WeaFormItemType.BROWSER);
            // The multiple-choice browser lets several receivers be picked.
            WeaBrowserBean browserBean = new WeaBrowserBean("workflow/core", "resource");
            browserBean.setMultiple(true);
            RequestReceiverRangInfoEntity receiverRangInfo = new RequestReceiverRangInfoEntity();
            WfpReceiverRangeDtRpcDto wfpReceiverRangeDtRpcDto = new WfpReceiverRangeDtRpcDto();
            wfpReceiverRangeDtRpcDto.setObjtype(12);
            // 收集所有下一节点的操作者

            List<Long> nextNodeOperator = new ArrayList<>();
            // Collects the operators of all next nodes as candidate receivers.
            for(RequestNextNodeInfoEntity requestNextNodeInfoEntity : runtimeData.getNextNodeInfo()){
                List<OperatorInfoEntity> nodeOperators = requestNextNodeInfoEntity.getNodeOperators();

                // When set, operators whose sign order is either CC type are left out.
                boolean ccNoRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getCcNoRemind());

                if(nodeOperators != null && nodeOperators.size() > 0){
                    for(OperatorInfoEntity nodeOperator : nodeOperators){
                        // 同意抄送、不同意抄送不需要提醒流程
                        if(ccNoRemind && (nodeOperator.getSignOrder() == SignOrder.CC_SUBMIT || nodeOperator.getSignOrder() == SignOrder.CC_NO_SUBMIT)){
                            continue;
                        }

                        // For an agent operator the agent's id is collected instead of the
                        // operator's own id, and a zero id is skipped.
                        long userId = nodeOperator.isAgent() ? nodeOperator.getAgentUserId()
                            : nodeOperator.getUserId();
                        if (userId == 0L) {
                            continue;
                        }
                        nextNodeOperator.add(userId);
                    }
                }
            }

            // distinct keeps the first occurrence in its order. Example: ids 3, 8, 3 become 3, 8
            // and are joined below as "3,8".
            nextNodeOperator = nextNodeOperator.stream().distinct().collect(Collectors.toList());

            wfpReceiverRangeDtRpcDto.setObjValue(nextNodeOperator);
            wfpReceiverRangeDtRpcDto.setRelationship(0);
            // The entity filled here is set as all five browser parameter sets below.
            requestReceiverRangInfoUtil.getItem(receiverRangInfo, Arrays.asList(wfpReceiverRangeDtRpcDto));

            browserBean.setDestDataParams(receiverRangInfo);
            browserBean.setConditionDataParams(receiverRangInfo);
            browserBean.setCompleteParams(receiverRangInfo);
            browserBean.setSearchParams(receiverRangInfo);
            browserBean.setDataParams(receiverRangInfo);

            reminderItem.setBrowserBean(browserBean);
            remindForm.getItems().put("reminder", reminderItem);
            String userIds = StringUtils.join(nextNodeOperator, ",");
            List<BrowserDataDto> userBorowserData = UserUtil.getUserBorowserData(userIds, user);
            // The field is prefilled with browser data for every collected operator.
            remindForm.getData().put("reminder", userBorowserData);
        }

        runtimeData.setRemindForm(remindForm);
    }
}
