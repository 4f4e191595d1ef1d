package com.zalmevel.workflow.rule.common.cfg.item;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.cfg.RuleValueManager;
import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A function value: the stored value is the function's id; its class (an AbstractFunction) is
 * run with the parameters mapped for this use.
 */
public class FunctionItem extends AbstractItem {

    @Override
    public Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams, RuleValueManager ruleValueManager,
            Map<String, Object> extendParams) throws Exception {
        long functionId = DataTransUtil.getLongValue(valueEntity.getValue());
        Map<Long, FunctionSetEntity> functionMap = ruleValueManager.getFunctionMap();
        FunctionSetEntity function = functionMap == null ? null : functionMap.get(functionId);
        if (function == null || "".equals(DataTransUtil.null2String(function.getClazz()))) {
            throw new IllegalStateException("condition function not found: " + functionId);
        }
        AbstractFunction func = (AbstractFunction) Class.forName(function.getClazz()).getDeclaredConstructor().newInstance();
        List<FunctionParamEntity> params = valueEntity.getFunctionParamList() == null ? new ArrayList<>() : valueEntity.getFunctionParamList();
        return func.getFunctionResult(params, valueParams);
    }

    @Override
    public Object getValue(ValueBaseEntity valueEntity, Map<String, Object> valueParams, RuleValueManager ruleValueManager)
            throws Exception {
        return getValue(valueEntity, valueParams, ruleValueManager, new HashMap<>());
    }
}
