/*
 * Builds a WeaForm that shows a condition rule's value-to-field mappings so they can be chosen or
 * edited. When mapId is positive, execute first loads the saved mappings: ValueMapEntity rows are
 * grouped into context-id lists keyed by value id, and FunctionParamEntity rows are grouped by
 * dataId. It then adds a rule-selection group and a mapping group with one row per variable or
 * field value. It also adds one group per function value, with a selector per parameter and one
 * linked item per selectable option. The layoutId counter and expRelateMap are instance state that
 * execute never resets, and initExpRelateMap must run before addMappingGroupItem reads
 * expRelateMap.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetDetailEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.common.service.FunctionService;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取变量映射字段信息
 */
public class GetConditionMappingFieldCmd extends AbstractCommonCommand<Object> {

    /**
     * Request parameters: execute reads conditionId, mapId, isEdit, source and conditionName from
     * this map, and it is also passed or copied into the browser data parameters.
     */
    private Map<String, Object> params;

    /**
     * Taken from the user in the constructor and added as a tenant_key filter to every query built
     * here.
     */
    private String tenantKey;

    /**
     * Group id of the first section, which holds the rule browser and its read-only description.
     */
    private final static String selectGroup = "selectGroup"; // 选择规则
    /**
     * Group id of the section that holds one browser row per variable or field value.
     */
    private final static String mappingGroup = "mappingGroup"; // 映射字段
    /**
     * Only a prefix: each function value gets its own group, named this prefix plus "_" plus its
     * index, such as "functionGroup_1".
     */
    private final static String functionGroup = "functionGroup"; // 函数分组

    /**
     * Browser type used for every field-picking browser, both for variable rows and for function
     * parameters whose option selects a field.
     */
    private final static String conditionFieldBrowserType = "conditionFieldBrowser"; // 条件字段下拉浏览按钮
    /**
     * Browser type of the rule chooser when the request source is not CONFORM.
     */
    private final static String conditionMapBrowserType = "conditionMapBrowser"; // 映射规则下拉浏览按钮
    /**
     * Browser type of the rule chooser when the request source is CONFORM.
     */
    private final static String riskRuleMapBrowserType = "riskRuleBrowser"; // 风控规则下拉浏览按钮

    // 采用字段key加唯一数字的方式，实现重复引用内置变量
    private int layoutId = 0;

    /**
     * Passed to the label, condition-description and origin-data lookups. It must be non-null,
     * because the constructor reads its tenant key.
     */
    private WeaUser user;

    /**
     * Set at the start of execute from params. When it equals CONFORM, the rule browser type
     * changes and variable browsers may pick detail table fields.
     */
    private int source;

    // 表达式ID与所属明细表Id映射,明细触发映射使用
    private Map<Long, String> expRelateMap = new HashMap();

    /**
     * Runs the value map, function parameter, value base and condition base queries.
     */
    @Autowired
    ConditionDao dao;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    @Autowired
    FunctionService functionService;

    /**
     * Obtained once per command for the PUBLIC source, whatever this.source is later set to. It
     * resolves saved context ids into browser display data and builds the extra mapping items.
     */
    ConditionServiceManager conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(ConditionSource.PUBLIC);

    /**
     * Only stores its inputs and reads the tenant key; all form building happens in execute.
     */
    public GetConditionMappingFieldCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.tenantKey = user.getTenantKey();
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is produced for this command.
        return null;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        // Both ids come from params. Only a mapId above zero causes saved mappings to be loaded
        // below.
        Long conditionId = DataTransUtil.getLongValue(params.get("conditionId"));
        Long mapId = DataTransUtil.getLongValue(params.get("mapId"));
        // Boolean.parseBoolean accepts only "true", in any letter case; any other value, including
        // an absent one, leaves the rule chooser editable.
        boolean isEdit = Boolean.parseBoolean(DataTransUtil.null2String(params.get("isEdit"))); // 是否编辑页面
        // Compared with CONFORM both here in execute and later in addMappingGroupItem.
        this.source = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("source"))); // 规则来源
        // Value id as text to the list of saved context ids, in query order. Later code reads only
        // the first element of each list.
        Map<String,List<String>> valueBaseMap =new HashMap(); // 获取映射配置明细
        // Function parameter rows grouped by dataId. A function value finds its rows by parsing
        // its first saved context id as that dataId.
        Map<Long, List<FunctionParamEntity>> functionParamsMap = new HashMap(); // 获取映射配置函数参数明细
        // Without a positive mapId both maps stay empty, so every item below is built without
        // saved defaults.
        if (mapId > 0) {
            QueryWrapper<ValueMapEntity> queryWrapper = new QueryWrapper<>();
            // Only saved mappings for this map and rule that are not deleted and belong to the
            // tenant are read.
            queryWrapper.eq("mapId", DataTransUtil.null2String(mapId));
            queryWrapper.eq("conditionId", conditionId);
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("tenant_key", tenantKey);
            List<ValueMapEntity> valueMapList = dao.getValueMapByWrapper(queryWrapper);
            // Grouping example: rows (valueId 7, "12") and (valueId 7, "13_2") give {"7": ["12",
            // "13_2"]}, and only "12" is used afterwards.
            for (ValueMapEntity valueMap : valueMapList) {
                if (valueBaseMap.containsKey(DataTransUtil.null2String(valueMap.getValueId()))) {
                    valueBaseMap.get(DataTransUtil.null2String(valueMap.getValueId())).add(valueMap.getContextId());
                } else {
                    // The double-brace initializer creates a list that already holds the first
                    // context id for a new value id.
                    valueBaseMap.put(DataTransUtil.null2String(valueMap.getValueId()), new ArrayList<String>() {
                        {
                            this.add(valueMap.getContextId());
                        }
                    });
                }
            }

            QueryWrapper<FunctionParamEntity> functionWrapper = new QueryWrapper<>();
            functionWrapper.eq("mapId", mapId);
            functionWrapper.eq("delete_type", 0);
            functionWrapper.eq("tenant_key", tenantKey);
            // Function parameters are filtered by mapId only, not by conditionId, and are then
            // grouped by the entity's dataId.
            List<FunctionParamEntity> functionParamList = dao.getFunctionParamByWrapper(functionWrapper);
            // Same grouping pattern as above: a new dataId gets a one-element list, and later rows
            // are appended to it.
            for (FunctionParamEntity functionParam : functionParamList) {
                if (functionParamsMap.containsKey(functionParam.getDataId())) {
                    functionParamsMap.get(functionParam.getDataId()).add(functionParam);
                } else {
                    functionParamsMap.put(functionParam.getDataId(), new ArrayList<FunctionParamEntity>() {
                        {
                            this.add(functionParam);
                        }
                    });
                }
            }
        }

        // 获取现有规则数据
        ConditionBaseEntity conditionBase = dao.getConditionBaseEntity(conditionId, tenantKey);

        // 创建WeaForm
        WeaForm weaForm = new WeaForm();

        // 第一顺序 规则名称 描述
        // 创建第一分组信息
        weaForm.getGroups().add(new WeaFormGroup(selectGroup, SystemEnv.getHtmlLabelName(58939, "选择已有规则")));

        // 创建规则名称 第一顺序
        WeaFormItem nameItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // One browser bean serves both sources; only its type differs by branch below.
        WeaBrowserBean nameBrowserBean = new WeaBrowserBean();
        // Receives one default entry, either from the stored rule or from the new-parameter-set
        // placeholder. It stays empty when neither applies.
        List<Object> conditionNameList = new ArrayList<>();
        // Stays empty when no rule is found, so the read-only description field then shows
        // nothing.
        String conditionCn = "";
        // getConditionBaseEntity may return null for an unknown conditionId, in which case no
        // default rule entry is added here.
        if (conditionBase != null) {
            // 获取条件场景备注信息
            conditionCn = conditionSetUtil.getConditionDetailCn(conditionBase.getId(), user);
            // The same rule is stored under two key pairs: conditionId/conditionName and
            // id/content. conditionCn is also added.
            Map<String, Object> defaultValueObj = new HashMap<>();
            defaultValueObj.put("conditionId", DataTransUtil.null2String(conditionBase.getId()));
            defaultValueObj.put("conditionName", conditionBase.getConditionName());
            defaultValueObj.put("conditionCn", conditionCn);
            defaultValueObj.put("id", DataTransUtil.null2String(conditionBase.getId()));
            defaultValueObj.put("content", conditionBase.getConditionName());
            conditionNameList.add(defaultValueObj);
            weaForm.getData().put("conditionName", conditionNameList);
        }

        // 判断是否风控参数集编辑触发
        if (source == ConditionSource.CONFORM.getType()) {
            // 新建风控参数集触发
            // 添加规则基准数据到data
            if (conditionBase == null) {
                // For a new risk parameter set with no stored rule, a placeholder entry with id
                // "-1" shows the name sent in params as both name and description.
                String ruleName = DataTransUtil.null2String(params.get("conditionName"));// 规则名称
                Map<String, Object> defaultValueObj = new HashMap<>();
                defaultValueObj.put("id", "-1");
                defaultValueObj.put("conditionId", "-1");
                defaultValueObj.put("conditionName", ruleName);
                defaultValueObj.put("conditionCn", ruleName);
                defaultValueObj.put("content", ruleName);
                conditionNameList.add(defaultValueObj);
                weaForm.getData().put("conditionName", conditionNameList);
            }
            // 选择已有规则进行代入的下拉框浏览按钮
            nameBrowserBean.setDefaultValue(conditionNameList);
            nameBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            nameBrowserBean.setType(riskRuleMapBrowserType);

        } else {
            // 工作流节点触发
            // 选择已有规则进行代入的下拉框浏览按钮
            nameBrowserBean.setDefaultValue(conditionNameList);
            // Non-CONFORM requests get the same module URL but the conditionMapBrowser type.
            nameBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            nameBrowserBean.setType(conditionMapBrowserType);
        }

        // 公共的下拉框设置
        nameBrowserBean.setHasAdvanceSearch(true);
        // The same params map object is given as data, complete and destination parameters.
        nameBrowserBean.setDataParams(params);
        nameBrowserBean.setCompleteParams(params);
        nameBrowserBean.setDestDataParams(params);

        // Read-only only when editing, so a saved mapping's rule cannot be swapped for another.
        nameItem.setBrowserBean(nameBrowserBean);
        // 已有映射配置信息只读
        nameItem.setReadOnly(isEdit);

        // defaultValue:自定义返回值
        WeaFormItem cnItem = new WeaFormItem(WeaFormItemType.INPUT);
        // A read-only text copy of the rule description next to the chooser, filled from
        // conditionCn.
        cnItem.setValue(conditionCn);
        cnItem.setReadOnly(true);

        weaForm.getItems().put("conditionName", nameItem); // 规则名称
        weaForm.getData().put("conditionCn", conditionCn); // 规则备注
        weaForm.getItems().put("conditionCn", cnItem); // 规则备注

        List<WeaFormLayout> nameLayouts = new ArrayList<>();
        // The pre-increment makes the first two layouts "1" and "2". Later rows keep counting from
        // that shared counter.
        nameLayouts.add(new WeaFormLayout((++layoutId) + "", SystemEnv.getHtmlLabelName(58939, "选择已有规则"), selectGroup,
                new String[]{"conditionName"}));
        List<WeaFormLayout> descLayouts = new ArrayList<>();
        descLayouts.add(new WeaFormLayout((++layoutId) + "", SystemEnv.getHtmlLabelName(58935, "条件"), selectGroup , new String[]{"conditionCn"}));
        weaForm.getLayout().add(nameLayouts);
        weaForm.getLayout().add(descLayouts);


        // 创建映射关系规则  第二顺序
        // 映射关系Group分组信息
        weaForm.getGroups().add(new WeaFormGroup(mappingGroup, SystemEnv.getHtmlLabelName(58940, "映射关系")));

        // 变量 字段
        WeaFormItem columnItem = new WeaFormItem(WeaFormItemType.INPUT);
        // A read-only header cell, placed in the first row of the mapping group.
        columnItem.setReadOnly(true);
        columnItem.setValue(SystemEnv.getHtmlLabelName(59790, "字段"));

        weaForm.getItems().put("columnItem", columnItem);
        weaForm.getData().put("columnItem", SystemEnv.getHtmlLabelName(59790, "字段"));

        List<WeaFormLayout> layouts = new ArrayList<>();
        // This header row is added to the layout before any variable rows, so it appears first in
        // the mapping group.
        layouts.add(new WeaFormLayout((++layoutId) + "", SystemEnv.getHtmlLabelName(58851, "变量"), mappingGroup, new String[]{"columnItem"}));     weaForm.getLayout().add(layouts);

        // 查找基本条件配置表中可映射的字段  值类型为字段及变量的情况
        QueryWrapper<ValueBaseEntity> queryWrapper = new QueryWrapper<>();
        // This first query selects only value rows whose option is VARIABLE or FIELD; function
        // values are read by a second query.
        queryWrapper.in("valueOption", new ArrayList<Integer>() {
            {
                this.add(ConditionValueOption.VARIABLE.getType());
                this.add(ConditionValueOption.FIELD.getType());
            }
        });
        queryWrapper.eq("conditionId", conditionId);
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", tenantKey);
        // Every variable or field value of this rule that is not deleted, for this tenant.
        List<ValueBaseEntity> valueBaseList = dao.getValueBaseByWrapper(queryWrapper);

        // 回显示公式含有变量配置情况
        if (conditionBase != null && conditionBase.getSource() != null && conditionBase.getSource().isPublicSource()) {
            // 初始化表达式与所属明细配置关系
            initExpRelateMap(valueBaseList);
            // Variable rows are shown only when the stored rule exists and its source reports
            // isPublicSource. Otherwise the mapping group holds just its header, while function
            // groups are still built.
            for (int i = 0; i < valueBaseList.size(); i++) {
                addMappingGroupItem(weaForm, valueBaseList.get(i), valueBaseMap);
            }
        }

        // 第三顺序 函数配置情况
        // 查找基本条件配置表中为函数的情况
        queryWrapper.clear();
        // The wrapper was cleared just before this, so all four filters are set again, now
        // selecting only FUNCTION values.
        queryWrapper.in("valueOption", new ArrayList<Integer>() {
            {
                this.add(ConditionValueOption.FUNCTION.getType());
            }
        });
        queryWrapper.eq("conditionId", conditionId);
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", tenantKey);
        // Reuses the variable for the function rows; the earlier list is no longer needed.
        valueBaseList = dao.getValueBaseByWrapper(queryWrapper);

        // 回显示公式含有变量配置情况
        for (int i = 0; i < valueBaseList.size(); i++) {
            // The loop index becomes the group suffix, so the first function value gets group
            // "functionGroup_0" and item "functionColumnItem_0".
            addMappingGroupFuncionItem(weaForm, valueBaseList.get(i), valueBaseMap, functionParamsMap, i);
        }

        // The form holds groups, items, data and layout rows in the order they were added.
        return weaForm;
    }

    /**
     * 添加基本条件配置表中为变量情况控件
     */
    private void addMappingGroupItem(WeaForm weaForm, ValueBaseEntity valueBase
            , Map<String, List<String>> valueBaseMap) {
        // 创建控件
        String itemKey = DataTransUtil.null2String(valueBase.getId());
        // The item key is the value row's id as text, which is also how valueBaseMap is keyed, so
        // saved mappings line up with their rows.
        ConditionValueType valueType = valueBase.getValueType();
        ConditionBrowserType browserType = valueBase.getBrowserType();
        ConditionValueOption valueOption = valueBase.getValueOption();
        String label = valueBase.getValueText();
        // Used only to look up the relate type stored by initExpRelateMap.
        long expBaseId = valueBase.getExpressionBaseid(); // 表达式ID

        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        // Every variable row uses the condition field browser, filtered by the parameters built
        // below.
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        weaBrowserBean.setType(conditionFieldBrowserType);

        Map<String, Object> selectParams = new HashMap<>();
        // The copy starts from all request parameters, so flags added here do not change params.
        selectParams.putAll(params); // 工作流参数
        selectParams.put("mappingField", true);
        if (this.source == ConditionSource.CONFORM.getType()) {
            // Only CONFORM requests allow picking detail table fields for variable rows.
            selectParams.put("detailTable", true); // 用于风控参数集，可选择指定明细表字段
        }
        // 条件值类型
        selectParams.put("conditionValueType", valueType.getKey());
        // 值配置类型
        selectParams.put("conditionValueOption", valueOption.getType());
        // The browser type is passed only for BROWSER values or for browser types listed in
        // DATETIME_LAYOUTDETAILMAP; other value types are filtered by value type and option alone.
        if (browserType != null && (valueType == ConditionValueType.BROWSER || Condition.DATETIME_LAYOUTDETAILMAP.containsKey(browserType))) {
            // 浏览按钮条件下，条件类型
            // 用于控制根据条件类型
            selectParams.put("conditionBrowserType", browserType.getType());

            // 高级参数-人力资源相关浏览按钮出现，过滤到与流程相关的选项
            if(browserType == ConditionBrowserType.RELATEBROWSER) {
                // The relate type comes from expRelateMap for this row's expression. It is null
                // when initExpRelateMap stored nothing for it.
                selectParams.put("relateType", expRelateMap.get(expBaseId));
            }
        }

        List<Object> defaultValue = new ArrayList<>();

        // data赋值
        if (valueBaseMap.containsKey(itemKey)) {
            // Only the first saved context id of this value is used, even when several were saved.
            String contextid = DataTransUtil.null2String(valueBaseMap.get(itemKey).get(0));
            long dataId = 0;
            // 变量存在区间配置情况
            if (contextid.contains("_")) {
                dataId = DataTransUtil.getLongValue(contextid.split("_")[0], 0);
            } else {
                dataId = DataTransUtil.getLongValue(contextid, 0);
            }
            // Negative data ids stand for system variables; the default entry is built from the
            // enum's type, label and name.
            if (dataId < 0) {
                // 系统内置变量
                ConditionSystemVariable systemVariable = ConditionSystemVariable.getConditionSystemVariable((int) dataId);
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("id", systemVariable.getType());
                dataMap.put("name", SystemEnv.getHtmlLabelName(systemVariable.getLabelId(), systemVariable.getLabelName()));
                dataMap.put("fieldType", systemVariable.getName());// 类型
                defaultValue.add(dataMap);
            } else {
                // Non-negative ids are resolved by the service, which is passed the full context
                // id, suffix included, rather than the parsed dataId.
                Object originData = conditionSetService.getOriginData(valueBaseMap.get(itemKey).get(0)
                        , params, user);
                defaultValue.add(originData);
            }
            // Form data is set only when a saved mapping exists; otherwise the browser starts
            // empty and, being required, must be filled.
            weaForm.getData().put(itemKey, defaultValue);
        }

        // The same selectParams copy feeds all three browser parameter sets.
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);
        weaBrowserBean.setDefaultValue(defaultValue);

        item.setBrowserBean(weaBrowserBean);

        item.setRequired(true);

        // The base item is stored before the service call below, which receives the whole item and
        // data maps and builds further items for this value.
        weaForm.getItems().put(itemKey, item); // 添加基准

        // 构建变量集合
        String[] itemKeyArr = conditionSetService.appendMappingGroupItem(weaForm.getItems(), weaForm.getData(), itemKey
                , valueType, browserType, valueBaseMap, params, user);

        List<WeaFormLayout> layouts = new ArrayList<>();
        // Each variable gets its own layout row, labelled with the value text and holding the keys
        // returned by the service.
        layouts.add(new WeaFormLayout((++layoutId) + "", label, mappingGroup, itemKeyArr)); // 具体字段配置
        weaForm.getLayout().add(layouts);
    }

    /**
     * 添加基本条件配置表中为函数的情况控件
     */
    private void addMappingGroupFuncionItem(WeaForm weaForm, ValueBaseEntity valueBase
            , Map<String, List<String>> valueBaseMap, Map<Long, List<FunctionParamEntity>> functionParamsMap,
                                            int functionIndex) {

        // 创建函数分组Group
        String groupId = functionGroup + "_" + functionIndex;
        String fieldColumnName = "functionColumnItem" + "_" + functionIndex;
        // 映射关系Group分组信息
        weaForm.getGroups().add(new WeaFormGroup(groupId, SystemEnv.getHtmlLabelName(-1, "函数")
                + ":" + valueBase.getValueText()));

        // 变量 字段
        WeaFormItem functionColumnItem = new WeaFormItem(WeaFormItemType.INPUT);
        functionColumnItem.setReadOnly(true);
        functionColumnItem.setValue(SystemEnv.getHtmlLabelName(59790, "字段"));

        weaForm.getItems().put(fieldColumnName, functionColumnItem);
        weaForm.getData().put(fieldColumnName, SystemEnv.getHtmlLabelName(59790, "字段"));

        List<WeaFormLayout> functionLayouts = new ArrayList<>();
        // A header row for this function group, using the same read-only "字段" cell pattern as the
        // mapping group.
        functionLayouts.add(new WeaFormLayout((++layoutId) + "", SystemEnv.getHtmlLabelName(58851, "变量")
                , groupId, new String[]{fieldColumnName}));
        weaForm.getLayout().add(functionLayouts);

        // Used both as the prefix of every parameter item key and as the valueBaseMap key for
        // saved mappings.
        String valueBaseId = DataTransUtil.null2String(valueBase.getId());
        // For function rows, the stored value is the function id whose parameter definitions are
        // loaded below.
        long functionId = DataTransUtil.getLongValue(valueBase.getValue());

        // 创建函数配置的控件基准位置
        List<FunctionSetDetailEntity> functionSetParams = functionService.getFunctionSetParamList(functionId);
        for (int i = 0; i < functionSetParams.size(); i++) {
            FunctionSetDetailEntity functionSetParam = functionSetParams.get(i);
            // 获取函数参数配置情况
            ConditionValueType valueType = functionSetParam.getValueType();
            ConditionBrowserType browserType = functionSetParam.getBrowserType();
            // A comma-separated list of option type numbers. Its first entry is the fallback
            // choice when nothing was saved.
            String valueOptions = DataTransUtil.null2String(functionSetParam.getValueOption());
            // The parameter order links a definition to its saved parameter row. For value id 42
            // and order 2 the item key is "42_2".
            int order = DataTransUtil.getIntValue(functionSetParam.getOrders());
            String otherParams = functionSetParam.getOtherParams(); // 函数配置其他拓展参数
            // 获取参数名称
            String label = SystemEnv.getHtmlLabelName(DataTransUtil.getIntValue(functionSetParam.getLabelId())
                    , DataTransUtil.null2String(functionSetParam.getLabelName()));
            // 添加切换控件
            String itemKey = valueBaseId + "_" + order;
            // 填充默认值
            List<Object> defaultValue = new ArrayList<>();
            // Stays INPUT_VALUE, with haveDefultValue false, until a saved parameter with the same
            // order is found.
            ConditionValueOption defultValueOption = ConditionValueOption.INPUT_VALUE;
            boolean haveDefultValue = false;
            // 存在函数参数配置情况，增加默认选择函数类型选择
            if (valueBaseMap.containsKey(valueBaseId)) {
                // The first saved context id of the function value is parsed as the dataId that
                // keys functionParamsMap; unparsable text gives 0.
                long dataId = DataTransUtil.getLongValue(valueBaseMap.get(valueBaseId).get(0), 0);
                List<FunctionParamEntity> functionParamList = functionParamsMap.get(dataId);
                if (functionParamList != null) {
                    // 存在配置
                    for (FunctionParamEntity functionParamEntity : functionParamList) {
                        // Only the first saved row with this order is used; the break after the
                        // switch leaves the loop.
                        if (functionParamEntity.getOrders() == order) {
                            haveDefultValue = true;
                            defultValueOption = functionParamEntity.getValueoption();
                            // Date and time options carry no value. SYSTEM_VARIABLE keeps the raw
                            // stored value. Field-like options are resolved through the service;
                            // other options are handled by the parameter's value type.
                            switch (defultValueOption) {
                                case CURRENT_DATE:
                                    break;
                                case CURRENT_TIME:
                                    break;
                                case SYSTEM_VARIABLE:
                                    defaultValue.add(functionParamEntity.getDataValue());
                                    break;
                                case FIELD:
                                case FORM_FIELD:
                                case VARIABLE:
                                    Object originData = conditionSetService.getOriginData(functionParamEntity.getDataValue()
                                            , params, user);
                                    defaultValue.add(originData);
                                    break;
                                default:
                                    // Field-typed parameters resolve the stored value into browser
                                    // data through the service.
                                    if (valueType == ConditionValueType.FIELD) {
                                        originData = conditionSetService.getOriginData(functionParamEntity.getDataValue()
                                                , params, user);
                                        defaultValue.add(originData);
                                    } else if (valueType == ConditionValueType.BROWSER) {
                                        // Browser-typed parameters rebuild a minimal id/name entry
                                        // from the stored value and its text.
                                        Map<String, String> valueObj = new HashMap<>();
                                        valueObj.put("id", functionParamEntity.getDataValue());
                                        valueObj.put("name", functionParamEntity.getDataValueText());
                                        defaultValue.add(valueObj);
                                    } else if (valueType == ConditionValueType.SQL) {
                                        // SQL parameters keep the statement under customSql, and
                                        // any keys parsed from the row's JSON otherParams are
                                        // merged in.
                                        Map<String, String> valueObj = new HashMap<>();
                                        valueObj.put("customSql", functionParamEntity.getDataValue());
                                        // 增加条件识别情况
                                        if (!"".equals(DataTransUtil.null2String(functionParamEntity.getOtherParams()))) {
                                            valueObj.putAll(JSON.parseObject(functionParamEntity.getOtherParams()
                                                    , new TypeReference<Map<String, String>>() {
                                            }));
                                        }
                                        defaultValue.add(valueObj);
                                    } else {
                                        // Any other value type uses the stored value as it is.
                                        defaultValue.add(functionParamEntity.getDataValue());
                                    }
                                    break;
                            }
                            break;
                        }
                    }
                }
            }
            List<WeaFormLayout> layouts = new ArrayList<>();

            // 参数类型存在值默认配置值,默认显示固定值或者固定时间的配置
            WeaFormLayout layout = new WeaFormLayout((++layoutId) + "", label, groupId
                    , new String[]{itemKey, itemKey + "_" + defultValueOption.getType()});

            // SQL parameters show only the INPUT_VALUE linked item, without a selector. This takes
            // precedence over any saved option.
            if (valueType == ConditionValueType.SQL) {
                // sql类型强制为固定值配置
                layout = new WeaFormLayout((++layoutId) + "", label, groupId
                        , new String[]{itemKey + "_" + ConditionValueOption.INPUT_VALUE.getType()});
            } else if (!haveDefultValue) {
                // 不存在默认值配置,取第一个选项配置作为默认值
                layout = new WeaFormLayout((++layoutId) + "", label, groupId
                        , new String[]{itemKey, itemKey + "_" + valueOptions.split(",")[0]});
            }

            layouts.add(layout); // 具体字段配置

            // Empty here; getLinkItem adds one entry per option while getItem runs below.
            Map<String, Map<String, String[]>> cascadeRules = new HashMap<>();
            layout.setCascadeRules(cascadeRules);
            weaForm.getLayout().add(layouts);

            // getItem stores the linked items itself, then returns the selector, which is stored
            // under the bare item key.
            weaForm.getItems().put(itemKey, getItem(weaForm, cascadeRules, itemKey, valueOptions, browserType
                    , valueType, defaultValue, haveDefultValue, defultValueOption, otherParams));
        }
    }

    // 获取变量映射情况
    private WeaFormItem getItem(WeaForm weaForm, Map<String, Map<String, String[]>> cascadeRules, String itemKey, String valueOptions,
                                ConditionBrowserType browserType, ConditionValueType valueType, List<Object> defaultValue
            , boolean haveDefultValue, ConditionValueOption defultValueOption, String otherParams) {

        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        item = new WeaFormItem(WeaFormItemType.SELECT);
        // The returned item is a SELECT with one option for each recognised entry in valueOptions.
        List<WeaFormOption> options = new ArrayList<>();
        // Splitting an empty string gives one empty entry, which later parses to an option type
        // that may not exist.
        String[] valueOptionArr = valueOptions.split(",");

        for (String valueOptionStr : valueOptionArr) {
            // Unrecognised numbers return null and are skipped, so they get neither an option nor
            // a linked item.
            ConditionValueOption valueOption = ConditionValueOption.getRuleValueType(DataTransUtil.getIntValue(valueOptionStr));
            if (valueOption != null) {
                options.add(new WeaFormOption(DataTransUtil.null2String(valueOption.getType())
                        , SystemEnv.getHtmlLabelName(valueOption.getLableId(), valueOption.getLabelName())));
                // The linked item key uses the raw entry text, such as "42_2_3" for entry "3",
                // matching the keys the layout refers to.
                weaForm.getItems().put(itemKey + "_" + valueOptionStr, getLinkItem(weaForm, cascadeRules
                        , itemKey, DataTransUtil.null2String(valueOption.getType()), browserType, valueType, defaultValue
                        , haveDefultValue, defultValueOption, otherParams));
                // The saved option becomes the selector's data value, so the form opens on the
                // stored choice.
                if (haveDefultValue && valueOption == defultValueOption) {
                    // 制定默认值
                    weaForm.getData().put(itemKey, DataTransUtil.null2String(defultValueOption.getType()));
                }
            }
        }
        // With nothing saved, the first raw entry is the data value, even when that entry was
        // unrecognised and skipped above.
        if (!haveDefultValue && valueOptionArr.length > 0) {
            // 不存在默认配置情况，默认初始化第一个作为默认配置
            weaForm.getData().put(itemKey, valueOptionArr[0]);
        }
        item.setOptions(options);
        return item;
    }

    // 获取具体到关联值的形式
    private WeaFormItem getLinkItem(WeaForm weaForm, Map<String, Map<String, String[]>> cascadeRules, String itemKey, String valueOptions,
                                    ConditionBrowserType browserType, ConditionValueType valueType, List<Object> defaultValue
            , boolean haveDefultValue, ConditionValueOption defultValueOption, String otherParams) {
        // Here valueOptions holds a single option number, not a list, and it is parsed into the
        // enum below.
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        ConditionValueOption valueOption = ConditionValueOption.getRuleValueType(DataTransUtil.getIntValue(valueOptions));
        switch (valueOption) {
            case VARIABLE:
            case FORM_FIELD:
            case FIELD:
                // Field-like options always get the field browser, whatever the value type, and
                // receive the saved default only for the saved option.
                item = getBrowserFieldItem(browserType, valueType, otherParams);
                if (haveDefultValue && valueOption == defultValueOption) {
                    // 制定默认值
                    item.getBrowserBean().setDefaultValue(defaultValue);
                    weaForm.getData().put(itemKey + "_" + valueOptions, defaultValue);
                }
                break;
            // The system-variable option is a select list whose choices depend on the browser and
            // value type.
            case SYSTEM_VARIABLE:// 内置变量(下拉框形式)
                item = new WeaFormItem(WeaFormItemType.SELECT);
                List<WeaFormOption> options = new ArrayList<>();
                // A browser or date-picker parameter lists every system variable whose field type
                // tag matches the browser type's tag.
                if (browserType != null && (valueType == ConditionValueType.BROWSER || browserType.getItemType() == WeaFormItemType.DATEPICKER)) {
                    // 浏览按钮、日期类型情况下，出现自动关联变量
                    for (ConditionSystemVariable systemVariable : ConditionSystemVariable.values()) {
                        // REQUEST_TIME and FINISH_TIME are left out of this list.
                        if (systemVariable == ConditionSystemVariable.REQUEST_TIME
                                || systemVariable == ConditionSystemVariable.FINISH_TIME) {// 时间与日期不做区分,规则存在交叉
                            continue;
                        }
                        if (systemVariable.getFieldTypeTag().equals(browserType.getFieldTypeTag())) {
                            options.add(new WeaFormOption(DataTransUtil.null2String(systemVariable.getType())
                                    , SystemEnv.getHtmlLabelName(systemVariable.getLabelId(), systemVariable.getLabelName())));
                        }
                    }
                } else if (valueType == ConditionValueType.STRING) {
                    ConditionSystemVariable systemVariable = ConditionSystemVariable.REQUEST_NAME;
                    options.add(new WeaFormOption(DataTransUtil.null2String(systemVariable.getType())
                            , SystemEnv.getHtmlLabelName(systemVariable.getLabelId(), systemVariable.getLabelName())));
                }
                item.setOptions(options);

                // With no options, neither the item nor the form data gets a value.
                if (options.size() > 0) {
                    if (haveDefultValue && valueOption == defultValueOption) {
                        // 制定默认值
                        item.setValue(defaultValue.get(0));
                        weaForm.getData().put(itemKey + "_" + valueOptions, defaultValue.get(0));
                    } else {
                        // 默认选择第一个
                        item.setValue(options.get(0).getId());
                        weaForm.getData().put(itemKey + "_" + valueOptions, options.get(0).getId());
                    }
                }
                break;
            // Remaining options, such as INPUT_VALUE, build the control from the parameter's value
            // type.
            default: // 其他取值方式按值类型创建控件
                switch (valueType) {
                    case NUMBER:
                        item = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
                        if (haveDefultValue && valueOption == defultValueOption) {
                            // 制定默认值
                            item.setValue(DataTransUtil.getIntValue(defaultValue.get(0)));
                            weaForm.getData().put(itemKey + "_" + valueOptions, DataTransUtil.getIntValue(defaultValue.get(0)));
                        }
                        break;
                    case STRING:
                        // A STRING parameter with a browser type uses that type's item type
                        // instead of a plain input.
                        if (browserType != null) {
                            // 部分输入情况也采用浏览按钮的特殊样式
                            item = new WeaFormItem(browserType.getItemType());
                        } else {
                            item = new WeaFormItem(WeaFormItemType.INPUT);
                        }
                        if (haveDefultValue && valueOption == defultValueOption) {
                            // 制定默认值
                            item.setValue(defaultValue.get(0));
                            weaForm.getData().put(itemKey + "_" + valueOptions, defaultValue.get(0));
                        }
                        break;
                    case FIELD:
                        // 部分类型预配置情况
                        item = getBrowserFieldItem(browserType, valueType, otherParams);
                        if (haveDefultValue && valueOption == defultValueOption) {
                            // 制定默认值
                            item.getBrowserBean().setDefaultValue(defaultValue);
                            weaForm.getData().put(itemKey + "_" + valueOptions, defaultValue);
                        }
                        break;
                    case SQL:
                        // SQL values use a custom item. The saved list, holding the customSql map,
                        // goes only into form data, not onto the item.
                        item = new WeaFormItem(WeaFormItemType.CUSTOM);
                        if (haveDefultValue && valueOption == defultValueOption) {
                            // 制定默认值
                            weaForm.getData().put(itemKey + "_" + valueOptions, defaultValue);
                        }
                        break;
                    default:
                        // All other value types get a general browser, which needs a non-null
                        // browserType.
                        item = getBrowserGeneralItem(browserType);
                        if (haveDefultValue && valueOption == defultValueOption) {
                            // 制定默认值
                            item.getBrowserBean().setDefaultValue(defaultValue);
                            weaForm.getData().put(itemKey + "_" + valueOptions, defaultValue);
                        }
                        break;
                }
                break;
        }
        // Every linked item is required, whichever branch built it.
        item.setRequired(true);
        // The cascade rule maps the selector key to each option type and the linked item it
        // reveals, for example "42_2" to {type: ["42_2_" + type]}. Entries for one selector share
        // one inner map.
        if (cascadeRules.containsKey(itemKey)) {
            cascadeRules.get(itemKey).put(DataTransUtil.null2String(valueOption.getType()), new String[]{itemKey + "_" + valueOptions});
        } else {
            cascadeRules.put(itemKey, new HashMap<String, String[]>() {{
                put(DataTransUtil.null2String(valueOption.getType()), new String[]{itemKey + "_" + valueOptions});
            }});
        }
        return item;
    }

    /**
     * 获取变量指定映射字段的控件信息
     */
    private WeaFormItem getBrowserFieldItem(ConditionBrowserType browserType, ConditionValueType valueType
            , String otherParams) {

        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        // Built fresh for each call from all request parameters, so options for one parameter do
        // not affect another.
        Map<String, Object> selectParams = new HashMap<>();
        selectParams.putAll(params); // 工作流参数
        selectParams.put("mappingField", true);
        // Unlike variable rows, function parameters can always pick detail table fields, and
        // system fields are excluded.
        selectParams.put("detailTable", true);
        selectParams.put("functionMapping", true);

        selectParams.put("excludeSystemField", true);
        // 条件值类型
        if (valueType != null) {
            selectParams.put("conditionValueType", valueType.getKey());
        }

        // The browser type is passed for FIELD and BROWSER values, and for types listed in
        // DATETIME_LAYOUTDETAILMAP.
        if (browserType != null && (valueType == ConditionValueType.FIELD || valueType == ConditionValueType.BROWSER || Condition.DATETIME_LAYOUTDETAILMAP.containsKey(browserType))) {
            // 字段条件下，条件类型用于过滤指定字段
            selectParams.put("conditionBrowserType", browserType.getType());
        }
        // The parsed otherParams JSON is merged last, so its keys replace the flags and request
        // parameters set above.
        if (!"".equals(DataTransUtil.null2String(otherParams))) {
            selectParams.putAll((Map<? extends String, ? extends Object>) JSON.parseObject(otherParams, new TypeReference<Map<String, Object>>() {
            }));
        }

        // The module and type are the same as for the variable-row browser; only the parameters
        // differ.
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl()) ;
        weaBrowserBean.setType(conditionFieldBrowserType);

        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);

        item.setBrowserBean(weaBrowserBean);
        return item;
    }


    /**
     * 获取浏览按钮类型值的通用控件信息
     */
    private WeaFormItem getBrowserGeneralItem(ConditionBrowserType browserType) {
        // This is the search type of the browser; its module and item type also come from
        // browserType.
        String type = browserType.getBrowserSearchType();
        // 默认选择
        Map<String, String> associativeProps = new HashMap<>();
        // The only associative property is the "请选择" placeholder text.
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setModule(browserType.getModule());
        weaBrowserBean.setType(type);
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);

        WeaFormItem item = new WeaFormItem(browserType.getItemType());
        item.setBrowserBean(weaBrowserBean);
        item.setRequired(true);

        // Only one value can be picked.
        weaBrowserBean.setMultiple(false); // 不支持多选
        // Condition field option browsers also get a copy of the request parameters, and their
        // module is switched to the workflow path module.
        if ("conditionFieldOptionBrowser".equals(type)) {
            Map<String, Object> selectParams = new HashMap<>();
            selectParams.putAll(params); // 工作流参数
            item.getBrowserBean().setDataParams(selectParams);
            item.getBrowserBean().setCompleteParams(selectParams);
            item.getBrowserBean().setDestDataParams(selectParams);
            weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl()) ;
        }
        // Department and subcompany browsers get virtualType ALL in their common parameters.
        if ("department".equals(browserType.getBrowserSearchType()) || "subcompany".equals(browserType.getBrowserSearchType())) {
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("virtualType", "ALL");
            weaBrowserBean.setCommonParams(commonParams);
        }
        return item;

    }

    /**
     * @param valueBaseList 基本配置数据列表
     *                      <p>
     *                      表达式Id与表达式配置中所属明细关系初始化,采用map缓存
     */
    private void initExpRelateMap(List<ValueBaseEntity> valueBaseList) {
        // Fills expRelateMap from the same VARIABLE and FIELD rows that are later turned into
        // items, so each lookup in addMappingGroupItem can find its expression.
        for (ValueBaseEntity valueBase : valueBaseList) {
            long expBaseId = valueBase.getExpressionBaseid(); // 表达式ID
            // For a value with "#" at index 2 or later, the third "#" part is stored: "ab#cd#ef"
            // stores "ef" under the row's expression id.
            String value = valueBase.getValue();
            ConditionValueOption valueOption = valueBase.getValueOption();
            ConditionBrowserType browserType = valueBase.getBrowserType();
            // Only FIELD values with RELATEBROWSER are recorded; any other row adds nothing.
            if (valueOption == ConditionValueOption.FIELD && browserType == ConditionBrowserType.RELATEBROWSER) {
                // 指定人力资源关联字段情况
                if (value.indexOf("#") > 1) {
                    // 组合字段存在最小关联关系情况
                    expRelateMap.put(expBaseId, value.split("#")[2]);
                }
            }
        }
    }
}
