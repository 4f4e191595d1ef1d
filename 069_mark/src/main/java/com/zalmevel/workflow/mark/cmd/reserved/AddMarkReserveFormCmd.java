/*
 * Builds the form a user fills in to reserve serial numbers for one numbering definition of a
 * workflow. execute reads workflowId, markDefId, isForm and creator from the request map, loads
 * the definition and its ordered component list, then setReserveCondition walks the components and
 * dispatches each by type to setDateForm, setFormField, setFieldVariable or setSystemForm; these
 * put items into the form's item map and append one-cell rows to group g1. After the components,
 * fixed items for the next serial number, the reserved numbers, a description and a preview are
 * added under groups g2 and g3. When isForm is true, component items are prefilled from
 * markFieldContextIdMap or from the creator's organisation data and are locked. The helpers share
 * state through instance fields, and fieldIdList and administrationList are filled as side effects
 * and returned in the form's custom parameters.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.MarkReserveBrowserType;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.constant.VariableFieldItemType;
import com.zalmevel.workflow.mark.constant.YesNoEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldMapDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldOptionEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.dubbo.common.logger.Logger;
import org.apache.dubbo.common.logger.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * Command that produces a WeaForm; all working state lives in instance fields that execute sets up
 * before calling the helpers, and the two collecting lists only grow, so each instance is meant
 * for a single execute call.
 */
public class AddMarkReserveFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Used only to log a failed parse of a relate browser's otherProperties JSON in setFormField.
     */
    private static Logger logger = LoggerFactory.getLogger(AddMarkReserveFormCmd.class);

    /**
     * Parsed from the "workflowId" request value in execute and passed to every service lookup for
     * field info, options and layout.
     */
    private long workflowId;
    /**
     * Starts as the requested definition id; execute replaces it with the real definition id when
     * isForm is true and the definition's ruleType is 1, and the component list is then loaded for
     * that replaced id.
     */
    private long markDefId;
    /**
     * Stays false unless the request carries a non-empty "isForm"; that value is cast to Boolean,
     * so it must arrive as a Boolean rather than as text. True switches every helper into
     * prefilled, read-only mode.
     */
    private Boolean isForm = false;
    /**
     * Person whose organisation data fills the system fields in isForm mode; execute sets it to
     * the current user when the "creator" request value is empty, otherwise to the parsed value.
     */
    private long creator = 0;
    /**
     * Components of the numbering definition; their order decides the order of the g1 rows,
     * because each helper appends rows as it is reached.
     */
    private List<MarkFieldEntity> markFieldEntityList = new ArrayList<>();
    /**
     * Collects, in component order, the relate value of each field variable and the id of each
     * form field; sent back under the custom parameter "fieldIdList".
     */
    private List<String> fieldIdList = new ArrayList<>();
    /**
     * Request values read by execute; the constructor replaces this empty default with the
     * caller's map.
     */
    Map<String, Object> params = new HashMap<>();
    /**
     * Current values used for prefill in isForm mode, keyed by a component's relate value (or, for
     * field variables, by the mapped relate value from markFieldMapEntities).
     */
    Map<String, MarkSdkFieldValueEntity> markFieldContextIdMap = new HashMap<>();
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * Obtained from the factory at the start of execute; setFormField and the FORM_FIELD branch
     * call it, so it must be set before setReserveCondition runs.
     */
    private MarkSDKService markSdkService = null;
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkFieldMapDao markFieldMapDao;
    @Autowired
    private MarkFieldUtils markFieldUtils;
    /**
     * Relate values of Country, Province, City and District form fields, added at the end of
     * setFormField; sent back under the custom parameter "administrationList".
     */
    List<String> administrationList = new ArrayList<>();
    /**
     * Loaded only when isForm is true and the definition has ruleType 1; otherwise it stays empty
     * and setFieldVariable falls back to the component's own relate value as lookup key.
     */
    List<MarkFieldMapEntity> markFieldMapEntities = new ArrayList<>();

    /**
     * Result of the definition lookup in execute; may be null, which the ruleType check guards
     * before dereferencing it.
     */
    private MarkDefEntity markDefEntity;

    public AddMarkReserveFormCmd(Map<String, Object> params,
                                 Map<String, MarkSdkFieldValueEntity> markFieldContextIdMap,
                                 WeaUser user) {
        this.params = params;
        this.markFieldContextIdMap = markFieldContextIdMap;
        // Assigns the user field inherited from the command base class; its tenant key and user id
        // are used throughout.
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // Fetched first because the FORM_FIELD branch and setFormField call this service while the
        // form is being built.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        // The request values are cast to String before conversion, so workflowId and markDefId
        // must arrive as text.
        workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
        // The definition is read with the original markDefId and scoped to the user's tenant.
        markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        // Spring's isEmpty(Object) is true for null and for the empty string, so a missing flag
        // leaves isForm at false.
        if (!StringUtils.isEmpty(params.get("isForm"))) {
            isForm = (Boolean) params.get("isForm");
        }
        // For a definition with ruleType 1 the components come from its real definition, and the
        // field mapping between the two ids is loaded for value lookup. Example: definition 10
        // with realMarkDefId 4 loads the components of 4 and the mappings for the pair (10, 4).
        if(isForm && markDefEntity != null && markDefEntity.getRuleType()==1){
            markDefId =markDefEntity.getRealMarkDefId();
            markFieldMapEntities = markFieldMapDao.getMarkFieldMapByDefAndPubDefId(markDefEntity.getId(),markDefEntity.getRealMarkDefId(), user.getTenantKey());
        }
        // The creator value is cast to String, so a non-String value here would fail the cast.
        if (StringUtils.isEmpty((String) params.get("creator"))) {
            creator = user.getUserId();
        } else {
            creator = DataTransUtil.getLongValue((String) params.get("creator"));
        }

        // Must run after the markDefId swap above so that the components of the real definition
        // are loaded.
        markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefId, workflowId, user);
        //预留流水号表单
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        List<WeaFormGroup> groups = weaForm.getGroups();
        Map<String, Object> data = weaForm.getData();
        setReserveCondition(items, data, groups, layout);
        // Both lists were filled by the helpers during setReserveCondition, so this map must be
        // built after that call.
        Map<String, Object> map = new HashMap<>();
        map.put("fieldIdList", fieldIdList);
        map.put("administrationList", administrationList);
        weaForm.setCustomParameters(map);
        return weaForm;
    }

    /**
     * 默认条件
     *
     * @param items
     * @param data
     * @param groups
     * @param layout
     */
    private void setReserveCondition(Map<String, WeaFormItem> items,
                                     Map<String, Object> data,
                                     List<WeaFormGroup> groups,
                                     List<List<WeaFormLayout>> layout) {
        // With no components the form holds only the fixed serial-number items below. Each
        // component adds its item and row in list order, and keys combine a prefix with the relate
        // value, position or id, so two components producing the same key leave only the later
        // item in the map while both rows stay in the layout.
        if (markFieldEntityList.size() > 0) {
            //取出编号组成数据
            for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                // Switching on an enum throws when the component's type is null, so each component
                // must carry a type; any type not listed adds nothing.
                switch (markFieldEntity.getMarkFieldType()) {
                    case DATE_YEAR: {   // 年
                        // The year key uses the relate value as suffix, so a year and a month of
                        // the same date source share a suffix such as year_a and month_a.
                        String yearName = "year_" + markFieldEntity.getRelateObjValue();
                        setDateForm(1, yearName, markFieldEntity, items, layout);
                        break;
                    }
                    case DATE_MONTH: {  // 月
                        // A month component with seqAlone 1 also needs a year selector when no
                        // year component has the same relate value. Example: components [MONTH
                        // relate "a", seqAlone 1] give items year_a and month_a, with the year row
                        // placed first.
                        List<MarkFieldEntity> containYearList = markFieldEntityList.stream()
                                .filter(item -> item.getMarkFieldType() == MarkFieldTypeEnum.DATE_YEAR
                                        && item.getRelateObjValue().equals(markFieldEntity.getRelateObjValue()))
                                .collect(Collectors.toList());
                        // An empty filtered list means no sibling year component exists; seqAlone
                        // must be exactly 1 for the extra year row to be added.
                        if (containYearList.size() <= 0 && markFieldEntity.getSeqAlone() == 1) {
                            String nameYear = "year_" + markFieldEntity.getRelateObjValue();
                            setDateForm(1, nameYear, markFieldEntity, items, layout);
                        }
                        String monthName = "month_" + markFieldEntity.getRelateObjValue();
                        setDateForm(2, monthName, markFieldEntity, items, layout);
                        break;
                    }
                    case DATE_DAY: {    // 日
                        // A day component follows the same rule as a month, checked separately for
                        // a missing year and for a missing month with the same relate value.
                        List<MarkFieldEntity> containYearListForDay = markFieldEntityList.stream()
                                .filter(item -> item.getMarkFieldType() == MarkFieldTypeEnum.DATE_YEAR
                                        && item.getRelateObjValue().equals(markFieldEntity.getRelateObjValue()))
                                .collect(Collectors.toList());
                        // Adds the year selector before the day when no sibling year exists and
                        // seqAlone is 1.
                        if (containYearListForDay.size() <= 0 && markFieldEntity.getSeqAlone() == 1) {
                            String nameYear = "year_" + markFieldEntity.getRelateObjValue();
                            setDateForm(1, nameYear, markFieldEntity, items, layout);
                        }
                        // Second filter, this time for a month component sharing the day's relate
                        // value.
                        List<MarkFieldEntity> containMonthListForDay = markFieldEntityList.stream()
                                .filter(item -> item.getMarkFieldType() == MarkFieldTypeEnum.DATE_MONTH
                                        && item.getRelateObjValue().equals(markFieldEntity.getRelateObjValue()))
                                .collect(Collectors.toList());
                        // Adds the month selector before the day under the same seqAlone rule, so
                        // the rows read year, month, day.
                        if (containMonthListForDay.size() <= 0 && markFieldEntity.getSeqAlone() == 1) {
                            String nameMonth = "month_" + markFieldEntity.getRelateObjValue();
                            setDateForm(2, nameMonth, markFieldEntity, items, layout);
                        }
                        String dayName = "day_" + markFieldEntity.getRelateObjValue();
                        setDateForm(3, dayName, markFieldEntity, items, layout);
                        break;
                    }
                    case FIX_CONTEXT: { // 固定内容
                        // Fixed text is keyed by the component's position, not its relate value,
                        // because the text itself is the relate value.
                        String name = "contentFix_" + markFieldEntity.getPosition();
                        WeaFormItem contextFix = MarkReserveBrowserType.getWeaFormItemByItem("Text");
                        // Disabled and not required because the text is fixed by the definition
                        // and only shown for context.
                        contextFix.setDisable(true);
                        contextFix.setRequired(false);
                        contextFix.setPlaceholder("");
                        contextFix.setValue(markFieldEntity.getRelateObjValue());
                        items.put(name, contextFix);

                        List<WeaFormLayout> fixContentRow = new ArrayList<>();
                        // The row id is the component id and the label is the translated name of
                        // the fixed-content type.
                        WeaFormLayout fixContentLayout = new WeaFormLayout(markFieldEntity.getId() + "",
                                SystemEnv.getHtmlLabelName(MarkFieldTypeEnum.FIX_CONTEXT.getLabelid(),
                                        MarkFieldTypeEnum.FIX_CONTEXT.getShowName()), "g1", new String[]{name});
                        fixContentLayout.setHide(false);
                        fixContentRow.add(fixContentLayout);
                        layout.add(fixContentRow);
                        break;
                    }
                    case FORM_FIELD: {
                        // The field info map is fetched for the whole component list each time a
                        // FORM_FIELD component is reached; setFormField falls back to a single
                        // lookup when the map lacks the field.
                        Map<String, MarkSdkFormFieldEntity> markSdkRelateFieldInfoListMap = null;
                        if (markFieldEntityList.size() > 0) {
                            markSdkRelateFieldInfoListMap = markSdkService.getMarkSdkRelateFieldInfoList(workflowId, markFieldEntityList, user);
                        }
                        setFormField(markSdkRelateFieldInfoListMap, markFieldEntity, items, layout);
                        break;
                    }
                    // Variables get an item keyed by component id plus prefill in isForm mode.
                    case FIELD_VARIABLE:
                        setFieldVariable(markFieldEntity, items, layout);
                        break;
                    // System fields are matched against four known values; other relate values add
                    // nothing.
                    case SYSTEM_FIELD:
                        setSystemForm(markFieldEntity, items, layout);
                        break;
                    default:
                        break;

                }
            }
            // Locks every item added so far when isForm is true; the fixed serial-number items
            // below are added afterwards and keep their own settings, so reservedNumber stays
            // editable and required.
            if (isForm && !items.isEmpty()) {
                for (String key : items.keySet()) {
                    items.get(key).setDisable(true);
                    items.get(key).setRequired(false);
                }
            }
        }
        // Description item that tells the user the next serial number appears only after the
        // components above are filled in; shown at full width.
        WeaFormItem reservedMarkTipItem = new WeaFormItem(WeaFormItemType.DESCRIPTION);
        // Looks up the text in the user's language and tenant, with the given text as fallback.
        String helpTip = SystemEnv.getHtmlLabelName(96417, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "填写完上方编号组成之后，才会显示下一流水号");
        reservedMarkTipItem.setValue(helpTip);
        Map<String, Object> otherParams = new HashMap<>();
        Map<String, String> tipStyle = new HashMap<>();
        tipStyle.put("width", "100%");
        otherParams.put("style", tipStyle);
        reservedMarkTipItem.setOtherParams(otherParams);
        items.put("reservedMarkTip", reservedMarkTipItem);

        // Shows the next serial number; disabled and given no value here.
        WeaFormItem currentNumberItem = new WeaFormItem(WeaFormItemType.INPUT);
        currentNumberItem.setDisable(true);
        items.put("currentNumber", currentNumberItem);

        // Required input for the numbers to reserve; the help tip on its row shows the comma and
        // range format, for example 5,6-10,23.
        WeaFormItem reservedNumberItem = new WeaFormItem(WeaFormItemType.INPUT);
        reservedNumberItem.setRequired(true);
        reservedNumberItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        items.put("reservedNumber", reservedNumberItem);

        WeaFormItem reservedDescItem = new WeaFormItem(WeaFormItemType.TEXTAREA);
        reservedDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        items.put("reservedDesc", reservedDescItem);

        // Full-width description item holding the preview of the reserved number; it gets no value
        // here.
        WeaFormItem previewReservedMarkItem = new WeaFormItem(WeaFormItemType.DESCRIPTION);
        Map<String, Object> previewOtherParams = new HashMap<>();
        Map<String, String> previewStyle = new HashMap<>();
        previewStyle.put("width", "100%");
        previewOtherParams.put("style", previewStyle);
        previewReservedMarkItem.setOtherParams(previewOtherParams);
        items.put("previewReservedMark", previewReservedMarkItem);

        // g1 holds every component row, g2 the serial-number inputs and g3 the preview; the ids
        // must match the group names used in the layout rows.
        WeaFormGroup markComposeGroup = new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(57808, "编号组成"), true);
        markComposeGroup.setVisible(true);
        WeaFormGroup serialNumberGroup = new WeaFormGroup("g2", SystemEnv.getHtmlLabelName(93651, "流水号设置"), true);
        serialNumberGroup.setVisible(true);
        WeaFormGroup markPreviewGroup = new WeaFormGroup("g3", SystemEnv.getHtmlLabelName(93652, "编号预览"), true);
        markPreviewGroup.setVisible(true);

        groups.add(markComposeGroup);
        groups.add(serialNumberGroup);
        groups.add(markPreviewGroup);

        List<WeaFormLayout> reservedMarkTipRow = new ArrayList<>();
        // Fixed rows use ids 5 to 9, while component rows use ids taken from the components or
        // fields.
        WeaFormLayout reservedMarkTipLayout = new WeaFormLayout("5", "", "g2", new String[]{"reservedMarkTip"});
        // A label span of 0 leaves no label column, so the tip spans the row.
        reservedMarkTipLayout.setLabelSpan(0);
        reservedMarkTipLayout.setHide(false);
        reservedMarkTipRow.add(reservedMarkTipLayout);
        layout.add(reservedMarkTipRow);

        List<WeaFormLayout> currentNumberRow = new ArrayList<>();
        // Row for the read-only next serial number, labelled through the translation lookup.
        WeaFormLayout currentNumberLayout = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(72725, "下一流水号"), "g2", new String[]{"currentNumber"});
        currentNumberLayout.setHide(false);
        currentNumberRow.add(currentNumberLayout);
        layout.add(currentNumberRow);

        List<WeaFormLayout> reservedNumberRow = new ArrayList<>();
        WeaFormLayout reservedNumberLayout = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(91080, "预留流水号"), "g2", new String[]{"reservedNumber"});
        reservedNumberLayout.setHide(false);
        // The help tip tells the user the accepted format for the reserved numbers.
        reservedNumberLayout.setHelpTip(SystemEnv.getHtmlLabelName(94026, "格式为：5,6-10,23,34,37,45"));
        reservedNumberRow.add(reservedNumberLayout);
        layout.add(reservedNumberRow);

        List<WeaFormLayout> reservedDescRow = new ArrayList<>();
        // Optional free-text description of the reservation.
        WeaFormLayout reservedDescLayout = new WeaFormLayout("8", SystemEnv.getHtmlLabelName(58828, "描述"), "g2", new String[]{"reservedDesc"});
        reservedDescLayout.setHide(false);
        reservedDescRow.add(reservedDescLayout);
        layout.add(reservedDescRow);

        List<WeaFormLayout> previewReservedMarkRow = new ArrayList<>();
        // Preview row with no label, like the tip row above.
        WeaFormLayout previewReservedMarkLayout = new WeaFormLayout("9", "", "g3", new String[]{"previewReservedMark"});
        previewReservedMarkLayout.setHide(false);
        previewReservedMarkLayout.setLabelSpan(0);
        previewReservedMarkRow.add(previewReservedMarkLayout);
        layout.add(previewReservedMarkRow);
    }


    /**
     * 变量显示和隐藏处理
     *
     * @param markFieldEntity
     * @param items
     * @param layout
     */
    private void setFieldVariable(MarkFieldEntity markFieldEntity, Map<String, WeaFormItem> items, List<List<WeaFormLayout>> layout) {
        // The relate value is recorded in fieldIdList whether or not isForm is true.
        fieldIdList.add(markFieldEntity.getRelateObjValue());
        // Keyed by component id, so two variables of the same kind still get separate items.
        String formFieldName = "fieldVariable_" + markFieldEntity.getId();
        // The item kind (input, browser and so on) is chosen from the variable's relate value.
        WeaFormItem fieldVariableItem = VariableFieldItemType.getWeaFormItemByItem(markFieldEntity.getRelateObjValue());
        // Department and sub-company browsers get virtualType ALL in their common params; their
        // item must carry a browser bean for this call.
        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue())) {
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("virtualType", "ALL");
            fieldVariableItem.getBrowserBean().setCommonParams(commonParams);
        }
        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue())) {
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("virtualType", "ALL");
            fieldVariableItem.getBrowserBean().setCommonParams(commonParams);
        }
        // In isForm mode the item is read-only and prefilled from markFieldContextIdMap.
        if (isForm) {
            fieldVariableItem.setReadOnly(true);
            // A mapping row for this component replaces the lookup key. Example: component id 7
            // with relate "x" and a mapping row for field 7 with relate "y" makes the lookup use
            // "y"; with no mapping row it uses "x".
            Optional<MarkFieldMapEntity> firstFieldVariableOptional = markFieldMapEntities
                    .stream().filter(item -> item.getMarkFieldId() == markFieldEntity.getId()).findFirst();
            String index = markFieldEntity.getRelateObjValue();
            if (firstFieldVariableOptional.isPresent()) {
                index = firstFieldVariableOptional.get().getRelateObjValue();
            }
            // No value for the key leaves the item showing an empty string.
            MarkSdkFieldValueEntity wfFieldValueEntity = markFieldContextIdMap.get(index);
            if (wfFieldValueEntity != null) {
                if (fieldVariableItem.getItemType() == WeaFormItemType.INPUT) {
                    fieldVariableItem.setValue(wfFieldValueEntity.getValue());
                } else if (fieldVariableItem.getItemType() == WeaFormItemType.BROWSER) {
                    // Browser values pair the comma-split ids with the comma-split names by
                    // position. Example: ids "3,5" and value "Sales,HR" give [{id 3, Sales}, {id
                    // 5, HR}]; the name list must have at least as many parts as the id list.
                    List<Map<String, String>> defaultMapList = new ArrayList<>();
                    // Empty idValues leaves the browser without a value.
                    if (!StringUtils.isEmpty(wfFieldValueEntity.getIdValues())) {
                        List<String> fieldOptionIdList = Arrays.asList(wfFieldValueEntity.getIdValues().split(","));
                        List<String> fieldOptionValueList = Arrays.asList(wfFieldValueEntity.getValue().split(","));
                        if (fieldOptionIdList.size() > 0) {
                            for (int i = 0; i < fieldOptionIdList.size(); i++) {
                                Map<String, String> defaultDepartMentMap = new HashMap<>();
                                defaultDepartMentMap.put("id", fieldOptionIdList.get(i));
                                defaultDepartMentMap.put("content", fieldOptionValueList.get(i));
                                defaultMapList.add(defaultDepartMentMap);
                            }
                        }
                        fieldVariableItem.setValue(defaultMapList);
                    }
                } else {
                    // Other item kinds take the raw value string.
                    fieldVariableItem.setValue(wfFieldValueEntity.getValue());
                }
            } else {
                fieldVariableItem.setValue("");
            }

            // Read-only text items show no placeholder.
            if (fieldVariableItem.getItemType() == WeaFormItemType.INPUT
                    || fieldVariableItem.getItemType() == WeaFormItemType.INPUTNUMBER
                    || fieldVariableItem.getItemType() == WeaFormItemType.TEXTAREA
            ) {
                fieldVariableItem.setPlaceholder("");
            }

            if (fieldVariableItem.getItemType() == WeaFormItemType.BROWSER) {
                // Read-only browsers get an empty placeholder and a disabled, displayed input
                // through their associative props.
                Map<String, String> associativeProps = new HashMap<>();
                associativeProps.put("placeholder", "");
                associativeProps.put("displayInput", "true");
                associativeProps.put("disabled", "true");
                fieldVariableItem.getBrowserBean().setBrowserAssociativeProps(associativeProps);
            }

        }
        // The item and its row are always added, prefilled or not.
        items.put(formFieldName, fieldVariableItem);
        List<WeaFormLayout> fieldVariableRow = new ArrayList<>();
        // Row id is the variable's relate value and the label is the variable's name.
        WeaFormLayout fieldVariableLayout = new WeaFormLayout(markFieldEntity.getRelateObjValue() + "",
                markFieldEntity.getVariableName(), "g1", new String[]{formFieldName});
        fieldVariableLayout.setHide(false);
        fieldVariableRow.add(fieldVariableLayout);
        layout.add(fieldVariableRow);

    }

    /**
     * 表单字段处理
     *
     * @param markFieldEntity
     * @param items
     * @param layout
     */
    private void setFormField(Map<String, MarkSdkFormFieldEntity> markSdkRelateFieldInfoListMap, MarkFieldEntity markFieldEntity, Map<String,
            WeaFormItem> items, List<List<WeaFormLayout>> layout) {
        // Field info comes from the batch map by relate value, else from a single lookup that
        // parses the relate value as a long, so the relate value must be numeric when the map
        // lacks it, and the lookup must return a field.
        MarkSdkFormFieldEntity contextFieldInfo = null;
        if (markSdkRelateFieldInfoListMap != null) {
            contextFieldInfo = markSdkRelateFieldInfoListMap.get(markFieldEntity.getRelateObjValue());
        }
        if (markSdkRelateFieldInfoListMap == null || contextFieldInfo == null) {
            contextFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
        }
        // The field's id, not the relate value, goes into fieldIdList.
        fieldIdList.add(contextFieldInfo.getId() + "");
        String formFieldName = "formField_" + markFieldEntity.getRelateObjValue();
        // The item kind is chosen from the field's type name.
        WeaFormItem weaFieldFormItem = MarkReserveBrowserType.getWeaFormItemByItem(contextFieldInfo.getFieldType());
        // Relate browsers take their browser type and module from the field's other params when
        // those exist.
        if ("RelateBrowser".equals(contextFieldInfo.getFieldType()) ) {
            Map<String, Object> map = contextFieldInfo.getOtherParams();
            if (map != null) {
                weaFieldFormItem.getBrowserBean().setType(DataTransUtil.null2String(map.get("browserType")));
                weaFieldFormItem.getBrowserBean().setModule(DataTransUtil.null2String(map.get("browserModule")));
            }
        }

        // Ebuilder browsers send the field's sFormId as the ebBusinessId request header.
        if("Ebuilder".equals(contextFieldInfo.getFieldType())){
           Map<String,Object> ebMapParams = new HashMap<>();
           ebMapParams.put("ebBusinessId",contextFieldInfo.getsFormId()+"");
            weaFieldFormItem.getBrowserBean().setRequestHeaderParams(ebMapParams);
        }

        // Fields tagged as single box, select menu, multiple box or select get their options
        // loaded, and the first option is preselected. Example: options (11, A) and (12, B) give
        // value "11" and two options; no options give an empty option list and no value.
        if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList())
                , Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box", "wf_select"))) {
            List<WeaFormOption> selectFieldOptions = new ArrayList<>();

            List<MarkSdkFieldOptionEntity> fieldOptions = markSDKServiceFactory.getMarkSDKServiceFromFactory().getMarkSdkFieldOption(workflowId, contextFieldInfo.getId() + "", user, 0);

            if (fieldOptions.size() > 0) {
                weaFieldFormItem.setValue(fieldOptions.get(0).getId() + "");
                fieldOptions.stream().forEach(
                        item -> selectFieldOptions.add(new WeaFormOption(item.getId() + "", item.getName()))
                );
            }
            weaFieldFormItem.setOptions(selectFieldOptions);
        }

        // Department fields get virtualType ALL.
        if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList())
                , Arrays.asList("wf_department"))) {
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("virtualType", "ALL");
            weaFieldFormItem.getBrowserBean().setCommonParams(commonParams);
        }
        // Sub-company fields get virtualType ALL, and a label suffix showing whether the own or
        // the top sub-company is meant.
        if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList())
                , Arrays.asList("wf_sub_company"))) {
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("virtualType", "ALL");
            weaFieldFormItem.getBrowserBean().setCommonParams(commonParams);
            // 上级分部
            if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                formFieldName = formFieldName + "_1";
                contextFieldInfo.setFieldLabel(contextFieldInfo.getFieldLabel() + "(" + SystemEnv.getHtmlLabelName(58758, "上级分部") + ")");
                contextFieldInfo.setName(contextFieldInfo.getName() + "(" + SystemEnv.getHtmlLabelName(58758, "上级分部") + ")");
            } else {
                contextFieldInfo.setFieldLabel(contextFieldInfo.getFieldLabel() + "(" + SystemEnv.getHtmlLabelName(65219, "本分部") + ")");
                contextFieldInfo.setName(contextFieldInfo.getName() + "(" + SystemEnv.getHtmlLabelName(65219, "本分部") + ")");
            }
        }

        // In isForm mode the item is read-only and filled from markFieldContextIdMap by the
        // component's relate value, with no mapping lookup.
        if (isForm) {
            weaFieldFormItem.setReadOnly(true);
            // This local list is scoped to the isForm block and hides the field of the same name;
            // the add near the end of this method uses the field.
            List<String> administrationList = Arrays.asList("Country", "Province", "City", "District");

            MarkSdkFieldValueEntity wfFieldValueEntity = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
            // A missing entry or an empty value leaves the item showing an empty string.
            if (wfFieldValueEntity != null && !StringUtils.isEmpty(wfFieldValueEntity.getValue())) {

                // Text-like items take the value string as it is.
                if (weaFieldFormItem.getItemType() == WeaFormItemType.INPUT
                        || weaFieldFormItem.getItemType() == WeaFormItemType.INPUTNUMBER
                        || weaFieldFormItem.getItemType() == WeaFormItemType.TEXTAREA
                ) {
                    weaFieldFormItem.setValue(wfFieldValueEntity.getValue());
                } else if (weaFieldFormItem.getItemType() == WeaFormItemType.BROWSER) {
                    List<Map<String, String>> defaultMapList = new ArrayList<>();
                    // For a sub-company field whose subComType equals the YES code, the value is
                    // replaced by the top sub-company before being shown.
                    if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList())
                            , Arrays.asList("wf_sub_company")) && markFieldEntity.getSubComType() == YesNoEnum.YES.getCode()) {
                        // 标识类型为分部则查询出上级分部
                        wfFieldValueEntity = markFieldUtils.dealMarkFieldToTop(wfFieldValueEntity);

                    }
                    // Empty idValues leaves the browser without a value.
                    if (!StringUtils.isEmpty(wfFieldValueEntity.getIdValues())) {
                        // Administrative area fields take one entry holding the whole id and value
                        // strings, without splitting on commas.
                        if (administrationList.contains(contextFieldInfo.getFieldType())) {
                            Map<String, String> defaultAdministrationMap = new HashMap<>();
                            defaultAdministrationMap.put("id", wfFieldValueEntity.getIdValues());
                            defaultAdministrationMap.put("content", wfFieldValueEntity.getValue());
                            defaultMapList.add(defaultAdministrationMap);
                            weaFieldFormItem.setValue(defaultMapList);
                        } else {
                            // Other browsers pair comma-split ids and names by position, as in
                            // setFieldVariable; the name list must be at least as long as the id
                            // list.
                            List<String> fieldOptionIdList = Arrays.asList(wfFieldValueEntity.getIdValues().split(","));
                            List<String> fieldOptionValueList = Arrays.asList(wfFieldValueEntity.getValue().split(","));
                            if (fieldOptionIdList.size() > 0) {
                                for (int i = 0; i < fieldOptionIdList.size(); i++) {
                                    Map<String, String> defaultDepartMentMap = new HashMap<>();
                                    defaultDepartMentMap.put("id", fieldOptionIdList.get(i));
                                    defaultDepartMentMap.put("content", fieldOptionValueList.get(i));
                                    defaultMapList.add(defaultDepartMentMap);
                                }
                            }
                            weaFieldFormItem.setValue(defaultMapList);
                        }
                    }
                } else if (!Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList())
                        , Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box", "wf_select"))) {
                    // Selection fields take a list of option ids. Example: idValues "11,12" gives
                    // ["11", "12"]; empty idValues leaves the value unset.
                    String idValues = wfFieldValueEntity.getIdValues();
                    if (!StringUtils.isEmpty(idValues)) {
                        weaFieldFormItem.setValue(Arrays.asList(idValues.split(",")));
                    }
                } else {
                    // Any other item kind takes the raw value.
                    weaFieldFormItem.setValue(wfFieldValueEntity.getValue());
                }
            } else {
                weaFieldFormItem.setValue("");
            }

            // Read-only text items show no placeholder.
            if (weaFieldFormItem.getItemType() == WeaFormItemType.INPUT
                    || weaFieldFormItem.getItemType() == WeaFormItemType.INPUTNUMBER
                    || weaFieldFormItem.getItemType() == WeaFormItemType.TEXTAREA
            ) {
                weaFieldFormItem.setPlaceholder("");
            }

            // Read-only browsers get an empty placeholder and a disabled, displayed input.
            if (weaFieldFormItem.getItemType() == WeaFormItemType.BROWSER) {
                Map<String, String> associativeProps = new HashMap<>();
                associativeProps.put("placeholder", "");
                associativeProps.put("displayInput", "true");
                associativeProps.put("disabled", "true");
                weaFieldFormItem.getBrowserBean().setBrowserAssociativeProps(associativeProps);
            }

            // Date and time pickers get a single space for each placeholder in their other params.
            if (weaFieldFormItem.getItemType() == WeaFormItemType.DATEPICKER
                    || weaFieldFormItem.getItemType() == WeaFormItemType.TIMEPICKER) {
                weaFieldFormItem.setReadOnly(true);
                Map<String, Object> otherParamMap = new HashMap<>();
                otherParamMap.put("placeholder", " ");
                otherParamMap.put("startPlaceholder", " ");
                otherParamMap.put("endPlaceholder", " ");
                otherParamMap.put("startUnlimitPlaceholder", " ");
                otherParamMap.put("endUnlimitPlaceholder", " ");
                weaFieldFormItem.setOtherParams(otherParamMap);
            }
        }
        //需要formParam的
        if (MarkReserveBrowserType.getIsNeedForm(contextFieldInfo.getFieldType())) {

            // Browsers that need form params get a JSON formParam built from the first mark relate
            // id. Example: with no relate id, layoutId stays null and formId becomes the text
            // "null".
            Long firstMarkRelateId = markSdkService.getFirstMarkRelateId(workflowId, user);
            //获取layoutId
            String layoutId = null;
            if (firstMarkRelateId != null) {
                layoutId = DataTransUtil.null2String(markSdkService.getLayoutIdByMarkRelateId(firstMarkRelateId, user));
            }

            Map<String, Object> detailMap = new HashMap<>();
            detailMap.put("workflowId", workflowId);
            detailMap.put("layoutId", layoutId);
            // The module is the name of the service's module entity type.
            detailMap.put("module", markSdkService.getModuleType().getEntityType().name());
            detailMap.put("formId", firstMarkRelateId + "");
            detailMap.put("fieldId", DataTransUtil.null2String(contextFieldInfo.getId()));
            // FormComponent fields mark their source as advSearch.
            if ("FormComponent".equals(contextFieldInfo.getFieldType())) {
                detailMap.put("source", "advSearch");
            }
            // The four administrative area types carry their own component key and are read-only
            // exactly when isForm is true.
            if ("Country".equals(contextFieldInfo.getFieldType())) {
                detailMap.put("componentKey", "Country");
                detailMap.put("readOnly", isForm);
            }
            if ("Province".equals(contextFieldInfo.getFieldType())) {
                detailMap.put("componentKey", "Province");
                detailMap.put("readOnly", isForm);
            }
            if ("City".equals(contextFieldInfo.getFieldType())) {
                detailMap.put("componentKey", "City");
                detailMap.put("readOnly", isForm);
            }
            if ("District".equals(contextFieldInfo.getFieldType())) {
                detailMap.put("componentKey", "District");
                detailMap.put("readOnly", isForm);
            }

            Map<String, Object> selectParams = new HashMap<>();
            // The map is turned into a JSON string with fastjson and sent as formParam; Cascader
            // fields also carry the field id and type.
            JSONObject jsonObject = (JSONObject) JSONObject.toJSON(detailMap);
            selectParams.put("formParam", jsonObject.toJSONString());
            if ("Cascader".equals(contextFieldInfo.getFieldType())) {
                selectParams.put("fieldId", contextFieldInfo.getId() + "");
                selectParams.put("fieldType", "Cascader");
            }
            // The same params map serves as data, complete and destination params.
            weaFieldFormItem.getBrowserBean().setDataParams(selectParams);
            weaFieldFormItem.getBrowserBean().setCompleteParams(selectParams);
            weaFieldFormItem.getBrowserBean().setDestDataParams(selectParams);
        }
        //关联字段
        if ("RelateBrowser".equals(contextFieldInfo.getFieldType())) {
            Map<String, Object> map = contextFieldInfo.getOtherParams();
            if (map != null) {
                Map<String, Object> selectParams = new HashMap<>();
                selectParams.put("fieldId", contextFieldInfo.getId() + "");
                selectParams.put("fieldType", DataTransUtil.null2String(map.get("browserType")));

                // otherProperties is parsed as JSON and its browserType object is merged into the
                // params, overriding fieldId or fieldType when it holds those keys; any parse or
                // cast error is logged and the plain params are kept, so the form still builds.
                try {
                    if (!com.zalmevel.mc.util.StringUtils.isEmpty((String) map.get("otherProperties"))) {
                        JSONObject otherParams = JSONObject.parseObject((String) map.get("otherProperties"));
                        if (otherParams != null) {
                            JSONObject browserType = (JSONObject) otherParams.get("browserType");
                            if (browserType != null) {
                                selectParams.putAll(browserType);
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error("解析参数异常", e);
                }

                weaFieldFormItem.getBrowserBean().setDataParams(selectParams);
                weaFieldFormItem.getBrowserBean().setCompleteParams(selectParams);
                weaFieldFormItem.getBrowserBean().setDestDataParams(selectParams);
            }
        }

        // Administrative area fields become CUSTOM items keyed customItemType_ plus the relate
        // value, and their relate value is recorded in the field administrationList; all other
        // fields keep the formField_ key built above.
        if ("Country".equals(contextFieldInfo.getFieldType())
                || "Province".equals(contextFieldInfo.getFieldType())
                || "City".equals(contextFieldInfo.getFieldType())
                || "District".equals(contextFieldInfo.getFieldType())
        ) {
            administrationList.add(markFieldEntity.getRelateObjValue() + "");
            weaFieldFormItem.setItemType(WeaFormItemType.CUSTOM);
            items.put("customItemType_" + markFieldEntity.getRelateObjValue(), weaFieldFormItem);
            formFieldName = "customItemType_" + markFieldEntity.getRelateObjValue();
        } else {
            items.put(formFieldName, weaFieldFormItem);
        }

        // Row id is the field id and the label is the field label, including any sub-company
        // suffix added above.
        List<WeaFormLayout> formFieldRow = new ArrayList<>();
        WeaFormLayout formFieldLayout = new WeaFormLayout(contextFieldInfo.getId() + "",
                contextFieldInfo.getFieldLabel(), "g1", new String[]{formFieldName});
        formFieldLayout.setHide(false);
        formFieldRow.add(formFieldLayout);
        layout.add(formFieldRow);
    }

    /**
     * Keyed systemField_ plus the relate value; four separate checks compare it to known system
     * field values, and each match adds one item and one row whose id is the type's label id with
     * a suffix from _0 to _3.
     */
    private void setSystemForm(MarkFieldEntity markFieldEntity, Map<String, WeaFormItem> items, List<List<WeaFormLayout>> layout) {
        String name = "systemField_" + markFieldEntity.getRelateObjValue();
        // Sub-company of the approver; in isForm mode it defaults to the creator's own
        // sub-company.
        if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())) {
            //当前用户默认匹配所属分部
            WeaFormItem depformItem = MarkReserveBrowserType.getWeaFormItemByItem("Subcompany");
            depformItem.setRequired(true);
            if (isForm) {
                // Lookup uses creator, which may be the requested creator rather than the current
                // user; no sub-company leaves the value unset.
                WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(creator);
                if (userSubCompany != null) {
                    List<Map<String, String>> defaultDepartmentList = new ArrayList<>();
                    Map<String, String> defaultDepartMentMap = new HashMap<>();
                    defaultDepartMentMap.put("id", userSubCompany.getSubCompanyId() + "");
                    defaultDepartMentMap.put("content", userSubCompany.getSubCompanyName());
                    // Each prefilled entry carries id, name as content, and the department icon.
                    defaultDepartMentMap.put("icon", "Icon-department03");
                    defaultDepartmentList.add(defaultDepartMentMap);
                    depformItem.setValue(defaultDepartmentList);
                }

                // Prefilled browsers get a "please select" placeholder and a disabled input.
                Map<String, String> associativeProps = new HashMap<>();
                associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
                associativeProps.put("displayInput", "true");
                associativeProps.put("disabled", "true");
                depformItem.getBrowserBean().setBrowserAssociativeProps(associativeProps);
            }

            // virtualType ALL is set in both modes.
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("virtualType", "ALL");
            depformItem.getBrowserBean().setCommonParams(commonParams);
            items.put(name, depformItem);

            List<WeaFormLayout> systemFieldRow = new ArrayList<>();
            WeaFormLayout systemFieldLayout = new WeaFormLayout(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getLabelid() + "_2",
                    SystemEnv.getHtmlLabelName(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getLabelid(),
                            MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getDesc()), "g1", new String[]{name});
            systemFieldLayout.setHide(false);
            systemFieldRow.add(systemFieldLayout);
            layout.add(systemFieldRow);
        }
        // Top sub-company of the approver: in isForm mode the creator's parent sub-company if one
        // exists, else the creator's own. Example: creator in sub-company 20 with parent 5 gives
        // 5; with no parent it gives 20.
        if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())) {
            //当前用户默认匹配上级分部,没有就给下级分部
            WeaFormItem depformItem = MarkReserveBrowserType.getWeaFormItemByItem("Subcompany");
            depformItem.setRequired(true);
            if (isForm) {
                WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(creator);
                if (userSubCompany != null) {
                    WeaSubCompany superSubCompany = OrgConfig.getSubCompService().getSuperSub(userSubCompany.getSubCompanyId());
                    if (superSubCompany != null) {
                        userSubCompany = superSubCompany;
                    }
                    List<Map<String, String>> defaultDepartmentList = new ArrayList<>();
                    Map<String, String> defaultDepartMentMap = new HashMap<>();
                    defaultDepartMentMap.put("id", userSubCompany.getSubCompanyId() + "");
                    defaultDepartMentMap.put("content", userSubCompany.getSubCompanyName());
                    defaultDepartMentMap.put("icon", "Icon-department03");
                    defaultDepartmentList.add(defaultDepartMentMap);
                    depformItem.setValue(defaultDepartmentList);
                }

                Map<String, String> associativeProps = new HashMap<>();
                associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
                associativeProps.put("displayInput", "true");
                associativeProps.put("disabled", "true");
                depformItem.getBrowserBean().setBrowserAssociativeProps(associativeProps);
            }

            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("virtualType", "ALL");
            depformItem.getBrowserBean().setCommonParams(commonParams);
            items.put(name, depformItem);

            List<WeaFormLayout> systemFieldRow = new ArrayList<>();
            WeaFormLayout systemFieldLayout = new WeaFormLayout(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getLabelid() + "_3",
                    SystemEnv.getHtmlLabelName(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getLabelid(),
                            MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getDesc()), "g1", new String[]{name});
            systemFieldLayout.setHide(false);
            systemFieldRow.add(systemFieldLayout);
            layout.add(systemFieldRow);
        }

        // Department of the approver; in isForm mode it defaults to the creator's department.
        if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())) {

            //当前用户默认匹配所属
            WeaFormItem depformItem = MarkReserveBrowserType.getWeaFormItemByItem("Department");
            depformItem.setRequired(true);
            if (isForm) {
                // No department for the creator leaves the value unset.
                WeaDepartMent defaultDepartMent = OrgUtil.getUserDepartMent(creator);
                if (defaultDepartMent != null) {
                    List<Map<String, String>> defaultDepartmentList = new ArrayList<>();
                    Map<String, String> defaultDepartMentMap = new HashMap<>();
                    defaultDepartMentMap.put("id", defaultDepartMent.getDepartMentId() + "");
                    defaultDepartMentMap.put("content", defaultDepartMent.getDepartMentName());
                    defaultDepartMentMap.put("icon", "Icon-department03");
                    defaultDepartmentList.add(defaultDepartMentMap);
                    depformItem.setValue(defaultDepartmentList);
                }

                Map<String, String> associativeProps = new HashMap<>();
                associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
                associativeProps.put("displayInput", "true");
                associativeProps.put("disabled", "true");
                depformItem.getBrowserBean().setBrowserAssociativeProps(associativeProps);
            }
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("virtualType", "ALL");
            depformItem.getBrowserBean().setCommonParams(commonParams);
            items.put(name, depformItem);

            List<WeaFormLayout> systemFieldRow = new ArrayList<>();
            WeaFormLayout systemFieldLayout = new WeaFormLayout(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getLabelid() + "_1",
                    SystemEnv.getHtmlLabelName(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getLabelid(),
                            MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getDesc()), "g1", new String[]{name});
            systemFieldLayout.setHide(false);
            systemFieldRow.add(systemFieldLayout);
            layout.add(systemFieldRow);
        }
        // Approver person: the item is always disabled, and in isForm mode it holds the creator.
        if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue()).equals(markFieldEntity.getRelateObjValue())) {

            WeaFormItem employee = MarkReserveBrowserType.getWeaFormItemByItem("Employee");
            employee.setDisable(true);
            if (isForm) {
                // The user returned for creator is used without a null check, so it must exist;
                // the entry uses the key "name" rather than "content".
                WeaUser weaUser = OrgUtil.getUser(creator);
                List<Map<String, String>> defaultDepartmentList = new ArrayList<>();
                Map<String, String> defaultDepartMentMap = new HashMap<>();
                defaultDepartMentMap.put("id", weaUser.getUserId() + "");
                defaultDepartMentMap.put("name", weaUser.getUserName());
                defaultDepartmentList.add(defaultDepartMentMap);
                employee.setValue(defaultDepartmentList);

                Map<String, String> associativeProps = new HashMap<>();
                associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
                associativeProps.put("displayInput", "true");
                associativeProps.put("disabled", "true");
                employee.getBrowserBean().setBrowserAssociativeProps(associativeProps);
            }
            items.put(name, employee);

            List<WeaFormLayout> systemFieldRow = new ArrayList<>();
            WeaFormLayout systemFieldLayout = new WeaFormLayout(MarkSystemFieldTypeEnum.APPROVALPERSON.getLabelid() + "_0",
                    SystemEnv.getHtmlLabelName(MarkSystemFieldTypeEnum.APPROVALPERSON.getLabelid(),
                            MarkSystemFieldTypeEnum.APPROVALPERSON.getDesc()), "g1", new String[]{name});
            systemFieldLayout.setHide(false);
            systemFieldRow.add(systemFieldLayout);
            layout.add(systemFieldRow);
        }
    }

    /**
     * @param type            1:年 2：月 3：日
     * @param dateName
     * @param markFieldEntity
     * @param items
     * @param layout
     */
    private void setDateForm(int type, String dateName, MarkFieldEntity markFieldEntity, Map<String, WeaFormItem> items, List<List<WeaFormLayout>> layout) {
        // Type 1 is a year picker, 2 a month select and 3 a day select; any other type adds
        // nothing. The row id suffixes -4, -5 and -6 keep rows from one component apart. Example:
        // a day component with id 9 and no year or month sibling gives rows 9-4, 9-5 and 9-6.
        if (type == 1) {
            WeaFormItem dateComponent = MarkReserveBrowserType.getWeaFormItemByItem("DateComponent");
            dateComponent.setRequired(true);
            // Defaults to the current year from the server clock; the "type" other param set to
            // year limits the picker to years.
            dateComponent.setValue(LocalDateTime.now().getYear() + "");
            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("type", "year");
            dateComponent.setOtherParams(otherParams);
            items.put(dateName, dateComponent);

            List<WeaFormLayout> dateRow = new ArrayList<>();
            WeaFormLayout dateLayout = new WeaFormLayout(markFieldEntity.getId() + "-4",
                    SystemEnv.getHtmlLabelName(MarkFieldTypeEnum.DATE_YEAR.getLabelid(),
                            MarkFieldTypeEnum.DATE_YEAR.getShowName()), "g1", new String[]{dateName});
            dateLayout.setHide(false);
            dateRow.add(dateLayout);
            layout.add(dateRow);
        }
        if (type == 2) {
            WeaFormItem selectComponent = MarkReserveBrowserType.getWeaFormItemByItem("Select");
            selectComponent.setRequired(true);
            // Defaults to the current month as two digits, for example March gives "03"; the
            // options run from 01 to 12 with equal id and label.
            selectComponent.setValue(String.format("%02d", LocalDateTime.now().getMonthValue()));
            List<WeaFormOption> selectFieldOptions = new ArrayList<>();
            for (int i = 1; i <= 12; i++) {
                selectFieldOptions.add(new WeaFormOption(String.format("%02d", i), String.format("%02d", i)));
            }
            selectComponent.setOptions(selectFieldOptions);
            items.put(dateName, selectComponent);

            List<WeaFormLayout> dateRow = new ArrayList<>();
            WeaFormLayout dateLayout = new WeaFormLayout(markFieldEntity.getId() + "-5",
                    SystemEnv.getHtmlLabelName(MarkFieldTypeEnum.DATE_MONTH.getLabelid(),
                            MarkFieldTypeEnum.DATE_MONTH.getShowName()), "g1", new String[]{dateName});
            dateLayout.setHide(false);
            dateRow.add(dateLayout);
            layout.add(dateRow);
        }

        if (type == 3) {
            WeaFormItem selectComponent = MarkReserveBrowserType.getWeaFormItemByItem("Select");
            selectComponent.setRequired(true);
            // Defaults to the current day as two digits; the options always run from 01 to 31
            // whatever the month.
            selectComponent.setValue(String.format("%02d", LocalDateTime.now().getDayOfMonth()));
            List<WeaFormOption> selectFieldOptions = new ArrayList<>();
            for (int i = 1; i <= 31; i++) {
                selectFieldOptions.add(new WeaFormOption(String.format("%02d", i), String.format("%02d", i)));
            }
            selectComponent.setOptions(selectFieldOptions);
            items.put(dateName, selectComponent);

            List<WeaFormLayout> dateRow = new ArrayList<>();
            WeaFormLayout dateLayout = new WeaFormLayout(markFieldEntity.getId() + "-6",
                    SystemEnv.getHtmlLabelName(MarkFieldTypeEnum.DATE_DAY.getLabelid(),
                            MarkFieldTypeEnum.DATE_DAY.getShowName()), "g1", new String[]{dateName});
            dateLayout.setHide(false);
            dateRow.add(dateLayout);
            layout.add(dateRow);
        }
    }

    @Override
    public BizLogContext getLogContext() {
        // This command supplies no log context object.
        return null;
    }
}
