/*
 * Builds the data for the apply-level reminder settings page from the tenant's stored reminder
 * setting, or from an in-memory default when none is stored. execute loads that entity and derives
 * six WeaForm objects from it: message sender, email/SMS reminder types, default error reminder,
 * reminder content, event feedback and batch urge. Each form is passed through
 * layoutFiterUtil.fiterExcuter with a FormCardEnum card, and the result is stored under its own
 * key in one map, together with log info. Email and SMS rows depend on the module-purchase checks,
 * and the SMS balance comes from an RPC call. The default entity gets its error-reminder key by
 * registering the admin role through multiOrgUtil.addData.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.remind;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.sms.api.rest.SmsApiCostRest;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.EmailRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SmsRemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.remind.ApplyRemindSetDao;
import com.zalmevel.workflow.pathdef.applyset.util.remind.ApplyRemindSetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is the map of form stores; the user given to the constructor supplies the
 * tenant key and is passed to every util and DAO lookup.
 */
public class GetApplyRemindsetFormCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(GetApplyRemindsetFormCmd.class);


    @Autowired
    ApplyRemindSetDao applyRemindSetDao;

    @RpcReference
    private SmsApiCostRest smsApiCostRest;

    /**
     * Label span applied to the sender and reminder-type layouts; the error, content, feedback and
     * urge layouts leave it unset.
     */
    private static final int LABELSPAN = 6;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    private MultiOrgUtil multiOrgUtil;
    @Autowired
    private ApplyRemindSetUtil applyRemindSetUtil;
    @Autowired
    private WfpRemindContentDao wfpRemindContentDao;

    /**
     * Joins the two numbered lines of each switch help tip into one string.
     */
    private static final String SEPARATOR = "\n";

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public GetApplyRemindsetFormCmd(WeaUser user) {
        // The user field is inherited from AbstractCommonCommand and must be set before execute
        // runs, since execute reads it first.
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();

        // A null result means no setting is stored for this user's tenant scope, so a default is
        // built instead; a stored entity is first passed to doCheckApplyMultiData.
        WfpApplyRemindSetEntity wfpApplyRemindSetEntity = applyRemindSetUtil.getRemindSet(user, false);
        if (null == wfpApplyRemindSetEntity) {
            wfpApplyRemindSetEntity = initApplyRemindSet();
        } else {
            //校验数据
            applyRemindSetUtil.doCheckApplyMultiData(wfpApplyRemindSetEntity, user);
        }

        Map<String, Object> formMap = new HashMap<>();

        WeaForm messageSenderForm = new WeaForm();

        WeaFormItem messageSenderTypeItem = new WeaFormItem(WeaFormItemType.RADIO);
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("canReversedChoose", false);
        messageSenderTypeItem.setOtherParams(otherParams);
        List<WeaFormOption> messageSenderTypeOptions = new ArrayList<>();
        messageSenderTypeOptions.add(new WeaFormOption(Integer.toString(MessageSenderTypeEnum.SUBMITTER.getType()), SystemEnv.getHtmlLabelName(62881L, "流程发起人")));
        messageSenderTypeOptions.add(new WeaFormOption(Integer.toString(MessageSenderTypeEnum.CURRENT_OPERATOR.getType()), SystemEnv.getHtmlLabelName(61484L, "审批当前操作人")));
        messageSenderTypeItem.setOptions(messageSenderTypeOptions);

        messageSenderForm.getItems().put("messageSenderType", messageSenderTypeItem);

        //设置表单数据
        if (wfpApplyRemindSetEntity.getMessageSenderType() != null) {
            // Option keys are strings made with Integer.toString, so the stored integer is turned
            // into a string to match one of them.
            messageSenderForm.getData().put("messageSenderType", wfpApplyRemindSetEntity.getMessageSenderType() + "");
        } else {
            // With no stored sender type, the radio shows the current operator, the same default
            // that initApplyRemindSet writes.
            messageSenderForm.getData().put("messageSenderType", MessageSenderTypeEnum.CURRENT_OPERATOR.getType() + "");
        }
        WeaFormLayout layout26 = new WeaFormLayout("26", SystemEnv.getHtmlLabelName(61485L, "批准及确认"), "g18",
                new String[]{"messageSenderType"});
        layout26.setLabelSpan(LABELSPAN);

        messageSenderForm.getLayout().add(Arrays.asList(layout26));

        // fiterExcuter receives the card APPLY_SET_REMINDER and the finished form; its return
        // value, not messageSenderForm itself, is what goes into the map.
        formMap.put("messageSenderStore",
                layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_REMINDER, messageSenderForm));


        WeaForm remindSetForm = new WeaForm();
        //是否拥有邮件模块、短信模块
        ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(user);
        // Holds whether the email module is purchased; it gates only the email checkbox item, the
        // emailSetting item and their layout row.
        boolean auth = ModulePurchasedEnum.isPurchased(emailMPEnum);
        ModulePurchasedEnum smsMPEnum = modulePurchasedUtil.isPurchasedSms(user);
        boolean smsPurchased = ModulePurchasedEnum.isPurchased(smsMPEnum);
        if (auth) {
            WeaFormItem emailRemindTypesItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
            List<WeaFormOption> emailRemindTypesOptions = new ArrayList<>();
            emailRemindTypesOptions.add(new WeaFormOption(Integer.toString(EmailRemindTypeEnum.APPROVE.getType()), SystemEnv.getHtmlLabelName(10784L, "审批操作")));
            emailRemindTypesOptions.add(new WeaFormOption(Integer.toString(EmailRemindTypeEnum.APPROVE_DELAY.getType()), SystemEnv.getHtmlLabelName(11063L, "审批超时")));
            emailRemindTypesItem.setOptions(emailRemindTypesOptions);
            remindSetForm.getItems().put("emailRemindTypes", emailRemindTypesItem);

            WeaFormItem emailSettingItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            remindSetForm.getItems().put("emailSetting", emailSettingItem);

            WeaFormLayout layout19 = new WeaFormLayout("19", SystemEnv.getHtmlLabelName(61071L, "通过邮件提醒"), "g14",
                    new String[]{"emailRemindTypes"});
            layout19.setLabelSpan(LABELSPAN);

            remindSetForm.getLayout().add(Arrays.asList(layout19));
        }

        // 设置提醒类型表单的值
        List<String> emailRemindTypesData = new ArrayList<>();
        // The email checkbox value is filled whether or not email is purchased; for example,
        // emailRemind true and emailRemindDelay false gives a list holding only the APPROVE type
        // as a string.
        if (BoolTransUtil.toBool(wfpApplyRemindSetEntity.getEmailRemind())) {
            emailRemindTypesData.add(EmailRemindTypeEnum.APPROVE.getType() + "");
        }
        if (BoolTransUtil.toBool(wfpApplyRemindSetEntity.getEmailRemindDelay())) {
            emailRemindTypesData.add(EmailRemindTypeEnum.APPROVE_DELAY.getType() + "");
        }
        remindSetForm.getData().put("emailRemindTypes", emailRemindTypesData);

        // This emailSetting row has an empty label and is appended after the email row, outside
        // the purchase check.
        WeaFormLayout layout28 = new WeaFormLayout("28", "", new String[]{"emailSetting"});
        layout28.setLabelSpan(LABELSPAN);

        remindSetForm.getLayout().add(Arrays.asList(layout28));

        // The SMS checkbox item and its value are always registered; only its layout row, the
        // balance lookup and the smsCount row depend on the SMS purchase.
        WeaFormItem smsRemindTypesItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        WeaFormOption smsRemindTypesOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(10784L, "审批操作"));
        smsRemindTypesItem.setOptions(Arrays.asList(smsRemindTypesOption));
        remindSetForm.getItems().put("smsRemindTypes", smsRemindTypesItem);
        List<String> smsRemindTypesData = new ArrayList<>(16);
        if (BoolTransUtil.toBool(wfpApplyRemindSetEntity.getSmsRemind())) {
            smsRemindTypesData.add(Integer.toString(SmsRemindTypeEnum.APPROVE.getType()));
        }
        remindSetForm.getData().put("smsRemindTypes", smsRemindTypesData);

        // These defaults stay in effect when SMS is not purchased or the balance call throws
        // RpcException, so customParameters is always filled.
        int balance = 0;
        boolean isShow = false;
        if (smsPurchased) {
            WeaFormLayout layout20 = new WeaFormLayout("20", SystemEnv.getHtmlLabelName(61072L, "通过短信提醒"), "g14",
                    new String[]{"smsRemindTypes"});
            layout20.setLabelSpan(LABELSPAN);

            remindSetForm.getLayout().add(Arrays.asList(layout20));

            try {
                WeaverSentinelContext.setDowngradeType(false);
                Map<String, Object> balanceParams= smsApiCostRest.getBalanceParams( tenantKey);
                // Shows the balance only when isSelfChannel is absent or false. For example,
                // {isSelfChannel:false, balanceCount:120} sets isShow to true and balance to 120;
                // isSelfChannel true leaves the balance at 0. The casts expect Boolean and Integer
                // values.
                isShow = !((Boolean)balanceParams.getOrDefault("isSelfChannel",false));
                balance = isShow ? ((Integer) balanceParams.getOrDefault("balanceCount", (Integer) 0)) : 0;
            } catch (RpcException e) {
                if (!WeaverDubboSentinelUtil.isRpcNoProviderException(e)) {
                    if (WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                    }
                }
                log.error("Exception", e);
            }

            WeaFormItem smsCountItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            remindSetForm.getItems().put("smsCount", smsCountItem);

            WeaFormLayout layout29 = new WeaFormLayout("29", "", new String[]{"smsCount"});
            layout29.setLabelSpan(LABELSPAN);

            remindSetForm.getLayout().add(Arrays.asList(layout29));
        }

        Map<String, Object> customParameters = new HashMap<>();
        customParameters.put("isShow", isShow);
        // The balance is appended after a colon even when it is not shown, so the text ends in
        // ":0" in that case.
        customParameters.put("smsInfo", SystemEnv.getHtmlLabelName(61070L, "剩余短信条数") + ":" + balance);
        remindSetForm.setCustomParameters(customParameters);

        formMap.put("remindSetStore",
                layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_REMIND_TYPE, remindSetForm));


        //错误提醒设置表单
        WeaForm errorReminderForm = new WeaForm();
        // The form is filled in place rather than returned.
        getErrDefRemindForm(errorReminderForm, wfpApplyRemindSetEntity);
        formMap.put("errorFormStore",
                layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_ERR_DET_REMINDER, errorReminderForm));


        //提醒内容设置
        WeaForm remindContentForm = getRemindContentForm();
        formMap.put("remindContentStore",
                layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_REMIND_CONTENT, remindContentForm));

        //事项反馈提醒开关
        WeaForm eventFeedbackForm = getEventFeedbackForm(wfpApplyRemindSetEntity);
        formMap.put("eventFeedbackStore",
                layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_REMIND_EVENT_FEEDBACK, eventFeedbackForm));

        //批量催办-系统消息提醒
        WeaForm batchUrgeForm = getUrgeForm(wfpApplyRemindSetEntity);
        formMap.put("urgeStore",
                layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_REMIND_EVENT_FEEDBACK, batchUrgeForm));

        //日志入参 targetId
        Map<String, Object> logInfo = new HashMap<>();

        logInfo.put("groupId", WfpLogSmallType.APPLY_REMIND.getType());
        // String concatenation turns the entity id into text for the log target.
        logInfo.put("targetId", wfpApplyRemindSetEntity.getId() + "");

        formMap.put("logInfo", logInfo);
        return formMap;
    }

    /**
     * 初始化流程提醒设置
     */
    private WfpApplyRemindSetEntity initApplyRemindSet() {
        WfpApplyRemindSetEntity wfpApplyRemindSetEntity = new WfpApplyRemindSetEntity();
        // The error-reminder key is -1 when no admin role is found; getErrDefRemindForm treats
        // that as no data.
        wfpApplyRemindSetEntity.setMessageSenderType(MessageSenderTypeEnum.CURRENT_OPERATOR.getType());
        //管理员角色数据加入多人力----------begin---------
        Long errRemindUserMultiKey = getInitReminderData();
        wfpApplyRemindSetEntity.setErrorReminderData(errRemindUserMultiKey);
        //管理员角色数据加入多人力----------end---------
        return wfpApplyRemindSetEntity;
    }

    /**
     * Registers the admin role as a one-element multi-org list under the
     * WFP_APPLY_REMIND_ERROR_SET scene and returns the key that addData gives back; with no admin
     * role it returns the sentinel -1.
     */
    private Long getInitReminderData() {
        AuthRole adminRole = applyRemindSetUtil.getAdminRole(user);
        if (adminRole != null) {
            List<Map<String, Object>> orgDatas = new ArrayList<>();
            Map<String, Object> orgData = new HashMap<>();
            orgData.put("id", adminRole.getId());
            // The _entityType marks the id as a role for multiOrgUtil.
            orgData.put("_entityType", MultiOrgTypeEnum.ROLE.getName());
            orgDatas.add(orgData);
            return multiOrgUtil.addData(orgDatas, MultiOrgSceneEnum.WFP_APPLY_REMIND_ERROR_SET, user);

        }
        return -1L;
    }

    /**
     * Adds the errReminder item, its selected data and one layout with help tip to the given form.
     */
    private void getErrDefRemindForm(WeaForm errRemindSetForm, WfpApplyRemindSetEntity wfpApplyRemindSetEntity) {
        Map<String, String> otherProps = new HashMap<>();
        otherProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));

        errRemindSetForm.getItems().put("errReminder", applyRemindSetUtil.getErrorReminderItem(user));

        List<BrowserDataDto> errorReminder = new ArrayList<>();
        //仅在外键有效时取数据
        long foreignKey = wfpApplyRemindSetEntity.getErrorReminderData();
        // Keys of zero or below, including the -1 from getInitReminderData, leave the value as an
        // empty list, so no lookup is made.
        if (foreignKey > 0L) {
            errorReminder = multiOrgUtil.getData(foreignKey, user);
        }
        errRemindSetForm.getData().put("errReminder", errorReminder);

        List<WeaFormLayout> errRemindTypeLayouts = new ArrayList<>();
        WeaFormLayout weaErrFormLayout = new WeaFormLayout("15", SystemEnv.getHtmlLabelName(56328L, "默认提醒人"),
                new String[]{"errReminder"});
        // appendHelpTip returns the layout to use, which replaces the local reference before it is
        // added.
        weaErrFormLayout = applyRemindSetUtil.appendHelpTip(weaErrFormLayout, user);

        errRemindTypeLayouts.add(weaErrFormLayout);

        errRemindSetForm.getLayout().add(errRemindTypeLayouts);
    }


    //提醒内容设置
    private WeaForm getRemindContentForm() {
        WeaForm form = new WeaForm();
        WeaFormItem contentItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        form.getItems().put("content", contentItem);
        long total = wfpRemindContentDao.selectApplyTotal(user.getTenantKey());
        // For example, a count of 0 sends false and a count of 3 sends true.
        form.getData().put("hasData", total > 0L);
        List<WeaFormLayout> contentLayouts = new ArrayList<>();
        WeaFormLayout contentLayout = new WeaFormLayout("content",
                SystemEnv.getHtmlLabelName(91359L, "内容设置"), new String[]{"content"});
        contentLayouts.add(contentLayout);
        form.getLayout().add(contentLayouts);
        return form;
    }


    //事项反馈提醒表单
    private WeaForm getEventFeedbackForm(WfpApplyRemindSetEntity wfpApplyRemindSetEntity) {
        WeaForm form = new WeaForm();
        WeaFormItem contentItem = new WeaFormItem(WeaFormItemType.SWITCH);
        form.getItems().put("eventFeedback", contentItem);
        // BoolTransUtil turns the stored flag into the boolean the switch expects.
        form.getData().put("eventFeedback", BoolTransUtil.toBool(wfpApplyRemindSetEntity.getEventFeedback()));
        List<WeaFormLayout> eventLayouts = new ArrayList<>();
        WeaFormLayout eventLayout = new WeaFormLayout("eventFeedback",
                SystemEnv.getHtmlLabelName(236122L, "给共享人发送事项新反馈提醒"),
                new String[]{"eventFeedback"});
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "topLeft");
        eventLayout.setHelpTipProps(helpTipProps);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(236120L, "1、开启后，会同时给流程共享人和流程参与人发送事项新反馈提醒"));
        stringBuilder.append(SEPARATOR);
        stringBuilder.append(SystemEnv.getHtmlLabelName(236121L, "2、关闭后，不会给流程共享人发送事项新反馈提醒"));
        eventLayout.setHelpTip(stringBuilder.toString());
        eventLayout.setHelpTipPostion("afterLabel");
        eventLayouts.add(eventLayout);
        form.getLayout().add(eventLayouts);
        return form;
    }


    //批量催办-系统消息提醒
    private WeaForm getUrgeForm(WfpApplyRemindSetEntity wfpApplyRemindSetEntity) {
        WeaForm form = new WeaForm();
        WeaFormItem contentItem = new WeaFormItem(WeaFormItemType.SWITCH);
        form.getItems().put("urgeSysContentCustom", contentItem);
        // The switch value is the stored urgeSysContentCustom flag passed through BoolTransUtil.
        form.getData().put("urgeSysContentCustom", BoolTransUtil.toBool(wfpApplyRemindSetEntity.getUrgeSysContentCustom()));
        List<WeaFormLayout> layouts = new ArrayList<>();
        WeaFormLayout layout = new WeaFormLayout("urgeSysContentCustom",
                SystemEnv.getHtmlLabelName(246064L, "系统消息提醒内容允许用户自定义"),
                new String[]{"urgeSysContentCustom"});
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "topLeft");
        layout.setHelpTipProps(helpTipProps);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(246065L, "1、启用后，前台批量催办时针对“系统消息提醒”，用户可以自定义提醒内容；关闭则分别读取工作流设置中的催办提醒内容；"));
        stringBuilder.append(SEPARATOR);
        stringBuilder.append(SystemEnv.getHtmlLabelName(246054L, "2、此开关对“短信提醒”和“邮件提醒”无效。"));
        layout.setHelpTip(stringBuilder.toString());
        layout.setHelpTipPostion("afterLabel");
        layouts.add(layout);
        form.getLayout().add(layouts);
        return form;
    }
}
