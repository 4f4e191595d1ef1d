/*
 * Builds the filter form for setting a mark definition's start sequence number per condition. It
 * produces one row to choose between a unified and a separate start number, then one row per mark
 * field that counts as sequence-alone: a date range, a system-field browser, a form-field input or
 * browser, or a field variable. `execute` loads the definition and fields, then calls
 * `setStartSequenceIdType` before `setCondition`, which hands each field to a builder by its type.
 * Every builder writes into the shared items map and layout list. Input, number, textarea and
 * administrative-region field ids are also collected into instance lists that go back in the form
 * data for the front end.
 */
package com.zalmevel.workflow.mark.cmd.seq;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.MarkReserveBrowserType;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.constant.VariableFieldItemType;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldOptionEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command returning a `WeaForm`. The id lists and other working fields are instance state filled
 * during `execute`, so each instance serves one build.
 */
public class GetMarkStartSeqConditionCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * 流水号定义ID
     */
    private long markDefId;
    /**
     * 流程ID
     */
    private long workflowId;
    /**
     * Mark fields that drive the condition rows, kept in the order `setCondition` walks them. It
     * is filled in `execute` from the full field list of the definition and workflow.
     */
    List<MarkFieldEntity> markSeqAloneList = new ArrayList<>();
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    @Autowired
    private MarkFieldUtils markFieldUtils;
    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;
    /**
     * Tenant key of the current session user, set at the start of `setStartSequenceIdType`. The
     * date labels built later in `setDateCondition` read it.
     */
    private String currentTenantKey;

    /**
     * Filled from the factory at the start of `execute`. Every builder that queries form fields,
     * options or relate ids uses it.
     */
    private MarkSDKService markSdkService = null;

    /**
     * Null when no definition exists for the id and tenant. `setStartSequenceIdType` then falls
     * back to type "0" and an empty start number.
     */
    private MarkDefEntity markDefEntity = null;
    /**
     * Ids of conditions shown as plain inputs, filled by the field-variable and form-field
     * builders. It goes back as `inputIdList`, and `execute` never clears it.
     */
    List<String> inputIdList = new ArrayList<>();
    //需要数字类型输入框的id集合
    List<String> inputNumberIdList = new ArrayList<>();
    //需要段落类型输入框的id集合
    List<String> textareaIdList = new ArrayList<>();
    //特殊表单组件id{行政区域：省市县区}--前台需要单独布局保存并展示
    List<String> administrationList = new ArrayList<>();

    /**
     * No-arg form leaves `markDefId` and `workflowId` at 0 and `user` unset, so they must be
     * supplied some other way before `execute`.
     */
    public GetMarkStartSeqConditionCmd() {
    }

    /**
     * `user` is inherited from `AbstractCommonCommand`. Its tenant key and user id feed every
     * label and org lookup in this command.
     */
    public GetMarkStartSeqConditionCmd(long markDefId, long workflowId, WeaUser user) {
        this.markDefId = markDefId;
        this.workflowId = workflowId;
        this.user = user;
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // The SDK service must be set before any builder runs, because the date, form-field and
        // special-component paths all call it.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        // The definition is looked up by id within the user's tenant, and a missing one stays null
        // rather than failing.
        markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        // When the stored definition has both workflow and form id equal to -100, a caller
        // workflow id other than -100 is replaced by -100. Field loading, option lookup and the
        // variable flag below then use -100.
        if (markDefEntity != null && markDefEntity.getWorkflowId() == -100 && markDefEntity.getFormId() == -100 && workflowId != -100) {
            workflowId = -100;
        }
        // Fields come from the definition id and the possibly rewritten workflow id, and are then
        // narrowed to the sequence-alone subset that gets condition rows.
        List<MarkFieldEntity> markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefId, workflowId, user);
        markSeqAloneList = markFieldUtils.getSeqAloneMarkFieldEntityList(markFieldEntityList);

        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        // Order matters here. This call adds the first layout row and sets `currentTenantKey`,
        // which `setDateCondition` reads for its default labels inside `setCondition`.
        setStartSequenceIdType(items, layout);
        setCondition(items, layout);
        // These lists are built as a side effect of the builders, so they are only complete after
        // `setCondition` returns.
        weaForm.getData().put("inputIdList", inputIdList);
        weaForm.getData().put("inputNumberIdList", inputNumberIdList);
        weaForm.getData().put("textareaIdList", textareaIdList);
        weaForm.getData().put("administrationList", administrationList);
        // The flag is true exactly when the effective workflow id is -100, including when the
        // definition check above forced it.
        if (workflowId == -100) {
            weaForm.getData().put("isMarkSeqVariableFlag", true);
        } else {
            weaForm.getData().put("isMarkSeqVariableFlag", false);
        }
        return weaForm;
    }

    /**
     * Each field adds at most one layout row, in list order. Repeated system fields add one row
     * only, because that builder skips keys already in `items`.
     */
    private void setCondition(Map<String, WeaFormItem> items, List<List<WeaFormLayout>> layout) {
        for (MarkFieldEntity markFieldEntity : markSeqAloneList) {
            MarkFieldTypeEnum markFieldType = markFieldEntity.getMarkFieldType();
            // The three date kinds share one builder, which reads the field type itself to choose
            // year, month or day handling.
            switch (markFieldType) {

                case DATE_YEAR: {
                    setDateCondition(markFieldEntity, items, layout);
                    break;
                }
                case DATE_MONTH: {
                    setDateCondition(markFieldEntity, items, layout);
                    break;
                }
                case DATE_DAY: {
                    setDateCondition(markFieldEntity, items, layout);
                    break;
                }
                case SYSTEM_FIELD: {
                    setSystemFieldCondition(markFieldEntity, items, layout);
                    break;
                }
                case FORM_FIELD: {
                    setFormFieldCondition(markFieldEntity, items, layout);
                    break;
                }
                case FIELD_VARIABLE: {
                    setFieldVariableCondition(markFieldEntity, items, layout);
                    break;
                }
                // Field types not listed above get no condition row and add nothing to the id
                // lists.
                default:
                    break;
            }
        }
    }

    /**
     * Builds the row for a field variable. Its item key uses the mark field's own id, while
     * form-field rows use the related field id.
     */
    private void setFieldVariableCondition(MarkFieldEntity markFieldEntity, Map<String, WeaFormItem> items, List<List<WeaFormLayout>> layout) {
        String itemFieldViableName = "fieldVariable_" + markFieldEntity.getId();
        // The base item comes from the variable kind held in `relateObjValue`, and required is
        // then switched off.
        WeaFormItem fieldVariableItem = VariableFieldItemType.getWeaFormItemByItem(markFieldEntity.getRelateObjValue());
        fieldVariableItem.setRequired(false);
        // Only items that carry a browser bean become multi-select; plain inputs have none.
        if (fieldVariableItem.getBrowserBean() != null) {
            fieldVariableItem.getBrowserBean().setMultiple(true);
        }
        String[] itemNames = {itemFieldViableName};
        // For a text variable the real item stays stored under `fieldVariable_<id>`, but the
        // layout points to an empty custom item `customItemType_<id>` instead. The id goes into
        // `inputIdList` so the front end can render the input itself.
        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.INPUT_VARIABLE_INPUT.getRelateObjValue())) {
            fieldVariableItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
            WeaFormItem customItemType = new WeaFormItem(WeaFormItemType.CUSTOM);
            items.put("customItemType_" + markFieldEntity.getId(), customItemType);
            itemNames = new String[]{"customItemType_" + markFieldEntity.getId()};
            inputIdList.add(markFieldEntity.getId() + "");
        }
        // A person variable defaults to the current user, shown with the display name looked up
        // for that user id.
        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_HRM.getRelateObjValue())) {
            ArrayList<Map<String, String>> defaultHrmsourceList = new ArrayList<>();
            Map<String, String> defaultUserMap = new HashMap<>();
            WeaUser in18User = OrgUtil.getIn18User(user.getUserId());
            defaultUserMap.put("id", user.getUserId() + "");
            defaultUserMap.put("content", in18User.getUserName());
            defaultHrmsourceList.add(defaultUserMap);
            fieldVariableItem.setValue(defaultHrmsourceList);
        }
        // A department variable defaults to the user's department only when one exists with a
        // non-zero id. Otherwise no default value and no shared-department params are set.
        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue())) {
            ArrayList<Map<String, String>> defaultDepartmentList = new ArrayList<>();
            Map<String, String> defaultDepartMentMap = new HashMap<>();
            WeaDepartMent userDepartMent = OrgUtil.getUserDepartMent(user.getUserId());
            if (userDepartMent == null || userDepartMent.getDepartMentId() == 0) {
                // 不设置默认值
            } else {
                defaultDepartMentMap.put("id", userDepartMent.getDepartMentId() + "");
                defaultDepartMentMap.put("content", userDepartMent.getDepartMentName());
                defaultDepartMentMap.put("icon", "Icon-department03");
                defaultDepartmentList.add(defaultDepartMentMap);
                fieldVariableItem.setValue(defaultDepartmentList);
                Map<String, Object> commonParams = new HashMap<>();
                // 添加部门共享
                commonParams.put("virtualType", "ALL");
                fieldVariableItem.getBrowserBean().setCommonParams(commonParams);

            }
        }
        // A sub-company variable defaults to the user's sub-company, and does nothing when the
        // user has none or its id is 0.
        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue())) {
            WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(user.getUserId());
            if (userSubCompany == null || userSubCompany.getSubCompanyId() == 0) {
                // 不设置默认值
            } else {
                // For the superior sub-company kind, the default becomes the superior of the
                // user's sub-company. If no superior is found, it falls back to reloading the
                // user's own sub-company.
                if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                    userSubCompany = OrgConfig.getSubCompService().getSuperSub(userSubCompany.getSubCompanyId());
                    if (userSubCompany == null) {
                        userSubCompany = OrgUtil.getUserSubCompany(user.getUserId());
                    }
                }
                ArrayList<Map<String, String>> defaultDepartmentList = new ArrayList<>();
                Map<String, String> defaultDepartMentMap = new HashMap<>();
                defaultDepartMentMap.put("id", userSubCompany.getSubCompanyId() + "");
                defaultDepartMentMap.put("content", userSubCompany.getSubCompanyName());
                defaultDepartMentMap.put("icon", "Icon-department03");
                defaultDepartmentList.add(defaultDepartMentMap);
                fieldVariableItem.setValue(defaultDepartmentList);
                Map<String, Object> commonParams = new HashMap<>();
                // 添加部门共享
                commonParams.put("virtualType", "ALL");
                fieldVariableItem.getBrowserBean().setCommonParams(commonParams);

            }
        }
        // The item is always registered under the `fieldVariable_` key, even when the layout
        // refers to the custom item instead.
        items.put(itemFieldViableName, fieldVariableItem);
        List<WeaFormLayout> formFieldLayout = new ArrayList<>();
        // Layout type "4", labelled with the variable's name. `itemNames` is either the variable
        // key or the custom key chosen above.
        WeaFormLayout weaFormLayout = new WeaFormLayout("4", markFieldEntity.getVariableName(), "g2", itemNames);
        weaFormLayout.setLabelSpan(5);
        formFieldLayout.add(weaFormLayout);
        layout.add(formFieldLayout);
    }

    /**
     * Builds the row for a form field. It fetches the field's metadata through the SDK and then
     * layers on input handling, defaults, options and browser params chosen by field type and
     * tags.
     */
    private void setFormFieldCondition(MarkFieldEntity markFieldEntity, Map<String, WeaFormItem> items, List<List<WeaFormLayout>> layout) {
        // `relateObjValue` must parse as a long, or `Long.parseLong` throws
        // `NumberFormatException` and the whole `execute` fails.
        MarkSdkFormFieldEntity formFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
        // A field the SDK cannot resolve adds no item, no layout row and no list entries.
        if (formFieldEntity != null) {
            // The key uses the related field id, so two mark fields tied to the same form field
            // share this key and the custom key below.
            String itemFormFieldName = "formField_" + markFieldEntity.getRelateObjValue();
            WeaFormItem formFieldItem = MarkReserveBrowserType.getWeaFormItemByItem(formFieldEntity.getFieldType());
            formFieldItem.setRequired(false);
            // Browser-backed items become multi-select so a condition can hold several values.
            if (formFieldItem.getBrowserBean() != null) {
                formFieldItem.getBrowserBean().setMultiple(true);
            }

            // Related browsers take their browser type and module from `otherParams`, with
            // `null2String` guarding missing keys. With no `otherParams` map the bean keeps its
            // defaults.
            if ("RelateBrowser".equals(formFieldEntity.getFieldType())) {
                Map<String, Object> map = formFieldEntity.getOtherParams();
                if (map != null) {
                    formFieldItem.getBrowserBean().setType(DataTransUtil.null2String(map.get("browserType")));
                    formFieldItem.getBrowserBean().setModule(DataTransUtil.null2String(map.get("browserModule")));
                }
            }
            // Ebuilder browsers get the form's `sFormId` as a request header param named
            // `ebBusinessId`.
            if ("Ebuilder".equals(formFieldEntity.getFieldType())) {
                //eb浏览器，需要额外赋值
                Map<String, Object> ebMapParams = new HashMap<>();
                ebMapParams.put("ebBusinessId", formFieldEntity.getsFormId() + "");
                formFieldItem.getBrowserBean().setRequestHeaderParams(ebMapParams);
            }
            // Each tag check below maps `fieldTags` to tag strings and asks `Collections.disjoint`
            // whether they share none with a fixed list. A false result means at least one tag
            // matches, so one field can pass several checks.
            String[] itemNames = {itemFormFieldName};
            //处理input
            if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_text", "wf_single_text", "wf_textarea", "wf_number", "wf_integer", "wf_decimal"))) {
                //处理数字类型输入框
                if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_number", "wf_integer", "wf_decimal"))) {
                    // Example: a field tagged `wf_integer` matches the input check and this number
                    // check, so its id lands in both `inputNumberIdList` and `inputIdList`.
                    inputNumberIdList.add(markFieldEntity.getRelateObjValue() + "");
                }
                //处理段落类型
                if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_textarea"))) {
                    // A `wf_textarea` field also matched the outer input check, so its id is in
                    // both `textareaIdList` and `inputIdList`.
                    textareaIdList.add(markFieldEntity.getRelateObjValue() + "");
                }
                // As with text variables, the layout is redirected to an empty custom item and the
                // front end draws the input from the id lists.
                formFieldItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
                WeaFormItem customItemType = new WeaFormItem(WeaFormItemType.CUSTOM);
                items.put("customItemType_" + markFieldEntity.getRelateObjValue(), customItemType);
                itemNames = new String[]{"customItemType_" + markFieldEntity.getRelateObjValue()};
                inputIdList.add(markFieldEntity.getRelateObjValue() + "");
            }
            // 各种人员类型字段，赋默认值当前用户
            if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_hrmresource", "wf_hrmresource_single", "wf_hrmresource_negative"))) {
                // Any person tag sets the current user as the default value, in the same shape
                // used for person variables.
                ArrayList<Map<String, String>> defaultHrmsourceList = new ArrayList<>();
                Map<String, String> defaultUserMap = new HashMap<>();
                WeaUser in18User = OrgUtil.getIn18User(user.getUserId());
                defaultUserMap.put("id", user.getUserId() + "");
                defaultUserMap.put("content", in18User.getUserName());
                defaultHrmsourceList.add(defaultUserMap);
                formFieldItem.setValue(defaultHrmsourceList);
            }
            //处理下拉框
            if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box"))) {
                // 下拉框默认设置为"空"选项
                List<WeaFormOption> selectFieldOptions = new ArrayList<>();
                // A blank option is always first, so a select or box field can be left without a
                // value.
                selectFieldOptions.add(new WeaFormOption("", ""));
                // 获取下拉框选项
                List<MarkSdkFieldOptionEntity> fieldOptions = markSdkService.getMarkSdkFieldOption(workflowId, formFieldEntity.getId() + "", user, 0);
                // Options are fetched for the effective workflow id and the field id, with a final
                // argument of 0, then appended after the blank entry in the order returned.
                if (fieldOptions.size() > 0) {
                    fieldOptions.stream().forEach(item -> {
                        selectFieldOptions.add(new WeaFormOption(item.getId() + "", item.getName()));
                    });
                }
                formFieldItem.setOptions(selectFieldOptions);
            }
            // 如果是部门字段,默认设置为当前用户所属部门并添加部门共享
            if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))) {
                // Department fields default to the user's department and add the shared-department
                // param, unless the user has no department or its id is 0.
                ArrayList<Map<String, String>> defaultDepartmentList = new ArrayList<>();
                Map<String, String> defaultDepartMentMap = new HashMap<>();
                WeaDepartMent userDepartMent = OrgUtil.getUserDepartMent(user.getUserId());
                if (userDepartMent == null || userDepartMent.getDepartMentId() == 0) {
                    // 不设置默认值
                } else {
                    defaultDepartMentMap.put("id", userDepartMent.getDepartMentId() + "");
                    defaultDepartMentMap.put("content", userDepartMent.getDepartMentName());
                    defaultDepartMentMap.put("icon", "Icon-department03");
                    defaultDepartmentList.add(defaultDepartMentMap);
                    formFieldItem.setValue(defaultDepartmentList);
                    Map<String, Object> commonParams = new HashMap<>();
                    // 添加部门共享
                    commonParams.put("virtualType", "ALL");
                    formFieldItem.getBrowserBean().setCommonParams(commonParams);

                }
            }
            // 如果是分部字段,默认设置为当前用户所属分部并添加部门共享
            if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                // For sub-company fields, the default is the user's sub-company, or its superior
                // for the superior kind, falling back to the user's own when no superior is found.
                WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(user.getUserId());
                if (userSubCompany == null || userSubCompany.getSubCompanyId() == 0) {
                    // 不设置默认值
                } else {
                    if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                        userSubCompany = OrgConfig.getSubCompService().getSuperSub(userSubCompany.getSubCompanyId());
                        if (userSubCompany == null) {
                            userSubCompany = OrgUtil.getUserSubCompany(user.getUserId());
                        }
                    }
                    ArrayList<Map<String, String>> defaultDepartmentList = new ArrayList<>();
                    Map<String, String> defaultDepartMentMap = new HashMap<>();
                    defaultDepartMentMap.put("id", userSubCompany.getSubCompanyId() + "");
                    defaultDepartMentMap.put("content", userSubCompany.getSubCompanyName());
                    defaultDepartMentMap.put("icon", "Icon-department03");
                    defaultDepartmentList.add(defaultDepartMentMap);
                    formFieldItem.setValue(defaultDepartmentList);
                    Map<String, Object> commonParams = new HashMap<>();
                    // 添加部门共享
                    commonParams.put("virtualType", "ALL");
                    formFieldItem.getBrowserBean().setCommonParams(commonParams);

                    //根据是否上级分部，设置该字段的fieldId为绑定条件的key
                    if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                        // The label suffix changes the entity in memory, and the layout below
                        // reads that label. The `_1` key suffix keeps the superior row's item
                        // apart from a plain sub-company row on the same field.
                        formFieldEntity.setFieldLabel(formFieldEntity.getFieldLabel() + "(" + SystemEnv.getHtmlLabelName(58758L, "上级分部") + ")");
                        formFieldEntity.setName(formFieldEntity.getName() + "(" + SystemEnv.getHtmlLabelName(58758L, "上级分部") + ")");
                        itemFormFieldName = itemFormFieldName + "_1";
                        itemNames = new String[]{itemFormFieldName};
                    } else {
                        formFieldEntity.setFieldLabel(formFieldEntity.getFieldLabel() + "(" + SystemEnv.getHtmlLabelName(65219L, "本分部") + ")");
                        formFieldEntity.setName(formFieldEntity.getName() + "(" + SystemEnv.getHtmlLabelName(65219L, "本分部") + ")");
                    }
                }
            }
            //处理特殊表单组件
            if (MarkReserveBrowserType.getIsNeedForm(formFieldEntity.getFieldType())) {
                // Special form components need the first mark relate id for the workflow. When it
                // is null, `layoutId` stays null and both `layoutId` and `formId` become the
                // string "null" through string concatenation.
                Long firstMarkRelateId = markSdkService.getFirstMarkRelateId(workflowId, user);
                String layoutId = null;
                if (firstMarkRelateId != null) {
                    layoutId = DataTransUtil.null2String(markSdkService.getLayoutIdByMarkRelateId(firstMarkRelateId, user));
                }
                Map<String, Object> detailMap = new HashMap<>();
                detailMap.put("workflowId", workflowId + "");
                // Every value in the detail map is a string, built by concatenation, before it is
                // turned into JSON.
                detailMap.put("layoutId", layoutId + "");
                detailMap.put("formId", firstMarkRelateId + "");
                detailMap.put("module", markSdkService.getModuleType().getEntityType().name());
                detailMap.put("fieldId", DataTransUtil.null2String(formFieldEntity.getId()) + "");

                // 特殊处理高级检索中的表单组件字段
                if ("FormComponent".equals(formFieldEntity.getFieldType())) {
                    detailMap.put("source", "advSearch");
                }
                // 处理四级联动
                if ("Country".equals(formFieldEntity.getFieldType())) {
                    detailMap.put("componentKey", "Country");
                }
                if ("Province".equals(formFieldEntity.getFieldType())) {
                    detailMap.put("componentKey", "Province");
                }
                if ("City".equals(formFieldEntity.getFieldType())) {
                    detailMap.put("componentKey", "City");
                }
                if ("District".equals(formFieldEntity.getFieldType())) {
                    detailMap.put("componentKey", "District");
                }
                Map<String, Object> selectParams = new HashMap<>();
                // fastjson converts the map to a `JSONObject`, which is then sent as one JSON
                // string under `formParam`.
                JSONObject jsonObject = (JSONObject) JSONObject.toJSON(detailMap);
                selectParams.put("formParam", jsonObject.toJSONString());
                // 处理联动
                if ("Cascader".equals(formFieldEntity.getFieldType())) {
                    selectParams.put("fieldId", formFieldEntity.getId() + "");
                    selectParams.put("fieldType", "Cascader");
                }
                // One `selectParams` map instance is passed for data, complete and dest-data
                // params, so all three carry the same entries.
                formFieldItem.getBrowserBean().setDataParams(selectParams);
                formFieldItem.getBrowserBean().setCompleteParams(selectParams);
                formFieldItem.getBrowserBean().setDestDataParams(selectParams);
            }
            // 关联浏览框用接口处理
            if ("RelateBrowser".equals(formFieldEntity.getFieldType())) {
                // Related browsers always get `fieldId` and `fieldType` from this field, even
                // though the earlier related-browser step set type and module on the bean.
                Map<String, Object> map = formFieldEntity.getOtherParams();
                if (map != null) {
                    Map<String, Object> selectParams = new HashMap<>();
                    selectParams.put("fieldId", formFieldEntity.getId() + "");
                    selectParams.put("fieldType", DataTransUtil.null2String(map.get("browserType")));
                    try {
                        // `otherProperties` must be a JSON string. Its `browserType` object is
                        // merged over the map, so its keys can replace `fieldId` or `fieldType`.
                        // Any exception, such as a failed parse or cast, is swallowed and leaves
                        // just those two keys.
                        if (!StringUtils.isEmpty((String) map.get("otherProperties"))) {
                            JSONObject otherParams = JSONObject.parseObject((String) map.get("otherProperties"));
                            if (otherParams != null) {
                                JSONObject browserType = (JSONObject) otherParams.get("browserType");
                                if (browserType != null) {
                                    selectParams.putAll(browserType);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    formFieldItem.getBrowserBean().setDataParams(selectParams);
                    formFieldItem.getBrowserBean().setCompleteParams(selectParams);
                    formFieldItem.getBrowserBean().setDestDataParams(selectParams);

                }
            }
            List<WeaFormLayout> formFieldLayout = new ArrayList<>();
            // Country, province, city and district fields are laid out separately by the front
            // end, so their ids go into `administrationList`.
            if ("Country".equals(formFieldEntity.getFieldType()) || "Province".equals(formFieldEntity.getFieldType()) || "City".equals(formFieldEntity.getFieldType()) || "District".equals(formFieldEntity.getFieldType())) {
                administrationList.add(markFieldEntity.getRelateObjValue() + "");
                formFieldItem.setItemType(WeaFormItemType.CUSTOM);
                // The field's own item is re-typed as custom and stored under the custom key,
                // replacing any empty custom item an input tag put there. `itemFormFieldName` is
                // left unused for these fields.
                items.put("customItemType_" + markFieldEntity.getRelateObjValue(), formFieldItem);
                itemNames = new String[]{"customItemType_" + markFieldEntity.getRelateObjValue()};
            } else {
                items.put(itemFormFieldName, formFieldItem);
            }
            // Layout type "3", labelled with the field label, which may carry the sub-company
            // suffix.
            WeaFormLayout weaFormLayout = new WeaFormLayout("3", formFieldEntity.getFieldLabel(), "g2", itemNames);
            weaFormLayout.setLabelSpan(5);
            formFieldLayout.add(weaFormLayout);
            layout.add(formFieldLayout);
        }
    }

    /**
     * Builds a browser row for one of four approval-related system fields, picked by comparing
     * `relateObjValue` with each enum value as a string.
     */
    private void setSystemFieldCondition(MarkFieldEntity markFieldEntity, Map<String, WeaFormItem> items, List<List<WeaFormLayout>> layout) {
        String itemName = "systemField_" + markFieldEntity.getRelateObjValue();
        // The key depends only on the system field value, so a repeated system field in the list
        // is skipped after its first row.
        if (items.containsKey(itemName)) {
            return;
        }
        // If `relateObjValue` matches none of the four values, the bean keeps its defaults and the
        // row gets the generic label with no default value.
        WeaFormItem depformItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        // Person browsers use the `hrm` module. Department browsers also use `hrm` but add the
        // shared-department param. Both sub-company kinds use the workflow path module URL.
        if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue()))) {
            weaBrowserBean.setType("resource");
            weaBrowserBean.setModule("hrm");
            weaBrowserBean.setMultiple(true);
        } else if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()))) {
            weaBrowserBean.setType("department");
            weaBrowserBean.setModule("hrm");
            weaBrowserBean.setMultiple(true);
            Map<String, Object> commonParams = new HashMap<>();
            // 添加部门共享
            commonParams.put("virtualType", "ALL");
            weaBrowserBean.setCommonParams(commonParams);

        } else if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()))) {
            weaBrowserBean.setType("subcompany");
            weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            weaBrowserBean.setMultiple(true);
            Map<String, Object> commonParams = new HashMap<>();
            // 添加部门共享
            commonParams.put("virtualType", "ALL");
            weaBrowserBean.setCommonParams(commonParams);
        } else if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()))) {
            weaBrowserBean.setType("subcompany");
            weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            weaBrowserBean.setMultiple(true);
            Map<String, Object> commonParams = new HashMap<>();
            // 添加部门共享
            commonParams.put("virtualType", "ALL");
            weaBrowserBean.setCommonParams(commonParams);
        }
        // Every system browser, whatever its type, gets the same select placeholder and the
        // `hrmOperators` help tip.
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        depformItem.setBrowserBean(weaBrowserBean);
        depformItem.setHelpfulTip("hrmOperators");

        ArrayList<Map<String, String>> defaultDepartmentList = new ArrayList<>();
        // The generic label is the fallback for values outside the four known types. Each branch
        // below replaces it with its own label.
        String systemShowName = SystemEnv.getHtmlLabelName(104440L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "机构");
        Map<String, String> defaultSystemMap = new HashMap<>();
        // The person default uses the id from the looked-up user record, while the field-variable
        // and form-field paths use the session user's id.
        if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue()))) {
            WeaUser in18User = OrgUtil.getIn18User(user.getUserId());
            defaultSystemMap.put("id", in18User.getUserId() + "");
            defaultSystemMap.put("content", in18User.getUserName());
            defaultDepartmentList.add(defaultSystemMap);
            depformItem.setValue(defaultDepartmentList);
            systemShowName = SystemEnv.getHtmlLabelName(62881L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "审批发起人");
        } else if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()))) {
            WeaDepartMent defaultDepartMent = OrgUtil.getUserDepartMent(user.getUserId());
            if (defaultDepartMent == null || defaultDepartMent.getDepartMentId() == 0) {
                // 不设置默认值
            } else {
                defaultSystemMap.put("id", defaultDepartMent.getDepartMentId() + "");
                defaultSystemMap.put("content", defaultDepartMent.getDepartMentName());
                defaultSystemMap.put("icon", "Icon-department03");
                defaultDepartmentList.add(defaultSystemMap);
                depformItem.setValue(defaultDepartmentList);
            }
            systemShowName = SystemEnv.getHtmlLabelName(79543L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "发起人所属部门");
        } else if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()))) {
            WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(user.getUserId());
            if (userSubCompany == null || userSubCompany.getSubCompanyId() == 0) {
                // 不设置默认值
            } else {
                defaultSystemMap.put("id", userSubCompany.getSubCompanyId() + "");
                defaultSystemMap.put("content", userSubCompany.getSubCompanyName());
                defaultSystemMap.put("icon", "Icon-department03");
                defaultDepartmentList.add(defaultSystemMap);
                depformItem.setValue(defaultDepartmentList);
            }
            systemShowName = SystemEnv.getHtmlLabelName(1917L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "发起人分部");
        } else if (markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()))) {
            WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(user.getUserId());
            // A missing sub-company counts as id 0, so both cases skip the default.
            long subCompanyId = userSubCompany == null ? 0 : userSubCompany.getSubCompanyId();
            if (subCompanyId == 0) {
                // 不设置默认值
            } else {
                // With no superior found, the default falls back to the user's own sub-company and
                // still shows under the superior label.
                userSubCompany = OrgConfig.getSubCompService().getSuperSub(subCompanyId);
                if (userSubCompany == null) {
                    userSubCompany = OrgUtil.getUserSubCompany(user.getUserId());
                }
                defaultSystemMap.put("id", userSubCompany.getSubCompanyId() + "");
                defaultSystemMap.put("content", userSubCompany.getSubCompanyName());
                defaultSystemMap.put("icon", "Icon-department03");
                defaultDepartmentList.add(defaultSystemMap);
                depformItem.setValue(defaultDepartmentList);
            }
            systemShowName = SystemEnv.getHtmlLabelName(58787L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "发起人上级分部");
        }
        // Items and the layout row are added only after all branches, so the early-return check
        // above sees this key on any later call.
        items.put(itemName, depformItem);
        List<WeaFormLayout> depLayout = new ArrayList<>();
        // Layout type "3" with the localized system label. The single item name matches the key
        // just stored.
        WeaFormLayout weaFormLayout = new WeaFormLayout("3", systemShowName, "g2", new String[]{itemName});
        weaFormLayout.setLabelSpan(5);
        depLayout.add(weaFormLayout);
        layout.add(depLayout);
    }

    /**
     * Builds a date-range row for year, month or day fields: a start picker, a read-only "-"
     * separator, and an end picker, both pickers defaulting to the current period.
     */
    private void setDateCondition(MarkFieldEntity markFieldEntity, Map<String, WeaFormItem> items, List<List<WeaFormLayout>> layout) {
        //创建日期控件
        MarkFieldTypeEnum markFieldType = markFieldEntity.getMarkFieldType();
        // Start and end keys come from `relateObjValue`, so two date fields on the same related
        // value share their keys and the later one overwrites the earlier.
        WeaFormItem dateStartItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
        //创建一个文本控件，作为中间横杠
        WeaFormItem weaFormItem = new WeaFormItem(WeaFormItemType.INPUT);
        WeaFormItem dateEndItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
        String itemStartName = "dateStart_" + markFieldEntity.getRelateObjValue();
        String itemEndName = "dateEnd_" + markFieldEntity.getRelateObjValue();
        items.put(itemStartName, dateStartItem);
        //给文本控件赋值为-
        weaFormItem.setValue("-");
        weaFormItem.setReadOnly(true);
        Map<String, Object> otherParams = new HashMap<>();
        Map<String, String> style = new HashMap<>();
        style.put("padding", "4px 8px");
        style.put("width", "auto");
        otherParams.put("style", style);
        weaFormItem.setOtherParams(otherParams);
        // The separator is always stored under the fixed key `weaFormItem`, so every date row lays
        // out one shared item whose value is "-".
        items.put("weaFormItem", weaFormItem);

        items.put(itemEndName, dateEndItem);

        List<WeaFormLayout> dateLayout = new ArrayList<>();
        // The row is added to the layout before it is filled. The list is kept by reference, so
        // entries added below still show.
        layout.add(dateLayout);
        Map<String, Object> dateType = new HashMap<>();
        // Both pickers share one `dateType` map, so the single `type` entry set in the branch
        // below applies to both.
        dateStartItem.setOtherParams(dateType);
        dateEndItem.setOtherParams(dateType);

        if (markFieldType == MarkFieldTypeEnum.DATE_YEAR) {
            //获取当前年份
            String year = SystemEnv.getHtmlLabelName(112L, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "当前年份");
            // A `relateObjValue` of "-2" keeps the localized default label. Any other value is
            // parsed as a field id, with the same `NumberFormatException` risk, and its field
            // label is used when found.
            if (!markFieldEntity.getRelateObjValue().equals("-2")) {
                MarkSdkFormFieldEntity formFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);

                if (formFieldEntity != null) {
                    year = formFieldEntity.getFieldLabel();
                }
            }
            //设置布局
            WeaFormLayout weaFormLayout = new WeaFormLayout("1", year, "g2", new String[]{itemStartName, "weaFormItem", itemEndName});
            weaFormLayout.setLabelSpan(5);
            dateLayout.add(weaFormLayout);
            dateType.put("type", "year");
            // Year pickers hold the current year as a plain number string, e.g. four digits only.
            dateStartItem.setValue(LocalDate.now().getYear() + "");
            dateEndItem.setValue(LocalDate.now().getYear() + "");
        } else if (markFieldType == MarkFieldTypeEnum.DATE_MONTH) {
            //获取当前月份
            String month = SystemEnv.getHtmlLabelName(58762L, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "当前月份");
            if (!markFieldEntity.getRelateObjValue().equals("-2")) {
                MarkSdkFormFieldEntity formFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);

                if (formFieldEntity != null) {
                    month = formFieldEntity.getFieldLabel();
                }
            }
            WeaFormLayout weaFormLayout = new WeaFormLayout("1", month, "g2", new String[]{itemStartName, "weaFormItem", itemEndName});
            weaFormLayout.setLabelSpan(5);
            dateLayout.add(weaFormLayout);
            dateType.put("type", "month");
            // Month values use the `yyyy-MM` pattern: today's four-digit year, a dash, then a
            // two-digit month.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM");
            dateStartItem.setValue(LocalDate.now().format(formatter));
            dateEndItem.setValue(LocalDate.now().format(formatter));
        } else if (markFieldType == MarkFieldTypeEnum.DATE_DAY) {
            //获取当前日期
            String day = SystemEnv.getHtmlLabelName(58761L, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "当前日期");
            if (!markFieldEntity.getRelateObjValue().equals("-2")) {
                MarkSdkFormFieldEntity formFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);

                if (formFieldEntity != null) {
                    day = formFieldEntity.getFieldLabel();
                }
            }
            WeaFormLayout weaFormLayout = new WeaFormLayout("1", day, "g2", new String[]{itemStartName, "weaFormItem", itemEndName});
            weaFormLayout.setLabelSpan(5);
            dateLayout.add(weaFormLayout);
            dateType.put("type", "day");
            // Day values use the `yyyy-MM-dd` pattern, so start and end both default to today in
            // ISO form.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            dateStartItem.setValue(LocalDate.now().format(formatter));
            dateEndItem.setValue(LocalDate.now().format(formatter));
        }
    }

    /**
     * Builds the first layout row: a select between unified ("0") and separate ("1") start
     * numbering, plus a number input for the start value. It also sets `currentTenantKey`.
     */
    private void setStartSequenceIdType(Map<String, WeaFormItem> items, List<List<WeaFormLayout>> layout) {
        // The tenant key comes from the current session user, not from `user`. All labels in this
        // method and in `setDateCondition` use it.
        currentTenantKey = OrgUtil.getCurrentUser().getTenantKey();
        Long startSequenceId = null;
        if (null != markDefEntity) {
            //编辑情况下
            if (markDefEntity.getStartSequenceId() > 0) {
                startSequenceId = markDefEntity.getStartSequenceId();
            }
        }
        WeaFormItem startSequenceIdTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> startSequenceIdTypeOptions = new ArrayList<>();
        // 统一设置
        String nationalSetting = SystemEnv.getHtmlLabelName(58927L, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "统一设置");
        // Option values "0" and "1" are the strings compared with the definition's
        // `startSequenceIdType`, shown through `setValue` below.
        startSequenceIdTypeOptions.add(new WeaFormOption("0", nationalSetting));
        // 单独设置
        String aloneSetting = SystemEnv.getHtmlLabelName(58928L, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "单独设置");
        startSequenceIdTypeOptions.add(new WeaFormOption("1", aloneSetting));
        startSequenceIdTypeItem.setOptions(startSequenceIdTypeOptions);
        // A new definition defaults to "0". Otherwise the stored type number is turned into its
        // string form to match an option value.
        startSequenceIdTypeItem.setValue(markDefEntity == null ? "0" : markDefEntity.getStartSequenceIdType() + "");
        items.put("startSequenceIdType", startSequenceIdTypeItem);


        WeaFormItem startSequenceIdItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        startSequenceIdItem.setValue(startSequenceId);
        String pleaseInput = SystemEnv.getHtmlLabelName(57465L, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "请输入");
        startSequenceIdItem.setPlaceholder(pleaseInput);
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("hideOps", true);
        // The number input hides its step buttons, accepts values of at least 1, and is limited to
        // 10 characters.
        otherParams.put("min", 1);
        Map<String, String> style = new HashMap<>();
        style.put("width", "200px");
        style.put("textAlign", "left");
        otherParams.put("style", style);
        startSequenceIdItem.setOtherParams(otherParams);
        startSequenceIdItem.setMaxLength("10");
        items.put("startSequenceIdType", startSequenceIdTypeItem);
        items.put("startSequenceId", startSequenceIdItem);

        List<WeaFormLayout> startSequenceIdTypeLayout = new ArrayList<>();
        String startSequenceIdLabel = SystemEnv.getHtmlLabelName(84633L, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "起始编号设置方式");
        // Layout type "0" in group "g1". By default the row shows the select and the number input
        // side by side.
        WeaFormLayout weaFormLayout = new WeaFormLayout("0", startSequenceIdLabel, "g1", new String[]{"startSequenceIdType", "startSequenceId"});
        // With separate numbering (type 1) on a stored definition, the row shows only the select.
        // The number input stays registered in `items` but is not laid out.
        if (markDefEntity != null && markDefEntity.getStartSequenceIdType() == 1) {
            weaFormLayout = new WeaFormLayout("0", startSequenceIdLabel, "g1", new String[]{"startSequenceIdType"});
        }
        weaFormLayout.setLabelSpan(5);
        startSequenceIdTypeLayout.add(weaFormLayout);
        layout.add(startSequenceIdTypeLayout);
    }
}
