/*
 * Workflow condition function that returns one budget amount for a department and subject,
 * formatted with two decimals. It reads its positional arguments and loads the released budget
 * template for the id at index BUDGET_PERSONNEL under the inherited user's tenant key. It then
 * builds a dimension map from that template's dimension list and passes it to
 * WfpFunctionServiceImpl.getBudgetReverseByTemplate. The number under the result's "value" key is
 * what gets formatted.
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

import com.alibaba.fastjson.JSON;
import com.zalmevel.fna.expense.api.entity.BudgetTemplateEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.cfg.FunctionUtil;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpFunctionServiceImpl;
import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetDepUsedBudGet extends AbstractFunction {
    private static Logger log = LoggerFactory.getLogger(GetDepUsedBudGet.class);
    public GetDepUsedBudGet() {
    }

    @Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {
        Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);

        // Index 0 is passed through FunctionUtil.getFirstValue, while index 1 is read by its
        // literal number and index 2 is sent to the service as the reverse date.
        String department = FunctionUtil.getFirstValue(DataTransUtil.null2String(valueMap.get(BUDGET_DEPARTMENT)));
        String supSubject = DataTransUtil.null2String(valueMap.get(1));
        String date = DataTransUtil.null2String(valueMap.get(BUDGET_CLIENTELE));
        Long budgetTemplate = DataTransUtil.getLongValue(valueMap.get(BUDGET_PERSONNEL));

        // The template has to exist, because its dimension list is read on the next line with no
        // null check.
        BudgetTemplateEntity budgetTemplateEntity = ServiceUtil.getService(WfpFunctionServiceImpl.class).getReleaseTemplate(budgetTemplate, user.getTenantKey());

        List<Map<String, String>> budgetDimensionMapList = budgetTemplateEntity.getBudgetDimensionMapList();
        // reverseDate is always set. Each dimension with fieldType 0 receives the department, and
        // each with fieldType 4 receives the index 1 value; other types are skipped. For example,
        // [{field:a,fieldType:0},{field:b,fieldType:4},{field:c,fieldType:2}] gives
        // {reverseDate:date, a:department, b:supSubject}.
        Map<String, Object> dimensionMap = new HashMap<>();
        dimensionMap.put("reverseDate", date);
        for (Map<String, String> budgetDimension: budgetDimensionMapList){
            if (DataTransUtil.getIntValue(budgetDimension.get("fieldType")) == 0){
                dimensionMap.put(budgetDimension.get("field"), department);
            }else if (DataTransUtil.getIntValue(budgetDimension.get("fieldType")) == 4){
                dimensionMap.put(budgetDimension.get("field"), supSubject);
            }
        }
        Map<String, Object> budgetReverseResult = ServiceUtil.getService(WfpFunctionServiceImpl.class).getBudgetReverseByTemplate(budgetTemplate,dimensionMap,user.getTenantKey());
        log.info("budgetDimensionMapList:"+ JSON.toJSONString(budgetDimensionMapList));
        log.info("dimensionMap:"+ JSON.toJSONString(dimensionMap)+" budgetTemplate:"+budgetTemplate+" tenantKey:"+ user.getTenantKey());
        log.info("budgetResult:"+ JSON.toJSONString(budgetReverseResult));
        // A missing "value" becomes an empty string, and 0.0 is passed to getDoubleValue as its
        // fallback.
        String budgetReverse = DataTransUtil.null2String(budgetReverseResult.get("value"));
        double realExpense = DataTransUtil.getDoubleValue(budgetReverse, 0.0);

        // The pattern has no grouping separator and always gives at least one integer digit and
        // exactly two decimals. For example, 1234.5 gives "1234.50" and 0.0 gives "0.00".
        DecimalFormat df = new DecimalFormat("########################0.00");
        return df.format(realExpense);
    }

    /**
     * Positions in the map from FunctionUtil.getFunctionValueMap. Only BUDGET_DEPARTMENT,
     * BUDGET_CLIENTELE and BUDGET_PERSONNEL are read through these names.
     */
    public static final int BUDGET_DEPARTMENT = 0;
    public static final int BUDGET_PROJECT = 1;
    public static final int BUDGET_CLIENTELE = 2;
    public static final int BUDGET_PERSONNEL = 3;
    public static final int BUDGET_SUBJECT = 4;

}
