/*
 * Computes the budget total for a department and subject under a budget template, formatted with
 * two decimals. The released template is fetched from WfpFunctionServiceImpl, and its dimension
 * list tells which fields hold the department and the subject. The resulting filter map, together
 * with the date, is passed back to the service to sum the budget. The "value" entry of that result
 * is then formatted and returned.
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

public class GetDepBudGet extends AbstractFunction {
	private static Logger log =  LoggerFactory.getLogger(GetDepBudGet.class);
	/**
	 * These are fieldType codes found in the template's dimension entries; only the department and
	 * subject codes are matched in this class.
	 */
	public static final int BUDGET_DEPARTMENT = 0;
    public static final int BUDGET_PROJECT = 1;
    public static final int BUDGET_CLIENTELE = 2;
    public static final int BUDGET_PERSONNEL = 3;
    public static final int BUDGET_SUBJECT = 4;

	@Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {
        Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
        
        // The positional arguments are: 0 the department, of which only the first value is kept; 1
        // the subject; 2 the date; 3 the template id.
        String department = FunctionUtil.getFirstValue(DataTransUtil.null2String(valueMap.get(0)));
        String supSubject = DataTransUtil.null2String(valueMap.get(1));
        String date = DataTransUtil.null2String(valueMap.get(2));
        Long budgetTemplate = DataTransUtil.getLongValue(valueMap.get(3));
        
        BudgetTemplateEntity budgetTemplateEntity = ServiceUtil.getService(WfpFunctionServiceImpl.class).getReleaseTemplate(budgetTemplate,user.getTenantKey());
        List<Map<String,String>> budgetDimensionMapList = budgetTemplateEntity.getBudgetDimensionMapList();
        // The date goes under "reverseDate". Each dimension whose fieldType is 0 maps its field
        // name to the department, and each with type 4 maps to the subject. So a template with
        // dimensions deptField (type 0) and subField (type 4) yields the keys reverseDate,
        // deptField and subField. Dimensions of other types get no entry.
        Map<String,Object> dimensionMap = new HashMap<>();
        dimensionMap.put("reverseDate", date);
        for(Map<String, String> budgetDimension:budgetDimensionMapList){
        	if(DataTransUtil.getIntValue(budgetDimension.get("fieldType"))==BUDGET_DEPARTMENT){
        		dimensionMap.put(budgetDimension.get("field"),department);
        	}else if(DataTransUtil.getIntValue(budgetDimension.get("fieldType"))==BUDGET_SUBJECT){
        		dimensionMap.put(budgetDimension.get("field"),supSubject);
        	}
        }
        Map<String, Object> budgetResult = ServiceUtil.getService(WfpFunctionServiceImpl.class).getBudgetSumByTemplate(budgetTemplate,dimensionMap,user.getTenantKey());
        log.info("budgetDimensionMapList:"+JSON.toJSONString(budgetDimensionMapList));
        log.info("dimensionMap:"+JSON.toJSONString(dimensionMap)+" budgetTemplate:"+budgetTemplate+" tenantKey:"+user.getTenantKey());
        log.info("budgetResult:"+JSON.toJSONString(budgetResult));
        String budget = DataTransUtil.null2String(budgetResult.get("value"));
        double sumExpense = DataTransUtil.getDoubleValue(budget,0.0);
        // The pattern has no grouping and always shows two decimals, so 1234.5 becomes "1234.50"
        // and 0 becomes "0.00"; extra digits are rounded by DecimalFormat's default half-even
        // mode.
        DecimalFormat df = new DecimalFormat("########################0.00");
        return df.format(sumExpense);
    }
}
