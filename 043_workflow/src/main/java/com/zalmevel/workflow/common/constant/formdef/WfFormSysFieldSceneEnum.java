/*
 * Lists the workflow system fields that forms can reference. Each constant binds a lookup key, a
 * label id for its title, the SystemContext value it reads, its value and view types, and the
 * business scenarios where it is offered. Callers resolve a constant from a stored key with
 * getFormSysFieldScene and then read its attributes through the getters.
 * getDesignerSysFieldDefaultConfig turns the constants into form-designer component configs,
 * titling each through the label lookup for a language id and mapping most of them onto a
 * WfFormDesignerCompType key. The getters hand out the stored objects, so every caller shares the
 * same scenario lists.
 */
package com.zalmevel.workflow.common.constant.formdef;

import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.formdesigner.WfFormDesignerCompConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统字段返回类
 *
 */
public enum WfFormSysFieldSceneEnum {

    /**
     * Constant arguments in order are lookup key, label id, SystemContext source, value type, view
     * type and scenarios. Several constants reuse one SystemContext entry: REQUEST_ID also backs
     * FLOW_SIGN_INPUT, FLOW_PAGE_COMMENT, FLOW_PAGE_SIGN_IN_LAYOUT and FLOW_PAGE_DRAFT_OPINION, so
     * the context value alone does not identify a constant.
     */
    REQUEST_ID("REQUEST_ID", 65630L, SystemContext.REQUEST_ID, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE)),
    WORKFLOW_ID("WORKFLOW_ID", 153064L, SystemContext.WORKFLOW_ID, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE)),
    WORKFLOW_NAME("WORKFLOW_NAME", 55572L, SystemContext.WORKFLOW_NAME, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE, BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT, BusinessScenarioEnum.FORM_FIELD_IMPORT)),
    WORKFLOW_TYPE("WORKFLOW_TYPE", 53778L, SystemContext.WORKFLOW_TYPE, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE, BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT, BusinessScenarioEnum.FORM_FIELD_IMPORT)),
    WORKFLOW_DESC("WORKFLOW_DESC", 55629L, SystemContext.WORKFLOW_DESC, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE, BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT, BusinessScenarioEnum.FORM_FIELD_IMPORT)),
    /**
     * REQ_REQUEST_NAME and REQUEST_LEVEL are the only constants listing DATA_LINKAGE_TARGET, so
     * filtering by that scenario yields just these two.
     */
    REQ_REQUEST_NAME("REQ_REQUEST_NAME", 1913L, SystemContext.REQ_REQUEST_NAME, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_TRIGGER, BusinessScenarioEnum.VIEW_LINKAGE_SOURCE, BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE, BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT,
                    BusinessScenarioEnum.FORM_LAYOUT_COMPONENT_INIT, BusinessScenarioEnum.FORM_FIELD_IMPORT, BusinessScenarioEnum.DATA_LINKAGE_TARGET)),
    REQUEST_NO("REQUEST_NO", 58253L, SystemContext.REQUEST_NO, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_TRIGGER, BusinessScenarioEnum.VIEW_LINKAGE_SOURCE, BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE,
                    BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT, BusinessScenarioEnum.FORM_LAYOUT_COMPONENT_INIT, BusinessScenarioEnum.FORM_FIELD_IMPORT)),
    /**
     * REQUEST_LEVEL and REQUEST_SECRET_LEVEL are the only entries with an OBJECT value and OPTION
     * view, and the only ones listing VIEW_LINKAGE_TRIGGER.
     */
    REQUEST_LEVEL("REQUEST_LEVEL", 11610L, SystemContext.REQUEST_LEVEL, BusinessValueTypeEnum.OBJECT, BusinessViewTypeEnum.OPTION,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_TRIGGER, BusinessScenarioEnum.VIEW_LINKAGE_TRIGGER, BusinessScenarioEnum.VIEW_LINKAGE_SOURCE, BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE, BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT,
                    BusinessScenarioEnum.FORM_LAYOUT_COMPONENT_INIT, BusinessScenarioEnum.FORM_FIELD_IMPORT, BusinessScenarioEnum.DATA_LINKAGE_TARGET)),
    REQUEST_SECRET_LEVEL("REQUEST_SECRET_LEVEL", 95077L, SystemContext.REQUEST_SECRET_LEVEL, BusinessValueTypeEnum.OBJECT, BusinessViewTypeEnum.OPTION,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_TRIGGER, BusinessScenarioEnum.VIEW_LINKAGE_TRIGGER, BusinessScenarioEnum.VIEW_LINKAGE_SOURCE, BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE, BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT,
                    BusinessScenarioEnum.FORM_LAYOUT_COMPONENT_INIT,BusinessScenarioEnum.FORM_FIELD_IMPORT)),
    PRINT_COUNT("PRINT_COUNT", 109619L, SystemContext.PRINT_COUNT, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE,
                    BusinessScenarioEnum.FORM_LAYOUT_COMPONENT_INIT, BusinessScenarioEnum.FORM_FIELD_IMPORT)),
    CREATE_USER("CREATE_USER", 58923L, SystemContext.CREATE_USER, BusinessValueTypeEnum.OBJECT, BusinessViewTypeEnum.BROWSER,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE, BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT, BusinessScenarioEnum.FORM_FIELD_IMPORT, BusinessScenarioEnum.FORM_LAYOUT_COMPONENT_INIT)),
    /**
     * CREATE_SUB and CREATE_DEPT are the only constants outside the BROWSER_ group that list
     * BROWSER_DATA_VARIABLE; all six BROWSER_ constants list it as well, eight in total.
     */
    CREATE_SUB("CREATE_SUB", 150873L, SystemContext.CREATE_SUB, BusinessValueTypeEnum.OBJECT, BusinessViewTypeEnum.BROWSER,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE, BusinessScenarioEnum.BROWSER_DATA_VARIABLE, BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT, BusinessScenarioEnum.FORM_FIELD_IMPORT, BusinessScenarioEnum.FORM_LAYOUT_COMPONENT_INIT)),
    CREATE_DEPT("CREATE_DEPT", 65625L, SystemContext.CREATE_DEPT, BusinessValueTypeEnum.OBJECT, BusinessViewTypeEnum.BROWSER,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE, BusinessScenarioEnum.BROWSER_DATA_VARIABLE, BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT, BusinessScenarioEnum.FORM_FIELD_IMPORT, BusinessScenarioEnum.FORM_LAYOUT_COMPONENT_INIT)),
    CREATE_JOB("CREATE_JOB", 65631L, SystemContext.CREATE_JOB, BusinessValueTypeEnum.OBJECT, BusinessViewTypeEnum.BROWSER,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE)),
    CREATE_RANK("CREATE_RANK", 65633L, SystemContext.CREATE_RANK, BusinessValueTypeEnum.OBJECT, BusinessViewTypeEnum.BROWSER,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE)),
    CREATE_DATE("CREATE_DATE", 58924L, SystemContext.CREATE_DATE, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE)),
    /**
     * CREATE_TIME and CREATE_DATETIME share label 61432, so both get the same designer title; they
     * differ in SystemContext, in TEXT versus DATE types and in scenarios.
     */
    CREATE_TIME("CREATE_TIME", 61432L, SystemContext.CREATE_TIME, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE)),
    CREATE_DATETIME("CREATE_DATETIME", 61432L, SystemContext.CREATE_DATETIME, BusinessValueTypeEnum.DATE, BusinessViewTypeEnum.DATE,
            Arrays.asList(BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT, BusinessScenarioEnum.FORM_FIELD_IMPORT, BusinessScenarioEnum.FORM_LAYOUT_COMPONENT_INIT)),
    FINISH_DATE("FINISH_DATE", 86346L, SystemContext.FINISH_DATE, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE)),
    /**
     * FINISH_TIME and FINISH_DATETIME share label 61433, but FINISH_TIME reads FINISH_ONLY_TIME
     * while FINISH_DATETIME reads FINISH_TIME.
     */
    FINISH_TIME("FINISH_TIME", 61433L, SystemContext.FINISH_ONLY_TIME, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE)),
    FINISH_DATETIME("FINISH_DATETIME", 61433L, SystemContext.FINISH_TIME, BusinessValueTypeEnum.DATE, BusinessViewTypeEnum.DATE,
            Arrays.asList(BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT, BusinessScenarioEnum.FORM_FIELD_IMPORT)),
    /**
     * Reads the same SystemContext as FINISH_DATETIME but is offered only as a data-linkage source
     * and, having no switch case, gets no component type in the designer map.
     */
    FINISH_DATETIME_FORMULA("FINISH_DATETIME_FORMULA", 220535L, SystemContext.FINISH_TIME, BusinessValueTypeEnum.DATE, BusinessViewTypeEnum.DATE,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE)),
    CURRENT_NODE("CURRENT_NODE", 91348L, SystemContext.CURRENT_NODE, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE)),

    /**
     * From here the lookup keys are camelCase rather than the constant name, so
     * getFormSysFieldScene("browserDataCreator") finds this constant while
     * getFormSysFieldScene("BROWSER_DATA_CREATOR") returns null; valueOf and getFormSysFieldScene
     * are not interchangeable. This constant reuses CREATE_USER's label and SystemContext.
     */
    BROWSER_DATA_CREATOR("browserDataCreator", 58923L, SystemContext.CREATE_USER, BusinessValueTypeEnum.OBJECT, BusinessViewTypeEnum.BROWSER,
            Arrays.asList(BusinessScenarioEnum.BROWSER_DATA_VARIABLE)),
    BROWSER_CURRENT_OPERATOR("browserCurrentOperator", 65634L, SystemContext.CURRENT_OPERATER_ID, BusinessValueTypeEnum.OBJECT, BusinessViewTypeEnum.BROWSER,
            Arrays.asList(BusinessScenarioEnum.BROWSER_DATA_VARIABLE, BusinessScenarioEnum.DATA_LINKAGE_SOURCE)),
    BROWSER_CURRENT_OPERATER_SUB("browserCurrentOperaterSub", 118185L, SystemContext.CURRENT_OPERATER_SUB, BusinessValueTypeEnum.OBJECT, BusinessViewTypeEnum.BROWSER,
            Arrays.asList(BusinessScenarioEnum.BROWSER_DATA_VARIABLE)),
    /**
     * The two INCLUDE_SUB constants read the same SystemContext as their siblings but declare a
     * LIST value type instead of OBJECT; they are the only LIST constants.
     */
    BROWSER_CURRENT_OPERATER_SUB_INCLUDE_SUB("browserCurrentOperaterSubIncludeSub", 160348L, SystemContext.CURRENT_OPERATER_SUB, BusinessValueTypeEnum.LIST, BusinessViewTypeEnum.BROWSER,
            Arrays.asList(BusinessScenarioEnum.BROWSER_DATA_VARIABLE)),
    BROWSER_CURRENT_OPERATER_DEPART("browserCurrentOperaterDepart", 118184L, SystemContext.CURRENT_OPERATER_DEPART, BusinessValueTypeEnum.OBJECT, BusinessViewTypeEnum.BROWSER,
            Arrays.asList(BusinessScenarioEnum.BROWSER_DATA_VARIABLE)),
    BROWSER_CURRENT_OPERATER_DEPART_INCLUDE_SUB("browserCurrentOperaterDepartIncludeSub", 160349L, SystemContext.CURRENT_OPERATER_DEPART, BusinessValueTypeEnum.LIST, BusinessViewTypeEnum.BROWSER,
            Arrays.asList(BusinessScenarioEnum.BROWSER_DATA_VARIABLE)),

    FLOW_STATUS_COMP("FLOW_STATUS_COMP", 27783L, SystemContext.FLOW_STATUS, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT,BusinessScenarioEnum.FORM_FIELD_IMPORT)),
    FLOW_SIGN_INPUT("FLOW_SIGN_INPUT", 56631L, SystemContext.REQUEST_ID, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT,BusinessScenarioEnum.FORM_FIELD_IMPORT)),
    /**
     * FLOW_PAGE_COMMENT and FLOW_PAGE_SIGN_IN_LAYOUT carry no scenarios, so no scenario filter
     * matches them, yet both still appear in the designer map. Their lists are ArrayList, whereas
     * the other constants use Arrays.asList lists, on which add and remove throw
     * UnsupportedOperationException.
     */
    FLOW_PAGE_COMMENT("FLOW_PAGE_COMMENT", 61397L, SystemContext.REQUEST_ID, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT, new ArrayList<BusinessScenarioEnum>()),
    FLOW_PAGE_SIGN_IN_LAYOUT("FLOW_PAGE_SIGN_IN_LAYOUT", 101021L, SystemContext.REQUEST_ID, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT, new ArrayList<BusinessScenarioEnum>()),
    /**
     * FLOW_PAGE_DRAFT_OPINION is the only constant listing FORM_FIELD_AUTHORITY.
     */
    FLOW_PAGE_DRAFT_OPINION("FLOW_PAGE_DRAFT_OPINION", 174241L, SystemContext.REQUEST_ID, BusinessValueTypeEnum.TEXT, BusinessViewTypeEnum.TEXT,
            Arrays.asList(BusinessScenarioEnum.FORM_FIELD_AUTHORITY,BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT)),
    /**
     * The lookup key here is "FlowPageSysFieldExpiryTime", not the constant name, so lookups must
     * use that exact string.
     */
    EXPIRY_TIME("FlowPageSysFieldExpiryTime", 237032L, SystemContext.LIMIT_TIME, BusinessValueTypeEnum.DATE, BusinessViewTypeEnum.DATE,
            Arrays.asList(BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT, BusinessScenarioEnum.FORM_LAYOUT_COMPONENT_INIT));

    /**
     * Stores each argument by reference; the scenario list is not copied, so
     * getBusinessScenarioEnums returns this same list object.
     */
    WfFormSysFieldSceneEnum(String valueKey, long labelId, SystemContext systemContext, BusinessValueTypeEnum valueTypeEnum
            , BusinessViewTypeEnum viewTypeEnum, List<BusinessScenarioEnum> businessScenarioEnums) {
        this.valueKey = valueKey;
        this.labelId = labelId;
        this.systemContext = systemContext;
        this.valueTypeEnum = valueTypeEnum;
        this.viewTypeEnum = viewTypeEnum;
        this.businessScenarioEnums = businessScenarioEnums;
    }

    private String valueKey;

    /**
     * Passed to SystemEnv.getHtmlLabelName to build the designer title; the same id appears on
     * more than one constant.
     */
    private long labelId;

    private SystemContext systemContext;

    private BusinessValueTypeEnum valueTypeEnum;

    private BusinessViewTypeEnum viewTypeEnum;

    private List<BusinessScenarioEnum> businessScenarioEnums;

    public String getValueKey() {
        return valueKey;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose key equals the
     * argument, or null when none does. A null argument also gives null, because equals is called
     * on the constant's non-null key. Matching is case-sensitive, so "request_id" gives null.
     */
    public static WfFormSysFieldSceneEnum getFormSysFieldScene(String valueKey) {
        for (WfFormSysFieldSceneEnum item : values()) {
            if (item.getValueKey().equals(valueKey)) {
                return item;
            }
        }
        return null;
    }

    public SystemContext getSystemContext() {
        return systemContext;
    }

    /**
     * Returns the stored list itself, so a change made through it is seen by every later caller
     * for this constant; on Arrays.asList-backed constants only set succeeds.
     */
    public List<BusinessScenarioEnum> getBusinessScenarioEnums() {
        return businessScenarioEnums;
    }

    public BusinessValueTypeEnum getValueTypeEnum() {
        return valueTypeEnum;
    }

    /**
     * 存放只有在表单设计器这边才有的数据
     * 这边都是在表单设计器初始时，内置的系统字段
     */
    public static Map<WfFormSysFieldSceneEnum, WfFormDesignerCompConfig> designerSysFieldDefaultConfig = null;

    public BusinessViewTypeEnum getViewTypeEnum() {
        return viewTypeEnum;
    }

    public long getLabelId() {
        return labelId;
    }

    public static Map<WfFormSysFieldSceneEnum, WfFormDesignerCompConfig> getDesignerSysFieldDefaultConfig() {
        // Titles are looked up with the fixed language id 7; call the overload with an explicit
        // langId for other languages.
        return WfFormSysFieldSceneEnum.getDesignerSysFieldDefaultConfig(7);
    }

    public static Map<WfFormSysFieldSceneEnum, WfFormDesignerCompConfig> getDesignerSysFieldDefaultConfig(int langId) {
        // A new HashMap is built on each call, so callers may change the result without affecting
        // others; its iteration order is not declaration order.
        Map<WfFormSysFieldSceneEnum, WfFormDesignerCompConfig> result = new HashMap<>();
        for (WfFormSysFieldSceneEnum sysFieldSceneEnum : WfFormSysFieldSceneEnum.values()) {
            WfFormDesignerCompConfig compConfig = new WfFormDesignerCompConfig();
            compConfig.setCompPackage("@weapp/workflow");
            // The title comes from the constant's label id in the requested language, with "" as
            // the label lookup's third argument.
            compConfig.setTitle(SystemEnv.getHtmlLabelName(sysFieldSceneEnum.getLabelId(), langId, ""));

            //做一层转换
            switch (sysFieldSceneEnum) {
                // Constants with no case here (REQUEST_ID, WORKFLOW_ID, CREATE_JOB, CREATE_RANK,
                // CREATE_DATE, CREATE_TIME, FINISH_DATE, FINISH_TIME, FINISH_DATETIME_FORMULA,
                // CURRENT_NODE and the six BROWSER_ constants) fall to default and are still
                // added, with type and fieldKey left unset. Of the 35 constants, 34 end up in the
                // map and 18 of those get a component type.
                case WORKFLOW_NAME:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldWorkflowName.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldWorkflowName.getCompKey());
                    break;
                case WORKFLOW_TYPE:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldWorkflowType.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldWorkflowType.getCompKey());
                    break;
                case WORKFLOW_DESC:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldWorkflowDesc.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldWorkflowDesc.getCompKey());
                    break;
                case REQ_REQUEST_NAME:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldReqName.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldReqName.getCompKey());
                    break;
                case REQUEST_NO:
                    // REQUEST_NO maps to the FlowPageSysFieldMarkReserved component key.
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldMarkReserved.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldMarkReserved.getCompKey());
                    break;
                case REQUEST_LEVEL:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldRequestlevel.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldRequestlevel.getCompKey());
                    break;
                case REQUEST_SECRET_LEVEL:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldSeclevel.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldSeclevel.getCompKey());
                    break;
                case PRINT_COUNT:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldPrintCount.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldPrintCount.getCompKey());
                    break;
                case CREATE_USER:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldCreator.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldCreator.getCompKey());
                    break;
                case CREATE_SUB:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldCreatorSubCompany.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldCreatorSubCompany.getCompKey());
                    break;
                case CREATE_DEPT:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldCreatorDept.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldCreatorDept.getCompKey());
                    break;
                case CREATE_DATETIME:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldCreateTime.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldCreateTime.getCompKey());
                    break;
                case FINISH_DATETIME:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldFinishTime.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldFinishTime.getCompKey());
                    break;
                case FLOW_STATUS_COMP:
                    compConfig.setType(WfFormDesignerCompType.FlowPageFlowStatus.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageFlowStatus.getCompKey());
                    break;
                case FLOW_SIGN_INPUT:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSignInput.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSignInput.getCompKey());
                    break;
                // Type comes from FlowPageComment while fieldKey is taken from FlowPageSignInput,
                // the same fieldKey FLOW_SIGN_INPUT receives, so these two configs share a
                // fieldKey.
                case FLOW_PAGE_COMMENT:
                    compConfig.setType(WfFormDesignerCompType.FlowPageComment.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSignInput.getCompKey());
                    break;
                case FLOW_PAGE_SIGN_IN_LAYOUT:
                    // FLOW_PAGE_SIGN_IN_LAYOUT maps to the NodeRequestLog component key.
                    compConfig.setType(WfFormDesignerCompType.NodeRequestLog.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.NodeRequestLog.getCompKey());
                    break;
                case EXPIRY_TIME:
                    compConfig.setType(WfFormDesignerCompType.FlowPageSysFieldExpiryTime.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageSysFieldExpiryTime.getCompKey());
                    break;
                // The continue below jumps straight to the next constant, so the shared settings
                // after the switch are never applied to this config.
                case FLOW_PAGE_DRAFT_OPINION:
                    compConfig.setType(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey());
                    compConfig.setFieldKey(WfFormDesignerCompType.FlowPageDraftOpinion.getCompKey());
                    // not added to the result
                    continue;
                default:
                    break;
            }

            // These shared settings run for every constant kept, default branch included; valueKey
            // is the lookup key, so BROWSER_ entries carry their camelCase string.
            compConfig.setValueKey(sysFieldSceneEnum.getValueKey());
            // Name copies the title already localised above, so name and title always match for a
            // given language.
            compConfig.setName(compConfig.getTitle());
            compConfig.setTitleLayout("field-hoz");
            compConfig.setSize("medium");

            // Each constant is visited once, so put never overwrites an earlier entry.
            result.put(sysFieldSceneEnum, compConfig);
        }

        return result;
    }
}
