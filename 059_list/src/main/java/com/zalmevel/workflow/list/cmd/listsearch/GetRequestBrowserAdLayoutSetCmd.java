package com.zalmevel.workflow.list.cmd.listsearch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.browser.service.config.BrowserConfigService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.stat.filter.FilterFormDataService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.seclevel.entity.WfDSFormOption;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListFlowStatusSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestBrowserParamDto;
import com.zalmevel.workflow.common.entity.common.WfSearchAdSetConditionOption;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.cmd.browser.RequestBrowserService;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.factory.RequestListSearchAdFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.CollectionUtils;

/**
 * 浏览数据弹框-查询设置配置信息
 */
public class GetRequestBrowserAdLayoutSetCmd extends AbstractCommand<WeaBrowserSearchCondition> {

    private final Logger logger = LoggerFactory.getLogger(GetRequestBrowserAdLayoutSetCmd.class);

    /**
     * Used only when the related form has fields, to build the form-field advanced configuration
     * that replaces the built condition.
     */
    @Autowired
    BrowserConfigService browserConfigService;
    /**
     * Supplies the field layout detail whose "sformId" decides whether the workflow field is
     * dropped.
     */
    @Autowired
    private FreeFormAssistService freeFormAssistService;
    /**
     * Resolves the id of the form related to the control in the second phase of execute.
     */
    @Autowired
    FilterFormDataService filterFormDataService;
    @Autowired
    FormAPIService formAPIService;
    /**
     * Lists the related form's fields, which feed browserConfigService.
     */
    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;
    @Autowired
    @Qualifier("WorkflowRequestBrowserService")
    RequestBrowserService requestBrowserService;
    /**
     * Used only when BridgeServiceUtil reports a bridge service enum, to append extra search
     * settings.
     */
    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * Stores the request parameters and user in the inherited fields that execute reads. Both are
     * dereferenced directly (containsKey, getUserId), so neither may be null.
     */
    public GetRequestBrowserAdLayoutSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaBrowserSearchCondition execute(CommandContext commandContext) {
        logger.info("浏览数据定义入参-GetRequestBrowserAdLayoutSetCmd：params：{}", JSONObject.toJSONString(params));
        // Start of the overall timer. The later marks split the run into the phases logged at the
        // end.
        long adLayoutAllStart = System.currentTimeMillis();
        //首先,明确模块维度，明确使用模块的数据权限，明确该模块应用权限范围
        RequestListDimensionEnum dimension = RequestListDimensionEnum.ALL;
        // Result object. Field items go into its items map, and cascade rules go into
        // getCascadeRules() under the key of the component that drives them.
        WeaBrowserSearchCondition weaBrowserSearchCondition = new WeaBrowserSearchCondition();

        Map<String, WeaSearchConditionItem> items = weaBrowserSearchCondition.getItems();
        //根据高级查询条件组装具体参数
        //目前高级条件，需要使用流程状态维度+模块维度得到的高级条件范围items
        //最后再根据权限应用范围再次取交集
        List<RequestListSearchAdItemEnum> searchItemList = RequestListSearchAdFactory.
                HandleTodoDoneEnumWithSecLevel(RequestListSearchAdItemEnum.todoDoneSearchItemList, user);

        //按关键字来搜索模块
        WeaSearchConditionItem conditions = new WeaSearchConditionItem();
        // Master select of the layout. Picking an option reveals the components listed for that
        // option in cascadeRules_conditions.
        conditions.setItemType(WeaSearchConditionItemType.SELECT);
        conditions.setIsmain(true);//开启主载入项
        // Opens on the request-name field, matching the request-name components named in
        // setDefaultCom below.
        conditions.setValue(RequestListSearchAdItemEnum.REQUESTNAME.getItemid());
        conditions.setPlaceholder(SystemEnv.getHtmlLabelName(53718, user.getLanguageId(), user.getTenantKey(), "请选择"));

        // One option per offered field, in searchItemList order. It becomes the master select's
        // option list after the loop.
        List<WeaSearchConditionOption> options = new ArrayList<>();
        //级联参数
        Map<String, String[]> cascadeRules_conditions = new HashMap<>();

        //不支持的高级查询条件
        List<RequestListSearchAdItemEnum> unsupportSearchAd = new ArrayList<>(Arrays.asList(
                RequestListSearchAdItemEnum.NODETYPE, RequestListSearchAdItemEnum.UNOPERATOR, RequestListSearchAdItemEnum.TODO_STATUS, RequestListSearchAdItemEnum.CREATOR_CODE, RequestListSearchAdItemEnum.FLOW_SECLEVEL, RequestListSearchAdItemEnum.SDK_MODULE));
        // The creator sub-company field is offered only when the current tenant supports
        // sub-companies.
        if (!OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey())) {
            unsupportSearchAd.add(RequestListSearchAdItemEnum.CREATOR_SUBCOM);
        }

        // Fields in this list get no constant/variable toggle and no "Variable" input; only their
        // constant input is laid out.
        List<RequestListSearchAdItemEnum> unsupportVariableSearchAd = new ArrayList<>(Arrays.asList(
                RequestListSearchAdItemEnum.WORKFLOW, RequestListSearchAdItemEnum.WORKFLOWTYPE,RequestListSearchAdItemEnum.PERSONAL_TAG,
                RequestListSearchAdItemEnum.PUBLIC_TAG,RequestListSearchAdItemEnum.FLOW_STATUS,RequestListSearchAdItemEnum.FLOW_SECLEVEL,
                RequestListSearchAdItemEnum.WORKFLOW_STATUS, RequestListSearchAdItemEnum.CUR_NODE, RequestListSearchAdItemEnum.REQUESTLEVEL));
        long relateFormStart = System.currentTimeMillis();
        // Needs both keys. If the control's layout detail names a non-empty "sformId", the
        // workflow field is dropped. Any failure, including layout detail that does not parse to a
        // map, is logged and swallowed, so the dialog is still built with the workflow field.
        if (params.containsKey("controlId") && params.containsKey("fromModule")) {
            try {
                String fieldLayoutDetail = freeFormAssistService.buildFreeFormService(DataTransUtil.null2String(params.get("fromModule"))).getFieldLayoutDetail(DataTransUtil.getLongValue(params.get("controlId")), OrgUtil.getSimpleEmployeeById(user.getUserId()));
                Map<String, String> formInfo = (Map) JSON.parse(fieldLayoutDetail);
                if (formInfo.containsKey("sformId") && !StringUtils.isEmpty(DataTransUtil.null2String(formInfo.get("sformId")))) {
                    unsupportSearchAd.add(RequestListSearchAdItemEnum.WORKFLOW);
                }
            } catch (Exception e) {
                logger.error("浏览数据定义获取所表单关联form异常", e);
            }
        }

        // Adds the fields belonging to modules the user has not purchased, judged for the ALL
        // dimension.
        unsupportSearchAd.addAll(RequestListPurchaseModuleUtil.getUnPurchaseSearchAd(dimension, user));

        long searchAdLoopStart = System.currentTimeMillis();
        // Each field that passes the exclusion check yields one master-select option, at least one
        // item and one cascade entry.
        for (RequestListSearchAdItemEnum searchAdItemEnum : searchItemList) {
            //不支持的字段则直接往下一个字段走
            if (unsupportSearchAd.contains(searchAdItemEnum)) {
                continue;
            }
            //判断定义的是否是切日期
            boolean isDateTimeOption = searchAdItemEnum.getInputType() == WeaSearchConditionItemType.DATEPICKER;
            //判断该字段是否是不控制变量的字段
            boolean isUnSupportVariableSearchAd = unsupportVariableSearchAd.contains(searchAdItemEnum);
            // The label falls back to the enum's default label when no translation is found.
            String itemLabelName = SystemEnv.getHtmlLabelName(searchAdItemEnum.getLayutLabelid(), user.getLanguageId(), searchAdItemEnum.getDefaultLabel());

            //是否禁止自定义条件
            if (searchAdItemEnum.isDisableCustomConditions()) {
                WfSearchAdSetConditionOption weaSearchConditionOption = new WfSearchAdSetConditionOption(searchAdItemEnum.getItemid(), itemLabelName, "commonGroup");
                ((List) options).add(weaSearchConditionOption);
            } else {
                WeaSearchConditionOption weaSearchConditionOption = new WeaSearchConditionOption(searchAdItemEnum.getItemid(), itemLabelName);
                options.add(weaSearchConditionOption);
            }

            //判断是否组合输入框
            if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid())) {
                WeaSearchConditionItem optItem = RequestListSearchAdUtil.getSearchAdOptItem(searchAdItemEnum.getSearchAdOptItemType(), searchAdItemEnum, user);
                //如果是组合输入框，下拉值有内容时默认选中第一个下拉
                if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid()) && !optItem.getOptions().isEmpty()) {
                    optItem.setValue(optItem.getOptions().get(0).getId());
                }
                // Without a variable toggle, the operator item is not placed in the third column.
                if (isUnSupportVariableSearchAd) {
                    //如果不支持变量，该input全宽
                    optItem.setIsThirdColumn(false);
                }
                if (StringUtils.isEmpty(searchAdItemEnum.getOptItemid())) {
                    //没有采用组合输入框，下拉框第三列
                    optItem.setIsThirdColumn(true);
                }
                // The operator item is keyed by optItemid, which is also the first key in this
                // field's master-select cascade entry.
                items.put(searchAdItemEnum.getOptItemid(), optItem);
                // Only the CREATOR operator item is flagged as taking variable fields.
                if(searchAdItemEnum==RequestListSearchAdItemEnum.CREATOR){
                    //提供给浏览数据定义使用的特殊逻辑
                    optItem.setIsVariableFields(true);
                }
            }

            // Maps "constant" to this field's constant item key and, when variables are supported,
            // "variable" to its variable item key. It is registered under the toggle's key.
            Map<String, String> variableRule = new HashMap<>();

            //获取该参数选项的具体输入类型
            WeaSearchConditionItem searchConditionItem = RequestListSearchAdUtil.getSearchAdItem(searchAdItemEnum, false, user);
            getOptItem(searchConditionItem, searchAdItemEnum, user);
            //设置当前输入框属性
            searchConditionItem.setItemType(searchAdItemEnum.getInputType());
            //设置类型常量

            String itemConstantName = searchAdItemEnum.getItemid();
            //如果该搜索条件是不支持变量条件
            if (isUnSupportVariableSearchAd) {
                // Fields without a variable toggle do not use the third column.
                searchConditionItem.setIsThirdColumn(false);
            }
            //判断是否组合输入框
            if (StringUtils.isEmpty(searchAdItemEnum.getOptItemid())) {
                //如果是非组合输入框下拉，自动填充至第三列
                searchConditionItem.setIsThirdColumn(true);
            }


            // For a date field with item id "x", a date select from BrowserUtil.getDateItem is
            // stored under "x" and the range input moves to "xSelect". A cascade rule under "x"
            // maps "x" to "xSelect".
            if (isDateTimeOption) {
                //如果有定义范围则获取该搜索条件为切换范围输入框的选择输入框
                String dateTimeSelectConditionItemName = itemConstantName + "Select";
                Map<String, String> dateTimeSelectRule = new HashMap<>();
                WeaSearchConditionItem dateTimeSelectConditionItem = BrowserUtil.getDateItem(searchAdItemEnum.getItemid(), itemLabelName);
                // Both date items share the custom parameter name, so they submit as one
                // parameter.
                dateTimeSelectConditionItem.setCustomParameterName(searchConditionItem.getCustomParameterName());
                items.put(itemConstantName, dateTimeSelectConditionItem);
                items.put(dateTimeSelectConditionItemName, searchConditionItem);
                dateTimeSelectRule.put(itemConstantName, dateTimeSelectConditionItemName);
                weaBrowserSearchCondition.getCascadeRules().put(itemConstantName, dateTimeSelectRule);

            } else {
                items.put(itemConstantName, searchConditionItem);
            }
            //输入框放到常量对应字段上
            variableRule.put("constant", itemConstantName);
            // Adds a variable input under itemid+"Variable" and a constant/variable toggle item.
            // The toggle is keyed optItemid+"Variable" for combined inputs, otherwise
            // itemid+"OptVariable". The toggle's cascade rule (variableRule) switches between the
            // constant and variable inputs.
            if (!isUnSupportVariableSearchAd) {
                //组装变量拼接字段
                String itemVariableName = searchAdItemEnum.getItemid() + "Variable";
                // The variable item is derived from the constant item and the request parameters,
                // and it shares the constant item's custom parameter name.
                WeaSearchConditionItem variableItem = BrowserUtil.getVariableItem(searchConditionItem, itemVariableName, params);
                variableItem.setCustomParameterName(searchConditionItem.getCustomParameterName());
                // Date fields keep the variable input in the third column, beside the date select.
                if (isDateTimeOption) {
                    variableItem.setIsThirdColumn(true);
                }
                items.put(itemVariableName, variableItem);
                WeaSearchConditionItem constantsItem = WeaSearchConditionItemUtil.getConstantsItem();
                constantsItem.setCustomParameterName(searchConditionItem.getCustomParameterName());
                if (isDateTimeOption) {
                    constantsItem.setIsThirdColumn(true);
                }
                // The toggle starts on "constant", so the constant input shows first.
                constantsItem.setValue("constant");
                String weaSearchConditionVariableName = "";
                if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid())) {
                    weaSearchConditionVariableName = searchAdItemEnum.getOptItemid() + "Variable";
                    items.put(weaSearchConditionVariableName, constantsItem);
                } else {
                    weaSearchConditionVariableName = searchAdItemEnum.getItemid() + "OptVariable";
                    items.put(weaSearchConditionVariableName, constantsItem);
                }
                // The master select reveals the operator item (if any) and the toggle. The value
                // inputs are then revealed through the toggle's own rule instead of directly.
                if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid())) {
                    cascadeRules_conditions.put(searchAdItemEnum.getItemid(), new String[]{searchAdItemEnum.getOptItemid(), weaSearchConditionVariableName});
                } else {
                    cascadeRules_conditions.put(searchAdItemEnum.getItemid(), new String[]{weaSearchConditionVariableName});
                }
                variableRule.put("variable", itemVariableName);
                weaBrowserSearchCondition.getCascadeRules().put(weaSearchConditionVariableName, variableRule);
            } else {
                //除了主输入框以外其他的输入框常量联动显示出来
                if (StringUtils.isNotEmpty(searchAdItemEnum.getOptItemid())) {
                    cascadeRules_conditions.put(searchAdItemEnum.getItemid(), new String[]{searchAdItemEnum.getOptItemid(), itemConstantName});
                } else {
                    cascadeRules_conditions.put(searchAdItemEnum.getItemid(), new String[]{itemConstantName});
                }
            }
        }

        //搜索条件主出值
        conditions.setOptions(options);
        // Options are attached only after the loop, so they contain exactly the fields that were
        // not skipped.
        items.put("conditions", conditions);
        //查询条件联动
        weaBrowserSearchCondition.getCascadeRules().put("conditions", cascadeRules_conditions);
        //根据主载入项-选择高级查询条件
        weaBrowserSearchCondition.setDefaultCom(new String[]{"conditions", "requestnameOpt", "requestnameOptVariable", "requestname"});

        long formFieldLayoutStart = System.currentTimeMillis();
        //基于表单字段获取赋值的信息
        if (params.containsKey("controlId") && (params.containsKey("fromModule") || params.containsKey("formParam"))) {
            String controlId = DataTransUtil.null2String(params.get("controlId"));
            String fromModule = "";
            // fromModule wins. Otherwise the module name is read from the "module" key of the
            // formParam JSON.
            if (params.containsKey("fromModule")) {
                fromModule = DataTransUtil.null2String(params.get("fromModule"));
            } else if (params.containsKey("formParam")) {
                String formParamsStr = DataTransUtil.null2String(params.get("formParam"));
                Map map = com.zalmevel.common.security.json.JSON.parseJsonStringToObject(formParamsStr, Map.class);
                fromModule = DataTransUtil.null2String(map.get("module"));
            }
            DataTransUtil.null2String(params.get("businessId"));
            SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
            try {
                // ModuleSource.valueOf throws for a name that is not a constant. That failure,
                // like any other here, is logged below and leaves the built condition unchanged.
                String relateFormId = filterFormDataService.findRelateFormId(controlId, ModuleSource.valueOf(fromModule), employee);
                FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
                // Complex and panel fields are left out of the field list.
                formFieldSearchEntity.setContainsComplexAndPanel(false);
                formFieldSearchEntity.setFormId(DataTransUtil.getLongValue(relateFormId));
                List<FormField> formFields = wfcWeaFormUtil.listFormFieldBySearchEntity(formFieldSearchEntity, user);
                if (!CollectionUtils.isEmpty(formFields)) {
                    // The returned object replaces weaBrowserSearchCondition. The settings, the
                    // bridge step and the return below all use it.
                    weaBrowserSearchCondition = browserConfigService.findFormFieldAdvConfig(weaBrowserSearchCondition, formFields, ModuleUtil.getModuleType().getFormModuleSource(), params, employee);
                }
            } catch (Exception e) {
                logger.error("浏览数据定义-err", e);
            }

        }
        //配置辅助参数
        Map<String, Object> layoutSettingConfig = new HashMap<>();
        // Set after the possible replacement above, so it applies to the object that is returned.
        layoutSettingConfig.put("supportQuickSearch", true);
        weaBrowserSearchCondition.setLayoutSettingConfig(layoutSettingConfig);
        // The bridge step runs only when a bridge service enum is configured. It receives the
        // request parameters and the final condition.
        if (BridgeServiceUtil.getBridgeServiceEnum() != null) {
            BridgeRequestBrowserParamDto browserParamDto = new BridgeRequestBrowserParamDto();
            browserParamDto.setParams(params);
            bridgeWfEngineServiceDispatchUtil.appendRequestBrowserSearchAdSet(BridgeServiceUtil.getBridgeServiceEnum(), browserParamDto, weaBrowserSearchCondition);
        }
        logger.info("浏览数据定义返回值-GetRequestBrowserAdLayoutSetCmd-weaBrowserSearchCondition：weaBrowserSearchCondition：{}", JSONObject.toJSONString(weaBrowserSearchCondition));
        // Phases in order: total; setup up to the related-form check; related-form check and
        // unpurchased lookup; the field loop; form-field layout plus the remaining steps.
        logger.info("浏览数据定义耗时：All:{}-generateBaseParam:{}, getRelateForm:{}, handleSearchAdLoop:{}, formFieldLayout:{}",
                (System.currentTimeMillis() - adLayoutAllStart),
                (relateFormStart - adLayoutAllStart),
                (searchAdLoopStart - relateFormStart),
                (formFieldLayoutStart - searchAdLoopStart),
                (System.currentTimeMillis() - formFieldLayoutStart));
        return weaBrowserSearchCondition;
    }


    /**
     * Mutates searchConditionItem in place according to the field enum. Enums without a case are
     * left untouched. The custom level map is read only by the REQUESTLEVEL case.
     */
    public static void getOptItem(WeaSearchConditionItem searchConditionItem, RequestListSearchAdItemEnum searchAdItemEnum, WeaUser user) {
        Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = RequestListDataUtil.getWfpCustomLevelDisplayEntityMap(user.getUserId());
        WeaBrowserBean weaBrowserBean;
        switch (searchAdItemEnum) {
            case WORKFLOW://流程
                weaBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathBrowser", true);
                weaBrowserBean.setHasAdvanceSearch(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                break;
            case CREATOR_BASE://请求发起人
            case CREATOR:
                // Both creator enums share a multi-select person browser whose common parameter
                // asks to include part-time entries.
                weaBrowserBean = new WeaBrowserBean("workflow/list", "resource");
                weaBrowserBean.setMultiple(true);
                weaBrowserBean.setHasAdvanceSearch(true);
                weaBrowserBean.setCommonParams(Collections.singletonMap("showPartTime", true));
                searchConditionItem.setBrowserBean(weaBrowserBean);
                break;
            case CREATE_DATETIME://创建日期
                // Each date case replaces any existing otherParams with a fresh map describing a
                // day-granularity range that carries real date values.
                searchConditionItem.setOtherParams(new HashMap<>());
                searchConditionItem.getOtherParams().put("type", "day");
                searchConditionItem.getOtherParams().put("isRange", true);
                searchConditionItem.getOtherParams().put("realDateValue", true);
                break;
            case RECEIVE_DATETIME://接收日期
                searchConditionItem.setOtherParams(new HashMap<>());
                searchConditionItem.getOtherParams().put("type", "day");
                searchConditionItem.getOtherParams().put("isRange", true);
                searchConditionItem.getOtherParams().put("realDateValue", true);
                break;
            case OPERATOR_TIME://操作日期
                searchConditionItem.setOtherParams(new HashMap<>());
                searchConditionItem.getOtherParams().put("type", "day");
                searchConditionItem.getOtherParams().put("isRange", true);
                searchConditionItem.getOtherParams().put("realDateValue", true);
                break;
            case FINISH_DATETIME://归档日期
                searchConditionItem.setOtherParams(new HashMap<>());
                searchConditionItem.getOtherParams().put("type", "day");
                searchConditionItem.getOtherParams().put("isRange", true);
                searchConditionItem.getOtherParams().put("realDateValue", true);
                break;
            case PERSONAL_TAG://我的标签
                weaBrowserBean = new WeaBrowserBean("my", "my");
                weaBrowserBean.setMultiple(true);
                weaBrowserBean.setHasAdvanceSearch(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                break;
            case PUBLIC_TAG://共用标签
                weaBrowserBean = new WeaBrowserBean("my", "common");
                weaBrowserBean.setMultiple(true);
                weaBrowserBean.setHasAdvanceSearch(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                break;
            case TODO_STATUS://操作者状态
                searchConditionItem.setOptions(new ArrayList<WeaSearchConditionOption>());
                /**
                 0待处理
                 1待阅
                 2被退回
                 */
                searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
                // A blank option with empty id and label comes first, followed by the status codes
                // 0, 1 and 2.
                searchConditionItem.getOptions().add(new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(57694, user.getLanguageId(), user.getTenantKey(), "待处理")));
                searchConditionItem.getOptions().add(new WeaSearchConditionOption("1", SystemEnv.getHtmlLabelName(57695, user.getLanguageId(), user.getTenantKey(), "待阅")));
                searchConditionItem.getOptions().add(new WeaSearchConditionOption("2", SystemEnv.getHtmlLabelName(62866, user.getLanguageId(), user.getTenantKey(), "被退回")));
                break;
            case CREATOR_DEPT://部门
                weaBrowserBean = new WeaBrowserBean("hrm", "department");
                weaBrowserBean.setHasAdvanceSearch(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                // setMultiple still takes effect after setBrowserBean, because the item holds the
                // same bean object.
                weaBrowserBean.setMultiple(true);
                break;
            case CREATOR_SUBCOM://分部
                weaBrowserBean = new WeaBrowserBean("hrm", "subcompany");
                weaBrowserBean.setHasAdvanceSearch(true);
                weaBrowserBean.setMultiple(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                break;
            case WORKFLOWTYPE://流程类型
                weaBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathTypeBrowser");
                weaBrowserBean.setHasAdvanceSearch(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                break;
            case REQUESTLEVEL://紧急程度
                // Options come from the user's custom level map, in its key-set order after a
                // blank option. Each id is the level key, and the label is the custom name or,
                // when empty, the default name. For example, key 2 with an empty custom name and
                // default name "High" gives option ("2", "High"). Null entries are skipped.
                searchConditionItem.setOptions(new ArrayList<>());
                searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
                Set<Integer> requestLevelSet = wfpCustomLevelMap.keySet();
                for (Integer requestLevel : requestLevelSet) {
                    WfpCustomLevelRpcDto wfpCustomLevel = wfpCustomLevelMap.get(requestLevel);
                    if (wfpCustomLevel != null) {
                        String levelName = wfpCustomLevel.getCustomName();
                        if (StringUtils.isEmpty(levelName)) {
                            levelName = wfpCustomLevel.getDefaultName();
                        }
                        searchConditionItem.getOptions().add(new WeaSearchConditionOption(DataTransUtil.null2String(requestLevel), levelName));
                    }
                }
                break;
            case FLOW_STATUS:
                searchConditionItem.setOptions(new ArrayList<WeaSearchConditionOption>());
                // Multi-select over NORMAL_FLOWSTATUS only. Option ids are the status codes as
                // strings.
                searchConditionItem.setMultiple(true);
                for (RequestListFlowStatusSearchAdItemEnum flowStatusItem : RequestListFlowStatusSearchAdItemEnum.NORMAL_FLOWSTATUS) {
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption(String.valueOf(flowStatusItem.getStatusCode()), SystemEnv.getHtmlLabelName(flowStatusItem.getLabelid(), user.getLanguageId(), user.getTenantKey(), flowStatusItem.getDesc())));
                }
                break;
            case FLOW_SECLEVEL:
                searchConditionItem.setOptions(new ArrayList<>());
                searchConditionItem.setMultiple(true);
                HashMap<String, Object> selectAll = new HashMap<>();
                // Any otherParams are replaced by a map holding a select-all option with id "0".
                // The options are the security levels available to the user.
                selectAll.put("allowSelectAll", new WeaSearchConditionOption("0", SystemEnv.getHtmlLabelName(57813, user.getLanguageId(), user.getTenantKey(), "全选")));
                searchConditionItem.setOtherParams(selectAll);
                List<WfDSFormOption> userSecLevelCondition = new ArrayList<>();
                userSecLevelCondition = RequestListSecLevelUtil.getUserSecLevelCondition(user);
                for (WfDSFormOption flowSecretLevelItem : userSecLevelCondition) {
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption(String.valueOf(flowSecretLevelItem.getId()), flowSecretLevelItem.getContent()));
                }
                break;
            case NODETYPE:
                searchConditionItem.setOptions(new ArrayList<WeaSearchConditionOption>());
                // A blank option first, then one option per node type in searchAdNodeType, with
                // the type code as the id.
                searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
                List<WfpNodeType> searchAdNodeType = WfpNodeType.searchAdNodeType;
                for (WfpNodeType nodeTypeEnum : searchAdNodeType) {
                    searchConditionItem.getOptions().add(new WeaSearchConditionOption(String.valueOf(nodeTypeEnum.getType()), SystemEnv.getHtmlLabelName(nodeTypeEnum.getLabelId(), user.getLanguageId(), nodeTypeEnum.getLabel())));
                }
                break;
            case CUR_NODE://当前节点
                weaBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "nodeTreeBrowser", true);
                // The same map instance, with showHistory set, serves as both the common and the
                // destination-data parameters. Both the bean and the item are multi-select.
                Map<String, Object> curNodeIdBrowserParams = new HashMap<>();
                curNodeIdBrowserParams.put("showHistory", true);
                weaBrowserBean.setMultiple(true);
                weaBrowserBean.setCommonParams(curNodeIdBrowserParams);
                weaBrowserBean.setDestDataParams(curNodeIdBrowserParams);
                weaBrowserBean.setHasAdvanceSearch(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                searchConditionItem.setMultiple(true);
                break;
            case UNOPERATOR:
                // Single-select person browser, unlike the multi-select creator browser.
                weaBrowserBean = new WeaBrowserBean("hrm", "resource");
                weaBrowserBean.setHasAdvanceSearch(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                break;
            case RELATE_DOC:
                weaBrowserBean = new WeaBrowserBean("doc", "document");
                weaBrowserBean.setHasAdvanceSearch(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                break;
            case RELATE_HRM:
                weaBrowserBean = new WeaBrowserBean("hrm", "resource");
                weaBrowserBean.setHasAdvanceSearch(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                break;
            case RELATE_CRM:
                weaBrowserBean = new WeaBrowserBean("crm", "customer");
                weaBrowserBean.setHasAdvanceSearch(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                break;
            case RELATE_PRJ:
                // Among the related-record browsers, only the project browser is multi-select.
                weaBrowserBean = new WeaBrowserBean("project", "mainlineBrowser");
                weaBrowserBean.setMultiple(true);
                weaBrowserBean.setHasAdvanceSearch(true);
                searchConditionItem.setBrowserBean(weaBrowserBean);
                break;
            case WORKFLOW_STATUS://流程状态
                // A blank option, then the enabled and disabled codes of WfpBaseStatus as strings.
                searchConditionItem.setOptions(new ArrayList<>());
                searchConditionItem.getOptions().add(new WeaSearchConditionOption("", ""));
                searchConditionItem.getOptions().add(new WeaSearchConditionOption(WfpBaseStatus.VALID.getCode() + "", SystemEnv.getHtmlLabelName(107, user.getLanguageId(), user.getTenantKey(), "启用")));
                searchConditionItem.getOptions().add(new WeaSearchConditionOption(WfpBaseStatus.INVALID.getCode() + "", SystemEnv.getHtmlLabelName(56121, user.getLanguageId(), user.getTenantKey(), "停用")));
                break;
            default:
                break;
        }
        return;
    }
}
