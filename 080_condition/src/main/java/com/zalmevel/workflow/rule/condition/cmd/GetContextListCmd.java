/*
 * Collects the numeric context ids that the given condition sets depend on, scoped to one tenant.
 * The execute method reads the context strings stored on the condition sets, then adds ids taken
 * from function-type condition values. Field-like parameters are added directly, while typed-in
 * parameters are handled by the matching function detail, either as a field id or through $n$
 * placeholders in SQL text. getContextFunctionMap first links context ids to function ids so those
 * typed-in parameters can find their function definition. Finally each collected string is parsed
 * into one or more long ids.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetDetailEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.common.service.FunctionService;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 条件集中获取相关联的上下文值
 */
public class GetContextListCmd extends AbstractCommonCommand<List<Long>> {

    private static Logger log = LoggerFactory.getLogger(GetContextListCmd.class);

    /**
     * 条件集ID
     */
    private long conditionKey;

    /**
     * Holds the condition set ids to query; the single-id constructor appends to this list, while
     * the list constructors replace it with the caller's list.
     */
    private List<Long> conditionKeyList = new ArrayList<>();

    /**
     * Tenant scope passed to every DAO query in this command, including the value-base wrapper
     * built in getContextFunctionMap.
     */
    private String tenantKey;

    @Autowired
    ConditionDao dao;

    @Autowired
    FunctionService functionService;

    public GetContextListCmd(long conditionKey, WeaUser user) {
        this.conditionKeyList.add(conditionKey);
        this.tenantKey = user.getTenantKey();
    }

    public GetContextListCmd(List<Long> conditionKeyList, WeaUser user) {
        this.conditionKeyList = conditionKeyList;
        this.tenantKey = user.getTenantKey();
    }

    public GetContextListCmd(List<Long> conditionKeyList, String tenantKey) {
        this.conditionKeyList = conditionKeyList;
        this.tenantKey = tenantKey;
    }

    /**
     * Returns null, so no business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> contextList = new ArrayList<>();
        // Starts from the context strings stored directly on the condition sets; ids found through
        // function parameters below are appended to this same list before parsing.
        List<String> contextStrList = dao.getContextListByConditionKeyList(conditionKeyList, tenantKey);
        // 获取函数类型条件值对应参数，挂在选择字段，sql等
        List<FunctionParamEntity> functionParamList = dao.getFunctionParamEntityListBatch(conditionKeyList, tenantKey);
        // Only function-type condition values need the extra work; with no parameters the stored
        // contexts are parsed as they are.
        if (functionParamList != null && functionParamList.size() > 0) {
            // 上下文与函数关联map
            Map<String, Integer> contextFunctionMap = this.getContextFunctionMap(functionParamList);
            for (FunctionParamEntity functionParam : functionParamList) {
                ConditionValueOption valueOption = functionParam.getValueoption();
                // Parameters that point at a field, form field or variable carry the context id in
                // dataValue and are added without further lookup.
                if (valueOption == ConditionValueOption.FIELD || valueOption == ConditionValueOption.FORM_FIELD
                    || valueOption == ConditionValueOption.VARIABLE) {// 字段
                    // The DAO may return no list, so one is created before appending.
                    if (contextStrList == null) {
                        contextStrList = new ArrayList<>();
                    }
                    contextStrList.add(functionParam.getDataValue());
                }
                // For a typed-in value the meaning depends on the function definition, so the
                // function id linked to this parameter's dataId is looked up first.
                if (valueOption == ConditionValueOption.INPUT_VALUE) {// 选择值(比较指复杂)
                    String functionId = DataTransUtil
                        .null2String(contextFunctionMap.get(DataTransUtil.null2String(functionParam.getDataId())));
                    // An empty string means the parameter's dataId has no function link in the
                    // map, so the parameter is skipped.
                    if (!"".equals(functionId)) {
                        List<FunctionSetDetailEntity> functionSetParamList =
                            functionService.getFunctionSetParamList(DataTransUtil.getLongValue(functionId));
                        for (FunctionSetDetailEntity functionSetDetail : functionSetParamList) {
                            // Only the function detail at the same orders position as this
                            // parameter is relevant; the loop stops at the first such detail that
                            // is FIELD or SQL.
                            if (functionSetDetail.getOrders() == functionParam.getOrders()) {
                                // A FIELD detail means dataValue is itself a context id; an SQL
                                // detail means dataValue is SQL text whose $n$ placeholders name
                                // further context ids.
                                if (functionSetDetail.getValueType() == ConditionValueType.FIELD) {// 字段
                                    contextStrList.add(functionParam.getDataValue());
                                    break;
                                } else if (functionSetDetail.getValueType() == ConditionValueType.SQL) {// 执行sql
                                                                                                       // 带参数需要特殊处理防止其参数变为字段
                                    String sqlValue = functionParam.getDataValue();
                                    // 取sql参数
                                    if (!StringUtils.isEmpty(sqlValue)) {
                                        // 参数为另外一个条件集，满足其一则条件满足-需要获取另外一个条件集相关上下文列表解析并检查数据变动
                                        this.getOuterSqlContextInfo(sqlValue, contextStrList);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each stored string becomes one or more numeric ids, and its format decides how it is
        // split, as traced in the branches below.
        for (String context : contextStrList) {
            if ("".equals(context)) {// 转为long型 null值会报错
                continue;
            }
            // A comma-separated entry yields one id per part, so "3,8" adds 3 and 8.
            if (context.contains(",")) {
                for (String contextId : Arrays.asList(context.split(","))) {
                    contextList.add(DataTransUtil.getLongValue(contextId));
                }
            } else if (context.contains("_levelMax") || context.contains("_levelMax")) {
                // An entry marked with _levelMax has that marker and any _levelMin removed before
                // parsing, so "12_levelMax" yields 12.
                contextList.add(
                    DataTransUtil.getLongValue(context.replace("_levelMax", "").replace("_levelMin", "")));
            } else if (context.contains("_")) {
                // Other underscore entries keep only the text before the first underscore, so
                // "34_5" yields 34.
                contextList.add(DataTransUtil.getLongValue(context.split("_")[0]));
            } else {
                contextList.add(DataTransUtil.getLongValue(context));
            }
        }
        // Entries are added without a duplicate check, so the result follows reading order and may
        // repeat ids.
        return contextList;
    }

    /**
     * 解析sql 中上下文id方法 主要为条件集id
     *
     * @param sql
     * @param contextStrList
     */
    private void getOuterSqlContextInfo(String sql, List<String> contextStrList)  {
        try{
            // 解析SQL表达式内容
            Pattern pattern = Pattern.compile("\\$(\\d+)\\$");
            // Group 1 captures the digits between a pair of dollar signs, so "where a=$105$ and
            // b=$7$" yields "105" and then "7".
            Matcher matcher = pattern.matcher(sql);
            // 遍例该条件集，将上下文filedId 放入其中-待下次获取字段值变化对比数据
            while (matcher.find()) {
                String objId = DataTransUtil.null2String(matcher.group(1));
                // Only positive ids not already in the list are added, so an id referenced twice
                // in the SQL adds one entry.
                if (DataTransUtil.getLongValue(objId) > 0  && !contextStrList.contains(objId)) {
                    contextStrList.add(objId);
                }
            }
        }catch (Exception e){
            // Errors are logged and not rethrown; ids found before the failure stay in the list.
            log.error("getOuterSqlContextInfo-err",e);
        }
    }

    /**
     * 获取该条件集含有函数类型条件值且上下文字段匹配map key：contextId value：functionId
     *
     * @param functionParamList
     * @return
     */
    private Map<String, Integer> getContextFunctionMap(List<FunctionParamEntity> functionParamList) {
        // Maps context id to function id; it may come back empty, since failures are caught below.
        Map<String, Integer> contextFunctionIdMap = new HashMap<>();
        try {
            // conditionId
            List<Long> functionConditionKeyList = new ArrayList<>();
            // The distinct mapBaseId values of the parameters form the keys for the value-map
            // query.
            for (FunctionParamEntity functionParam : functionParamList) {
                if (!functionConditionKeyList.contains(functionParam.getMapBaseId())) {
                    functionConditionKeyList.add(functionParam.getMapBaseId());
                }
            }
            // 获取该条件集条件map为函数字段的对应valueId
            if (functionConditionKeyList.size() > 0) {
                List<ValueMapEntity> valueMapEntityList =
                    dao.getValueMapEntityListBatch(functionConditionKeyList, tenantKey);
                Map<String, Long> contextValueIdMap = new HashMap<>();
                List<Long> valueIdList = new ArrayList<>();
                for (ValueMapEntity valueMap : valueMapEntityList) {
                    if (!"".equals(DataTransUtil.null2String(valueMap.getContextId()))) {
                        // A later value map with the same context id replaces the earlier one;
                        // maps without a context id are ignored.
                        contextValueIdMap.put(valueMap.getContextId(), valueMap.getValueId());
                        valueIdList.add(valueMap.getValueId());
                    }
                }
                // 获取该条件集条件值为函数的对应funcitonId
                Map<Long, Integer> valueFunctionIdMap = new HashMap<>();
                if (valueIdList.size() > 0) {
                    // Narrows the value ids to live rows of this tenant whose option is FUNCTION;
                    // the value column of such a row is read as the function id.
                    QueryWrapper<ValueBaseEntity> queryWrapper = new QueryWrapper<>();
                    WorkflowPageUtil.wrapperIn(queryWrapper, "id", valueIdList);
                    queryWrapper.eq("valueOption", ConditionValueOption.FUNCTION.getType());
                    queryWrapper.eq("delete_type", 0);
                    queryWrapper.eq("tenant_key", this.tenantKey);
                    List<ValueBaseEntity> valueBaseList = dao.getValueBaseByWrapper(queryWrapper);
                    if (valueBaseList != null && valueBaseList.size() > 0) {
                        for (ValueBaseEntity valueBase : valueBaseList) {
                            if (!"".equals(DataTransUtil.null2String(valueBase.getValue()))) {
                                valueFunctionIdMap.put(valueBase.getId(),
                                    DataTransUtil.getIntValue(valueBase.getValue()));
                            }
                        }
                    }
                }
                // 上下文与函数关联id匹配
                if (contextValueIdMap.size() > 0) {
                    // Joins the two maps: context "501" with value id 7, and value 7 holding "12",
                    // gives "501" -> 12; contexts whose value is not a function are dropped.
                    Iterator<Map.Entry<String, Long>> it = contextValueIdMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Long> entry = it.next();
                        if (valueFunctionIdMap.containsKey(entry.getValue())) {
                            contextFunctionIdMap.put(entry.getKey(), valueFunctionIdMap.get(entry.getValue()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Logged at info level; whatever entries were put before the error are still returned.
            log.info("err", e);
        }
        return contextFunctionIdMap;
    }

}
