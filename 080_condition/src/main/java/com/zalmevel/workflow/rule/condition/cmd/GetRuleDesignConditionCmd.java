/*
 * Builds the RuleDesignEntity that a condition-rule designer uses to lay out its form: browser
 * items, the compare options for each browser type, item lists for each logic type, and the
 * "select type" dropdown. The constructor copies ids and flags from the request params into
 * fields. execute then sets the mode flags, gets a ConditionServiceManager for the source, fills
 * the entity through the private builders, and returns what the manager's getRuleDesignCondition
 * makes of it. Most builders branch on isPublic and needFormfield, and several call the manager,
 * so these must be set before any builder runs. Relate-form info reaches the manager through a
 * thread-local that exists only for that call.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionContainType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.constant.WeeklyValueOption;
import com.zalmevel.workflow.rule.common.entity.RuleDesignEntity;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionItem;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionOption;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionThreadLocalUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import static com.zalmevel.workflow.common.util.DataTransUtil.getIntValue;
import static com.zalmevel.workflow.common.util.DataTransUtil.null2String;

/**
 * Command whose builders share per-request state through instance fields rather than parameters.
 * For example, getSelectType writes defultFieldType and defultObject, and execute copies them into
 * the entity afterwards. The builders therefore depend on the order in which execute calls them.
 */
public class GetRuleDesignConditionCmd extends AbstractCommonCommand<RuleDesignEntity> {

    private static Logger log = LoggerFactory.getLogger(GetRuleDesignConditionCmd.class);

    /**
     * Resolved once in the constructor from the integer "source" param. It decides public mode
     * through isPublicSource and selects the manager returned by the factory. It also drives the
     * per-source branches in getSelectType for FREE_WORKFLOW_RULE, TRIGGER, LINK and
     * WORKFLOW_VALIDATION_APPROVAL_RULE.
     */
    private ConditionSource source;
    /**
     * Set at the start of execute from the source. When true, builders put a leading INPUT
     * "<Type>SelectField" item in each list and use plain INPUT items for variables instead of
     * form-field browsers. getFormFieldBrowsers and formParamMap return empty maps in this mode.
     */
    private boolean isPublic;
    /**
     * True when the "needFormfield" param is absent. When false, the non-public builders leave out
     * the VARIABLE value option and its field browser, and getSelectType leaves out the FORM_FIELD
     * option. Public-mode branches do not read it.
     */
    private boolean needFormfield;//是否需要表单字段
    /**
     * Copied into every field-browser param map. getConditionFieldBrowserBean compares its long
     * value with -99999999L to choose which tab and which extra buttons the browser gets.
     */
    private String workflowId;
    /**
     * getEMSelectType and getSelectType pass this to the field browser only when it converts to a
     * positive long. getStringItems passes it unconditionally.
     */
    private String formId;
    /**
     * Forwarded to field browsers only when it is non-blank after trimming. Whitespace-only values
     * are dropped.
     */
    private String relateType;
    private String sourceId;
    private WeaUser user;
    /**
     * Three-state. It is null when the param is missing or empty, otherwise the parsed Boolean. In
     * getSelectType, null adds no restriction, true passes detailTableId to the field browser, and
     * false passes the main-table type tag instead.
     */
    private Boolean detailTable;
    private String detailTableId;
    /**
     * The raw request map. execute rereads keys from it, and getGeneralBrowserItem,
     * getFormFieldBrowserItem and getConditionFieldBrowserBean copy it or read single keys such as
     * belongScene from it.
     */
    private Map<String, Object> params;
    /**
     * Written only by getSelectType and copied into the entity once the select type is built. In
     * easy mode and public mode getSelectType does not run, so this stays null in the result.
     */
    private String defultFieldType;
    /**
     * Set together with defultFieldType in getSelectType: a WeaFormConditionOption for
     * REQUEST_NAME, or for CREATOR when the source is FREE_WORKFLOW_RULE. Easy mode and public
     * mode leave it null.
     */
    private Object defultObject;

    /**
     * Browser type put on every bean from getConditionFieldBrowserBean, so all form-field and
     * variable browsers share it.
     */
    private static final String fieldBrowserType = "conditionFieldBrowser";//通用条件内容域字段浏览框业务类型
    /**
     * Used in exactly one place, the pubBrowserField browser that getPubSelectType builds for
     * public sources.
     */
    private static final String conditionItemType = "conditionItemBrowser";//通用条件项浏览框业务类型
    /**
     * Shared by the function browsers in both select-type builders and by getFunctionBrowserBean.
     * Number and String value options therefore open the same browser type, told apart by the
     * valueType param.
     */
    private static final String functionBrowserType = "conditionFunctionBrowser";//通用自定义函数浏览框业务类型


    private static String selectBrowser = "SelectBrowser";

    /**
     * Read from the "simpleMode" param. A missing value or any value other than "true" (ignoring
     * case) leaves it off. When on, execute takes the select type from getEMSelectType, which
     * offers only the form-field browser.
     */
    private boolean easyMode = false;//简易模式，默认关闭

    /**
     * Filled by asking the manager for the user's tenant. When true, getSelectType adds
     * REQUEST_SECRET_LEVEL to the system variable list.
     */
    private boolean supportSecLevel = false;


    /**
     * Static map filled once by the block below. Its key "containType" maps to the string forms of
     * the CONTAIN and NOT_CONTAIN type codes. These are the same two compare types under which
     * getContainType items are linked in the browser builders.
     */
    private static Map<String, Object> defultSelectLinkFlatDatas = new HashMap<>();

    static {
        defultSelectLinkFlatDatas.put("containType", new String[]{null2String(CompareType.CONTAIN.getType()), null2String(CompareType.NOT_CONTAIN.getType())});
    }

    /**
     * Not injected. execute assigns it from ConditionServiceFactory4Workflow before any builder
     * runs, because getPubSelectType, getSelectType, getNumberItems, getStringItems and
     * formParamMap all call it. getSelectType assigns it again from the same source.
     */
    ConditionServiceManager conditionSetService;

    @Autowired
    WfDeployUtil wfDeployUtil;




    /**
     * Only copies params into fields; no service is called until execute. source is looked up from
     * getIntValue of the "source" key, and every id goes through null2String, so later code
     * compares strings rather than checking for null.
     */
    public GetRuleDesignConditionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.source = ConditionSource.getRuleSource(getIntValue(params.get("source")));
        this.sourceId = null2String(params.get("sourceId"));
        this.workflowId = null2String(params.get("workflowId"));
        this.formId = null2String(params.get("formId"));
        this.relateType = null2String(params.get("relateType"));
        // The empty-string check maps a missing or empty param to null. Otherwise Boolean.valueOf
        // applies: "true" or "TRUE" gives true, while "1" or "yes" gives false.
        this.detailTable = "".equals(null2String(params.get("detailTable"))) ? null : Boolean.valueOf(null2String(params.get("detailTable")));
        this.detailTableId = null2String(params.get("detailTableId"));
    }

    /**
     * Returns null, so this command contributes no business log context to the command framework.
     */
    public BizLogContext getLogContext() {
        return null;
    }


    /**
     * The result is whatever the manager's getRuleDesignCondition returns; it receives the entity
     * filled here together with the raw params and user. If a builder or the manager throws, the
     * finally block still removes the thread-local variables before the exception leaves.
     */
    @Override
    public RuleDesignEntity execute(CommandContext commandContext) {

        // Both flags must be set before the builders below, since nearly every builder branches on
        // them. Example for needFormfield: a missing key gives true, "false" gives false, and
        // "abc" also gives false because parseBoolean accepts only "true".
        this.isPublic = this.source.isPublicSource();
        this.needFormfield = params.get("needFormfield") == null || Boolean.parseBoolean(null2String(params.get("needFormfield")));

        this.easyMode = Boolean.parseBoolean(null2String(params.get("simpleMode")));
        //用于获取流程表单字段的
        if (params != null && params.get("relateType") != null && !"".equals(null2String(params.get("relateType")))) {
            // These locals shadow the fields of the same name. They hold the same strings the
            // constructor read, taken fresh from params, and reach the manager under the keys
            // "relateType" and "relateFormId".
            String relateType = null2String(params.get("relateType"));
            String formId = null2String(params.get("formId"));
            // The relate type and form id go into the thread-local variables before
            // getRuleDesignCondition runs. They stay set until the matching removal once that
            // call ends.
            Map<String, Object> relateFormInfoMap = new HashMap<>();
            relateFormInfoMap.put("relateType", relateType);
            relateFormInfoMap.put("relateFormId", formId);
            ConditionThreadLocalUtil.addVars(relateFormInfoMap);//多表单关联
        }

        RuleDesignEntity ruleDesign;
        try {
        // Must run before getOtherItem and formParamMap. getNumberItems and getStringItems call
        // isSupportFunction, and formParamMap delegates to the manager, so an unassigned manager
        // would fail there.
        conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
        // Uses the user's tenant key, so the secret-level option in getSelectType can differ per
        // tenant for the same source.
        supportSecLevel = conditionSetService.isSupportSecLevel(user.getTenantKey());

        RuleDesignEntity ruleDesignEntity = new RuleDesignEntity();
        ruleDesignEntity.setSource(source);
        // Steps up to setFormParamMap fill independent parts of the entity; their relative order
        // matters only because each reads the fields set above.
        ruleDesignEntity.setGeneralBrowsers(this.getGeneralBrowsers());
        ruleDesignEntity.setFormFieldBrowsers(getFormFieldBrowsers());
        ruleDesignEntity.setBrowserCompareOptions(getBrowserCompareOptions());
        ruleDesignEntity.setBrowserMap(this.getBrowserMap());
        ruleDesignEntity.setOtherItems(this.getOtherItem());
        ruleDesignEntity.setFormParamMap(formParamMap());

        // Easy mode takes priority over public mode. Only the remaining path, getSelectType,
        // writes defultFieldType and defultObject, so the two setters after this block must stay
        // after it.
        if (easyMode) {
            ruleDesignEntity.setSelectType(this.getEMSelectType());
        } else {
            if (isPublic) {
                ruleDesignEntity.setSelectType(this.getPubSelectType());
            } else {
                ruleDesignEntity.setSelectType(this.getSelectType());
            }
        }
        // pathdef is reported by the manager itself, not derived from the module URL that
        // getSelectType checks.
        ruleDesignEntity.setPathdef(conditionSetService.isPathdef());
        ruleDesignEntity.setDefultFieldType(defultFieldType);
        ruleDesignEntity.setDefultObject(defultObject);

        // The entity built above is input to the manager, which also sees params and user; the
        // command returns the manager's result, not the local entity.
        ruleDesign = conditionSetService.getRuleDesignCondition(ruleDesignEntity, params, user);
        } finally {
            //用于获取流程表单字段的
            if (params != null && params.get("relateType") != null && !"".equals(null2String(params.get("relateType")))) {
                // The guard repeats the one that added the variables, so removeVars runs only when
                // addVars ran. Because it sits in finally, the thread keeps no relate-form info
                // after either a normal return or an exception.
                ConditionThreadLocalUtil.removeVars();//用完了一定要去掉
            }
        }
        return ruleDesign;
    }

    /**
     * Keyed by ConditionBrowserType name. It includes only types whose value type is BROWSER, each
     * built with the INPUT_VALUE option type as linkage id. These items are therefore tied to the
     * "input value" choice rather than to a variable.
     */
    private Map<String, WeaFormConditionItem> getGeneralBrowsers() {
        Map<String, WeaFormConditionItem> allBrowserItem = new HashMap<>();
        for (ConditionBrowserType browserType : ConditionBrowserType.values()) {
            if (browserType.getValueType() == ConditionValueType.BROWSER) {
                allBrowserItem.put(browserType.getName(), this.getGeneralBrowserItem(browserType, null2String(ConditionValueOption.INPUT_VALUE.getType())));
            }
        }
        return allBrowserItem;
    }

    /**
     * Public mode returns an empty map. Otherwise it has one entry per browser type name, built
     * from the type's browserDetail and field type tag through getFormFieldBrowserItem, so each
     * entry is linked under the VARIABLE option.
     */
    private Map<String, WeaFormConditionItem> getFormFieldBrowsers() {
        Map<String, WeaFormConditionItem> allBrowserItem = new HashMap<>();
        if (isPublic) {
            return allBrowserItem;
        }
        for (ConditionBrowserType browserType : ConditionBrowserType.values()) {
            allBrowserItem.put(browserType.getName(), this.getFormFieldBrowserItem(browserType.getBrowserDetail(), browserType.getFieldTypeTag()));
        }
        return allBrowserItem;
    }

    /**
     * Plain types use getCompareOptions headed by CONTAIN/NOT_CONTAIN, while creator-based types
     * use getBelongCompareOptions headed by BELONG/NOT_BELONG. Only department variants get
     * INALL/NOTINALL. Browser types without a put here get no entry, so callers must handle a
     * missing key.
     */
    private Map<String, List<WeaFormConditionOption>> getBrowserCompareOptions() {
        Map<String, List<WeaFormConditionOption>> browserCompareOptions = new HashMap<>();
        //browserCompareOptions的浏览框类型名称，与ConditionBrowserType中的匹配
        //部门浏览框的比较类型比较丰富
        browserCompareOptions.put(ConditionBrowserType.DEPARTMENT.getName(), CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.INALL, CompareType.NOTINALL, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        // Creator department and employee department each have ten compare types, the widest lists
        // in the map. Plain department has eight, lacking the INWITHOTHER_DEPARTMENT pair.
        browserCompareOptions.put(ConditionBrowserType.CREATOR_DEPARTMENT.getName(), CompareType.getBelongCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG, CompareType.INALL, CompareType.NOTINALL, CompareType.INWITHOTHER_DEPARTMENT, CompareType.NOTINWITHOTHER_DEPARTMENT, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.EMPLOYEE_DEPARTMENT.getName(), CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.INALL, CompareType.NOTINALL, CompareType.INWITHOTHER_DEPARTMENT, CompareType.NOTINWITHOTHER_DEPARTMENT, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.POSITION.getName(), CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.CREATOR_POSITION.getName(), CompareType.getBelongCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG, CompareType.INWITHOTHER_POSITION, CompareType.NOTINWITHOTHER_POSITION, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.EMPLOYEE_POSITION.getName(), CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.INWITHOTHER_POSITION, CompareType.NOTINWITHOTHER_POSITION, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.SUBCOMPANY.getName(), CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.INWITHOTHER_SUBCOMPANY, CompareType.NOTINWITHOTHER_SUBCOMPANY, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.CREATOR_SUBCOMPANY.getName(), CompareType.getBelongCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG, CompareType.INWITHOTHER_SUBCOMPANY, CompareType.NOTINWITHOTHER_SUBCOMPANY, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        // ROLE and CHANNEL get only the contain and empty checks, four options with no EQUAL or
        // NOT_EQUAL.
        browserCompareOptions.put(ConditionBrowserType.ROLE.getName(), CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.EMPTY, CompareType.NOT_EMPTY));
        browserCompareOptions.put(ConditionBrowserType.CHANNEL.getName(), CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.EMPTY, CompareType.NOT_EMPTY));
        browserCompareOptions.put(ConditionBrowserType.GRADE.getName(), CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.CREATOR_GRADE.getName(), CompareType.getBelongCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        //其余的都是从属关系
        browserCompareOptions.put(ConditionBrowserType.CREATOR.getName(), CompareType.getBelongCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        // Operator and manager entries, and the RADIOBOX, SELECT and IMAGERADIOBOX entries below,
        // share the same six belong-style options.
        browserCompareOptions.put(ConditionBrowserType.CURRENT_OPERATOR.getName(), CompareType.getBelongCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.CREATOR_MANAGER.getName(), CompareType.getBelongCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.CURRENT_OPERATOR_MANAGER.getName(), CompareType.getBelongCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.RADIOBOX.getName(), CompareType.getBelongCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.SELECT.getName(), CompareType.getBelongCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        browserCompareOptions.put(ConditionBrowserType.IMAGERADIOBOX.getName(), CompareType.getBelongCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
        //流程
        browserCompareOptions.put(ConditionBrowserType.WORKFLOWID.getName(), CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN));

        return browserCompareOptions;
    }

    /**
     * 根据业务场景不同，重新生成合适的通用条件浏览框
     *
     * @param linkageid
     * @param browserType 浏览框类型
     * @return
     */
    private WeaFormConditionItem getGeneralBrowserItem(ConditionBrowserType browserType, String linkageid) {
        // browserDetail and the search type both come from the enum. The search type becomes the
        // bean type and is later compared with "conditionFieldOptionBrowser", "department" and
        // "subcompany" to add extras.
        String browserDetail = browserType.getBrowserDetail();
        String type = browserType.getBrowserSearchType();
        Map<String, Object> associativeProps = new HashMap<String, Object>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        associativeProps.put("displayInput", true);
        // Every general browser allows multiple selection and shows a localized placeholder
        // through the associative props.
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setModule(browserType.getModule());
        weaBrowserBean.setType(type);
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);

        // The domKey is browserDetail + "TextValueLeft" + linkageid. For example, a type whose
        // browserDetail is "Browser", linked under id L, gets "BrowserTextValueLeftL", matching
        // the keys built in getBrowserItems.
        WeaFormConditionItem item = new WeaFormConditionItem(browserType.getItemType(), linkageid, browserDetail + "TextValueLeft" + linkageid);
        item.setBrowserBean(weaBrowserBean);

        item.setRequired(false);

        // The field-option browser receives a copy of all request params as data, complete and
        // dest params. Its module is then replaced with the path-def module URL, overriding the
        // module set from the enum a few lines above.
        if ("conditionFieldOptionBrowser".equals(type)) {
            //带入对应的参数
            Map<String, Object> selectParams = new HashMap<String, Object>();
            selectParams.putAll(params);
            item.getBrowserBean().setDataParams(selectParams);
            item.getBrowserBean().setCompleteParams(selectParams);
            item.getBrowserBean().setDestDataParams(selectParams);

            weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        }
        //部门和分部浏览框需要增加显示虚拟组织条件
        if ("department".equals(browserType.getBrowserSearchType()) || "subcompany".equals(browserType.getBrowserSearchType())) {
            // Only department and subcompany search types get virtualType "ALL" in their common
            // params; the check uses the search type string, not the enum constant.
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("virtualType", "ALL");
            weaBrowserBean.setCommonParams(commonParams);
        }

        return item;
    }

    /**
     * 流程字段浏览框
     *
     * @param browserDetail 浏览框类型
     * @param typeTag       字段类型
     * @return
     */
    private WeaFormConditionItem getFormFieldBrowserItem(String browserDetail, String typeTag) {
        // The linkage id is the VARIABLE option type, and the domKey is browserDetail +
        // "TextValueLeft" + that type. getNumberItems overrides this domKey when it needs a
        // right-hand key.
        WeaFormConditionItem item = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", browserDetail + "TextValueLeft" + ConditionValueOption.VARIABLE.getType());
        Map<String, Object> selectParams = new HashMap<String, Object>();
        // "typeTag" is put before putAll(params), so a typeTag in the request params replaces the
        // caller's value. varFirstType and varSecondType are put afterwards, so they override any
        // request values.
        selectParams.put("typeTag", typeTag);
        selectParams.putAll(params);
        //浏览框
        if ("Browser".equals(browserDetail)) {
            selectParams.put("varFirstType", WfFieldTypeTag.WF_BROWSER.getTag());
            selectParams.put("varSecondType", typeTag);
        }
        //特殊浏览框
        else if ("SysBrowser".equals(browserDetail)) {
            selectParams.put("varFirstType", WfFieldTypeTag.WF_BROWSER.getTag());
            selectParams.put("varSecondType", typeTag);
        }
        //数值
        else if ("Number".equals(browserDetail)) {
            selectParams.put("varFirstType", WfFieldTypeTag.WF_NUMBER.getTag());
        }
        //其它的都看作string
        else {
            selectParams.put("varFirstType", WfFieldTypeTag.WF_STRING.getTag());
        }
        // The assembled params go to getConditionFieldBrowserBean, which adds the tab and,
        // depending on workflowId, the variable dialog settings.
        item.setBrowserBean(getConditionFieldBrowserBean(selectParams));
        return item;
    }


    /**
     * 获取浏览框类型名称与浏览框明细的对应关系
     *
     * @return
     */
    private Map<String, String> getBrowserMap() {
        // Maps each browser type name to its browserDetail. The values include the strings
        // getFormFieldBrowserItem branches on, such as "Browser", "SysBrowser" and "Number". A
        // later enum constant with the same name would overwrite an earlier one.
        Map<String, String> browserMap = new HashMap<>();
        for (ConditionBrowserType browserType : ConditionBrowserType.values()) {
            browserMap.put(browserType.getName(), browserType.getBrowserDetail());
        }

        return browserMap;
    }

    /**
     * 获取非浏览框的比较类型下拉选项，即按照逻辑类型
     *
     * @return
     */
    private Map<String, List<WeaFormConditionItem>> getOtherItem() {
        // Most lists share one layout. In public mode they start with a "<Type>SelectField" input,
        // followed by a left compare select and a left value-option select with linked inputs.
        // Ordered types then add a right compare and value pair. Each call builds new item
        // objects.
        Map<String, List<WeaFormConditionItem>> otherItem = new HashMap<>();
        otherItem.put("Bool", getBoolItems());//是/否
        otherItem.put("Browser", getBrowserItems());//常用浏览框
        otherItem.put("SysBrowser", getSysBrowserItems());//特殊浏览框，特殊在比较类型与是否是自定义浏览框
        otherItem.put("CheckBox", getCheckBoxItems());//选择框，是否是单选，即只包含等于
        otherItem.put("Number", getNumberItems());//数值
        otherItem.put("String", getStringItems());//文本
        otherItem.put("Time", getTimeItems());//时间
        otherItem.put("Date", getDateItems());//日期
        otherItem.put("DateTime", getDateTimeItems());//日期时间
        otherItem.put("Year", getYearItems());//年
        otherItem.put("YearMonth", getYearMonthItems());//年月
        otherItem.put("Xml", getXmlItems());//xml
        otherItem.put("Json", getJsonItems());//json
        otherItem.put("EveryDay", getEveryDaySelectItems());//日触发
        otherItem.put("Weekly", getWeeklySelectItems());//周触发
        otherItem.put("Monthly", getMonthlySelectItems());//月触发
        otherItem.put("Annually", getAnnuallySelectItems());//年触发

        return otherItem;
    }

    /**
     * 表单参数设置
     *
     * @return
     */
    private Map<String, WeaFormConditionItem> formParamMap() {
        // Public sources get an empty map without calling the manager. Otherwise the manager
        // builds the parameter items from source, params and user.
        if (isPublic) { //当服务接入不需要设置参数
            return new HashMap();
        } else {

            return conditionSetService.formParamMap(source, params, user);
        }
    }

    private static WeaFormConditionItem getContainType(Object linkageid, boolean easyMode) {
        // The select's linkage id is the compare type converted with null2String, so callers pass
        // CONTAIN or NOT_CONTAIN type codes directly. It offers ONEVALUE and ALLVALUE.
        WeaFormConditionItem item = new WeaFormConditionItem(WeaFormItemType.SELECT, null2String(linkageid), "containType");
        item.setData(ConditionContainType.getConditionContainTypeOptions(ConditionContainType.ONEVALUE, ConditionContainType.ALLVALUE));
        return item;
    }

    private static WeaFormConditionItem getContainType(Object linkageid) {
        // Convenience form used by the Browser and SysBrowser builders, passing false for the
        // second argument.
        return getContainType(linkageid, false);
    }

    /**
     * 流程字段选择
     *
     * @return
     */
    private WeaFormConditionItem getEMSelectType() {
        // Builds only the form-field browser, without the system-variable or function choices of
        // getSelectType. It puts Condition.SYSTEMVARIABLE as true among the browser params, and
        // unlike getSelectType it ignores needFormfield and detailTable.
        Map<String, Object> selectParams = new HashMap<>();
        selectParams.put("workflowId", workflowId);// 流程ID
        // formId goes into the params only when it converts to a positive long. Zero, negative or
        // non-numeric values are left out, as are blank relate types.
        if (DataTransUtil.getLongValue(formId) > 0) {
            selectParams.put("formId", formId);// 表单ID
        }
        if (relateType != null && !"".equals(relateType.trim())) {
            selectParams.put("relateType", relateType);
        }
        selectParams.put("source", source.getType());
        selectParams.put("sourceId", sourceId);
        selectParams.put(Condition.SYSTEMVARIABLE, true);
        WeaFormConditionItem formFieldItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.FORM_FIELD.getType() + "", "formField");

        formFieldItem.setBrowserBean(getConditionFieldBrowserBean(selectParams));
        //明细条件 字段类型 选项
        WeaFormConditionItem detailOptionItem = new WeaFormConditionItem(WeaFormItemType.SELECT, ConditionValueOption.FORM_FIELD.getType() + "", "detailOption");
        // The detail-option select is linked under the form-field browser but marked not to
        // render, while the form-field item itself is set visible.
        detailOptionItem.setData(ConditionDetailOption.getConditionDetailOptions(1, ConditionDetailOption.values()));
        detailOptionItem.setNotRender(true);
        formFieldItem.getSelectLinkageDatas().add(detailOptionItem);//流程字段明细选项下拉框
        formFieldItem.setVisible(true);
        return formFieldItem;
    }

    private WeaFormConditionItem getPubSelectType() {
        // The top select starts with the FIELD option only. Its linked pubField select offers four
        // value types: STRING, NUMBER, BROWSER and MOBILEACTION. Choosing BROWSER reveals
        // pubBrowserField, which opens the conditionItemBrowser type.
        WeaFormConditionItem item = new WeaFormConditionItem(WeaFormItemType.SELECT, "selectType");
        item.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.FIELD));
        new WeaFormConditionItem(WeaFormItemType.SELECT, ConditionValueOption.SYSTEM_VARIABLE.getType() + "", "pubField").setData(ConditionSystemVariable.getSystemVariableOptions(ConditionSystemVariable.values()));
        //字段的选择，变为仅可选自定义变量中基础类型字段
        WeaFormConditionItem fieldItem = new WeaFormConditionItem(WeaFormItemType.SELECT, ConditionValueOption.FIELD.getType() + "", "pubField").setData(ConditionValueType.getConditionValueTypes(ConditionValueType.STRING, ConditionValueType.NUMBER, ConditionValueType.BROWSER, ConditionValueType.MOBILEACTION));
        // Its linkage id is the BROWSER value type's key rather than a ConditionValueOption type,
        // so it hangs off a choice in fieldItem's data, not the top select.
        WeaFormConditionItem browserFieldItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueType.BROWSER.getKey() + "", "pubBrowserField");
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        browserBean.setType(conditionItemType);
        browserBean.setHasAdvanceSearch(true);
        browserFieldItem.setBrowserBean(browserBean);

        fieldItem.getSelectLinkageDatas().add(browserFieldItem);//流程字段

        item.getSelectLinkageDatas().add(fieldItem);//流程字段

        //判断是否支持自定义函数
        if (conditionSetService.isSupportFunction(source, user.getTenantKey())) {

            item.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.FUNCTION));//值（函数）

            //新建函数浏览按钮
            WeaFormConditionItem functionItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.FUNCTION.getType() + "", "pubFunction");
            WeaBrowserBean functionBrowserBean = new WeaBrowserBean();
            functionBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());//出参设计
            functionBrowserBean.setType(functionBrowserType);
            functionBrowserBean.setHasAdvanceSearch(true);

            functionItem.setBrowserBean(functionBrowserBean);
            item.getSelectLinkageDatas().add(functionItem);

            WeaFormConditionItem functionNameItem = new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.FUNCTION.getType() + "", "functionName");

            functionItem.getSelectLinkageDatas().add(functionNameItem);
        }
        return item;
    }

    private WeaFormConditionItem getSelectType() {

        // The manager and secret-level flag are fetched again from the same source, overwriting
        // the values execute set with equal ones.
        conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
        supportSecLevel = conditionSetService.isSupportSecLevel(user.getTenantKey());

        // Options on the top select appear in this order: SYSTEM_VARIABLE, then FORM_FIELD when
        // allowed, then FUNCTION when supported. Each option has a linked item keyed by its type.
        WeaFormConditionItem item = new WeaFormConditionItem(WeaFormItemType.SELECT, "selectType");

        item.getData().addAll(ConditionValueOption.getConditionValueOptions(ConditionValueOption.SYSTEM_VARIABLE));//值(系统变量)
        WeaFormConditionItem sysVariableItem = new WeaFormConditionItem(WeaFormItemType.SELECT, ConditionValueOption.SYSTEM_VARIABLE.getType() + "", "systemVariable");
        // The default system variable depends on the source. FREE_WORKFLOW_RULE offers and
        // defaults to CREATOR. Every other source offers REQUEST_NAME, CREATOR and REQUEST_TIME
        // and defaults to REQUEST_NAME.
        if (source != ConditionSource.FREE_WORKFLOW_RULE) {
            sysVariableItem.getData().addAll(ConditionSystemVariable.getSystemVariableOptions(ConditionSystemVariable.REQUEST_NAME, ConditionSystemVariable.CREATOR, ConditionSystemVariable.REQUEST_TIME));//系统变量选项的下拉框
            defultFieldType = ConditionSystemVariable.REQUEST_NAME.getName();
            defultObject = new WeaFormConditionOption(ConditionSystemVariable.REQUEST_NAME, true);
        } else {
            sysVariableItem.getData().addAll(ConditionSystemVariable.getSystemVariableOptions(ConditionSystemVariable.CREATOR));//系统变量选项的下拉框
            defultFieldType = ConditionSystemVariable.CREATOR.getName();
            defultObject = new WeaFormConditionOption(ConditionSystemVariable.CREATOR, true);
        }

        //触发时增加办结时间
        if (source == ConditionSource.TRIGGER) {
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.FINISH_TIME, false));
        }
        //分部的信息如果启用才能展示这条选项
        if (OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey())) {
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.CREATOR_SUBCOMPANY, false));
        }
        // Example for a LINK source in the "workflow/pathdef" module, with subcompany support on
        // and secret levels off: REQUEST_NAME, CREATOR, REQUEST_TIME, CREATOR_SUBCOMPANY,
        // CREATOR_DEPARTMENT, CREATOR_POSITION, CREATOR_GRADE, CURRENT_OPERATOR, CREATOR_MANAGER,
        // CURRENT_OPERATOR_MANAGER, STEP_PASSTIME, STEP_TIMEOUT, REQUEST_LEVEL.
        sysVariableItem.getData().addAll(ConditionSystemVariable.getSystemVariableOptions(0, ConditionSystemVariable.CREATOR_DEPARTMENT, ConditionSystemVariable.CREATOR_POSITION, ConditionSystemVariable.CREATOR_GRADE));
        // FREE_WORKFLOW_RULE skips both current-operator entries here. It also skips REQUEST_LEVEL
        // further down, so its list holds only creator-based variables plus optional secret level.
        if (source != ConditionSource.FREE_WORKFLOW_RULE) {
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.CURRENT_OPERATOR, false));
        }
        sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.CREATOR_MANAGER, false));
        if (source != ConditionSource.FREE_WORKFLOW_RULE) {
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.CURRENT_OPERATOR_MANAGER, false));
        }
        //出口条件增加步骤经过时间和是否超时
        if (source == ConditionSource.LINK) {
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.STEP_PASSTIME, false));
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.STEP_TIMEOUT, false));
        }
        if (supportSecLevel) {
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.REQUEST_SECRET_LEVEL, false));
        }
        //路径设计增加流程级别的选项
        if(ModuleUtil.getWorkflowPathDefModuleUrl().equals("workflow/pathdef") && source != ConditionSource.FREE_WORKFLOW_RULE){
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.REQUEST_LEVEL, false));
        }
        //发起验证规则的select选项
        if(source == ConditionSource.WORKFLOW_VALIDATION_APPROVAL_RULE){
            // For validation rules everything added above is discarded and replaced by
            // WORKFLOWNAME (default), WORKFLOWDESC, WORKFLOWTYPE, WORKFLOWID and OPERATOR, plus
            // SUBCOMPANYID when the tenant is detachable. The defaults chosen at the top of the
            // method are not changed by this clear.
            sysVariableItem.getData().clear();
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.WORKFLOWNAME,true));
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.WORKFLOWDESC,false));
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.WORKFLOWTYPE,false));
            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.WORKFLOWID,false));

            sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.OPERATOR,false));


            //权限控制
            boolean detachable = OrgUtil.isDetachable(user.getTenantKey());
            if(detachable){
                sysVariableItem.getData().add(new WeaFormConditionOption(ConditionSystemVariable.SUBCOMPANYID,false));
            }
        }
        item.getSelectLinkageDatas().add(sysVariableItem);//系统变量
        //是否需要表单变量的选择
        //验证规则的select选项中不需要增加表单变量的选项
        if (needFormfield&&source != ConditionSource.WORKFLOW_VALIDATION_APPROVAL_RULE) {
            item.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.FORM_FIELD));//值（流程字段）
            Map<String, Object> selectParams = new HashMap<>();
            selectParams.put("workflowId", workflowId);// 流程ID
            if (DataTransUtil.getLongValue(formId) > 0) {
                selectParams.put("formId", formId);// 表单ID
            }
            if (relateType != null && !"".equals(relateType.trim())) {
                selectParams.put("relateType", relateType);
            }
            selectParams.put("source", source.getType());
            selectParams.put("sourceId", sourceId);
            // The three detailTable states give three param sets. With null nothing is added, with
            // true detailTableId is added, and with false typeTag is set to WF_MAIN, which limits
            // the browser to main-table fields.
            if (detailTable != null) {
                if (detailTable) {
                    selectParams.put("detailTableId", detailTableId);
                } else {
                    selectParams.put("typeTag", WfFieldTypeTag.WF_MAIN.getTag());
                }
            }
            WeaFormConditionItem formFieldItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.FORM_FIELD.getType() + "", "formField");

            formFieldItem.setBrowserBean(getConditionFieldBrowserBean(selectParams));
            //明细条件 字段类型 选项
            WeaFormConditionItem detailOptionItem = new WeaFormConditionItem(WeaFormItemType.SELECT, ConditionValueOption.FORM_FIELD.getType() + "", "detailOption");
            detailOptionItem.setData(ConditionDetailOption.getConditionDetailOptions(1, ConditionDetailOption.values()));

            formFieldItem.getSelectLinkageDatas().add(detailOptionItem);//流程字段明细选项下拉框

            item.getSelectLinkageDatas().add(formFieldItem);//流程字段
        }
        //判断是否支持自定义函数
        if (conditionSetService.isSupportFunction(source, user.getTenantKey())) {

            item.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.FUNCTION));//值（函数）

            //新建函数浏览按钮
            WeaFormConditionItem functionItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.FUNCTION.getType() + "", "function");
            WeaBrowserBean browserBean = new WeaBrowserBean();

            browserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());//出参设计
            browserBean.setType(functionBrowserType);
            browserBean.setHasAdvanceSearch(true);

            functionItem.setBrowserBean(browserBean);
            item.getSelectLinkageDatas().add(functionItem);

            WeaFormConditionItem functionNameItem = new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.FUNCTION.getType() + "", "functionName");

            functionItem.getSelectLinkageDatas().add(functionNameItem);
        }

        //发起验证规则时不渲染该项
        if(source == ConditionSource.WORKFLOW_VALIDATION_APPROVAL_RULE){
            // Validation rules still build the whole item but mark it not to render, so the entity
            // carries the system variable list without showing the selector.
            item.setNotRender(true);
        }

        return item;
    }

    private WeaFormConditionItem getMultitype4hrmselect(){
        // A select with two options, the first marked as default, whose labels come from SystemEnv
        // with built-in fallback texts.
        WeaFormConditionItem item = new WeaFormConditionItem(WeaFormItemType.SELECT);
        item.getData().add(new WeaFormConditionOption(null2String("1"),SystemEnv.getHtmlLabelName(58948L,"具体人员"),true));
        item.getData().add(new WeaFormConditionOption(null2String("2"),SystemEnv.getHtmlLabelName(58949L,"安全级别"),false));
        return item;
    }

    private List<WeaFormConditionItem> getBoolItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();

        if (isPublic) {
            WeaFormConditionItem item = new WeaFormConditionItem(WeaFormItemType.INPUT, "BoolSelectField");
            items.add(item);
        }
        // Public mode puts a BoolSelectField input first. Both modes end with the TRUE/FALSE
        // compare select and no value input.
        WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.SELECT, "BoolCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.TRUE, CompareType.FALSE));
        items.add(item02);

        return items;
    }

    /**
     * Both modes share the same six compare types, with contain-type selects linked under CONTAIN
     * and NOT_CONTAIN. Picking either of these reveals an extra select for ONEVALUE or ALLVALUE.
     */
    private List<WeaFormConditionItem> getBrowserItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.INPUT, "BrowserSelectField");
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "BrowserCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
            item03.getSelectLinkageDatas().add(getContainType(CompareType.CONTAIN.getType()));
            item03.getSelectLinkageDatas().add(getContainType(CompareType.NOT_CONTAIN.getType()));
            //值类型
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "BrowserValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE));
            // Public input values use a multi-select employee browser from getGeneralBrowserItem,
            // while a public variable is typed into a plain input.
            item04.getSelectLinkageDatas().add(this.getGeneralBrowserItem(ConditionBrowserType.EMPLOYEE, null2String(ConditionValueOption.INPUT_VALUE.getType())));//人员多选通用浏览框
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "BrowserTextValueLeft" + ConditionValueOption.VARIABLE.getType()));//普通文本
            items.add(item02);
            items.add(item03);
            items.add(item04);
        } else {
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "BrowserCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
            item03.getSelectLinkageDatas().add(getContainType(CompareType.CONTAIN.getType()));
            item03.getSelectLinkageDatas().add(getContainType(CompareType.NOT_CONTAIN.getType()));
            //值类型
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "BrowserValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.INPUT_VALUE.getType() + "", "BrowserTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));//通用浏览框
            //是否需要表单变量的选择
            if (needFormfield) {
                item04.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "BrowserTextValueLeft" + ConditionValueOption.VARIABLE.getType()));//流程字段浏览框
            }
            items.add(item03);
            items.add(item04);
        }
        return items;
    }

    /**
     * Same layout as the Browser builder but with "SysBrowser" domKeys. In non-public mode the
     * value select never offers VARIABLE, whatever needFormfield says.
     */
    private List<WeaFormConditionItem> getSysBrowserItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {

            WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.INPUT, "SysBrowserSelectField");
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "SysBrowserCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
            item03.getSelectLinkageDatas().add(getContainType(CompareType.CONTAIN.getType()));
            item03.getSelectLinkageDatas().add(getContainType(CompareType.NOT_CONTAIN.getType()));
            //值类型
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "SysBrowserValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE));
            item04.getSelectLinkageDatas().add(getGeneralBrowserItem(ConditionBrowserType.EMPLOYEE, null2String(ConditionValueOption.INPUT_VALUE.getType())));//人员多选通用浏览框
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "SysBrowserTextValueLeft" + ConditionValueOption.VARIABLE.getType()));//普通文本

            items.add(item02);
            items.add(item03);
            items.add(item04);
        } else {

            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "SysBrowserCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.EMPTY, CompareType.NOT_EMPTY, CompareType.EQUAL, CompareType.NOT_EQUAL));
            item03.getSelectLinkageDatas().add(getContainType(CompareType.CONTAIN.getType()));
            item03.getSelectLinkageDatas().add(getContainType(CompareType.NOT_CONTAIN.getType()));
            //值类型
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "SysBrowserValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.INPUT_VALUE.getType() + "", "SysBrowserTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));//通用浏览框
            items.add(item03);
            items.add(item04);
        }
        return items;
    }

    private List<WeaFormConditionItem> getCheckBoxItems() {
        //条件类型只有等于
        WeaFormConditionItem item = new WeaFormConditionItem(WeaFormItemType.SELECT, "CheckBoxCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.EQUAL));
        WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.SELECT, "CheckBoxValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));

        WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "CheckBoxTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType());
        item03.getData().add(new WeaFormConditionOption(Condition.CheckBox.CHECK.id, Condition.CheckBox.CHECK.name, true));
        item03.getData().add(new WeaFormConditionOption(Condition.CheckBox.UNCHECK.id, Condition.CheckBox.UNCHECK.name, false));

        List<WeaFormConditionItem> items = new ArrayList<>();
        items.add(item);
        items.add(item02);
        items.add(item03);
        return items;
    }

    /**
     * Public mode offers INPUT_VALUE, VARIABLE and CURRENT_DATE on each side, each with a linked
     * item. Non-public mode appends VARIABLE when allowed and then CURRENT_DATE and
     * CURRENT_DATETIME, but links an item only for CURRENT_DATE.
     */
    private List<WeaFormConditionItem> getDateItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.INPUT, "DateSelectField");
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE, ConditionValueOption.CURRENT_DATE));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.DATEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "DateTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "DateTextValueLeft" + ConditionValueOption.VARIABLE.getType()));
            // The CURRENT_DATE linkage item has a linkage id and a boolean but no form item type,
            // so it adds no input to fill.
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_DATE.getType() + "", true));

            // The right-hand compare select drops EMPTY and NOT_EMPTY, leaving six ordering and
            // equality types.
            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateCompareOptionRight").setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateValueOptionRight").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE, ConditionValueOption.CURRENT_DATE));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.DATEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "DateTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "DateTextValueRight" + ConditionValueOption.VARIABLE.getType()));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_DATE.getType() + "", true));

            items.add(item02);
            items.add(item03);
            items.add(item04);
            items.add(item05);
            items.add(item06);
        } else {

            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateCompareOptionLeft");
            item03.setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateValueOptionLeft");
            item04.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.DATEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "DateTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item04.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "DateTextValueLeft" + ConditionValueOption.VARIABLE.getType()));//日期流程字段选择
            }
            item04.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.CURRENT_DATE, ConditionValueOption.CURRENT_DATETIME));//值（当前日期）
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_DATE.getType() + "", true));

            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateCompareOptionRight");
            item05.setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateValueOptionRight");
            item06.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.DATEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "DateTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item06.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "DateTextValueRight" + ConditionValueOption.VARIABLE.getType()));//日期流程字段选择框
            }
            item06.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.CURRENT_DATE, ConditionValueOption.CURRENT_DATETIME));//值（当前日期）
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_DATE.getType() + "", true));

            items.add(item03);
            items.add(item04);
            items.add(item05);
            items.add(item06);
        }

        return items;
    }

    /**
     * Mirrors the Date builder with DATETIMEPICKER inputs and CURRENT_DATETIME as the only
     * "current" option. In non-public mode, CURRENT_DATETIME comes after the optional VARIABLE
     * entry.
     */
    private List<WeaFormConditionItem> getDateTimeItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.INPUT, "DateTimeSelectField");
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateTimeCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateTimeValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE, ConditionValueOption.CURRENT_DATETIME));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.DATETIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "DateTimeTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "DateTimeTextValueLeft" + ConditionValueOption.VARIABLE.getType()));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_DATETIME.getType() + "", true));

            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateTimeCompareOptionRight").setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateTimeValueOptionRight").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE, ConditionValueOption.CURRENT_DATETIME));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.DATETIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "DateTimeTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "DateTimeTextValueRight" + ConditionValueOption.VARIABLE.getType()));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_DATETIME.getType() + "", true));

            items.add(item02);
            items.add(item03);
            items.add(item04);
            items.add(item05);
            items.add(item06);
        } else {

            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateTimeCompareOptionLeft");
            item03.setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateTimeValueOptionLeft");
            item04.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.DATETIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "DateTimeTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item04.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "DateTimeTextValueLeft" + ConditionValueOption.VARIABLE.getType()));//日期流程字段选择
            }
            item04.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.CURRENT_DATETIME));//值（当前日期时间）
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_DATETIME.getType() + "", true));

            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateTimeCompareOptionRight");
            item05.setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "DateTimeValueOptionRight");
            item06.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.DATETIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "DateTimeTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item06.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "DateTimeTextValueRight" + ConditionValueOption.VARIABLE.getType()));//日期流程字段选择框
            }
            item06.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.CURRENT_DATETIME));//值（当前日期时间）
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_DATETIME.getType() + "", true));

            items.add(item03);
            items.add(item04);
            items.add(item05);
            items.add(item06);
        }
        return items;
    }

    /**
     * Function support is asked separately for each side. When supported, each side gets a
     * function browser with domKey "NumberTextValueLeft/Right" + FUNCTION type and a name input
     * "functionNameLeft/Right".
     */
    private List<WeaFormConditionItem> getNumberItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item = new WeaFormConditionItem(WeaFormItemType.INPUT, "NumberSelectField");
            WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.SELECT, "NumberCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "NumberValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE));
            item03.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUTNUMBER, ConditionValueOption.INPUT_VALUE.getType() + "", "NumberTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            item03.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "NumberTextValueLeft" + ConditionValueOption.VARIABLE.getType()));
            //判断是否支持自定义函数
            if (conditionSetService.isSupportFunction(source, user.getTenantKey())) {

                item03.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.FUNCTION));//值（函数）

                //新建函数浏览按钮
                WeaFormConditionItem functionItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.FUNCTION.getType() + "", "NumberTextValueLeft" + ConditionValueOption.FUNCTION.getType());
                // valueType "Number" is passed to the function browser, so both sides search the
                // same function list.
                functionItem.setBrowserBean(getFunctionBrowserBean("Number"));
                item03.getSelectLinkageDatas().add(functionItem);

                WeaFormConditionItem functionNameItem = new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.FUNCTION.getType() + "", "functionNameLeft");

                item03.getSelectLinkageDatas().add(functionNameItem);
            }

            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "NumberCompareOptionRight").setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "NumberValueOptionRight").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE));
            item05.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUTNUMBER, ConditionValueOption.INPUT_VALUE.getType() + "", "NumberTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            item05.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "NumberTextValueRight" + ConditionValueOption.VARIABLE.getType()));

            //判断是否支持自定义函数
            if (conditionSetService.isSupportFunction(source, user.getTenantKey())) {

                item05.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.FUNCTION));//值（函数）

                //新建函数浏览按钮
                WeaFormConditionItem functionItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.FUNCTION.getType() + "", "NumberTextValueRight" + ConditionValueOption.FUNCTION.getType());
                functionItem.setBrowserBean(getFunctionBrowserBean("Number"));
                item05.getSelectLinkageDatas().add(functionItem);

                WeaFormConditionItem functionNameItem = new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.FUNCTION.getType() + "", "functionNameRight");

                item05.getSelectLinkageDatas().add(functionNameItem);
            }

            items.add(item);
            items.add(item02);
            items.add(item03);
            items.add(item04);
            items.add(item05);

        } else {
            WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.SELECT, "NumberCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "NumberValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item03.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUTNUMBER, ConditionValueOption.INPUT_VALUE.getType() + "", "NumberTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item03.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）

                // The typeTag joins the number and main-table tags with a comma. Through
                // getFormFieldBrowserItem, varFirstType becomes WF_NUMBER because the detail is
                // "Number".
                item03.getSelectLinkageDatas().add(getFormFieldBrowserItem("Number", WfFieldTypeTag.WF_NUMBER.getTag() + "," + WfFieldTypeTag.WF_MAIN.getTag()));
            }
            //判断是否支持自定义函数
            if (conditionSetService.isSupportFunction(source, user.getTenantKey())) {

                item03.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.FUNCTION));//值（函数）

                //新建函数浏览按钮
                WeaFormConditionItem functionItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.FUNCTION.getType() + "", "NumberTextValueLeft" + ConditionValueOption.FUNCTION.getType());
                functionItem.setBrowserBean(getFunctionBrowserBean("Number"));
                item03.getSelectLinkageDatas().add(functionItem);

                WeaFormConditionItem functionNameItem = new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.FUNCTION.getType() + "", "functionNameLeft");

                item03.getSelectLinkageDatas().add(functionNameItem);
            }

            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "NumberCompareOptionRight").setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "NumberValueOptionRight").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item05.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUTNUMBER, ConditionValueOption.INPUT_VALUE.getType() + "", "NumberTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item05.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                WeaFormConditionItem numberVariableRightItem = getFormFieldBrowserItem("Number", WfFieldTypeTag.WF_NUMBER.getTag() + "," + WfFieldTypeTag.WF_MAIN.getTag());
                // getFormFieldBrowserItem always builds "Number" + "TextValueLeft" + VARIABLE
                // type. The right side resets the domKey to "NumberTextValueRight" + VARIABLE type
                // so the two sides do not share a key.
                numberVariableRightItem.setDomKey("NumberTextValueRight" + ConditionValueOption.VARIABLE.getType());
                item05.getSelectLinkageDatas().add(numberVariableRightItem);

            }
            //判断是否支持自定义函数
            if (conditionSetService.isSupportFunction(source, user.getTenantKey())) {

                item05.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.FUNCTION));//值（函数）

                //新建函数浏览按钮
                WeaFormConditionItem functionItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.FUNCTION.getType() + "", "NumberTextValueRight" + ConditionValueOption.FUNCTION.getType());
                functionItem.setBrowserBean(getFunctionBrowserBean("Number"));
                item05.getSelectLinkageDatas().add(functionItem);

                WeaFormConditionItem functionNameItem = new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.FUNCTION.getType() + "", "functionNameRight");

                item05.getSelectLinkageDatas().add(functionNameItem);
            }

            items.add(item02);
            items.add(item03);
            items.add(item04);
            items.add(item05);
        }

        return items;
    }

    /**
     * Strings have no right-hand pair; one compare select and one value select describe the whole
     * condition. Public mode lets variables be typed in, and non-public mode uses a field browser.
     */
    private List<WeaFormConditionItem> getStringItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item1 = new WeaFormConditionItem(WeaFormItemType.INPUT, "StringSelectField");
            WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.SELECT, "StringCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "StringValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE));
            item03.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.INPUT_VALUE.getType() + "", "StringTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            item03.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "StringTextValueLeft" + ConditionValueOption.VARIABLE.getType()));
            //判断是否支持自定义函数
            if (conditionSetService.isSupportFunction(source, user.getTenantKey())) {

                item03.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.FUNCTION));//值（函数）

                //新建函数浏览按钮
                WeaFormConditionItem functionItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.FUNCTION.getType() + "", "StringTextValueLeft" + ConditionValueOption.FUNCTION.getType());
                functionItem.setBrowserBean(getFunctionBrowserBean("String"));
                item03.getSelectLinkageDatas().add(functionItem);

                WeaFormConditionItem functionNameItem = new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.FUNCTION.getType() + "", "functionNameLeft");

                item03.getSelectLinkageDatas().add(functionNameItem);
            }


            items.add(item1);
            items.add(item02);
            items.add(item03);
        } else {

            WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.SELECT, "StringCompareOptionLeft");
            item02.setData(CompareType.getCompareOptions(CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.CONTAIN, CompareType.NOT_CONTAIN, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "StringValueOptionLeft");
            item03.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item03.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.INPUT_VALUE.getType() + "", "StringTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item03.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                // Unlike the other types, this builds its own browser params instead of calling
                // getFormFieldBrowserItem. It therefore passes formId even when it is not
                // positive, and does not copy the request params.
                WeaFormConditionItem item2 = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "StringTextValueLeft" + ConditionValueOption.VARIABLE.getType());
                Map<String, Object> selectParams = new HashMap<>();
                selectParams.put("workflowId", workflowId);// 流程ID
                selectParams.put("formId", formId);// 表单ID
                if (relateType != null && !"".equals(relateType.trim())) {
                    selectParams.put("relateType", relateType);
                }
                selectParams.put("source", source.getType());
                selectParams.put("sourceId", sourceId);
                // The request-title field is excluded by its type id. The browser is then
                // restricted to the title field's type tag with a string first type, so only
                // comparable text fields remain.
                selectParams.put("excludeFieldIds", ConditionSystemVariable.REQUEST_NAME.getType() + "");//排除流程标题
                selectParams.put("typeTag", ConditionSystemVariable.REQUEST_NAME.getFieldTypeTag());
                selectParams.put("varFirstType", WfFieldTypeTag.WF_STRING.getTag());
                item2.setBrowserBean(getConditionFieldBrowserBean(selectParams));
                item03.getSelectLinkageDatas().add(item2);//文本类型流程字段选择框

                // The detail-option select is linked under the variable browser, so it appears
                // after a field is chosen. It uses the "Left" domKey because strings have no right
                // side.
                WeaFormConditionItem detailOptionItemLeft = new WeaFormConditionItem(WeaFormItemType.SELECT, ConditionValueOption.VARIABLE.getType() + "", "detailOptionLeft");
                detailOptionItemLeft.setData(ConditionDetailOption.getConditionDetailOptions(1, ConditionDetailOption.values()));  //流程字段明细选项下拉框

                item2.getSelectLinkageDatas().add(detailOptionItemLeft);
            }
            //判断是否支持自定义函数
            if (conditionSetService.isSupportFunction(source, user.getTenantKey())) {

                item03.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.FUNCTION));//值（函数）

                //新建函数浏览按钮
                WeaFormConditionItem functionItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.FUNCTION.getType() + "", "StringTextValueLeft" + ConditionValueOption.FUNCTION.getType());
                functionItem.setBrowserBean(getFunctionBrowserBean("String"));
                item03.getSelectLinkageDatas().add(functionItem);

                WeaFormConditionItem functionNameItem = new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.FUNCTION.getType() + "", "functionNameLeft");

                item03.getSelectLinkageDatas().add(functionNameItem);
            }

            items.add(item02);
            items.add(item03);
        }
        return items;
    }

    /**
     * Same shape as the Date builder, with TIMEPICKER inputs and CURRENT_TIME as the "current"
     * option in both modes.
     */
    private List<WeaFormConditionItem> getTimeItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.INPUT, "TimeSelectField");
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "TimeCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "TimeValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE, ConditionValueOption.CURRENT_TIME));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "TimeTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "TimeTextValueLeft" + ConditionValueOption.VARIABLE.getType()));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_TIME.getType() + "", true));

            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "TimeCompareOptionRight").setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "TimeValueOptionRight").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE, ConditionValueOption.CURRENT_TIME));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "TimeTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "TimeTextValueRight" + ConditionValueOption.VARIABLE.getType()));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_TIME.getType() + "", true));

            items.add(item02);
            items.add(item03);
            items.add(item04);
            items.add(item05);
            items.add(item06);
        } else {
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "TimeCompareOptionLeft");
            item03.setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "TimeValueOptionLeft");
            item04.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "TimeTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item04.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "TimeTextValueLeft" + ConditionValueOption.VARIABLE.getType()));//时间流程字段选择
            }
            item04.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.CURRENT_TIME));//值（当前时间）
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_TIME.getType() + "", true));

            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "TimeCompareOptionRight");
            item05.setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "TimeValueOptionRight");
            item06.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "TimeTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item06.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "TimeTextValueRight" + ConditionValueOption.VARIABLE.getType()));//时间流程字段选择框
            }
            item06.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.CURRENT_TIME));//值（当前时间）
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_TIME.getType() + "", true));

            items.add(item03);
            items.add(item04);
            items.add(item05);
            items.add(item06);
        }
        return items;
    }

    /**
     * Year input values also use TIMEPICKER inputs. CURRENT_YEAR is the "current" option on both
     * sides.
     */
    private List<WeaFormConditionItem> getYearItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.INPUT, "YearSelectField");
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE, ConditionValueOption.CURRENT_YEAR));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "YearTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "YearTextValueLeft" + ConditionValueOption.VARIABLE.getType()));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_YEAR.getType() + "", true));

            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearCompareOptionRight").setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearValueOptionRight").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE, ConditionValueOption.CURRENT_YEAR));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "YearTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "YearTextValueRight" + ConditionValueOption.VARIABLE.getType()));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_YEAR.getType() + "", true));

            items.add(item02);
            items.add(item03);
            items.add(item04);
            items.add(item05);
            items.add(item06);
        } else {
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearCompareOptionLeft");
            item03.setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearValueOptionLeft");
            item04.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "YearTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item04.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "YearTextValueLeft" + ConditionValueOption.VARIABLE.getType()));//年流程字段选择
            }
            item04.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.CURRENT_YEAR));//值（当前年）
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_YEAR.getType() + "", true));

            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearCompareOptionRight");
            item05.setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearValueOptionRight");
            item06.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "YearTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item06.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "YearTextValueRight" + ConditionValueOption.VARIABLE.getType()));//年流程字段选择框
            }
            item06.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.CURRENT_YEAR));//值（当前年）
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_YEAR.getType() + "", true));

            items.add(item03);
            items.add(item04);
            items.add(item05);
            items.add(item06);
        }
        return items;
    }

    /**
     * Year-month values use TIMEPICKER inputs. CURRENT_YEARMONTH is the "current" option in both
     * modes.
     */
    private List<WeaFormConditionItem> getYearMonthItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.INPUT, "YearMonthSelectField");
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearMonthCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearMonthValueOptionLeft").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE, ConditionValueOption.CURRENT_YEARMONTH));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "YearMonthTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "YearMonthTextValueLeft" + ConditionValueOption.VARIABLE.getType()));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_YEARMONTH.getType() + "", true));

            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearMonthCompareOptionRight").setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearMonthValueOptionRight").setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE, ConditionValueOption.VARIABLE, ConditionValueOption.CURRENT_YEARMONTH));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "YearMonthTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.INPUT, ConditionValueOption.VARIABLE.getType() + "", "YearMonthTextValueRight" + ConditionValueOption.VARIABLE.getType()));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_YEARMONTH.getType() + "", true));

            items.add(item02);
            items.add(item03);
            items.add(item04);
            items.add(item05);
            items.add(item06);

        } else {
            WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearMonthCompareOptionLeft");
            item03.setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
            WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearMonthValueOptionLeft");
            item04.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "YearMonthTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item04.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                item04.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "YearMonthTextValueLeft" + ConditionValueOption.VARIABLE.getType()));//年月流程字段选择
            }
            item04.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.CURRENT_YEARMONTH));//值（当前年月）
            item04.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_YEARMONTH.getType() + "", true));

            WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearMonthCompareOptionRight");
            item05.setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
            WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "YearMonthValueOptionRight");
            item06.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, ConditionValueOption.INPUT_VALUE.getType() + "", "YearMonthTextValueRight" + ConditionValueOption.INPUT_VALUE.getType()));
            if (needFormfield) {
                item06.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.VARIABLE));//值（变量）
                item06.getSelectLinkageDatas().add(new WeaFormConditionItem(WeaFormItemType.BROWSER, ConditionValueOption.VARIABLE.getType() + "", "YearMonthTextValueRight" + ConditionValueOption.VARIABLE.getType()));//年月流程字段选择框
            }
            item06.getData().addAll(ConditionValueOption.getConditionValueOptions(0, ConditionValueOption.CURRENT_YEARMONTH));//值（当前年月）
            item06.getSelectLinkageDatas().add(new WeaFormConditionItem(ConditionValueOption.CURRENT_YEARMONTH.getType() + "", true));

            items.add(item03);
            items.add(item04);
            items.add(item05);
            items.add(item06);
        }
        return items;
    }

    private List<WeaFormConditionItem> getXmlItems() {
        // Xml fields can only be tested for EMPTY or NOT_EMPTY, so the list has one compare select
        // and no value input. getJsonItems builds the same shape for Json.
        WeaFormConditionItem item = new WeaFormConditionItem(WeaFormItemType.SELECT, "XmlCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.EMPTY, CompareType.NOT_EMPTY));

        List<WeaFormConditionItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    private List<WeaFormConditionItem> getJsonItems() {
        WeaFormConditionItem item = new WeaFormConditionItem(WeaFormItemType.SELECT, "JsonCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.EMPTY, CompareType.NOT_EMPTY));

        List<WeaFormConditionItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }


    /**
     * No VARIABLE or current-value option exists in any mode. The value-option selects are hidden
     * and hold only INPUT_VALUE. The month-day pickers are added straight to the list rather than
     * linked under an option.
     */
    private List<WeaFormConditionItem> getAnnuallySelectItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item01 = new WeaFormConditionItem(WeaFormItemType.INPUT, "AnnuallySelectField");

            items.add(item01);

        }
        // 比较类型
        WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "AnnuallyCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
        // 值类型框
        WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "AnnuallyValueOptionLeft");
        item04.setVisible(false);
        item04.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
        // 输入值
        WeaFormConditionItem item041 = new WeaFormConditionItem(WeaFormItemType.MONTHDAYPICKER, "AnnuallyTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType());

        // The right side drops EMPTY and NOT_EMPTY like the other ordered types, and uses its own
        // hidden value select and month-day picker.
        WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "AnnuallyCompareOptionRight").setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
        WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "AnnuallyValueOptionRight");
        item06.setVisible(false);
        item06.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
        WeaFormConditionItem item061 = new WeaFormConditionItem(WeaFormItemType.MONTHDAYPICKER, "AnnuallyTextValueRight" + ConditionValueOption.INPUT_VALUE.getType());

        items.add(item03);
        items.add(item04);
        items.add(item041);
        items.add(item05);
        items.add(item06);
        items.add(item061);

        return items;
    }

    /**
     * Public mode adds a MonthlySelectField input first. Then each side has a compare select, a
     * hidden INPUT_VALUE select, a day-number input and a read-only unit label, eight items in
     * non-public mode.
     */
    private List<WeaFormConditionItem> getMonthlySelectItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item01 = new WeaFormConditionItem(WeaFormItemType.INPUT, "MonthlySelectField");
            items.add(item01);
        }
        // 比较类型
        WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.SELECT, "MonthlyCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
        // 值选择框
        WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "MonthlyValueOptionLeft");
        item03.setVisible(false);
        item03.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
        // 输入值
        WeaFormConditionItem item031 = new WeaFormConditionItem(WeaFormItemType.INPUTNUMBER, "MonthlyTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType());
        // The day input accepts integers only: precision 0 with min 1 and max 31. A value like 15
        // is accepted, while 0, 32 or 2.5 fall outside these bounds.
        Map<String, Object> mapItem031 = new HashMap<>();
        mapItem031.put("hideOps", false);
        mapItem031.put("showArrow", true);
        mapItem031.put("align", "right");
        mapItem031.put("precision", 0);
        mapItem031.put("min", 1);
        mapItem031.put("max", 31);
        item031.setOtherParams(mapItem031);
        WeaFormConditionItem daySpanItemLeft = new WeaFormConditionItem(WeaFormItemType.INPUT, "daySpanLeft").setWidth("");

        // The label is looked up for the user's language and tenant, and its "&num&" placeholder
        // is removed to leave only the unit text. If the label comes back as "&num&日", the result
        // is "日"; a null or empty label also falls back to "日".
        String numLeft = SystemEnv.getHtmlLabelName(248078L, user.getLanguageId(), user.getTenantKey(), "&num&日");
        daySpanItemLeft.setValue((numLeft != null && !numLeft.isEmpty()) ? numLeft.replace("&num&", "") : "日");
        daySpanItemLeft.setReadOnly(true);

        // 比较类型
        WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "MonthlyCompareOptionRight").setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
        // 值选择框
        WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "MonthlyValueOptionRight");
        item05.setVisible(false);
        item05.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
        // 输入值
        WeaFormConditionItem item051 = new WeaFormConditionItem(WeaFormItemType.INPUTNUMBER, "MonthlyTextValueRight" + ConditionValueOption.INPUT_VALUE.getType());
        Map<String, Object> mapItem051 = new HashMap<>();
        mapItem051.put("hideOps", false);
        mapItem051.put("showArrow", true);
        mapItem051.put("align", "right");
        mapItem051.put("precision", 0);
        mapItem051.put("min", 1);
        mapItem051.put("max", 31);
        item051.setOtherParams(mapItem051);
        // setWidth("") is chained on the right as on the left, and the label is read-only, so it
        // only shows a unit next to the number.
        WeaFormConditionItem daySpanItemRight = new WeaFormConditionItem(WeaFormItemType.INPUT, "daySpanRight").setWidth("");
        String numRight = SystemEnv.getHtmlLabelName(248078L, user.getLanguageId(), user.getTenantKey(), "&num&日");
        daySpanItemRight.setValue((numRight != null && !numRight.isEmpty()) ? numRight.replace("&num&", "") : "日");
        daySpanItemRight.setReadOnly(true);

        items.add(item02);
        items.add(item03);
        items.add(item031);
        items.add(daySpanItemLeft);
        items.add(item04);
        items.add(item05);
        items.add(item051);
        items.add(daySpanItemRight);

        return items;
    }

    /**
     * Each side compares a time of day. The pickers use a "detail" panel and the "HH:mm:ss"
     * format, so a value looks like 08:30:00.
     */
    private List<WeaFormConditionItem> getEveryDaySelectItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item01 = new WeaFormConditionItem(WeaFormItemType.INPUT, "EveryDaySelectField");
            items.add(item01);
        }
        // 比较类型
        WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "EveryDayCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL, CompareType.EMPTY, CompareType.NOT_EMPTY));
        // 值类型选择框
        WeaFormConditionItem item04 = new WeaFormConditionItem(WeaFormItemType.SELECT, "EveryDayValueOptionLeft");
        item04.setVisible(false);
        item04.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
        // 输入值
        WeaFormConditionItem item041 = new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, "EveryDayTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType());
        Map<String, Object> map041 = new HashMap<>();
        map041.put("panelType", "detail");
        map041.put("format", "HH:mm:ss");
        item041.setOtherParams(map041);

        // 比较类型
        WeaFormConditionItem item05 = new WeaFormConditionItem(WeaFormItemType.SELECT, "EveryDayCompareOptionRight").setData(CompareType.getCompareOptions(3, CompareType.BIGER, CompareType.BIGER_OR_EQUAL, CompareType.SMALLER, CompareType.SMALLER_OR_EQUAL, CompareType.EQUAL, CompareType.NOT_EQUAL));
        // 值类型选择框
        WeaFormConditionItem item06 = new WeaFormConditionItem(WeaFormItemType.SELECT, "EveryDayValueOptionRight");
        item06.setVisible(false);
        item06.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
        // 输入值
        WeaFormConditionItem item061 = new WeaFormConditionItem(WeaFormItemType.TIMEPICKER, "EveryDayTextValueRight" + ConditionValueOption.INPUT_VALUE.getType());

        Map<String, Object> map061 = new HashMap<>();
        map061.put("panelType", "detail");
        map061.put("format", "HH:mm:ss");
        item061.setOtherParams(map061);
        items.add(item03);
        items.add(item04);
        items.add(item041);
        items.add(item05);
        items.add(item06);
        items.add(item061);

        return items;
    }

    /**
     * Weekly conditions use BELONG or NOT_BELONG against a multi-select of weekdays with
     * select-all allowed. There is no right-hand pair, and the value select is hidden with
     * INPUT_VALUE only.
     */
    private List<WeaFormConditionItem> getWeeklySelectItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        if (isPublic) {
            WeaFormConditionItem item01 = new WeaFormConditionItem(WeaFormItemType.INPUT, "WeeklySelectField");
            items.add(item01);
        }
        // 比较类型
        WeaFormConditionItem item02 = new WeaFormConditionItem(WeaFormItemType.SELECT, "WeeklyCompareOptionLeft").setData(CompareType.getCompareOptions(CompareType.BELONG, CompareType.NOT_BELONG));
        WeaFormConditionItem item03 = new WeaFormConditionItem(WeaFormItemType.SELECT, "WeeklyValueOptionLeft");
        item03.setVisible(false);
        item03.setData(ConditionValueOption.getConditionValueOptions(ConditionValueOption.INPUT_VALUE));
        WeaFormConditionItem item031 = new WeaFormConditionItem(WeaFormItemType.SELECT, "WeeklyTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType());
        item031.setMultiple(true);
        Map<String, Object> mapItem = new HashMap<>();
        mapItem.put("allowSelectAll", true);
        item031.setOtherParams(mapItem);
        item031.setData(WeeklyValueOption.getWeeklyValueOptions());

        items.add(item02);
        items.add(item03);
        items.add(item031);

        return items;
    }

    private List<WeaFormConditionItem> getSystemItems() {

        return null;
    }

    /**
     * 获取自定义条件项
     *
     * @param linkageId      联动id
     * @param domKey         变量的domKey
     * @param detailDomKey   明细表选项的domKey
     * @return
     */
    private WeaFormConditionItem getVariableConditionItem(String linkageId, String domKey, String detailDomKey) {
        // Builds a browser and a detail-option select sharing one linkage id. The select is nested
        // under the browser, so it is reached through the variable rather than listed beside it.
        WeaFormConditionItem variableItem = new WeaFormConditionItem(WeaFormItemType.BROWSER, linkageId, domKey);
        WeaFormConditionItem detailOptionItem = new WeaFormConditionItem(WeaFormItemType.SELECT, linkageId, detailDomKey);
        detailOptionItem.setData(ConditionDetailOption.getConditionDetailOptions(1, ConditionDetailOption.values()));
        variableItem.getSelectLinkageDatas().add(detailOptionItem);
        return variableItem;
    }


    /**
     * One map carries valueType and is set as data, complete and dest params alike. Callers pass
     * "Number" or "String" to filter functions by result type.
     */
    private WeaBrowserBean getFunctionBrowserBean(String valueType) {
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        browserBean.setType(functionBrowserType);
        browserBean.setHasAdvanceSearch(true);

        Map<String, Object> selectParams = new HashMap();
        selectParams.put("valueType", valueType);
        browserBean.setDataParams(selectParams);
        browserBean.setCompleteParams(selectParams);
        browserBean.setDestDataParams(selectParams);

        return browserBean;
    }

    /**
     * Every field browser gets the conditionFieldBrowser type, the path-def module and advanced
     * search. The same selectParams map is set as all three param slots, and the tab key is put
     * into it after those calls.
     */
    private WeaBrowserBean getConditionFieldBrowserBean(Map<String, Object> selectParams) {
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        browserBean.setType(fieldBrowserType);
        browserBean.setHasAdvanceSearch(true);

        browserBean.setDataParams(selectParams);
        browserBean.setCompleteParams(selectParams);
        browserBean.setDestDataParams(selectParams);

        // For any workflowId other than -99999999L, the browser opens on the form-field tab and
        // shows its input. The branch below is the exact complement, so exactly one of the two
        // runs.
        if (DataTransUtil.getLongValue(workflowId) != -99999999L) {
            selectParams.put("tab", Condition.FORMFIELD);

            Map<String, Object> browserAssociativeProps = new HashMap<>();
            browserAssociativeProps.put("displayInput", true);
            browserBean.setBrowserAssociativeProps(browserAssociativeProps);
        }

        // With workflowId equal to -99999999L, the browser opens on the variable tab. It gets a
        // dialog title, a "new" button and an extend button that open the same variable-creation
        // dialog.
        if (DataTransUtil.getLongValue(workflowId) == -99999999L) {
            //判断是否需要变量的插入
            selectParams.put("tab", Condition.VARIABLE);

            // belongScene and belongSceneId are read from the request params, not from
            // selectParams. The dialog data copies them together with the variable types already
            // chosen in selectParams.
            selectParams.put("belongScene", params.get("belongScene"));
            selectParams.put("belongSceneId", params.get("belongSceneId"));
            Map<String, Object> data = new HashMap<>();
            data.put("belongScene", params.get("belongScene"));
            data.put("belongSceneId", params.get("belongSceneId"));
            data.put("varFirstType", selectParams.get("varFirstType"));
            data.put("varSecondType", selectParams.get("varSecondType"));
            // The dialog map names the front-end app and components to open. The same map instance
            // is given to both getExtraBtn and getExtendBtn.
            Map<String, Object> dialog = new HashMap<>();
            dialog.put("app", "@weapp/workflow");
            dialog.put("compName", "PathDef");
            dialog.put("wfCompName", "WfMakeVarDialog");
            dialog.put("data", data);

            // 浏览框弹出框标题属性
            browserBean.setBrowserDialogProps(Collections.singletonMap("title", SystemEnv.getHtmlLabelName(102356L,"选择变量")));

            // 浏览框右边的按钮，新建
            browserBean.setExtraButtons(getCreateNewVariableBtns(dialog));
            // 浏览框右边的扩展按钮，新建
            Map<String, Object> extendBtnAssoProps = new HashMap<>();
            // The associative props here replace the displayInput-only props of the other branch.
            // They carry the extend button, the variable types and displayInput together.
            extendBtnAssoProps.put("extendButton", getExtendBtn(dialog));
            extendBtnAssoProps.put("enableExtendButton", true);
            extendBtnAssoProps.put("varFirstType", selectParams.get("varFirstType"));
            extendBtnAssoProps.put("varSecondType", selectParams.get("varSecondType"));
            extendBtnAssoProps.put("displayInput", true);
            browserBean.setBrowserAssociativeProps(extendBtnAssoProps);

            // Tab caching is disabled only in the variable branch.
            browserBean.setDisabledTabCache(true);
        }
        return browserBean;
    }

    /**
     * Wraps the single "new" button in a list, the form setExtraButtons takes.
     */
    private List<Map<String, Object>> getCreateNewVariableBtns(Map<String, Object> dialog) {
        List<Map<String, Object>> result = new ArrayList<>();
        result.add(getExtraBtn(dialog));
        return result;
    }

    /**
     * Differs from getExtendBtn only by position "inContent". Both use the localized "new" label,
     * the same icon and destroy-on-close.
     */
    private Map<String, Object> getExtraBtn(Map<String, Object> dialog) {
        Map<String, Object> btn = new HashMap<>();
        btn.put("position", "inContent");
        btn.put("icon", "Icon-add-to01");
        btn.put("content", SystemEnv.getHtmlLabelName(57799L,"新建"));
        btn.put("destoryDialogOnClose", true);
        btn.put("dialog", dialog);
        return btn;
    }

    /**
     * Has no position key, unlike getExtraBtn, and is placed under "extendButton" in the
     * associative props rather than in the extra buttons list.
     */
    private Map<String, Object> getExtendBtn(Map<String, Object> dialog) {
        Map<String, Object> btn = new HashMap<>();

        btn.put("content", SystemEnv.getHtmlLabelName(57799L, "新建"));
        btn.put("icon", "Icon-add-to01");
        btn.put("destoryDialogOnClose", true);
        btn.put("dialog", dialog);
        return btn;
    }


    /**
     * Returns a new, empty system-variable select with the same linkage id and domKey as the one
     * getSelectType fills. Callers must add the options themselves.
     */
    public WeaFormConditionItem getSysVariableItem() {
        return new WeaFormConditionItem(WeaFormItemType.SELECT, ConditionValueOption.SYSTEM_VARIABLE.getType() + "", "systemVariable");
    }
}
