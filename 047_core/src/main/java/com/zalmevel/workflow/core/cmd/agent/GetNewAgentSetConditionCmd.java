/*
 * Builds the create/edit form for a delegation setting: its groups, field definitions, initial
 * values and layout rows, returned as the payload of a success result. Initial values come from
 * one of three sources: a saved delegation template, an existing assistant delegation being
 * edited, or plain request parameters. addFormData sets the shared rangeType and operateType
 * fields. addFormItem and addFromLayout read those fields, and addFormItem also reads the
 * already-filled assistantType value, so execute must call them in its fixed order. The isFrom
 * value switches between mobile date-time pickers and desktop date/time pairs, and assistantAgent
 * swaps the ordinary delegator and delegate fields for their assistant variants.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.alibaba.nacos.client.naming.utils.CollectionUtils;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOpenEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperateType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.core.org.MultiOrgRelateTypeeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentTemplateEntity;
import com.zalmevel.workflow.common.entity.core.org.WfcMultiOrgEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.flow.WfcMultiOrgUtil;
import com.zalmevel.workflow.core.dao.flow.org.WfcMultiOrgDao;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.core.util.agent.UserUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose payload is a WeaForm. It uses the params and user it inherits, plus the inherited
 * agentTemplateDao and agentSetDao, to fill the form.
 */
public class GetNewAgentSetConditionCmd extends AbstractAgentCmd<WeaResult<Object>> {

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @Autowired
    protected WfDeployUtil wfDeployUtil;
    @Autowired
    protected WfcMultiOrgDao wfcMultiOrgDao;
    /**
     * Turns lists of selected workflow-type, workflow or node ids into browser entries, so stored
     * range selections show with names.
     */
    @Autowired
    private AgentSetUtil agentSetUtil;
    // 多语言
    private int languageid = 7;
    // 租户
    private String tenantKey;
    /**
     * When it equals "mobile", the form uses combined date-time pickers; any other value,
     * including an empty one, gives separate date and time pickers.
     */
    private String isFrom;

    /**
     * Formats today's date for the desktop pickers' minDate, in the same shape as their
     * "YYYY-MM-DD" display format.
     */
    private SimpleDateFormat dateFormt = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats the current moment for the mobile pickers' minDate, so a mobile start or end cannot
     * be chosen before the time of loading.
     */
    private SimpleDateFormat dateTimeFormt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Starts at ALL. Each branch of addFormData overwrites it (template, assistant edit, or
     * request params) before addFormItem uses it to pick the range browser and the required flag,
     * and before addFromLayout uses it to decide on the help tip.
     */
    private int rangeType = AgentRangeType.ALL.getRangeType();
    /**
     * Starts at ALL and is overwritten by the template and request-param branches of addFormData.
     * addFormItem then makes operateObject required whenever the value is not ALL.
     */
    private int operateType = AgentOperateType.ALL.getOperateType();

    /**
     * 委托管理设置的添加权限
     */
    private boolean hasAddRight;

    /**
     * True only when the assistantAgent request parameter is exactly the string "true". It
     * switches the form to assistant mode, where delegators are picked from users, roles,
     * departments and positions, and the delegate is shown as a fixed read-only text.
     */
    private boolean assistantAgent;

    /**
     * Loaded at the start of execute and read by addFormItem, addFormData, addFromLayout and
     * getPartTimeJobOperation; an empty list hides the identity selector throughout.
     */
    List<WeaPartTimeJob> allPartTimeJobs;

    /**
     * Captures request parameters and the caller's right to add delegations for others; the form
     * is built later, in execute.
     */
    public GetNewAgentSetConditionCmd(Map<String, Object> params, Boolean hasAddRight, WeaUser user) {
        this.params = params;
        this.hasAddRight = hasAddRight;
        this.user = user;
        tenantKey = TenantUtil.getCurrentTenantKey();
        isFrom = DataTransUtil.null2String(params.get("isFrom"));
        this.assistantAgent = DataTransUtil.null2String(params.get("assistantAgent")).equals("true");
        // tenantKey ends up as the user's own tenant key, and every label lookup and DAO call
        // below uses that key.
        this.tenantKey = user.getTenantKey();
        // Label texts are resolved in the user's language id from here on, replacing the field's
        // initial value.
        languageid = I18nLanguageUtil.getLangId(user.getUserId());
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        WeaForm newAgentWeaForm = new WeaForm();
        // Loaded before anything else, because the data, item and layout steps all check whether
        // the user holds any part-time jobs.
        allPartTimeJobs = OrgUtil.getAllPartTimeJob(user.getUserId(), user.getTenantKey());
        addFromGroup(newAgentWeaForm);
        addFormData(newAgentWeaForm);
        addFormItem(newAgentWeaForm);
        addFromLayout(newAgentWeaForm);
        return WeaResult.success(newAgentWeaForm);
    }

    /**
     * Inserts the two groups at positions 0 and 1. Every layout row refers to one of these two
     * keys, "base" or "range", by name.
     */
    private void addFromGroup(WeaForm weaForm) {

        weaForm.getGroups().add(0, new WeaFormGroup("base",
                SystemEnv.getHtmlLabelName(53483, languageid, tenantKey, "基本信息")));
        weaForm.getGroups().add(1, new WeaFormGroup("range",
                SystemEnv.getHtmlLabelName(91975, languageid, tenantKey, "委托范围")));

    }

    /**
     * Defines every field's widget type, options, limits and read-only or required state, keyed by
     * the same names that addFormData fills and addFromLayout arranges. Some items, such as
     * assistantType, exist in the map even when the layout does not show them.
     */
    private void addFormItem(WeaForm weaForm) {

        // 委托人
        WeaFormItem beAgentUserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean beAgentUserBrowserBean = new WeaBrowserBean("workflow/core", "resource");
        // showPartTime lets the user browser offer part-time identities as well as main accounts.
        beAgentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));
        beAgentUserItem.setBrowserBean(beAgentUserBrowserBean);
        // Without add right the delegator is locked to whatever addFormData filled in. With the
        // right it is required, except in assistant mode, where assistantBeAgentUser carries the
        // delegators instead.
        if (!hasAddRight) {
            beAgentUserItem.setReadOnly(true);
        } else if (!assistantAgent) {
            beAgentUserItem.setRequired(true);
        }
        weaForm.getItems().put("beAgentUser", beAgentUserItem);


        // 委托人-助理
        WeaFormItem assistantBeAgentUserItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        // Typed browser whose tabs come from combinationParams: users, roles, departments and
        // positions, in the order given by orderStr, with multiple selection allowed.
        WeaTypesBrowserBean assistantBeAgentUserBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowCoreModuleUrl(), "wfcMultiOrgTypesBrowser");
        Map<String, Object> combinationParams = new HashMap<>();
        combinationParams.put("showUser", true);
        combinationParams.put("showRole", true);
        combinationParams.put("showDept", true);
        combinationParams.put("showPosition", true);
        combinationParams.put("orderStr", "user,role,dept,position");
        assistantBeAgentUserBrowserBean.setCombinationParams(combinationParams);
        assistantBeAgentUserBrowserBean.setMultiple(true);
        assistantBeAgentUserItem.setTypesBrowserBean(assistantBeAgentUserBrowserBean);
        if (assistantAgent) {
            assistantBeAgentUserItem.setRequired(true);
        }
        weaForm.getItems().put("assistantBeAgentUser", assistantBeAgentUserItem);

        // 委托人身份(有兼职时,显示身份切换)
        if (allPartTimeJobs.size() > 0) {
            WeaFormItem beAgentidentityItem = new WeaFormItem(WeaFormItemType.SELECT);
            beAgentidentityItem.setOptions(getPartTimeJobOperation());
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("dropdownType", "dialog");
            beAgentidentityItem.setOtherParams(otherParams);
            weaForm.getItems().put("beAgentidentity", beAgentidentityItem);
        }

        // 被委托人
        WeaFormItem agentUserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        Map<String, Object> agentUserOtherParams = new HashMap<>();
        agentUserItem.setOtherParams(agentUserOtherParams);
        // In assistant mode the delegate is not chosen here, so the field is optional; its value
        // is blanked by addFormData in that mode.
        agentUserItem.setRequired(!assistantAgent);
        WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean("workflow/core", "resource");
        agentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));
        agentUserItem.setBrowserBean(agentUserBrowserBean);

        weaForm.getItems().put("agentUser", agentUserItem);

        // 被委托人-助理
        WeaFormItem assistantAgentUserItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Read-only text holding the localized assistant label that addFormData puts in; it stands
        // in for agentUser in assistant mode.
        assistantAgentUserItem.setReadOnly(true);
        weaForm.getItems().put("assistantAgentUser", assistantAgentUserItem);

        // Mobile gets one date-time picker per bound, while desktop splits each bound into a date
        // picker and a time picker. The data keys differ to match: beginDateTime/endDateTime
        // against beginDate, beginTime, endDate, endTime.
        if ("mobile".equals(isFrom)) {
            // 开始时间
            String nowDateTime = dateTimeFormt.format(new Date());
            WeaFormItem beginDateTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
            Map<String, Object> beginDateOtherParams = new HashMap<>();
            // Both mobile pickers share the same nowDateTime value, so neither the start nor the
            // end can be set earlier than the moment the form was built.
            beginDateOtherParams.put("minDate", nowDateTime);
            beginDateOtherParams.put("type", "date");
            beginDateOtherParams.put("format", "YYYY-MM-DD HH:mm");
            beginDateOtherParams.put("showFormat", "YYYY-MM-DD HH:mm");
            beginDateOtherParams.put("timeFormat", "HH:mm");
            beginDateOtherParams.put("placeholder", SystemEnv.getHtmlLabelName(53718, languageid, tenantKey, "请选择"));
            beginDateTimeItem.setOtherParams(beginDateOtherParams);
            weaForm.getItems().put("beginDateTime", beginDateTimeItem);

            // 结束时间
            WeaFormItem endDateTimeItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
            Map<String, Object> endDateOtherParams = new HashMap<>();
            endDateOtherParams.put("minDate", nowDateTime);
            endDateOtherParams.put("format", "YYYY-MM-DD HH:mm");
            endDateOtherParams.put("showFormat", "YYYY-MM-DD HH:mm");
            endDateOtherParams.put("timeFormat", "HH:mm");
            endDateOtherParams.put("placeholder", SystemEnv.getHtmlLabelName(53718, languageid, tenantKey, "请选择"));
            endDateTimeItem.setOtherParams(endDateOtherParams);
            weaForm.getItems().put("endDateTime", endDateTimeItem);
        } else {
            // 开始时间
            WeaFormItem beginDateItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
            // Desktop restricts only the date part to today or later; the time pickers carry no
            // minimum.
            String nowDate = dateFormt.format(new Date());
            Map<String, Object> beginDateOtherParams = new HashMap<>();
            beginDateOtherParams.put("minDate", nowDate);
            beginDateOtherParams.put("format", "YYYY-MM-DD");
            beginDateItem.setOtherParams(beginDateOtherParams);
            weaForm.getItems().put("beginDate", beginDateItem);

            WeaFormItem beginTimeItem = new WeaFormItem(WeaFormItemType.TIMEPICKER);
            Map<String, Object> beginTimeOtherParams = new HashMap<>();
            beginTimeOtherParams.put("format", "HH:mm");
            beginTimeItem.setOtherParams(beginTimeOtherParams);
            weaForm.getItems().put("beginTime", beginTimeItem);

            // 结束时间
            WeaFormItem endDateItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
            Map<String, Object> endDateOtherParams = new HashMap<>();
            endDateOtherParams.put("minDate", nowDate);
            endDateOtherParams.put("format", "YYYY-MM-DD");
            endDateItem.setOtherParams(endDateOtherParams);
            weaForm.getItems().put("endDate", endDateItem);

            WeaFormItem endTimeItem = new WeaFormItem(WeaFormItemType.TIMEPICKER);
            Map<String, Object> endTimeOtherParams = new HashMap<>();
            endTimeOtherParams.put("format", "HH:mm");
            endTimeItem.setOtherParams(endTimeOtherParams);
            weaForm.getItems().put("endTime", endTimeItem);
        }

        // 助理审批方式 (只有委托人-助理会展示)
        WeaFormItem assistantTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // The options come from AgentAssistantType. addFromLayout shows this field only in
        // assistant mode.
        assistantTypeItem.setOptions(AgentAssistantType.getAssistantTypeOperation(languageid, tenantKey));
        weaForm.getItems().put("assistantType", assistantTypeItem);

        WeaFormItem agentExplainItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Caps the explanation at 600 characters; the limit is passed as a string.
        agentExplainItem.setMaxLength("600");
        weaForm.getItems().put("agentExplain", agentExplainItem);

        // 启用委托
        WeaFormItem agentOpenItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("agentOpen", agentOpenItem);

        WeaFormItem rangeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        rangeTypeItem.setOptions(AgentRangeType.getAgentRangeOperation(languageid, tenantKey));
        weaForm.getItems().put("rangeType", rangeTypeItem);

        WeaFormItem rangeObjectItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // Range objects are required only when the range is narrowed. With rangeType ALL the field
        // is optional.
        rangeObjectItem.setRequired(rangeType != AgentRangeType.ALL.getRangeType());

        WeaBrowserBean rangeObjectBrowserBean;
        Map<String, Object> rangeObjectCommonParams = new HashMap<>();
        // The browser follows the rangeType set by addFormData: workflow types, individual
        // workflows, or otherwise the node tree. The node tree is also used for ALL, where the
        // field is optional.
        if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
            // 流程类别
            rangeObjectBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathTypeBrowser");
        } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
            // 流程
            rangeObjectBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser");
        } else {
            // 流程节点
            rangeObjectBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "nodeTreeBrowser");
            // Only the node tree is asked to show history entries.
            rangeObjectCommonParams.put("showHistory", Boolean.TRUE);
        }
        rangeObjectBrowserBean.setMultiple(true);
        // All three range browsers are limited to company-owned workflows through the belongType
        // parameter.
        rangeObjectCommonParams.put("belongType", WfpBelongType.COMPANY.getCode());
        rangeObjectBrowserBean.setCommonParams(rangeObjectCommonParams);

        rangeObjectItem.setBrowserBean(rangeObjectBrowserBean);
        weaForm.getItems().put("rangeObject", rangeObjectItem);

        // 委托发起审批
        WeaFormItem isAgentCreateItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentCreate", isAgentCreateItem);

        // 委托发起子流程
        WeaFormItem isAgentCreateSubWfItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentCreateSubWf", isAgentCreateSubWfItem);

        // 委托处理审批
        WeaFormItem isAgentDealItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentDeal", isAgentDealItem);

        // 委托指定操作类型
        WeaFormItem operateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        operateTypeItem.setOptions(AgentOperateType.getAgentOperateOperation(languageid, tenantKey));
        // Reads the assistantType already placed in the form data by addFormData. When that value
        // is the string "3", operateType, operateObject and isAgentPendingWf are all made
        // read-only. This is why data must be filled before items.
        operateTypeItem.setReadOnly("3".equals(DataTransUtil.null2String(weaForm.getData().get("assistantType"))));
        weaForm.getItems().put("operateType", operateTypeItem);

        WeaFormItem operateObjectItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // Operation objects are required whenever the operate type is anything other than ALL. The
        // request-param branch defaults it to SELECT, so a fresh form starts with this field
        // required.
        operateObjectItem.setRequired(operateType != AgentOperateType.ALL.getOperateType());
        WeaBrowserBean operateObjectBrowserBean = new WeaBrowserBean("workflow/core", "agentOperateObjectBrowser");
        operateObjectBrowserBean.setMultiple(true);
        operateObjectItem.setReadOnly("3".equals(DataTransUtil.null2String(weaForm.getData().get("assistantType"))));
        operateObjectItem.setBrowserBean(operateObjectBrowserBean);
        weaForm.getItems().put("operateObject", operateObjectItem);

        // 委托已有待办审批
        WeaFormItem isAgentPendingWfItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("isAgentPendingWf", isAgentPendingWfItem);
        // The flag is set after the item is placed in the map; this works because the map holds
        // the same object.
        isAgentPendingWfItem.setReadOnly("3".equals(DataTransUtil.null2String(weaForm.getData().get("assistantType"))));
    }

    /**
     * Arranges items into rows. Each row is its own one-element list that names its group and the
     * item keys it shows, and the rows appear in the order they are added. Assistant mode and
     * part-time jobs change which keys the first two rows hold, and isFrom changes the date rows
     * and the range rows.
     */
    private void addFromLayout(WeaForm weaForm) {

        List<WeaFormLayout> beAgentUserLaypout = new ArrayList<>();
        String[] items;
        // In assistant mode only the multi-type delegator browser is shown. Otherwise beAgentUser
        // is shown, joined by the identity selector when the user has part-time jobs, which
        // matches the case in which addFormItem defined that selector.
        if (assistantAgent) {
            items = new String[]{"assistantBeAgentUser"};
        } else {
            if (allPartTimeJobs.size() > 0) {
                items = new String[]{"beAgentUser", "beAgentidentity"};
            } else {
                items = new String[]{"beAgentUser"};
            }
        }


        WeaFormLayout beAgentUserLaypoutItem = new WeaFormLayout("beAgentUserLaypout", SystemEnv.getHtmlLabelName(98879, languageid, tenantKey, "委托人"), "base", items);
        beAgentUserLaypout.add(beAgentUserLaypoutItem);
        weaForm.getLayout().add(beAgentUserLaypout);//加入layout

        List<WeaFormLayout> agentUserLaypout = new ArrayList<>();
        // Shows the read-only assistant label in assistant mode and the delegate browser
        // otherwise, mirroring the required flags set in addFormItem.
        agentUserLaypout.add(new WeaFormLayout("agentUserLaypout", SystemEnv.getHtmlLabelName(61083, languageid, tenantKey, "被委托人"), "base", assistantAgent ? new String[]{"assistantAgentUser"} : new String[]{"agentUser"}));
        weaForm.getLayout().add(agentUserLaypout);//加入layout

        List<WeaFormLayout> agentExplainLaypout = new ArrayList<>();
        agentExplainLaypout.add(new WeaFormLayout("agentExplainLaypout", SystemEnv.getHtmlLabelName(92021, languageid, tenantKey, "委托说明"), "base", new String[]{"agentExplain"}));
        weaForm.getLayout().add(agentExplainLaypout);//加入layout

        // These item keys must match the mobile/desktop split in addFormItem and addFormData, or
        // rows would point at undefined items.
        if ("mobile".equals(isFrom)) {
            // 开始时间
            List<WeaFormLayout> beginDateTimeLaypout = new ArrayList<>();
            beginDateTimeLaypout.add(new WeaFormLayout("beginDateTimeLaypout", SystemEnv.getHtmlLabelName(61942, languageid, tenantKey, "开始时间"), "base", new String[]{"beginDateTime"}));
            weaForm.getLayout().add(beginDateTimeLaypout);//加入layout

            // 结束时间
            List<WeaFormLayout> endDateTimeLaypout = new ArrayList<>();
            endDateTimeLaypout.add(new WeaFormLayout("endDateTimeLaypout", SystemEnv.getHtmlLabelName(61433, languageid, tenantKey, "结束时间"), "base", new String[]{"endDateTime"}));
            weaForm.getLayout().add(endDateTimeLaypout);//加入layout
        } else {
            // 开始时间
            List<WeaFormLayout> beginDateTimeLaypout = new ArrayList<>();
            beginDateTimeLaypout.add(new WeaFormLayout("beginDateTimeLaypout", SystemEnv.getHtmlLabelName(61942, languageid, tenantKey, "开始时间"), "base", new String[]{"beginDate", "beginTime"}));
            weaForm.getLayout().add(beginDateTimeLaypout);//加入layout

            // 结束时间
            List<WeaFormLayout> endDateTimeLaypout = new ArrayList<>();
            endDateTimeLaypout.add(new WeaFormLayout("endDateTimeLaypout", SystemEnv.getHtmlLabelName(61433, languageid, tenantKey, "结束时间"), "base", new String[]{"endDate", "endTime"}));
            weaForm.getLayout().add(endDateTimeLaypout);//加入layout
        }

        List<WeaFormLayout> agentOpenLaypout = new ArrayList<>();
        agentOpenLaypout.add(new WeaFormLayout("agentOpenLaypout", SystemEnv.getHtmlLabelName(92024, languageid, tenantKey, "启用委托"), "base", new String[]{"agentOpen"}));
        // Mobile puts range type and range objects on separate rows; desktop shows both on one row
        // labelled as the range type.
        if ("mobile".equals(isFrom)) {
            //委托类型
            List<WeaFormLayout> rangeTypeLaypout = new ArrayList<>();
            WeaFormLayout agentRangeLaypoutItem = new WeaFormLayout("rangeTypeLaypout", SystemEnv.getHtmlLabelName(28894, languageid, tenantKey, "委托类型"), "range", new String[]{"rangeType"});

            // The help tip appears only when rangeType, as set by addFormData, is ALL.
            if (rangeType == AgentRangeType.ALL.getRangeType()) {
                agentRangeLaypoutItem.setHelpTip(SystemEnv.getHtmlLabelName(99302, languageid, tenantKey, "仅委托全部团队审批流"));
            }

            rangeTypeLaypout.add(agentRangeLaypoutItem);
            weaForm.getLayout().add(rangeTypeLaypout);//加入layout

            //委托范围
            List<WeaFormLayout> agentRangeLaypout = new ArrayList<>();
            agentRangeLaypout.add(new WeaFormLayout("agentRangeLaypout", SystemEnv.getHtmlLabelName(91975, languageid, tenantKey, "委托范围"), "range", new String[]{"rangeObject"}));
            weaForm.getLayout().add(agentRangeLaypout);//加入layout
        } else {
            //委托范围
            List<WeaFormLayout> agentRangeLaypout = new ArrayList<>();
            WeaFormLayout agentRangeLaypoutItem = new WeaFormLayout("agentRangeLaypout", SystemEnv.getHtmlLabelName(28894, languageid, tenantKey, "委托类型"), "range", new String[]{"rangeType", "rangeObject"});
            if (rangeType == AgentRangeType.ALL.getRangeType()) {
                agentRangeLaypoutItem.setHelpTip(SystemEnv.getHtmlLabelName(99302, languageid, tenantKey, "仅委托全部团队审批流"));
            }
            agentRangeLaypout.add(agentRangeLaypoutItem);
            weaForm.getLayout().add(agentRangeLaypout);//加入layout
        }

        List<WeaFormLayout> isAgentCreateLaypout = new ArrayList<>();
        isAgentCreateLaypout.add(new WeaFormLayout("isAgentCreateLaypout", SystemEnv.getHtmlLabelName(97946, languageid, tenantKey, "委托审批发起"), "range", new String[]{"isAgentCreate"}));
        weaForm.getLayout().add(isAgentCreateLaypout);//加入layout

        List<WeaFormLayout> isAgentCreateSubWfLaypout = new ArrayList<>();
        isAgentCreateSubWfLaypout.add(new WeaFormLayout("isAgentCreateSubWfLaypout", SystemEnv.getHtmlLabelName(97947, languageid, tenantKey, "委托发起子流程"), "range", new String[]{"isAgentCreateSubWf"}));
        weaForm.getLayout().add(isAgentCreateSubWfLaypout);//加入layout

        List<WeaFormLayout> isAgentDealLaypout = new ArrayList<>();
        isAgentDealLaypout.add(new WeaFormLayout("isAgentDealLaypout", SystemEnv.getHtmlLabelName(97948, languageid, tenantKey, "委托审批处理"), "range", new String[]{"isAgentDeal"}));
        weaForm.getLayout().add(isAgentDealLaypout);

        // The assistant approval mode row is added only in assistant mode, even though the item is
        // defined for every form.
        if (this.assistantAgent) {
            List<WeaFormLayout> assistantTypeLaypout = new ArrayList<>();
            assistantTypeLaypout.add(new WeaFormLayout("assistantTypeLaypout", SystemEnv.getHtmlLabelName(207600, languageid, tenantKey, "助理审批方式"), "range", new String[]{"assistantType"}));
            weaForm.getLayout().add(assistantTypeLaypout);
        }

        List<WeaFormLayout> agentOperateLaypout = new ArrayList<>();
        agentOperateLaypout.add(new WeaFormLayout("agentOperateLaypout", SystemEnv.getHtmlLabelName(97950, languageid, tenantKey, "委托指定操作类型"), "range", new String[]{"operateType", "operateObject"}));
        weaForm.getLayout().add(agentOperateLaypout);

        List<WeaFormLayout> isAgentPendingWfLaypout = new ArrayList<>();
        isAgentPendingWfLaypout.add(new WeaFormLayout("isAgentPendingWfLaypout", SystemEnv.getHtmlLabelName(97949, languageid, tenantKey, "委托已有待办审批"), "range", new String[]{"isAgentPendingWf"}));
        weaForm.getLayout().add(isAgentPendingWfLaypout);//加入layout

        // 统一设置标签宽度
        for (List<WeaFormLayout> layouts : weaForm.getLayout()) {
            // Every row added above gets label span 9, whichever branch produced it.
            for (WeaFormLayout layout : layouts) {
                layout.setLabelSpan(9);
            }
        }

    }

    /**
     * Fills the form's data map. Date fields start empty and agentOpen starts as enabled, then one
     * of three sources overwrites values. A template is used when agentTemplateId is not -1. An
     * existing assistant delegation is used when editAssistantAgent and agentId are both positive.
     * Otherwise request parameters are used, with defaults. Each branch also sets rangeType, which
     * addFormItem and addFromLayout read later.
     */
    private void addFormData(WeaForm weaForm) {

        // Pre-fills only the keys used by the current client type, so the data keys match the
        // items defined in addFormItem.
        if ("mobile".equals(isFrom)) {
            weaForm.getData().put("beginDateTime", "");
            weaForm.getData().put("endDateTime", "");
        } else {
            weaForm.getData().put("beginDate", "");
            weaForm.getData().put("beginTime", "");
            weaForm.getData().put("endDate", "");
            weaForm.getData().put("endTime", "");
        }
        weaForm.getData().put("agentOpen", AgentOpenEnum.AGENT_OPEN.getAgentOpen());

        long agentTemplateId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("agentTemplateId")));
        long agentId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("agentId")));
        int editAssistantAgent = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("editAssistantAgent")));
        // Both values must be positive. For example, editAssistantAgent 1 with agentId 0 falls
        // through to the request-param branch.
        boolean isEditAssistantAgent = editAssistantAgent > 0 && agentId > 0;

        // 根据委托模板带出设置
        if (agentTemplateId != -1) {
            // The template is looked up by id within the user's tenant, and its fields are copied
            // into the form.
            AgentTemplateEntity agentTemplateEntity = agentTemplateDao.getAgentTemplateById(agentTemplateId, this.tenantKey);
            Long beAgentUserId = user.getUserId();
            String beAgentidentity = "";
            // The saved identity is reused only when the template belongs to the current user and
            // that user has part-time jobs; otherwise the identity is left empty.
            if (beAgentUserId == agentTemplateEntity.getUserId() && allPartTimeJobs.size() > 0) {
                beAgentidentity = DataTransUtil.null2String(agentTemplateEntity.getUserRange());
            }

            // Callers with add right get the template owner as delegator. Others keep themselves,
            // since their delegator field is read-only.
            if (hasAddRight) {
                beAgentUserId = agentTemplateEntity.getUserId();
            }
            List<BrowserDataDto> beAgentUser = UserUtil.getUserBorowserData(beAgentUserId + "", user);
            weaForm.getData().put("beAgentUser", beAgentUser);
            weaForm.getData().put("beAgentidentity", beAgentidentity);

            List<BrowserDataDto> agentUser = UserUtil.getUserBorowserData(agentTemplateEntity.getAgentUserId() + "", user);
            weaForm.getData().put("agentUser", agentUser);
            // Both template and request-param branches store the localized assistant label here
            // for the read-only assistantAgentUser field.
            weaForm.getData().put("assistantAgentUser", SystemEnv.getHtmlLabelName(175389, "助理"));
            weaForm.getData().put("assistantType", agentTemplateEntity.getAssistantType() + "");
            weaForm.getData().put("agentExplain", DataTransUtil.null2String(agentTemplateEntity.getAgentExplain()));

            // Updates the shared field so the item and layout steps follow the template's range
            // type.
            rangeType = agentTemplateEntity.getRangeType();
            weaForm.getData().put("rangeType", DataTransUtil.null2String(rangeType));
            List<BrowserEntity> rangeObjects = new ArrayList<>();
            if (rangeType != AgentRangeType.ALL.getRangeType()) {
                // The stored range objects string is parsed into ids, then resolved by the helper
                // that matches the range type. With ALL, or with a value matching none of the
                // three types, the list stays empty.
                List<Long> selectIds = AgentSetUtil.valStr2List(agentTemplateEntity.getRangeObjects());
                if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                    rangeObjects = agentSetUtil.getPathTypeBrowserData(selectIds, this.user);
                } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                    rangeObjects = agentSetUtil.getPathBrowserData(selectIds, this.user);
                } else if (rangeType == AgentRangeType.NODE_ID.getRangeType()) {
                    rangeObjects = agentSetUtil.getPathNodeBrowserData(selectIds, this.user);
                }
            }
            weaForm.getData().put("rangeObject", rangeObjects);
            weaForm.getData().put("isAgentCreate", agentTemplateEntity.getIsAgentCreate());
            weaForm.getData().put("isAgentCreateSubWf", agentTemplateEntity.getIsAgentCreateSubWf());
            weaForm.getData().put("isAgentDeal", agentTemplateEntity.getIsAgentDeal());
            // Updates the shared field so the operateObject required flag follows the template's
            // operate type.
            this.operateType = agentTemplateEntity.getOperateType();
            weaForm.getData().put("operateType", this.operateType + "");
            // The template's operate objects are stored as a comma-separated id list, which
            // getOperateObjectBrowserData turns into browser entries.
            List<BrowserEntity> operateObjects = getOperateObjectBrowserData(agentTemplateEntity.getOperateObjects());
            weaForm.getData().put("operateObject", operateObjects);
            weaForm.getData().put("isAgentPendingWf", agentTemplateEntity.getIsAgentPendingWf());
        } else if (isEditAssistantAgent) {
            // 直接编辑助理委托
            addEditAssistantData(weaForm);
        } else {
            // Request-param branch: each value falls back to an empty string or a default when the
            // parameter is absent.
            String beginDate = DataTransUtil.null2String(params.get("beginDate"));
            String beginTime = DataTransUtil.null2String(params.get("beginTime"));
            String endDate = DataTransUtil.null2String(params.get("endDate"));
            String endTime = DataTransUtil.null2String(params.get("endTime"));
            if ("mobile".equals(isFrom)) {

                // On mobile a bound is pre-filled only when both its date and time were supplied,
                // joined with one space into the "date time" shape of the combined picker. If
                // either part is missing, the empty default from above stays.
                if (!"".equals(beginDate) && !"".equals(beginTime)) {
                    weaForm.getData().put("beginDateTime", DataTransUtil.null2String(params.get("beginDate")) + " " + DataTransUtil.null2String(params.get("beginTime")));//开始时间(日期+时间)
                }
                if (!"".equals(endDate) && !"".equals(endTime)) {
                    weaForm.getData().put("endDateTime", DataTransUtil.null2String(params.get("endDate")) + " " + DataTransUtil.null2String(params.get("endTime")));//结束时间(日期+时间)
                }
            } else {
                weaForm.getData().put("beginDate", beginDate);
                weaForm.getData().put("beginTime", beginTime);
                weaForm.getData().put("endDate", endDate);
                weaForm.getData().put("endTime", endTime);
            }

            List<BrowserDataDto> beAgentUser = null;
            // A requested delegator id is honoured only for callers with add right.
            if (hasAddRight) {
                String beAgentUserId = DataTransUtil.null2String(params.get("beAgentUserId"));
                if (!"".equals(beAgentUserId)) {
                    beAgentUser = UserUtil.getUserBorowserData(beAgentUserId, user);
                }
            }

            // When no delegator list was resolved, the current user becomes the delegator.
            if (CollectionUtils.isEmpty(beAgentUser)) {
                beAgentUser = UserUtil.getUserBorowserData(user.getUserId() + "", user);
            }
            // In assistant mode the ordinary delegator value is blanked, since
            // assistantBeAgentUser holds the delegators instead.
            weaForm.getData().put("beAgentUser", assistantAgent ? "" : beAgentUser);

            // Assistant mode pre-selects the current user as one person-type organisation entry in
            // the multi-type delegator browser.
            if (assistantAgent) {
                WfcMultiOrgEntity wfcMultiOrgEntity = new WfcMultiOrgEntity();
                wfcMultiOrgEntity.setEntityId(user.getUserId());
                wfcMultiOrgEntity.setEntityType(MultiOrgTypeEnum.PERSON.getType());
                List<BrowserDataDto> data = WfcMultiOrgUtil.getData(Arrays.asList(wfcMultiOrgEntity), user);
                weaForm.getData().put("assistantBeAgentUser", data);
            }

            // The identity selector defaults to "all", the first option built by
            // getPartTimeJobOperation, when none was passed.
            if (allPartTimeJobs.size() > 0) {
                String beAgentidentity = DataTransUtil.null2String(params.get("beAgentidentity"));
                if ("".equals(beAgentidentity)) {
                    beAgentidentity = "all";
                }
                weaForm.getData().put("beAgentidentity", beAgentidentity);
            }


            List<BrowserDataDto> agentUser = new ArrayList<>();
            String agentUserId = DataTransUtil.null2String(params.get("agentUserId"));
            // The delegate is looked up only when an id was passed; otherwise the empty list
            // stays.
            if (!"".equals(agentUserId)) {
                agentUser = UserUtil.getUserBorowserData(agentUserId, user);
            }
            weaForm.getData().put("agentUser", assistantAgent ? "" : agentUser);
            weaForm.getData().put("assistantAgentUser", SystemEnv.getHtmlLabelName(175389, "助理"));
            // New forms start with the ASSISTANT_NO_SIGN assistant type. addFormItem compares that
            // value with "3" when deciding read-only states.
            weaForm.getData().put("assistantType", AgentAssistantType.ASSISTANT_NO_SIGN.getType() + "");
            String agentExplain = DataTransUtil.null2String(params.get("agentExplain"));
            weaForm.getData().put("agentExplain", agentExplain);

            // A missing rangeType parameter falls back to ALL, which leaves rangeObject empty and
            // optional.
            rangeType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("rangeType")), AgentRangeType.ALL.getRangeType());
            weaForm.getData().put("rangeType", DataTransUtil.null2String(rangeType));
            List<BrowserEntity> rangeObjects = new ArrayList<>();
            if (rangeType != AgentRangeType.ALL.getRangeType()) {
                String rangeObject = DataTransUtil.null2String(params.get("rangeObject"));
                List<Long> selectIds = AgentSetUtil.valStr2List(rangeObject);
                if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                    rangeObjects = agentSetUtil.getPathTypeBrowserData(selectIds, this.user);
                } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                    rangeObjects = agentSetUtil.getPathBrowserData(selectIds, this.user);
                } else if (rangeType == AgentRangeType.NODE_ID.getRangeType()) {
                    rangeObjects = agentSetUtil.getPathNodeBrowserData(selectIds, this.user);
                }
            }
            weaForm.getData().put("rangeObject", rangeObjects);

            // Default switches: create 0, create-sub-workflow 0, deal 1, pending 0. Only handling
            // existing approvals is delegated out of the box.
            int isAgentCreate = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isAgentCreate")), 0);
            weaForm.getData().put("isAgentCreate", isAgentCreate);

            int isAgentCreateSubWf = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isAgentCreateSubWf")), 0);
            weaForm.getData().put("isAgentCreateSubWf", isAgentCreateSubWf);

            int isAgentDeal = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isAgentDeal")), 1);
            weaForm.getData().put("isAgentDeal", isAgentDeal);

            // Without an operateType parameter the form starts in SELECT mode rather than ALL, so
            // operateObject is required. That is why a default operate object is filled below.
            this.operateType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("operateType")), AgentOperateType.SELECT.getOperateType());
            weaForm.getData().put("operateType", DataTransUtil.null2String(this.operateType));
            String operateObject = DataTransUtil.null2String(params.get("operateObject"));
            // An empty selection becomes the single NODE_OPERATOR code, so the required
            // operateObject field starts non-empty.
            if ("".equals(operateObject)) {
                operateObject += AgentOperaterTypeEnum.NODE_OPERATOR.getCode();
            }
            weaForm.getData().put("operateObject", this.getOperateObjectBrowserData(operateObject));
            int isAgentPendingWf = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isAgentPendingWf")), 0);
            weaForm.getData().put("isAgentPendingWf", isAgentPendingWf);
        }
    }

    /**
     * Splits a formatted date-time into its date and time parts. The first 10 characters are the
     * date, character 10 is skipped as the separator, and the rest is the time. For a formatted
     * value shaped "yyyy-MM-dd HH:mm:ss", this gives "yyyy-MM-dd" and "HH:mm:ss". A null or empty
     * format result yields a null date and an empty time.
     */
    private Map<String, String> getDateAndTimeStr(LocalDateTime dateTime) {
        Map<String, String> result = new HashMap<>();
        String date = "";
        String time = "";
        String dateTimeStr = DateTimeUtil.format(dateTime);
        if (dateTimeStr != null && !"".equals(dateTimeStr)) {
            date = dateTimeStr.substring(0, 10);
            time = dateTimeStr.substring(11);
        }
        result.put("date", "".equals(date) ? null : date);
        result.put("time", time);
        return result;
    }

    /**
     * Fills the form from a stored assistant delegation. The main row, range rows and operate-type
     * rows are loaded by agentId, and the first detail row is used for the approval switches and
     * type. It also writes agentId and agentDtId into the data. It sets this.rangeType but leaves
     * this.operateType at its initial value.
     */
    private void addEditAssistantData(WeaForm weaForm) {

        long agentId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("agentId")));
        int isback = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("isback")));
        // The isback parameter is passed to both the main-row and detail-row lookups, which
        // therefore read from the same source.
        AgentEntity agentEntity = agentSetDao.getAgentDataById(agentId, user.getTenantKey(), isback);
        List<AgentRangeEntity> agentRangeEntities = agentSetDao.getAgentRangeByAgentid(agentId, this.tenantKey);

        weaForm.getData().put("isAssistantAgent", agentEntity.getIsAssistantAgent());
        // The delegators of an assistant delegation are stored as organisation entries related to
        // the delegation's id with the ASSISTANT_AGENT relate type. They are converted to browser
        // data for the multi-type browser.
        List<WfcMultiOrgEntity> assistantBeAgentUser = wfcMultiOrgDao.findByRelateId(agentEntity.getId(), MultiOrgRelateTypeeEnum.ASSISTANT_AGENT.getType(), user.getTenantKey());
        List<BrowserDataDto> data = WfcMultiOrgUtil.getData(assistantBeAgentUser, user);
        weaForm.getData().put("assistantBeAgentUser", data);

        weaForm.getData().put("agentId", agentId + "");
        weaForm.getData().put("agentExplain", DataTransUtil.null2String(agentEntity.getAgentExplain()));

        // Mobile shows each bound as one "yyyy-MM-dd HH:mm" string. Desktop splits each bound with
        // getDateAndTimeStr.
        if (isFrom.equals("mobile")) {
            weaForm.getData().put("beginDateTime", DataTransUtil.null2String(DateTimeUtil.format(agentEntity.getBeginDateTime(), "yyyy-MM-dd HH:mm")));
            weaForm.getData().put("endDateTime", DataTransUtil.null2String(DateTimeUtil.format(agentEntity.getEndDateTime(), "yyyy-MM-dd HH:mm")));
        } else {
            Map<String, String> beginDateTime = getDateAndTimeStr(agentEntity.getBeginDateTime());
            Map<String, String> endDateTime = getDateAndTimeStr(agentEntity.getEndDateTime());

            weaForm.getData().put("beginDate", DataTransUtil.null2String(beginDateTime.get("date")));
            weaForm.getData().put("beginTime", DataTransUtil.null2String(beginDateTime.get("time")));
            weaForm.getData().put("endDate", DataTransUtil.null2String(endDateTime.get("date")));
            weaForm.getData().put("endTime", DataTransUtil.null2String(endDateTime.get("time")));
        }

        weaForm.getData().put("agentOpen", agentEntity.getAgentOpen());
        //委托范围
        this.rangeType = agentEntity.getRangeType();
        weaForm.getData().put("rangeType", this.rangeType + "");
        List<BrowserEntity> rangeObject = new ArrayList<>();
        // Each range row holds workflow type, workflow and node ids. Only the column matching
        // rangeType is collected and parsed as a Long, then resolved to browser entries by the
        // matching helper.
        if (rangeType != AgentRangeType.ALL.getRangeType()) {
            List<Long> selectIds = new ArrayList<>();
            for (AgentRangeEntity agentRangeEntity : agentRangeEntities) {
                if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                    selectIds.add(Long.valueOf(agentRangeEntity.getWorkflowtype()));
                } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                    selectIds.add(Long.valueOf(agentRangeEntity.getWorkflowid()));
                } else if (rangeType == AgentRangeType.NODE_ID.getRangeType()) {
                    selectIds.add(Long.valueOf(agentRangeEntity.getNodeid()));
                }
            }

            Map<String, Object> agentRangeParams = new HashMap<>();
            agentRangeParams.put("selectIds", selectIds);
            if (this.rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                // 流程类别
                rangeObject = agentSetUtil.getPathTypeBrowserData(selectIds, user);
            } else if (this.rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                // 流程
                rangeObject = agentSetUtil.getPathBrowserData(selectIds, user);
            } else if (this.rangeType == AgentRangeType.NODE_ID.getRangeType()) {
                rangeObject = agentSetUtil.getPathNodeBrowserData(selectIds, user);
            }
        }
        weaForm.getData().put("rangeObject", rangeObject);
        List<AgentDetailInfoEntity> agentDetailInfoEntities = agentSetDao.getAgentDtByAgentid(agentId, user.getTenantKey(), isback);
        // Only the first detail row is read, so the delegation must have at least one detail row
        // for this call to succeed.
        AgentDetailInfoEntity agentDetailInfoEntity = agentDetailInfoEntities.get(0);

        weaForm.getData().put("assistantAgentUser", SystemEnv.getHtmlLabelName(175389, "助理"));
        weaForm.getData().put("assistantType", agentDetailInfoEntity.getAssistantType() + "");
        weaForm.getData().put("isAgentCreate", agentDetailInfoEntity.getIsAgentCreate());
        weaForm.getData().put("isAgentCreateSubWf", agentDetailInfoEntity.getIsAgentCreateSubWf());
        weaForm.getData().put("isAgentDeal", agentDetailInfoEntity.getIsAgentDeal());
        weaForm.getData().put("operateType", agentDetailInfoEntity.getOperateType() + "");

        // 委托指定操作类型
        List<AgentOperateTypeEntity> agentOperateTypeEntities = agentSetDao.getAgentOperateTypeByAgentid(agentId, this.tenantKey);
        List<Integer> selectIds = new ArrayList<>();
        for (AgentOperateTypeEntity agentOperateTypeEntity : agentOperateTypeEntities) {
            // Only operate-type rows tied to the chosen detail row are kept. Their types are
            // joined with commas for getOperateObjectBrowserData.
            if (agentOperateTypeEntity.getAgentdtId() == agentDetailInfoEntity.getId()) {
                selectIds.add(agentOperateTypeEntity.getOperateType());
            }
        }
        List<BrowserEntity> operateObject = getOperateObjectBrowserData(StringUtils.join(selectIds, ","));
        weaForm.getData().put("operateObject", operateObject);

        weaForm.getData().put("isAgentPendingWf", agentDetailInfoEntity.getIsAgentPendingWf());
        // agentId and agentDtId are placed in the form data along with the values, identifying
        // which delegation and detail row the form was loaded from.
        weaForm.getData().put("agentDtId", agentDetailInfoEntity.getId() + "");
    }

    /**
     * Builds the identity options in this order: "all", then the main identity keyed by user id,
     * then one option per part-time job keyed by its job id. Each label is built as
     * name(position)/department, and the position or department part is left out when empty. The
     * main identity shows only name/department.
     */
    private List<WeaFormOption> getPartTimeJobOperation() {
        List<WeaFormOption> result = new ArrayList<>();
        result.add(new WeaFormOption("all", SystemEnv.getHtmlLabelName(124400, languageid, tenantKey, "全部身份")));
        // Replaces the shared user with its translated form. This runs after addFormData, so only
        // these option labels and any later use of user see the translated name.
        user = OrgUtil.transI18SingleUser(user, this.tenantKey);
        String mainUserMsg = user.getUserName();
        WeaDepartMent userDept = OrgUtil.getUserDepartMent(user.getUserId());
        if (userDept != null && !"".equals(userDept.getDepartMentName())) {
            mainUserMsg += "/" + userDept.getDepartMentName();
        }
        // The main identity's department suffix is added only when a department is found and its
        // name is non-empty.
        result.add(new WeaFormOption(DataTransUtil.null2String(user.getUserId()), mainUserMsg));

        for (WeaPartTimeJob partTimeJob : allPartTimeJobs) {
            String partTimeJobMsg = user.getUserName();
            if (!"".equals(partTimeJob.getPositionName())) {
                partTimeJobMsg += "(" + partTimeJob.getPositionName() + ")";
            }
            if (!"".equals(partTimeJob.getDepartmentName())) {
                partTimeJobMsg += "/" + partTimeJob.getDepartmentName();
            }
            result.add(new WeaFormOption(DataTransUtil.null2String(partTimeJob.getPartTimeJobId()), partTimeJobMsg));
        }
        return result;
    }

    /**
     * Converts a comma-separated list of operate-type ids into browser entries. Each id becomes
     * the entry's dataId and, when AgentOperaterTypeEnum knows it, its label. Unknown ids are kept
     * with no content. StringUtils.split drops empty tokens, so "" gives an empty list and "1,,2"
     * gives two entries.
     */
    private List<BrowserEntity> getOperateObjectBrowserData(String typeids) {
        List<String> typeidList = Arrays.stream(StringUtils.split(DataTransUtil.null2String(typeids), ",")).collect(Collectors.toList());
        List<BrowserEntity> datas = new ArrayList<>();
        for (String typeid : typeidList) {
            BrowserEntity browserEntity = new BrowserEntity();
            browserEntity.setDataId(typeid);
            AgentOperaterTypeEnum agentOperaterType = AgentOperaterTypeEnum.getAgentOperaterTypeEnumByid(typeid + "");
            if (agentOperaterType != null) {
                browserEntity.setContent(SystemEnv.getHtmlLabelName(agentOperaterType.getLabelId(), languageid, tenantKey, agentOperaterType.getDefaultName()));
            }
            datas.add(browserEntity);
        }
        return datas;
    }
}
