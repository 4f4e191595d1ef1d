package com.zalmevel.workflow.rule.common.cfg.function;

import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.util.List;
import java.util.Map;

/**
 * A function a condition value can call: computes its result from its parameters and the
 * request's values.
 */
public abstract class AbstractFunction {

    public abstract Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception;
}
