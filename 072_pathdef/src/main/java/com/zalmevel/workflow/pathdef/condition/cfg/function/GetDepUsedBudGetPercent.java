/*
 * Workflow condition function that returns the ratio of two budget service amounts for the same
 * template and dimensions. It builds the dimension map in the same way as GetDepUsedBudGet. It
 * then calls getBudgetSumByTemplate for the divisor and getBudgetReverseByTemplate for the
 * dividend.
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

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

public class GetDepUsedBudGetPercent extends AbstractFunction {
    public GetDepUsedBudGetPercent() {
    }

    @Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {
        Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);

        String department = FunctionUtil.getFirstValue(DataTransUtil.null2String(valueMap.get(BUDGET_DEPARTMENT)));
        String supSubject = DataTransUtil.null2String(valueMap.get(1));
        String date = DataTransUtil.null2String(valueMap.get(BUDGET_CLIENTELE));
        Long budgetTemplate = DataTransUtil.getLongValue(valueMap.get(BUDGET_PERSONNEL));

        // The released template for the index 3 id must exist, because its dimension list is
        // dereferenced at once.
        BudgetTemplateEntity budgetTemplateEntity = ServiceUtil.getService(WfpFunctionServiceImpl.class).getReleaseTemplate(budgetTemplate, user.getTenantKey());

        List<Map<String, String>> budgetDimensionMapList = budgetTemplateEntity.getBudgetDimensionMapList();
        // reverseDate always holds the index 2 argument. Dimensions with fieldType 0 take the
        // department and those with fieldType 4 take the index 1 value; any other type adds no
        // key.
        Map<String, Object> dimensionMap = new HashMap<>();
        dimensionMap.put("reverseDate", date);
        for (Map<String, String> budgetDimension: budgetDimensionMapList){
            if (DataTransUtil.getIntValue(budgetDimension.get("fieldType")) == 0){
                dimensionMap.put(budgetDimension.get("field"), department);
            }else if (DataTransUtil.getIntValue(budgetDimension.get("fieldType")) == 4){
                dimensionMap.put(budgetDimension.get("field"), supSubject);
            }
        }
        // Both service calls get the same template id, dimension map and tenant key, so the two
        // amounts describe the same slice of the budget.
        Map<String, Object> budgetResult = ServiceUtil.getService(WfpFunctionServiceImpl.class).getBudgetSumByTemplate(
                budgetTemplate, dimensionMap, user.getTenantKey());
        // A missing "value" turns into an empty string and then into the 0.0 fallback.
        String budget = DataTransUtil.null2String(budgetResult.get("value"));
        double sumExpense = DataTransUtil.getDoubleValue(budget, 0.0);

        Map<String, Object> budgetReverseResult = ServiceUtil.getService(WfpFunctionServiceImpl.class).getBudgetReverseByTemplate(budgetTemplate,dimensionMap,user.getTenantKey());
        String budgetReverse = DataTransUtil.null2String(budgetReverseResult.get("value"));
        double realExpense = DataTransUtil.getDoubleValue(budgetReverse, 0.0);
        DecimalFormat df = new DecimalFormat("########################0.00");
        // A zero sum would make the division give NaN or Infinity, so that case returns the
        // Integer 0 instead of a formatted string. Callers therefore receive either a String or an
        // Integer.
        if(sumExpense != 0) {
            // The result is a plain fraction with two decimals, not scaled by 100. For example,
            // 250 over 1000 gives "0.25".
            return df.format(realExpense / sumExpense);
        }else{
            return 0;
        }

    }

    /**
     * Argument positions; index 1 is read by its literal number above.
     */
    public static final int BUDGET_DEPARTMENT = 0;
    public static final int BUDGET_PROJECT = 1;
    public static final int BUDGET_CLIENTELE = 2;
    public static final int BUDGET_PERSONNEL = 3;
    public static final int BUDGET_SUBJECT = 4;

}
