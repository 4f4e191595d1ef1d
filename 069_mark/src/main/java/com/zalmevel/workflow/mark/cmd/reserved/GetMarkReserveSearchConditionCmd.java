/*
 * Builds the advanced-search form for reserved marks of one mark definition and returns it as a
 * WeaSearchCondition. execute reads workflowId and markDefId from the request params, loads the
 * mark definition and its field lists into instance fields, then fills the condition's items,
 * groups and layout in a fixed order. setDefaultReserveCondition adds the fixed first row.
 * setMarkReserveCondition then adds a second row with one entry per field in the seq-alone list,
 * handing each to the date, system-field or form-field helper by its mark field type. The helpers
 * read workflowId, user and markSdkService from the instance, so they only work after execute has
 * set those fields.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.MarkReserveBrowserType;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldOptionEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.dubbo.common.logger.Logger;
import org.apache.dubbo.common.logger.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that keeps its working values in instance fields, so every execute call overwrites the
 * workflow id, definition id, field lists and service left by any earlier call on the same object.
 */
public class GetMarkReserveSearchConditionCmd extends AbstractCommonCommand<WeaSearchCondition> {
    private static Logger logger = LoggerFactory.getLogger(GetMarkReserveSearchConditionCmd.class);
    /**
     * Stays -1 until execute parses the request. execute may also force it to -100, and the
     * form-field and select-option lookups read it from here.
     */
    private long workflowId = -1L;
    private long markDefId = -1L;
    /**
     * All mark fields of the definition and workflow. It is kept only so the seq-alone list can be
     * derived from it.
     */
    private List<MarkFieldEntity> markFieldEntityList = new ArrayList<>();
    /**
     * Fields that get their own search entries in the second layout row. An empty list means no
     * second row is added.
     */
    private List<MarkFieldEntity> markSeqAloneFieldList = new ArrayList<>();
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    @Autowired
    private MarkFieldUtils markFieldUtils;
    /**
     * Null until execute fetches it from the factory. setFormReserveCondition dereferences it, so
     * that helper must not run before execute.
     */
    private MarkSDKService markSdkService = null;

    @Autowired
    private MarkDefDao markDefDao;

    /**
     * Stores the request params and user in inherited fields. execute reads the "workflowId" and
     * "markDefId" keys from params and the tenant key from user.
     */
    public GetMarkReserveSearchConditionCmd(Map<String, Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        // Fetched first because setFormReserveCondition, called later in this method, calls it
        // directly.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        // The raw param goes through null2String before conversion, so a missing key is never
        // handed to getLongValue as null.
        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        markDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markDefId")));
        MarkDefEntity markDefEntity = new MarkDefEntity();
        // Looked up by id within the user's tenant. A null result skips the override below and
        // keeps the requested workflow id.
        markDefEntity = markDefDao.getMarkDefById(markDefId,user.getTenantKey());
        if (markDefEntity != null) {
            // When the definition's workflow id and form id are both -100, the workflow id is
            // forced to -100. For example, a request for workflow 123 against such a definition
            // continues with -100, which the field lookup, first-mark-relate lookup, select-option
            // lookup and formParam JSON all then use.
            if (markDefEntity.getWorkflowId() == -100 && markDefEntity.getFormId() == -100 && workflowId != -100) {
                workflowId = -100;
            }
        }
        // Must follow the override above so the fields are loaded for the effective workflow id.
        markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefId, workflowId, user);
        // Derived from the full list, so it has to come after it.
        markSeqAloneFieldList = markFieldUtils.getSeqAloneMarkFieldEntityList(markFieldEntityList);
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition();
        weaSearchCondition.setConditionId("markReserve");
        // The helpers add to these three collections directly, and nothing is set back on the
        // condition before it is returned.
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionGroup> groups = weaSearchCondition.getGroups();
        // Runs first so the fixed row is layout row 0 and the single "commonGroup" group exists.
        // Every layout entry added later names that group.
        setDefaultReserveCondition(items,groups,layout);
        setMarkReserveCondition(items,groups,layout);
        return weaSearchCondition;
    }

    /**
     * Collects one layout entry per seq-alone field into a single row and appends that row after
     * the default row. Items are keyed by prefixes such as "year_", "systemField_" or "formField_"
     * followed by the field's relate value.
     */
    private void setMarkReserveCondition(Map<String, WeaSearchConditionItem> items, List<WeaSearchConditionGroup> groups, List<List<WeaSearchConditionLayout>> layout) {
        if (markSeqAloneFieldList.size() > 0) {
            List<WeaSearchConditionLayout> reserveSeqLayout = new ArrayList<>();
            for (MarkFieldEntity markFieldEntity : markSeqAloneFieldList) {
                // A null mark field type would make this switch throw a NullPointerException.
                // Types not listed here add nothing to the row.
                switch (markFieldEntity.getMarkFieldType()) {
                    // All three date granularities go to one helper, which checks the type again
                    // to choose year, month or day.
                    case DATE_YEAR:
                        setDateReserveCondition(markFieldEntity,items,reserveSeqLayout);
                        break;
                    case DATE_MONTH:
                        setDateReserveCondition(markFieldEntity,items,reserveSeqLayout);
                        break;
                    case DATE_DAY:
                        setDateReserveCondition(markFieldEntity,items,reserveSeqLayout);
                        break;
                    case SYSTEM_FIELD:
                        setSystemReserveCondition(markFieldEntity,items,reserveSeqLayout);
                        break;
                    case FORM_FIELD:
                        setFormReserveCondition(markFieldEntity,items,reserveSeqLayout);
                        break;
                }
            }
            // Added only after every field has been handled, and only when the list was non-empty.
            layout.add(reserveSeqLayout);
        }
    }

    /**
     * Adds one search entry for a form-field mark field. The relate value is parsed as a long
     * field id, so a non-numeric value throws NumberFormatException. If the SDK returns no field
     * info, nothing is added. Otherwise the field becomes a multi-select browser (browser-tagged
     * or region fields), a select (single box, select menu or multiple box tags), or a plain text
     * input.
     */
    private void setFormReserveCondition(MarkFieldEntity markFieldEntity, Map<String, WeaSearchConditionItem> items, List<WeaSearchConditionLayout> reserveSeqLayout) {
        MarkSdkFormFieldEntity formFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()),user);
        if(formFieldEntity != null) {
            // Example: relate value "987" gives the item key "formField_987", which the layout
            // entry below also references.
            String itemFormFieldName = "formField_" + markFieldEntity.getRelateObjValue();
            // This template item is never put into items. Only its browser type and module are
            // later copied into the new browser bean.
            WeaFormItem formFieldItem = MarkReserveBrowserType.getWeaFormItemByItem(formFieldEntity.getFieldType());
            formFieldItem.setRequired(false);
            if (formFieldItem.getBrowserBean() != null)
                formFieldItem.getBrowserBean().setMultiple(true);
            // For RelateBrowser fields, the browser type and module come from the "browserType"
            // and "browserModule" entries of the field's other params.
            if ("RelateBrowser".equals(formFieldEntity.getFieldType())) {
                Map<String, Object> map = formFieldEntity.getOtherParams();
                if (map != null) {
                    formFieldItem.getBrowserBean().setType(DataTransUtil.null2String(map.get("browserType")));
                    formFieldItem.getBrowserBean().setModule(DataTransUtil.null2String(map.get("browserModule")));
                }
            }
            // Ebuilder browsers get the field's sFormId, as a string, in the request header under
            // "ebBusinessId".
            if ("Ebuilder".equals(formFieldEntity.getFieldType())) {
                Map<String,Object> ebMapParams = new HashMap<>();
                ebMapParams.put("ebBusinessId",formFieldEntity.getsFormId()+"");
                formFieldItem.getBrowserBean().setRequestHeaderParams(ebMapParams);
            }
            // Builds the RelateBrowser select params. It starts from the field id and browser
            // type, then merges in the "browserType" object found in the field's "otherProperties"
            // JSON.
            if("RelateBrowser".equals(formFieldEntity.getFieldType())){
                Map<String, Object> map = formFieldEntity.getOtherParams();
                if (map != null) {
                    Map<String, Object> selectParams = new HashMap<>();
                    selectParams.put("fieldId",formFieldEntity.getId()+"");
                    selectParams.put("fieldType",DataTransUtil.null2String(map.get("browserType")));
                    try {
                        // The value is cast to String. A non-string value throws
                        // ClassCastException, which the catch below handles.
                        if(!StringUtils.isEmpty((String)map.get("otherProperties"))){
                            JSONObject otherParams = JSONObject.parseObject((String)map.get("otherProperties"));
                            if(otherParams != null){
                                JSONObject browserType = (JSONObject)otherParams.get("browserType");
                                if(browserType != null){
                                    // putAll runs after fieldId and fieldType are set, so
                                    // same-named keys in the JSON replace them. For example,
                                    // {"browserType":{"fieldType":"x"}} leaves fieldType as "x".
                                    selectParams.putAll(browserType);
                                }
                            }
                        }
                    }catch(Exception e){
                        logger.error("解析参数异常",e);
                    }
                    // The same map instance is used for the data, complete and dest data params.
                    formFieldItem.getBrowserBean().setDataParams(selectParams);
                    formFieldItem.getBrowserBean().setCompleteParams(selectParams);
                    formFieldItem.getBrowserBean().setDestDataParams(selectParams);
                }
            }
            // A field counts as a browser when its tag list includes "wf_browser" (disjoint
            // returns false), or when its type is Country, Province, City or District.
            if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_browser"))
                    || "Country".equals(formFieldEntity.getFieldType())
                    || "Province".equals(formFieldEntity.getFieldType())
                    || "City".equals(formFieldEntity.getFieldType())
                    || "District".equals(formFieldEntity.getFieldType())) {
                // browser and region fields are searched through a multi-select browser
                WeaSearchConditionItem browserItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
                // A new bean is built here instead of reusing the template's. Only the template's
                // type and module carry over, copied when the template has a browser bean.
                WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
                weaBrowserBean.setMultiple(true);
                if (formFieldItem.getBrowserBean() != null) {
                    weaBrowserBean.setType(formFieldItem.getBrowserBean().getType());
                    weaBrowserBean.setModule(formFieldItem.getBrowserBean().getModule());
                }
                Map<String, String> associativeProps = new HashMap<>();
                associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
                weaBrowserBean.setBrowserAssociativeProps(associativeProps);
                // The Ebuilder header is set again because this is a separate bean from the
                // template.
                if ("Ebuilder".equals(formFieldEntity.getFieldType())) {
                    Map<String,Object> ebMapParams = new HashMap<>();
                    ebMapParams.put("ebBusinessId",formFieldEntity.getsFormId()+"");
                    weaBrowserBean.setRequestHeaderParams(ebMapParams);
                }
                browserItem.setBrowserBean(weaBrowserBean);
                // Fields that need form context get a JSON "formParam" built from the workflow,
                // layout, form, module and field ids. If getFirstMarkRelateId returns null, the
                // lookup is skipped, and the string concatenation below writes "null" for both
                // layoutId and formId.
                if (MarkReserveBrowserType.getIsNeedForm(formFieldEntity.getFieldType())) {
                    Long firstMarkRelateId = markSdkService.getFirstMarkRelateId(workflowId, user);
                    String layoutId = null;
                    if (firstMarkRelateId != null)
                        layoutId = DataTransUtil.null2String(markSdkService.getLayoutIdByMarkRelateId(firstMarkRelateId, user));
                    Map<String, Object> detailMap = new HashMap<>();
                    detailMap.put("workflowId", workflowId + "");
                    detailMap.put("layoutId", layoutId + "");
                    detailMap.put("formId", firstMarkRelateId + "");
                    // Module is the name of the SDK module's entity type.
                    detailMap.put("module", markSdkService.getModuleType().getEntityType().name());
                    detailMap.put("fieldId", DataTransUtil.null2String(formFieldEntity.getId()) + "");
                    if("FormComponent".equals(formFieldEntity.getFieldType())){
                        detailMap.put("source","advSearch");
                    }
                    // Each region type passes its own type name as the componentKey. For example,
                    // a City field gets componentKey "City".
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
                    // detailMap is serialized with fastjson and sent as one JSON string under
                    // "formParam", not as separate keys.
                    JSONObject jsonObject = (JSONObject) JSONObject.toJSON(detailMap);
                    selectParams.put("formParam", jsonObject.toJSONString());
                    // Cascader fields also get fieldId and fieldType next to formParam.
                    if("Cascader".equals(formFieldEntity.getFieldType())){
                        selectParams.put("fieldId",formFieldEntity.getId()+"");
                        selectParams.put("fieldType","Cascader");
                    }
                    weaBrowserBean.setDataParams(selectParams);
                    weaBrowserBean.setCompleteParams(selectParams);
                    weaBrowserBean.setDestDataParams(selectParams);
                }
                // Department-tagged fields get virtualType "ALL" nested under the Department
                // component name in the common params.
                if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))) {
                    Map<String, Object> commonParams = new HashMap<>();
                    Map<String, Object> virtualTypeParams = new HashMap<>();
                    virtualTypeParams.put("virtualType", "ALL");
                    commonParams.put(ComponentType.Department.name(), virtualTypeParams);
                    browserItem.getBrowserBean().setCommonParams(commonParams);
                }
                // Subcompany-tagged fields get the same setting under the Subcompany name. A field
                // with both tags keeps only this map, because each branch sets a new map.
                if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                    Map<String, Object> commonParams = new HashMap<>();
                    Map<String, Object> virtualTypeParams = new HashMap<>();
                    virtualTypeParams.put("virtualType", "ALL");
                    commonParams.put(ComponentType.Subcompany.name(), virtualTypeParams);
                    browserItem.getBrowserBean().setCommonParams(commonParams);
                    // The label and name get a suffix chosen by the field's subcompany mode: the
                    // TOPSUBCOM value gets one label, and every other value gets the other. This
                    // must run before the layout entry below, which reads the label.
                    if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                        //标题标记上级分部
                        formFieldEntity.setFieldLabel(formFieldEntity.getFieldLabel() + "("+SystemEnv.getHtmlLabelName(58758, "上级分部")+")");
                        formFieldEntity.setName(formFieldEntity.getName() + "("+SystemEnv.getHtmlLabelName(58758, "上级分部")+")");
                    } else {
                        //标题标记本分部
                        formFieldEntity.setFieldLabel(formFieldEntity.getFieldLabel()+"("+SystemEnv.getHtmlLabelName(65219,"本分部")+")");
                        formFieldEntity.setName(formFieldEntity.getName()+"("+SystemEnv.getHtmlLabelName(65219,"本分部")+")");
                    }
                }
                items.put(itemFormFieldName, browserItem);
                // The layout id is the form field id, and the entry points at the item through the
                // same key used in items.put.
                WeaSearchConditionLayout markReserveDepWeaFormLayout = new WeaSearchConditionLayout(formFieldEntity.getId() + "", formFieldEntity.getFieldLabel(), "commonGroup", new String[]{itemFormFieldName});
                markReserveDepWeaFormLayout.setHide(false);
                markReserveDepWeaFormLayout.setNeedQuickSearch(false);
                markReserveDepWeaFormLayout.setLabelSpan(10);
                reserveSeqLayout.add(markReserveDepWeaFormLayout);
            } else if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box"))) {
                List<WeaSearchConditionOption> selectFieldOptions = new ArrayList<>();
                // The blank ("", "") option comes first. For example, options with ids 11 and 12
                // produce three choices: blank, "11" and "12".
                selectFieldOptions.add(new WeaSearchConditionOption("", ""));
                // Options are fetched for the effective workflow id, which may have been forced to
                // -100 in execute.
                List<MarkSdkFieldOptionEntity> fieldOptions = markSDKServiceFactory.getMarkSDKServiceFromFactory().getMarkSdkFieldOption(workflowId, formFieldEntity.getId() + "", user, 0);
                if (fieldOptions.size() > 0) {
                    fieldOptions.stream().forEach(item -> selectFieldOptions.add(new WeaSearchConditionOption(item.getId() + "", item.getName())));
                }
                WeaSearchConditionItem selectItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
                selectItem.setOptions(selectFieldOptions);
                items.put(itemFormFieldName, selectItem);
                WeaSearchConditionLayout markRerveSelectField = new WeaSearchConditionLayout(formFieldEntity.getId() + "", formFieldEntity.getFieldLabel(), "commonGroup", new String[]{itemFormFieldName});
                markRerveSelectField.setHide(false);
                markRerveSelectField.setNeedQuickSearch(false);
                markRerveSelectField.setLabelSpan(10);
                reserveSeqLayout.add(markRerveSelectField);
            } else {
                // Any other field type becomes a free-text input. Its layout uses label span 8 and
                // leaves needQuickSearch unset.
                WeaSearchConditionItem reservedDescInput = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
                reservedDescInput.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
                Map<String, Object> otherParamsDesc = new HashMap<>();
                reservedDescInput.setOtherParams(otherParamsDesc);
                items.put(itemFormFieldName, reservedDescInput);
                WeaSearchConditionLayout markReserveDescWeaFormLayout = new WeaSearchConditionLayout(formFieldEntity.getId() + "", formFieldEntity.getFieldLabel(), "commonGroup", new String[]{itemFormFieldName});
                markReserveDescWeaFormLayout.setLabelSpan(8);
                markReserveDescWeaFormLayout.setHide(false);
                reserveSeqLayout.add(markReserveDescWeaFormLayout);
            }
        }
    }

    /**
     * Adds one multi-select browser entry for a system field, keyed "systemField_" plus the relate
     * value. The layout starts as id "5" and is replaced when the relate value, compared as a
     * string, matches one of the four system field types below. On no match, id "5" is kept and
     * the browser has no type or module.
     */
    private void setSystemReserveCondition(MarkFieldEntity markFieldEntity, Map<String, WeaSearchConditionItem> items, List<WeaSearchConditionLayout> reserveSeqLayout) {
        String itemSystemName = "systemField_" + markFieldEntity.getRelateObjValue();
        WeaSearchConditionItem browserItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        WeaSearchConditionLayout markReserveDepWeaFormLayout = new WeaSearchConditionLayout("5", SystemEnv.getHtmlLabelName(58719, "部门"), "commonGroup", new String[]{itemSystemName});
        // Matching approval person sets a resource browser in hrm and layout id "6".
        if(markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue()))){
            weaBrowserBean.setType("resource");
            weaBrowserBean.setModule("hrm");
            markReserveDepWeaFormLayout = new WeaSearchConditionLayout("6", SystemEnv.getHtmlLabelName(62881, "审批发起人"), "commonGroup", new String[]{itemSystemName});
        }else if(markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()))){
            weaBrowserBean.setType("department");
            weaBrowserBean.setModule("hrm");
            Map<String, Object> commonParams = new HashMap<>();
            // Here virtualType sits at the top level of the common params, not nested under a
            // component name as in the form-field branch.
            commonParams.put("virtualType", "ALL");
            weaBrowserBean.setCommonParams(commonParams);
            markReserveDepWeaFormLayout = new WeaSearchConditionLayout("7", SystemEnv.getHtmlLabelName(79543, "发起人所属部门"), "commonGroup", new String[]{itemSystemName});
        }else if(markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()))){
            weaBrowserBean.setType("subcompany");
            weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("virtualType", "ALL");
            weaBrowserBean.setCommonParams(commonParams);
            markReserveDepWeaFormLayout = new WeaSearchConditionLayout("8", SystemEnv.getHtmlLabelName(1917, "发起人分部"), "commonGroup", new String[]{itemSystemName});
        }else if(markFieldEntity.getRelateObjValue().equals(String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()))){
            weaBrowserBean.setType("subcompany");
            weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("virtualType", "ALL");
            weaBrowserBean.setCommonParams(commonParams);
            markReserveDepWeaFormLayout = new WeaSearchConditionLayout("9", SystemEnv.getHtmlLabelName(58787, "发起人上级分部"), "commonGroup", new String[]{itemSystemName});
        }
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        browserItem.setBrowserBean(weaBrowserBean);
        // The item key and the layout's field name are the same string, which is how the entry
        // finds its item.
        items.put(itemSystemName, browserItem);
        markReserveDepWeaFormLayout.setHide(false);
        markReserveDepWeaFormLayout.setNeedQuickSearch(false);
        markReserveDepWeaFormLayout.setLabelSpan(10);
        reserveSeqLayout.add(markReserveDepWeaFormLayout);
    }

    /**
     * Adds a range date picker for a year, month or day mark field. The three if-blocks are
     * independent, but a field has one type, so at most one block runs. Keys are "year_", "month_"
     * or "day_" plus the relate value.
     */
    private void setDateReserveCondition(MarkFieldEntity markFieldEntity,Map<String, WeaSearchConditionItem> items, List<WeaSearchConditionLayout> reserveSeqLayout) {
        if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)) {
            String yearItemName = "year_" + markFieldEntity.getRelateObjValue();
            WeaSearchConditionItem dateItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
            Map<String, Object> beginDateOtherParams = new HashMap<>();
            // isRange "true" makes the picker a range, and "type" sets its granularity. Unlike the
            // default generate-date item, these also pass inSearchAdvanced "true".
            beginDateOtherParams.put("isRange", "true");
            beginDateOtherParams.put("type", "year");
            beginDateOtherParams.put("inSearchAdvanced", "true");
            dateItem.setOtherParams(beginDateOtherParams);
            items.put(yearItemName, dateItem);
            String yearName = SystemEnv.getHtmlLabelName(112, "当前年份");
            // A relate value of "-2" keeps the default label with no lookup. Any other value is
            // parsed as a long field id, and that field's label is used when the lookup returns a
            // field.
            if (!markFieldEntity.getRelateObjValue().equals("-2")) {
                MarkSdkFormFieldEntity formFieldEntity = markSDKServiceFactory.getMarkSDKServiceFromFactory().getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                if (formFieldEntity != null)
                    yearName = formFieldEntity.getFieldLabel();
            }
            // The layout id here is the mark field's own id, not a form field id as in the
            // form-field entries.
            WeaSearchConditionLayout markReserveDateWeaFormLayout = new WeaSearchConditionLayout(markFieldEntity.getId() + "", yearName, "commonGroup", new String[]{yearItemName});
            markReserveDateWeaFormLayout.setHide(false);
            markReserveDateWeaFormLayout.setNeedQuickSearch(false);
            markReserveDateWeaFormLayout.setLabelSpan(10);
            reserveSeqLayout.add(markReserveDateWeaFormLayout);
        }

        // Same steps as the year block with month granularity. For example, relate value "-2"
        // gives key "month_-2" and the default label.
        if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)) {
            String monthItemName = "month_" + markFieldEntity.getRelateObjValue();
            WeaSearchConditionItem dateItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
            Map<String, Object> beginDateOtherParams = new HashMap<>();
            beginDateOtherParams.put("isRange", "true");
            beginDateOtherParams.put("type", "month");
            beginDateOtherParams.put("inSearchAdvanced", "true");
            dateItem.setOtherParams(beginDateOtherParams);
            items.put(monthItemName, dateItem);
            String monthName = SystemEnv.getHtmlLabelName(58762, "当前月份");
            if (!markFieldEntity.getRelateObjValue().equals("-2")) {
                MarkSdkFormFieldEntity formFieldEntity = markSDKServiceFactory.getMarkSDKServiceFromFactory().getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                if (formFieldEntity != null)
                    monthName = formFieldEntity.getFieldLabel();
            }
            WeaSearchConditionLayout markReserveDateWeaFormLayout = new WeaSearchConditionLayout(markFieldEntity.getId() + "", monthName, "commonGroup", new String[]{monthItemName});
            markReserveDateWeaFormLayout.setHide(false);
            markReserveDateWeaFormLayout.setNeedQuickSearch(false);
            markReserveDateWeaFormLayout.setLabelSpan(10);
            reserveSeqLayout.add(markReserveDateWeaFormLayout);
        }

        // Same steps again with day granularity.
        if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)) {
            String dayItemName = "day_" + markFieldEntity.getRelateObjValue();
            WeaSearchConditionItem dateItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATEPICKER);
            Map<String, Object> beginDateOtherParams = new HashMap<>();
            beginDateOtherParams.put("isRange", "true");
            beginDateOtherParams.put("type", "day");
            beginDateOtherParams.put("inSearchAdvanced", "true");
            dateItem.setOtherParams(beginDateOtherParams);
            items.put(dayItemName, dateItem);
            String dayName = SystemEnv.getHtmlLabelName(58761, "当前日期");
            if (!markFieldEntity.getRelateObjValue().equals("-2")) {
                MarkSdkFormFieldEntity formFieldEntity = markSDKServiceFactory.getMarkSDKServiceFromFactory().getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                if (formFieldEntity != null)
                    dayName = formFieldEntity.getFieldLabel();
            }
            WeaSearchConditionLayout markReserveDateWeaFormLayout = new WeaSearchConditionLayout(markFieldEntity.getId() + "", dayName, "commonGroup", new String[]{dayItemName});
            markReserveDateWeaFormLayout.setHide(false);
            markReserveDateWeaFormLayout.setNeedQuickSearch(false);
            markReserveDateWeaFormLayout.setLabelSpan(10);
            reserveSeqLayout.add(markReserveDateWeaFormLayout);
        }
    }

    /**
     * Builds the fixed first row: reserved mark and description text inputs, an operator person
     * browser, and a generate-time range picker, with layout ids "1" to "4". It also resets the
     * groups to the single "commonGroup" group that every layout entry in this command names.
     */
    private void setDefaultReserveCondition(Map<String, WeaSearchConditionItem> items,List<WeaSearchConditionGroup> groups, List<List<WeaSearchConditionLayout>> layout) {
        WeaSearchConditionItem reservedMarkInput = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        reservedMarkInput.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        Map<String, Object> otherParams = new HashMap<>();
        reservedMarkInput.setOtherParams(otherParams);
        items.put("reservedMark", reservedMarkInput);

        WeaSearchConditionItem reservedDescInput = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        reservedDescInput.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        Map<String, Object> otherParamsDesc = new HashMap<>();
        reservedDescInput.setOtherParams(otherParamsDesc);
        items.put("reservedDesc", reservedDescInput);

        // The operator browser never sets multiple, unlike the browsers in the mark field row.
        WeaSearchConditionItem operatorItem = new WeaSearchConditionItem(WeaSearchConditionItemType.BROWSER);
        WeaBrowserBean operatorBrowserBean = new WeaBrowserBean();
        operatorBrowserBean.setType("resource");
        operatorBrowserBean.setModule("hrm");
        operatorItem.setBrowserBean(operatorBrowserBean);
        items.put("operator", operatorItem);

        // A date-time picker used as a range with day granularity, and without the
        // inSearchAdvanced flag the mark date fields pass.
        WeaSearchConditionItem generateDateItem = new WeaSearchConditionItem(WeaSearchConditionItemType.DATETIMEPICKER);
        Map<String, Object> beginDateOtherParams = new HashMap<>();
        beginDateOtherParams.put("isRange", "true");
        beginDateOtherParams.put("type", "day");
        generateDateItem.setOtherParams(beginDateOtherParams);
        items.put("markGenerateDate",generateDateItem);

        // Whatever the groups held before is dropped, leaving exactly one group.
        groups.clear();
        WeaSearchConditionGroup weaSearchConditionGroup = new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(83581, "高级搜索"),true);
        weaSearchConditionGroup.setCustom(false);
        groups.add(weaSearchConditionGroup);

        List<WeaSearchConditionLayout> reserveLayout = new ArrayList<WeaSearchConditionLayout>();
        // Each layout entry names its item key, which must match the key used in items.put above.
        WeaSearchConditionLayout markReserveWeaFormLayout = new WeaSearchConditionLayout("1", SystemEnv.getHtmlLabelName(58824, "预留编号"), "commonGroup", new String[]{"reservedMark"});
        markReserveWeaFormLayout.setLabelSpan(8);
        markReserveWeaFormLayout.setHide(false);
        reserveLayout.add(markReserveWeaFormLayout);

        WeaSearchConditionLayout markReserveDescWeaFormLayout = new WeaSearchConditionLayout("2", SystemEnv.getHtmlLabelName(58828, "描述"), "commonGroup", new String[]{"reservedDesc"});
        markReserveDescWeaFormLayout.setLabelSpan(8);
        markReserveDescWeaFormLayout.setHide(false);
        reserveLayout.add(markReserveDescWeaFormLayout);

        WeaSearchConditionLayout operatorWeaFormLayout = new WeaSearchConditionLayout("3", SystemEnv.getHtmlLabelName(178247, "操作人"), "commonGroup", new String[]{"operator"});
        operatorWeaFormLayout.setLabelSpan(8);
        operatorWeaFormLayout.setHide(false);
        reserveLayout.add(operatorWeaFormLayout);

        WeaSearchConditionLayout markGenerateDateWeaFormLayout = new WeaSearchConditionLayout("4", SystemEnv.getHtmlLabelName(247740, "生成时间"), "commonGroup", new String[]{"markGenerateDate"});
        markGenerateDateWeaFormLayout.setLabelSpan(8);
        markGenerateDateWeaFormLayout.setHide(false);
        reserveLayout.add(markGenerateDateWeaFormLayout);

        // Added before setMarkReserveCondition runs, so this row always comes first in the layout.
        layout.add(reserveLayout);
    }

    /**
     * Supplies no business log context to the command framework.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
