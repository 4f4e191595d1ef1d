/*
 * Builds the form used to add a mark field: a map of select and input items, a six-row layout that
 * points at those items by key, and default values, then hands the form to the SDK service, whose
 * return value is the result. execute first stores the SDK service and the current tenant key in
 * fields, because the item builders read them together with workflowId and user. The options for
 * form fields come from the workflow's related fields, reduced by filterMainTableFields to
 * main-table fields that are not already taken by a mark. setFormData runs last among the
 * builders, because it reads the finished items to pick each select's first option as its default.
 */
package com.zalmevel.workflow.mark.cmd.field;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.MarkDateYearSelectEnum;
import com.zalmevel.workflow.mark.constant.MarkFieldTypeShowEnum;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command producing a WeaForm; the fields below hold per-request state that execute fills before
 * the private builders read it.
 */
public class GetMarkFieldAddFormCmd extends AbstractCommonCommand<WeaForm> {
    private static Logger logger = LoggerFactory.getLogger(GetMarkFieldEditTableCmd.class);
    private WeaUser user;
    /**
     * Null until execute assigns it; setShowTypeItem and filterMainTableFields call it, so they
     * rely on execute having run first.
     */
    private MarkSDKService markSdkService = null;
    @Autowired
    private WorkflowSeqAloneUtils workflowSeqAloneUtils;
    @Autowired
    private MarkSetDao markSetDao;
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    /**
     * Steers the options: -100 offers a variable show type instead of form fields, and 0 skips
     * loading form fields entirely.
     */
    private long workflowId;
    private String currentTenantKey;
    /**
     * Set in execute from the given user's tenant; setDateFieldItems declares a local of the same
     * name from the current user's tenant, which hides this field inside that method.
     */
    boolean subCompanySupport = false;

    public GetMarkFieldAddFormCmd() {
    }

    /**
     * Constructor used to build a form for one workflow on behalf of the given user; the no-arg
     * form leaves workflowId at 0 and user null.
     */
    public GetMarkFieldAddFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // Resolved per call from the factory and kept in a field, so the helper methods can share
        // it without passing it around.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        currentTenantKey = OrgUtil.getCurrentUser().getTenantKey();
        Map<String, Object> temp = new HashMap<>();
        subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());
        WeaForm weaForm = new WeaForm();
        // Items must exist before setFormData, which derives defaults from their options; the
        // layout only refers to item keys, so its position in this sequence is free.
        setItems(weaForm);
        setFormLayoutInfo(weaForm);
        setFormData(weaForm);
        // The SDK service receives the fully built form and its returned instance, not necessarily
        // the same object, is what the caller gets.
        weaForm = markSdkService.getSdkMarkFieldAddForm(workflowId, weaForm, user);
        return weaForm;
    }

    private void setItems(WeaForm weaForm) {
        Map<String, WeaFormItem> items = weaForm.getItems();
        setShowTypeItem(items);
        setTypeItems(items);
        setDateFieldItems(items);
    }

    /**
     * Fills the "showTypeItem" select; each option appears only if the SDK reports its code as
     * enabled, except the variable option, which depends on workflowId alone.
     */
    private void setShowTypeItem(Map<String, WeaFormItem> items) {
        List<Integer> showMarkFieldType = markSdkService.getShowMarkFieldType();
        WeaFormItem showTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> showTypeOptions = new ArrayList<>();

        // Options are added in this order, so the first one present becomes the default; for
        // example, if the fixed-content code is missing but the date code is present and
        // workflowId is -100, the default is "variableType".
        if (showMarkFieldType.contains(MarkFieldTypeShowEnum.FIX_CONTENT.getCode())) {
            String fixContent = SystemEnv.getHtmlLabelName(57934, "固定内容");
            showTypeOptions.add(new WeaFormOption("fixContent", fixContent));
        }

        // With workflowId -100 the form-field option is never offered and "variableType" is added
        // unconditionally; any other id offers form fields when the SDK allows it.
        if (workflowId != -100) {
            if (showMarkFieldType.contains(MarkFieldTypeShowEnum.FORM_FIELD.getCode())) {
                String baseType = SystemEnv.getHtmlLabelName(57960, "表单字段");
                showTypeOptions.add(new WeaFormOption("baseType", baseType));
            }
        } else {
            String variableType = SystemEnv.getHtmlLabelName(58851, "变量");
            showTypeOptions.add(new WeaFormOption("variableType", variableType));
        }

        if (showMarkFieldType.contains(MarkFieldTypeShowEnum.MARK_DATE.getCode())) {
            String dateType = SystemEnv.getHtmlLabelName(57961, "日期类型");
            showTypeOptions.add(new WeaFormOption("dateType", dateType));
        }

        if (showMarkFieldType.contains(MarkFieldTypeShowEnum.SYSTEM_FIELD.getCode())) {
            String systemField = SystemEnv.getHtmlLabelName(57962, "系统字段");
            showTypeOptions.add(new WeaFormOption("systemField", systemField));
        }


        showTypeItem.setOptions(showTypeOptions);
        items.put("showTypeItem", showTypeItem);
    }

    /**
     * Static selects for the second layout row; with setFormData the defaults become
     * "yearMonthDay" for dateType and "dep" for relateType, since each is first in its list.
     */
    private void setTypeItems(Map<String, WeaFormItem> items) {
        WeaFormItem dateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> dateTypeOptions = new ArrayList<>();
        String yearmonthday = SystemEnv.getHtmlLabelName(57967, "年月日");
        dateTypeOptions.add(new WeaFormOption("yearMonthDay", yearmonthday));
        String year = SystemEnv.getHtmlLabelName(57968, "年");
        dateTypeOptions.add(new WeaFormOption("year", year));
        String month = SystemEnv.getHtmlLabelName(57970, "月");
        dateTypeOptions.add(new WeaFormOption("month", month));
        String day = SystemEnv.getHtmlLabelName(57972, "日");
        dateTypeOptions.add(new WeaFormOption("day", day));
        dateTypeItem.setOptions(dateTypeOptions);
        items.put("dateType", dateTypeItem);

        WeaFormItem relateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> relateTypeOptions = new ArrayList<>();
        String dep = SystemEnv.getHtmlLabelName(58719, "部门");
        relateTypeOptions.add(new WeaFormOption("dep", dep));
        String sub = SystemEnv.getHtmlLabelName(58720, "分部");
        relateTypeOptions.add(new WeaFormOption("sub", sub));
        String parentSub = SystemEnv.getHtmlLabelName(58758, "上级分部");
        relateTypeOptions.add(new WeaFormOption("parentSub", parentSub));
        String userLabel = SystemEnv.getHtmlLabelName(58759, "人员");
        relateTypeOptions.add(new WeaFormOption("user", userLabel));
        String other = SystemEnv.getHtmlLabelName(57628, "其他");
        relateTypeOptions.add(new WeaFormOption("other", other));
        relateTypeItem.setOptions(relateTypeOptions);
        items.put("relateType", relateTypeItem);

    }

    /**
     * Builds every value-source select plus the variable items; it loads the workflow's form
     * fields once and reuses them for both the "baseType" options and the date-only selects.
     */
    private void setDateFieldItems(Map<String, WeaFormItem> items) {
        WeaFormItem baseFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> baseFieldsOptions = new ArrayList<>();
        List<MarkSdkFormFieldEntity> formFieldList = new ArrayList<>();
        // With workflowId 0 no lookup happens, formFieldList stays empty, and the date selects end
        // up holding only their "-2" entry.
        if (workflowId != 0) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("containsComplexAndPanel", false);
                // The SDK lookup gets a parameter map with "containsComplexAndPanel" set to false,
                // and the result is narrowed by filterMainTableFields, which mutates and returns
                // the same list.
                formFieldList = markSDKServiceFactory.getMarkSDKServiceFromFactory().getAllRelateFieldById(workflowId, map, this.user);
                formFieldList = filterMainTableFields(formFieldList);
            } catch (Exception e) {
                // Any exception is logged and swallowed, so the form is still built with whatever
                // formFieldList holds at that point, empty if the lookup itself failed.
                logger.error("根据workflowId获取表单字段", e);
            }
            if (formFieldList.size() > 0) {
                // Option id is the field id as text and the label is the field name, giving the
                // same id scheme as the date selects below.
                formFieldList.stream().forEach(formField -> baseFieldsOptions.add(new WeaFormOption(String.valueOf(formField.getId()), formField.getName())));
            }

        }
        baseFieldsItem.setOptions(baseFieldsOptions);
        Map<String, Object> moduleSelectItemSearchMap = new HashMap<>();
        // Marks the select as searchable through its extra parameters; the same flag is set on
        // variableCategory.
        moduleSelectItemSearchMap.put("showSearch", true);
        baseFieldsItem.setOtherParams(moduleSelectItemSearchMap);
        items.put("baseType", baseFieldsItem);


        WeaFormItem systemFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> systemFieldsOptions = new ArrayList<>();
        // 分部(分权) 是否开启
        boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());

        for (MarkSystemFieldTypeEnum markSystemFieldTypeEnum : MarkSystemFieldTypeEnum.values()) {
            // The two approval subdepartment entries are offered only when subcompany support is
            // on; every other system field type is always listed, in enum order.
            if (subCompanySupport || (markSystemFieldTypeEnum != MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT && markSystemFieldTypeEnum != MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT)) {
                // Label is resolved for the user's language and the current tenant, falling back
                // to the enum's own description.
                String systemFieldDesc = SystemEnv.getHtmlLabelName(markSystemFieldTypeEnum.getLabelid(), I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, markSystemFieldTypeEnum.getDesc());
                systemFieldsOptions.add(new WeaFormOption(String.valueOf(markSystemFieldTypeEnum.getValue()), systemFieldDesc));
            }
        }
        systemFieldsItem.setOptions(systemFieldsOptions);
        items.put("systemField", systemFieldsItem);

        List<String> dateFlagList = Arrays.asList("wf_date", "wf_datetime");

        // 只保留日期、日期时间类型字段
        List<MarkSdkFormFieldEntity> dateFormFieldList = formFieldList.stream().filter(item -> {
            // Keeps a field when its tags share at least one entry with wf_date or wf_datetime; a
            // field tagged main and wf_date passes, one tagged only main does not.
            List<String> fieldTagList = item.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
            if (!Collections.disjoint(fieldTagList, dateFlagList)) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());

        WeaFormItem yearFormatItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> yearFormatOptionList = new ArrayList<>();
        // Labels are built at request time from the current year; the full option shows all four
        // digits.
        String fullYearFormat = SystemEnv.getHtmlLabelName(98773, "四位") + "(" + SystemEnv.getHtmlLabelName(98775, "例") + ":" + LocalDate.now().getYear() + ")";
        yearFormatOptionList.add(new WeaFormOption(MarkDateYearSelectEnum.FULL.getType() + "", fullYearFormat));
        // The short example keeps the last two characters of the year string, so a four-digit year
        // shows only its final two digits.
        String halfYearFormat = SystemEnv.getHtmlLabelName(98774, "两位") + "(" + SystemEnv.getHtmlLabelName(98775, "例") + ":" + (String.valueOf(LocalDate.now().getYear()).substring(String.valueOf(LocalDate.now().getYear()).length() - 2)) + ")";
        yearFormatOptionList.add(new WeaFormOption(MarkDateYearSelectEnum.HALF.getType() + "", halfYearFormat));
        yearFormatItem.setOptions(yearFormatOptionList);
        items.put("yearFormat", yearFormatItem);

        WeaFormItem selectFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectFieldsOptions = new ArrayList<>();
        // Single placeholder option with id "0", which therefore is also this select's default.
        selectFieldsOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(58760, "选项类型选项1")));
        selectFieldsItem.setOptions(selectFieldsOptions);
        items.put("selectType", selectFieldsItem);

        WeaFormItem yearMonthDayFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> yearMonthDayFieldsOptions = new ArrayList<>();
        String currentDate = SystemEnv.getHtmlLabelName(58761, "当前日期");
        // "-2" stands for the current date and is placed first so setFormData picks it as the
        // default; the date fields from the form follow it.
        yearMonthDayFieldsOptions.add(new WeaFormOption("-2", currentDate));
        if (dateFormFieldList.size() > 0) {
            for (MarkSdkFormFieldEntity markSdkFormFieldEntity : dateFormFieldList) {
                yearMonthDayFieldsOptions.add(new WeaFormOption(markSdkFormFieldEntity.getId() + "", markSdkFormFieldEntity.getName()));
            }
        }
        yearMonthDayFieldsItem.setOptions(yearMonthDayFieldsOptions);
        items.put("yearMonthDay", yearMonthDayFieldsItem);

        WeaFormItem yearFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> yearFieldsOptions = new ArrayList<>();
        String currentYear = SystemEnv.getHtmlLabelName(112, "当前年份");
        // Same pattern as the full-date select: "-2" for the current year first, then each date or
        // datetime field.
        yearFieldsOptions.add(new WeaFormOption("-2", currentYear));
        if (dateFormFieldList.size() > 0) {
            for (MarkSdkFormFieldEntity markSdkFormFieldEntity : dateFormFieldList) {
                yearFieldsOptions.add(new WeaFormOption(markSdkFormFieldEntity.getId() + "", markSdkFormFieldEntity.getName()));
            }
        }
        yearFieldsItem.setOptions(yearFieldsOptions);
        items.put("year", yearFieldsItem);

        WeaFormItem monthFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> monthFieldsOptions = new ArrayList<>();
        String currentMonth = SystemEnv.getHtmlLabelName(58762, "当前月份");
        monthFieldsOptions.add(new WeaFormOption("-2", currentMonth));
        if (dateFormFieldList.size() > 0) {
            for (MarkSdkFormFieldEntity markSdkFormFieldEntity : dateFormFieldList) {
                monthFieldsOptions.add(new WeaFormOption(markSdkFormFieldEntity.getId() + "", markSdkFormFieldEntity.getName()));
            }
        }
        monthFieldsItem.setOptions(monthFieldsOptions);
        items.put("month", monthFieldsItem);

        WeaFormItem dayFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> dayFieldsOptions = new ArrayList<>();
        String dayCurrentDate = SystemEnv.getHtmlLabelName(58761, "当前日期");
        dayFieldsOptions.add(new WeaFormOption("-2", dayCurrentDate));
        if (dateFormFieldList.size() > 0) {
            for (MarkSdkFormFieldEntity markSdkFormFieldEntity : dateFormFieldList) {
                dayFieldsOptions.add(new WeaFormOption(markSdkFormFieldEntity.getId() + "", markSdkFormFieldEntity.getName()));
            }
        }
        dayFieldsItem.setOptions(dayFieldsOptions);
        items.put("day", dayFieldsItem);

        WeaFormItem hourMinFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> hourMinFieldsOptions = new ArrayList<>();
        String hourMinCurrentTime = SystemEnv.getHtmlLabelName(58763, "当前时间");
        // Only the current-time entry is offered here, because no form fields are appended to the
        // time selects.
        hourMinFieldsOptions.add(new WeaFormOption("-2", hourMinCurrentTime));

        hourMinFieldsItem.setOptions(hourMinFieldsOptions);
        items.put("hourMin", hourMinFieldsItem);

        WeaFormItem hourMinSecFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> hourMinSecFieldsOptions = new ArrayList<>();
        String hourMinSecCurrentTime = SystemEnv.getHtmlLabelName(58763, "当前时间");
        hourMinSecFieldsOptions.add(new WeaFormOption("-2", hourMinSecCurrentTime));
        hourMinSecFieldsItem.setOptions(hourMinSecFieldsOptions);
        items.put("hourMinSec", hourMinSecFieldsItem);

        WeaFormItem depFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> depFieldsOptions = new ArrayList<>();
        String personDepartment = SystemEnv.getHtmlLabelName(1916, "发起人部门");
        // Each organisation select offers just the initiator-based choice under id "-2", which
        // becomes its default.
        depFieldsOptions.add(new WeaFormOption("-2", personDepartment));
        depFieldsItem.setOptions(depFieldsOptions);
        items.put("dep", depFieldsItem);

        WeaFormItem subFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> subFieldsOptions = new ArrayList<>();
        String subPersonDepartment = SystemEnv.getHtmlLabelName(1917, "发起人分部");
        subFieldsOptions.add(new WeaFormOption("-2", subPersonDepartment));
        subFieldsItem.setOptions(subFieldsOptions);
        items.put("sub", subFieldsItem);

        WeaFormItem parentSubFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> parentSubFieldsOptions = new ArrayList<>();
        String personSubDepartment = SystemEnv.getHtmlLabelName(58787, "发起人上级分部");
        parentSubFieldsOptions.add(new WeaFormOption("-2", personSubDepartment));
        parentSubFieldsItem.setOptions(parentSubFieldsOptions);
        items.put("parentSub", parentSubFieldsItem);

        WeaFormItem userFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> userFieldsOptions = new ArrayList<>();
        String person = SystemEnv.getHtmlLabelName(1914, "发起人");
        userFieldsOptions.add(new WeaFormOption("-2", person));
        userFieldsItem.setOptions(userFieldsOptions);
        items.put("user", userFieldsItem);

        WeaFormItem otherRelateFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> otherRelateFieldsOptions = new ArrayList<>();
        String otherRelateLabel = SystemEnv.getHtmlLabelName(58788, "关联项目字段1");
        // Placeholder option "0", again also the default.
        otherRelateFieldsOptions.add(new WeaFormOption("0", otherRelateLabel));
        otherRelateFieldsItem.setOptions(otherRelateFieldsOptions);
        items.put("other", otherRelateFieldsItem);

        WeaFormItem otherFieldsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> otherFieldsOptions = new ArrayList<>();
        String otherLabel = SystemEnv.getHtmlLabelName(58789, "运算控件字段1");
        otherFieldsOptions.add(new WeaFormOption("0", otherLabel));
        otherFieldsItem.setOptions(otherFieldsOptions);
        items.put("otherType", otherFieldsItem);

        WeaFormItem variableCategoryItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> variableCategoryOptions = new ArrayList<>();

        // Uses the local subCompanySupport computed above; when it is false the subcompany browser
        // variable is skipped, and every other variable type is listed in enum order.
        for (VariableTypeEnum variableTypeEnum : VariableTypeEnum.values()) {
            if (variableTypeEnum == VariableTypeEnum.BROWSER_VARIABLE_SUBCOM && !subCompanySupport) {
                continue;
            }
            // Option id is the type's related object value, label resolved from its label id with
            // the enum name as fallback.
            variableCategoryOptions.add(new WeaFormOption(variableTypeEnum.getRelateObjValue() + "", SystemEnv.getHtmlLabelName(variableTypeEnum.getLabelId(), variableTypeEnum.getName())));
        }

        variableCategoryItem.setOptions(variableCategoryOptions);
        Map<String, Object> variableSearchMap = new HashMap<>();
        variableSearchMap.put("showSearch", true);
        variableCategoryItem.setOtherParams(variableSearchMap);
        items.put("variableCategory", variableCategoryItem);

        WeaFormItem variableNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Required text input limited to 10 characters; having no options, it gets no default from
        // setFormData.
        variableNameItem.setRequired(true);
        variableNameItem.setMaxLength("10");
        items.put("variableName", variableNameItem);

        // 变量名补充说明
        WeaFormItem variableNameHelpTipItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("variableNameHelpTip", variableNameHelpTipItem);
    }


    /**
     * Appends six rows, ids "0" to "5", each a single layout cell with a label span of 8 that
     * names the item keys it displays.
     */
    private void setFormLayoutInfo(WeaForm weaForm) {
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        List<WeaFormLayout> showTypeItemLayoutList = new ArrayList<>();
        String showTypeItem = SystemEnv.getHtmlLabelName(58790, "表现形式");
        WeaFormLayout showTypeFormLayout = new WeaFormLayout("0", showTypeItem, new String[]{"showTypeItem"});
        showTypeFormLayout.setLabelSpan(8);
        showTypeItemLayoutList.add(showTypeFormLayout);

        List<WeaFormLayout> typeItemLayoutList = new ArrayList<>();
        String relateType = SystemEnv.getHtmlLabelName(53492, "类型");
        WeaFormLayout typeFormLayout = new WeaFormLayout("1", relateType, new String[]{"dateType", "relateType"});
        typeFormLayout.setLabelSpan(8);
        typeItemLayoutList.add(typeFormLayout);

        List<WeaFormLayout> valueItemLayoutList = new ArrayList<>();
        String baseType = SystemEnv.getHtmlLabelName(58791, "取值字段");
        // The value row groups every value-source item key under one label, so all the selects
        // built in setDateFieldItems and setTypeItems sit in this row.
        WeaFormLayout valueFormLayout = new WeaFormLayout("2", baseType, new String[]{"baseType", "selectType", "otherType", "yearMonthDay", "year", "month", "day", "dep", "sub", "parentSub", "parentSub", "user", "other", "otherType"});
        valueFormLayout.setLabelSpan(8);
        valueItemLayoutList.add(valueFormLayout);

        List<WeaFormLayout> yearFormatLayoutList = new ArrayList<>();
        String yearFormat = SystemEnv.getHtmlLabelName(98706, "年份规则");
        WeaFormLayout yearFormatFormLayout = new WeaFormLayout("3", yearFormat, new String[]{"yearFormat"});
        yearFormatFormLayout.setLabelSpan(8);
        yearFormatLayoutList.add(yearFormatFormLayout);

        List<WeaFormLayout> variableCategoryLayoutList = new ArrayList<>();
        String variableCategory = SystemEnv.getHtmlLabelName(194052, "变量类型");
        WeaFormLayout variableCategoryFormLayout = new WeaFormLayout("4", variableCategory, new String[]{"variableCategory"});
        variableCategoryFormLayout.setLabelSpan(8);
        variableCategoryLayoutList.add(variableCategoryFormLayout);

        List<WeaFormLayout> variableNameLayoutList = new ArrayList<>();
        String variableName = SystemEnv.getHtmlLabelName(184178, "变量名称");
        WeaFormLayout variableNameFormLayout = new WeaFormLayout("5", variableName, new String[]{"variableName", "variableNameHelpTip"});
        variableNameFormLayout.setLabelSpan(8);
        variableNameLayoutList.add(variableNameFormLayout);

        // Rows appear in the order added: show type, type, value, year format, variable category,
        // variable name.
        layout.add(showTypeItemLayoutList);
        layout.add(typeItemLayoutList);
        layout.add(valueItemLayoutList);
        layout.add(yearFormatLayoutList);
        layout.add(variableCategoryLayoutList);
        layout.add(variableNameLayoutList);
    }

    /**
     * Default value of each item is the id of its first option; items without options, such as
     * variableName and variableNameHelpTip, get no entry in the form data.
     */
    private void setFormData(WeaForm weaForm) {
        for (String itemKey : weaForm.getItems().keySet()) {
            WeaFormItem item = weaForm.getItems().get(itemKey);
            if (item != null && item.getOptions() != null && item.getOptions().size() > 0) {
                // For example, "yearFormat" defaults to the FULL type's id and "systemField" to
                // the first listed system field type.
                weaForm.getData().put(itemKey, item.getOptions().get(0).getId());
            }
        }

    }

    /**
     * Narrows fields to selectable main-table fields; res is the same list object passed in, so
     * the caller's list is altered in place and also returned.
     */
    public List<MarkSdkFormFieldEntity> filterMainTableFields(List<MarkSdkFormFieldEntity> fields) {
        List<MarkSdkFormFieldEntity> res = new ArrayList<>();
        res = fields;

        // 排除非主表字段
        res.removeIf(wfFormFieldEntity -> !wfFormFieldEntity.getFieldTags().contains(WfFieldTypeTag.WF_MAIN));

        // 排除特定字段
        List<String> flagList = new ArrayList<>();
        flagList.addAll(Arrays.asList(
                "SignatureComponent",
                "ImageCheckBox",
                "ImageRadioBox",
                "PositionComponent",
                "EmployeeScope",
                "EinvoiceComponent"
        ));
        // Removes fields whose field type is one of the listed component names.
        res.removeIf(wfFormFieldEntity -> flagList.contains(wfFormFieldEntity.getFieldType()));

        // 控件标记设置
        List<MarkDefEntity> allMarkDefEntityList = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId, user);
        // No marks means nothing else to exclude, and the list is returned after the first two
        // filters only.
        if (allMarkDefEntityList.size() <=0 ){
            return res;
        }
        // 筛选掉流程标记
        allMarkDefEntityList.removeIf(item->item.getContextId()==-1);
        if (allMarkDefEntityList.size() > 0) {
            for (MarkDefEntity markDefEntity : allMarkDefEntityList) {
                // 已选择的标记不可选
                if(markDefEntity!=null){
                    long contextId = markDefEntity.getContextId();
                    // contextId为0或者流程标记,跳过
                    if (contextId == -1 || contextId == 0) {
                        continue;
                    }
                    // 无流程id但有表单id的标记,按字段id直接排除
                    if (markDefEntity.getWorkflowId()==-1&&markDefEntity.getFormId()!=-1){
                        res.removeIf(wfFormFieldEntity -> wfFormFieldEntity.getId().equals(String.valueOf(contextId)));
                        continue;
                    }
                    // 其余标记按关联字段信息排除
                    MarkSdkFormFieldEntity contextFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(contextId, user);
                    res.removeIf(wfFormFieldEntity -> contextFieldInfo != null && wfFormFieldEntity.getId().equals(contextFieldInfo.getId()));
                }
            }
        }
        // Returns the same list that was passed in, now reduced by all the steps above.
        return res;
    }


}
