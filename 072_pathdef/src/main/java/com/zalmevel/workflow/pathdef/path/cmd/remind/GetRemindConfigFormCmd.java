/*
 * Builds the settings form for a workflow's reminders, returning a WeaForm that holds field items,
 * their current values and a grouped layout. The single command method first defines the items,
 * then loads the saved reminder configuration from the cache or the DAO and writes its values into
 * the form data. When nothing is saved and the caller asks for it, the values are seeded from the
 * application-level reminder settings instead. Many items, values and layout groups depend on
 * which messaging modules the user's tenant has purchased. The finished form goes through a layout
 * filter chosen by module type and related form type before it is returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remind;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.EmailRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SmsRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpErrRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.remind.ForceEndReceiverEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.applyset.util.remind.ApplyRemindSetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfRemindConfigDao;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindNodeSetDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程提醒设置配置
 */
public class GetRemindConfigFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * 允许换行的分隔符 一个换行
     */
    private static final String SEPARATOR = "\n";
    /**
     * 流程id
     */
    private long workflowId;
    /**
     * Source flag for defaults. Only the value 1, together with a non-null applyBaseSetEntity and
     * no saved configuration, makes execute seed the form from the application settings.
     */
    private int datasrc;
    /**
     * Application-level reminder settings. They may be null. They seed values when no workflow
     * configuration exists and always feed the emailRemindTypes and smsRemindTypes custom
     * parameters.
     */
    private WfpApplyRemindSetEntity applyBaseSetEntity;
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    private WfRemindConfigDao wfRemindConfigDao;
    @Autowired
    private WfpRemindNodeSetDao wfpRemindNodeSetDao;
    @Autowired
    private MultiOrgUtil multiOrgUtil;
    /**
     * Checked before the DAO. A hit under the module cache key, the WORK_REMIND group and the
     * workflow id text is used as is, with no multi-data check.
     */
    @Autowired
    private BaseCache baseCache;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private FormRelateUtil formRelateUtil;
    @Autowired
    private ApplyRemindSetUtil applyRemindSetUtil;

    /**
     * Stores the inputs for execute. The user is needed for the purchase checks, the tenant key,
     * label language and multi-data lookups, so it must not be null.
     */
    public GetRemindConfigFormCmd(long workflowId, WfpApplyRemindSetEntity applyBaseSetEntity, int datasrc, WeaUser user) {
        this.workflowId = workflowId;
        this.applyBaseSetEntity = applyBaseSetEntity;
        this.datasrc = datasrc;
        this.user = user;
    }

    /**
     * Returns null, so no business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Builds the form in four steps: items keyed by field name, data under the same keys, layout
     * groups naming those keys, and custom parameters. A key renamed in one step must be renamed
     * in the others, or the front end cannot match a value or layout entry to its item.
     */
    @Override
    public WeaForm execute(CommandContext commandContext) {
        // 创建总对像
        WeaForm weaForm = new WeaForm();
        //1、流程提醒方式
        WeaFormItem workflowRemindItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> workflowRemindOptions = new ArrayList<>();
        // The IM and ebridge checks go through the generic module lookup and only decide the
        // system-message option. The error-reminder parts use the separate isPurchasedIM check
        // further down.
        boolean buyIm = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("im", user));
        boolean buyEbridge = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("ebridge", user));
        if (buyIm || buyEbridge) {
            //系统消息提醒
            WeaFormOption systemOption = new WeaFormOption(WfpRemindTypeEnum.SYSTEM.getType() + "", SystemEnv.getHtmlLabelName(107911, "系统消息提醒"));
            systemOption.setDisabled(true);
            workflowRemindOptions.add(systemOption);
        }
        //是否购买短信
        ModulePurchasedEnum smsMPEnum = modulePurchasedUtil.isPurchasedSms(user);
        boolean smsPurchased = ModulePurchasedEnum.isPurchased(smsMPEnum);
        if (smsPurchased) {
            workflowRemindOptions.add(new WeaFormOption(WfpRemindTypeEnum.SMS.getType() + "", SystemEnv.getHtmlLabelName(56323, "启用短信提醒")));
        }

        ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(user);
        boolean emailPurchased = ModulePurchasedEnum.isPurchased(emailMPEnum);
        if (emailPurchased) {
            workflowRemindOptions.add(new WeaFormOption(WfpRemindTypeEnum.EMAIL.getType() + "", SystemEnv.getHtmlLabelName(56324, "启用邮件提醒")));
        }

        // This flag alone controls the error-reminder switch and picker, their data values and
        // their two layout groups.
        ModulePurchasedEnum imMPEnum = modulePurchasedUtil.isPurchasedIM(user);
        boolean imPurchased = ModulePurchasedEnum.isPurchased(imMPEnum);

        workflowRemindItem.setOptions(workflowRemindOptions);
        weaForm.getItems().put("remindType", workflowRemindItem);
        // 2.1 短信【流程提醒方式】 勾选短信，展示短信提醒内容配置  自定义
        WeaFormItem smsApplySetRemindContentItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // The SMS content item is always registered, but the email one only when email is
        // purchased. Layout group 11 mirrors this by picking between the two key arrays.
        weaForm.getItems().put("smsApplySetRemindContent", smsApplySetRemindContentItem);
        // 2.2 勾选邮件，展示邮件提醒内容配置  自定义
        if (emailPurchased) {
            WeaFormItem emailApplySetRemindContentItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            weaForm.getItems().put("emailApplySetRemindContent", emailApplySetRemindContentItem);
        }
        //3、提醒范围
        WeaFormItem remindScopeItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> remindScopeOptions = new ArrayList<>();
        remindScopeOptions.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType() + "", SystemEnv.getHtmlLabelName(56325, "全部节点")));
        remindScopeOptions.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType() + "", SystemEnv.getHtmlLabelName(56326, "指定节点")));
        remindScopeItem.setOptions(remindScopeOptions);
        // Passed to the front end through otherParams to turn off reversed choosing on this radio.
        Map<String, Object> formTypeOtherParams = new HashMap<>();
        formTypeOtherParams.put("canReversedChoose", false);
        remindScopeItem.setOtherParams(formTypeOtherParams);
        weaForm.getItems().put("remindScope", remindScopeItem);

        //4、默认提醒方式
        WeaFormItem defaultRemindTypeItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        // Unlike the remind-type options, both default options are offered whatever has been
        // purchased.
        List<WeaFormOption> defaultRemindTypeOptions = new ArrayList<>();
        //短信提醒
        defaultRemindTypeOptions.add(new WeaFormOption(WfpRemindTypeEnum.SMS.getType() + "", SystemEnv.getHtmlLabelName(1064, "短信提醒")));
        defaultRemindTypeOptions.add(new WeaFormOption(WfpRemindTypeEnum.EMAIL.getType() + "", SystemEnv.getHtmlLabelName(1065, "邮件提醒")));
        defaultRemindTypeItem.setOptions(defaultRemindTypeOptions);
        weaForm.getItems().put("defaultRemindType", defaultRemindTypeItem);
        //5、结束节点不需提醒 switch
        WeaFormItem archiveNoRemindItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("archiveNoRemind", archiveNoRemindItem);
        //6、抄送人不需提醒 switch
        WeaFormItem ccNoRemindItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("ccNoRemind", ccNoRemindItem);
        //7、由操作者选择提醒人 switch
        WeaFormItem chooseReminderItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("chooseReminder", chooseReminderItem);
        //8、允许修改提醒方式的节点  select
        WeaFormItem alterNodesTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> alterRemindNodesTypeOptions = new ArrayList<>();
        alterRemindNodesTypeOptions.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType() + "", SystemEnv.getHtmlLabelName(213, "全部")));
        alterRemindNodesTypeOptions.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType() + "", SystemEnv.getHtmlLabelName(56327, "选择")));
        alterNodesTypeItem.setOptions(alterRemindNodesTypeOptions);
        weaForm.getItems().put("alterNodesType", alterNodesTypeItem);
        //9、选择指定节点 multiBrowser
        WeaFormItem alterNodesMultiKeyItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean alterNodesBrowser = new WeaBrowserBean();
        alterNodesBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        alterNodesBrowser.setType("workflowPathNodeBrowser");
        // One map instance is shared by the data, complete and destination params, so the node
        // browser lists only nodes of this workflow. The id is sent as text.
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        alterNodesBrowser.setDataParams(params);
        alterNodesBrowser.setCompleteParams(params);
        alterNodesBrowser.setDestDataParams(params);
        // Multiple selection matters here: the saved selection is read back below as a list of
        // node ids.
        alterNodesBrowser.setMultiple(Boolean.TRUE);
        alterNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);
        alterNodesMultiKeyItem.setBrowserBean(alterNodesBrowser);
        weaForm.getItems().put("alterNodesBrowser", alterNodesMultiKeyItem);

        //10、流转错误提醒人，未购买IM时隐藏
        if (imPurchased) {
            WeaFormItem errRemindCustomItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("errRemindCustom", errRemindCustomItem);
            weaForm.getItems().put("errReminder", applyRemindSetUtil.getErrorReminderItem(user));
        }
        //自定义提醒
        WeaFormItem defRemindContentItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("defRemindContent", defRemindContentItem);

        //11、接收提醒的节点设置
        WeaFormItem receiveRemindNodeCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("receiveRemindNode", receiveRemindNodeCustom);

        //11、强制结束提醒通知
        WeaFormItem forceEndItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> forceEndOptions = new ArrayList<>();
        // One option per ForceEndReceiverEnum constant, with the type as the value and the label
        // in the user's language, falling back to the enum's description.
        for (ForceEndReceiverEnum receiverEnum : ForceEndReceiverEnum.values()) {
            forceEndOptions.add(new WeaFormOption(receiverEnum.getType() + "", SystemEnv.getHtmlLabelName(receiverEnum.getLabelId(), user.getLanguageId(), receiverEnum.getDesc())));
        }
        forceEndItem.setOptions(forceEndOptions);
        forceEndItem.setMultiple(true);
        weaForm.getItems().put("forceEndReceiver", forceEndItem);
        weaForm.getData().put("workflowId", workflowId + "");

        //提醒方式
        // 如果SMS和EMAIL没有在 页面展示则 不回写
        List<String> remindType = new ArrayList<>();
        if (buyIm || buyEbridge) {
            remindType.add(WfpRemindTypeEnum.SYSTEM.getType() + "");
        }
        String tenantKey = user.getTenantKey();
        WfpRemindConfigEntity wfpRemindConfigEntity = null;
        // The cache holds the whole WfpRemindConfigEntity, so a hit skips the database. A cache
        // miss does not store the loaded entity here.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORK_REMIND", DataTransUtil.null2String(workflowId))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORK_REMIND", DataTransUtil.null2String(workflowId));
            wfpRemindConfigEntity = (WfpRemindConfigEntity) obj;
        } else {
            wfpRemindConfigEntity = wfRemindConfigDao.getRemindConfig(workflowId, tenantKey);
            if (wfpRemindConfigEntity != null) {
                // Runs only for an entity freshly read from the DAO, and only when one exists.
                applyRemindSetUtil.doCheckWorkflowMultiData(wfpRemindConfigEntity, user);
            }
        }
        //无配置时，按应用设置初始化
        if (wfpRemindConfigEntity == null && datasrc == 1 && applyBaseSetEntity != null) {
            wfpRemindConfigEntity = new WfpRemindConfigEntity();
            if (smsPurchased && BoolTransUtil.toBool(applyBaseSetEntity.getSmsRemind())) {
                remindType.add(WfpRemindTypeEnum.SMS.getType() + "");
                wfpRemindConfigEntity.setDefaultSms(applyBaseSetEntity.getSmsRemind());
            }
            if (emailPurchased && BoolTransUtil.toBool(applyBaseSetEntity.getEmailRemind())) {
                remindType.add(WfpRemindTypeEnum.EMAIL.getType() + "");
                wfpRemindConfigEntity.setDefaultEmail(applyBaseSetEntity.getEmailRemind());
            }
            // Seeded forms start with node selection mode rather than the ALL fallback used when
            // the type is unset.
            wfpRemindConfigEntity.setAlterNodesType(WfpNodeScopeEnum.INCLUDE);
        } else {
            if (wfpRemindConfigEntity == null) {
                //到此步骤，若数据空，则初始化一个实体类进行逻辑处理
                wfpRemindConfigEntity = new WfpRemindConfigEntity();
            }
            // Saved SMS and email flags count only while the module is still purchased, so a
            // lapsed purchase unticks the channel.
            if (smsPurchased && BoolTransUtil.toBool(wfpRemindConfigEntity.getSmsRemind())) {
                remindType.add(WfpRemindTypeEnum.SMS.getType() + "");
            }
            if (emailPurchased && BoolTransUtil.toBool(wfpRemindConfigEntity.getEmailRemind())) {
                remindType.add(WfpRemindTypeEnum.EMAIL.getType() + "");
            }
        }
        //设置 默认值： 回写提醒方式、提醒范围
        weaForm.getData().put("remindType", remindType);
        String remindScopeValue = "";
        // An unset scope is shown as ALL, the first radio option.
        if (wfpRemindConfigEntity.getRemindScope() != null) {
            remindScopeValue = wfpRemindConfigEntity.getRemindScope().getType() + "";
        }
        weaForm.getData().put("remindScope", StringUtils.isEmpty(remindScopeValue) ? WfpNodeScopeEnum.ALL.getType() + "" : remindScopeValue);

        List<String> defaultRemindvalue = new ArrayList<>();
        //默认提醒方式回写
        if (BoolTransUtil.toBool(wfpRemindConfigEntity.getDefaultSms())) {
            defaultRemindvalue.add(WfpRemindTypeEnum.SMS.getType() + "");
        }
        if (BoolTransUtil.toBool(wfpRemindConfigEntity.getDefaultEmail())) {
            defaultRemindvalue.add(WfpRemindTypeEnum.EMAIL.getType() + "");
        }
        weaForm.getData().put("defaultRemindType", defaultRemindvalue);
        //其他boolean回写
        weaForm.getData().put("archiveNoRemind", wfpRemindConfigEntity.getArchiveNoRemind());
        weaForm.getData().put("ccNoRemind", wfpRemindConfigEntity.getCcNoRemind());
        weaForm.getData().put("chooseReminder", wfpRemindConfigEntity.getChooseReminder());
        //处理允许修改提醒方式的节点
        String alterNodesTypeValue = "";
        List<String> alterNodesTypeValues = new ArrayList<>();
        // Wrapped in a list although the item is a single select. An unset type becomes [ALL].
        if (wfpRemindConfigEntity.getAlterNodesType() != null) {
            alterNodesTypeValue = wfpRemindConfigEntity.getAlterNodesType().getType() + "";
            alterNodesTypeValues.add(alterNodesTypeValue);
        } else {
            alterNodesTypeValues.add(WfpNodeScopeEnum.ALL.getType() + "");
        }
        weaForm.getData().put("alterNodesType", alterNodesTypeValues);
        //判断多选按钮是否为空，若值为空 则默认传空集合过去
        List<BrowserEntity> alterNodesBrowserValue = new ArrayList<>();
        // A multi key of 0 means no nodes were chosen, and the browser gets an empty list.
        // Otherwise the key is resolved to node ids in the REMIND_ALTER_NODES scene and turned
        // into path-node browser entries.
        if (wfpRemindConfigEntity.getAlterNodesMultiKey() != 0) {
            List<Long> nodeids = MultiDataUtilNew.getData(wfpRemindConfigEntity.getAlterNodesMultiKey(), MultiDataSceneEnum.REMIND_ALTER_NODES, user);
            alterNodesBrowserValue = WfBrowserDataUtil.transformToBrowserData(
                    nodeids,
                    new HashMap(),
                    WfBrowserTypeEnum.PATH_NODE,
                    user
            );
        }
        weaForm.getData().put("alterNodesBrowser", alterNodesBrowserValue);
        //流转错误提醒人
        String errRemindTypeValue = "";
        List<String> errRemindTypeValues = new ArrayList<>();
        // An unset error remind type leaves an empty list rather than a default.
        if (wfpRemindConfigEntity.getErrRemindType() != null) {
            errRemindTypeValue = wfpRemindConfigEntity.getErrRemindType().getType() + "";
            errRemindTypeValues.add(errRemindTypeValue);
        }
        weaForm.getData().put("errRemindType", errRemindTypeValues);
        if (imPurchased) {
            // The switch is off only when the type equals DEFAULT_REMINDER. Any other value,
            // including an unset type, turns it on.
            weaForm.getData().put("errRemindCustom", wfpRemindConfigEntity.getErrRemindType() != WfpErrRemindTypeEnum.DEFAULT_REMINDER);
            List<BrowserDataDto> errorReminder = new ArrayList<>();
            long foreignKey = wfpRemindConfigEntity.getErrRemindUserMultiKey();
            // Only a positive key is resolved to organisation entries. Otherwise the picker starts
            // empty.
            if (foreignKey > 0) {
                errorReminder = multiOrgUtil.getData(foreignKey, user);
            }
            weaForm.getData().put("errReminder", errorReminder);
        }
        // Outside the workflow module the flag is forced on the loaded entity before being read,
        // so custom content always shows as enabled there.
        if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            wfpRemindConfigEntity.setIsCustomContent(1);
        }
        weaForm.getData().put("isCustomContent", BoolTransUtil.toBool(wfpRemindConfigEntity.getIsCustomContent()));
        // The stored receiver types are a comma-separated string. For example, "1,2" becomes
        // ["1","2"] for the multi-select.
        List<String> forceEndReceiver = Arrays.asList(DataTransUtil.null2String(wfpRemindConfigEntity.getForceEndReceiver()).split(","));
        weaForm.getData().put("forceEndReceiver", forceEndReceiver);


        //==========前端布局===========
        //1 - 提醒方式相关组件
        List<WeaFormLayout> remindTypeLayouts = new ArrayList<>();
        remindTypeLayouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(56332, "流程提醒"), new String[]{"remindType"}));
        // The channel group is shown only if at least one channel can exist. Otherwise the
        // checkbox would be empty.
        if (emailPurchased || smsPurchased || buyIm || buyEbridge) {
            weaForm.getLayout().add(remindTypeLayouts);
        }
        //1-1 处理  短信/邮件模板设置 显示
        List<WeaFormLayout> remindApplyLayouts = new ArrayList<>();
        String[] contenet = {"smsApplySetRemindContent", "emailApplySetRemindContent"};
        String[] contenetNoAuth = {"smsApplySetRemindContent"};
        // Chooses between the two key arrays so the layout never names the email content item when
        // that item was not registered.
        if (emailPurchased) {
            remindApplyLayouts.add(new WeaFormLayout("11", "", contenet));
        } else {
            remindApplyLayouts.add(new WeaFormLayout("11", "", contenetNoAuth));
        }
        weaForm.getLayout().add(remindApplyLayouts);

        //2 - 提醒范围相关组件
        List<WeaFormLayout> remindScopeLayouts = new ArrayList<>();
        WeaFormLayout remindScopeLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(56333, "提醒范围"), new String[]{"remindScope"});
        remindScopeLayouts.add(remindScopeLayout);
        // Shown as a help tip on the scope group.
        remindScopeLayout.setHelpTip(SystemEnv.getHtmlLabelName(90872, "提醒范围为“指定节点”时，意为指定哪些节点收到提醒，无法控制前端操作。"));
        weaForm.getLayout().add(remindScopeLayouts);

        //3 - 默认提醒方式相关组件
        List<WeaFormLayout> defaultRemindTypeLayouts = new ArrayList<>();
        defaultRemindTypeLayouts.add(new WeaFormLayout("3", SystemEnv.getHtmlLabelName(56334, "默认提醒方式"), new String[]{"defaultRemindType"}));
        weaForm.getLayout().add(defaultRemindTypeLayouts);

        //4 - 归档节点不需提醒相关组件
        List<WeaFormLayout> archiveNoRemindLayouts = new ArrayList<>();
        archiveNoRemindLayouts.add(new WeaFormLayout("4", SystemEnv.getHtmlLabelName(56335, "结束节点不需提醒"), new String[]{"archiveNoRemind"}));
        weaForm.getLayout().add(archiveNoRemindLayouts);

        //5 - 抄送人不需提醒相关组件
        List<WeaFormLayout> ccNoRemindLayouts = new ArrayList<>();
        ccNoRemindLayouts.add(new WeaFormLayout("5", SystemEnv.getHtmlLabelName(56336, "抄送人不需提醒"), new String[]{"ccNoRemind"}));
        weaForm.getLayout().add(ccNoRemindLayouts);

        //6 - 由操作者选择提醒接收人
        List<WeaFormLayout> chooseReminderLayouts = new ArrayList<>();
        chooseReminderLayouts.add(new WeaFormLayout("6", SystemEnv.getHtmlLabelName(56337, "由操作者选择提醒接收人"), new String[]{"chooseReminder"}));
        weaForm.getLayout().add(chooseReminderLayouts);

        //7 - 允许修改提醒方式相关组件
        List<WeaFormLayout> alterNodesTypeLayouts = new ArrayList<>();
        // One group holds both the mode select and the node browser, so they appear together.
        alterNodesTypeLayouts.add(new WeaFormLayout("7", SystemEnv.getHtmlLabelName(90728, "允许修改提醒方式的节点"), new String[]{"alterNodesType", "alterNodesBrowser"}));
        weaForm.getLayout().add(alterNodesTypeLayouts);

        //11 - 接收提醒的节点设置
        List<WeaFormLayout> receiveRemindNodeLayouts = new ArrayList<>();
        // The layout ids are plain strings and need not follow the step numbers in the comments.
        receiveRemindNodeLayouts.add(new WeaFormLayout("8", SystemEnv.getHtmlLabelName(90796, "接收提醒的节点设置"), new String[]{"receiveRemindNode"}));
        weaForm.getLayout().add(receiveRemindNodeLayouts);

        //自定义提醒内容
        List<WeaFormLayout> defRemindContentLayouts = new ArrayList<>();
        defRemindContentLayouts.add(new WeaFormLayout("9", SystemEnv.getHtmlLabelName(235779, "提醒内容自定义设置"), new String[]{"defRemindContent"}));
        weaForm.getLayout().add(defRemindContentLayouts);

        //12 - 强制结束提醒通知
        List<WeaFormLayout> forceEndLayouts = new ArrayList<>();
        WeaFormLayout forceEndLayout = new WeaFormLayout("forceEndReceiver", SystemEnv.getHtmlLabelName(250540, "强制结束提醒接收人设置"), new String[]{"forceEndReceiver"});
        // The two help lines are joined with SEPARATOR, so the tip shows as two lines.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(250541, "1、提醒接收人默认为结束节点操作者；"));
        stringBuilder.append(SEPARATOR);
        stringBuilder.append(SystemEnv.getHtmlLabelName(250539, "2、如果取不到提醒接收人，则不会触发强制结束提醒。"));
        forceEndLayout.setHelpTip(stringBuilder.toString());
        // Puts the tip right after the label, and this group uses the field key itself as its
        // layout id.
        forceEndLayout.setHelpTipPostion("afterLabel");
        forceEndLayouts.add(forceEndLayout);
        weaForm.getLayout().add(forceEndLayouts);

        // These groups match the error items and values added under the same flag above.
        if (imPurchased) {
            //13-流转错误提醒人是否自定义设置
            List<WeaFormLayout> errRemindCustomLayouts = new ArrayList<>();
            WeaFormLayout errRemindCustomLayout = new WeaFormLayout("errRemindCustom", SystemEnv.getHtmlLabelName(155972, "流转错误提醒人自定义设置"), new String[]{"errRemindCustom"});
            Map<String, Object> helpTipProps = new HashMap<>();
            helpTipProps.put("placement", "topLeft");
            errRemindCustomLayout.setHelpTipProps(helpTipProps);
            errRemindCustomLayout.setHelpTip(SystemEnv.getHtmlLabelName(155973, "关闭则读取默认提醒人，默认提醒人设置入口：【应用设置-提醒设置-流转错误提醒设置】"));
            errRemindCustomLayouts.add(errRemindCustomLayout);
            weaForm.getLayout().add(errRemindCustomLayouts);
            //8 - 流转错误提醒人
            List<WeaFormLayout> errRemindTypeLayouts = new ArrayList<>();
            WeaFormLayout weaErrFormLayout = new WeaFormLayout("errReminder", SystemEnv.getHtmlLabelName(90754, "流转错误提醒人"), new String[]{"errReminder"});
            // The result is reassigned because the util returns the layout to use.
            weaErrFormLayout = applyRemindSetUtil.appendHelpTip(weaErrFormLayout, user);
            errRemindTypeLayouts.add(weaErrFormLayout);
            weaForm.getLayout().add(errRemindTypeLayouts);
        }
        // The front end uses isShow to tell whether any node-level reminder rows exist for this
        // workflow in the user's tenant. A null or empty result gives false.
        List<WfpRemindNodeSetEntity> wfpRemindNodeSetEntities = wfpRemindNodeSetDao.selectByWorkflowId(workflowId, user.getTenantKey());
        //是否存在接收提醒的节点设置

        Boolean isShow = false;
        if (wfpRemindNodeSetEntities != null && !wfpRemindNodeSetEntities.isEmpty()) {
            isShow = true;
        }
        weaForm.getData().put("isShow", isShow);

        //增加扩展信息
        Map<String, Object> customParameters = new HashMap<>();
        //邮件提醒方式
        List<String> emailRemindTypesData = new ArrayList<>();
        // These lists come straight from the application settings whenever those settings exist,
        // with no purchase check. Email can carry APPROVE and APPROVE_DELAY, and SMS only APPROVE.
        if (applyBaseSetEntity != null && BoolTransUtil.toBool(applyBaseSetEntity.getEmailRemind())) {
            emailRemindTypesData.add(EmailRemindTypeEnum.APPROVE.getType() + "");
        }
        if (applyBaseSetEntity != null && BoolTransUtil.toBool(applyBaseSetEntity.getEmailRemindDelay())) {
            emailRemindTypesData.add(EmailRemindTypeEnum.APPROVE_DELAY.getType() + "");
        }
        customParameters.put("emailRemindTypes", emailRemindTypesData);
        //短信提醒方式
        List<String> smsRemindTypesData = new ArrayList<>();
        if (applyBaseSetEntity != null && BoolTransUtil.toBool(applyBaseSetEntity.getSmsRemind())) {
            smsRemindTypesData.add(Integer.toString(SmsRemindTypeEnum.APPROVE.getType()));
        }
        customParameters.put("smsRemindTypes", smsRemindTypesData);
        //是否升级
        customParameters.put("isUpgrade", true);
        weaForm.setCustomParameters(customParameters);

        //不同表单模式 处理流程提醒设置下字段的可用状态
        WfpRelateFormEntity firstRelateForm = formRelateUtil.getFirstRelateForm(workflowId, user);
        WfpRelateFormType relateType = firstRelateForm == null ? null : firstRelateForm.getRelateType();

        // The filter gets the module type, the BASESET_REMIND card and the relate type, and its
        // result is what is returned. The field availability it applies comes from that filter,
        // not from this method.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.BASESET_REMIND, weaForm, relateType);
    }
}
