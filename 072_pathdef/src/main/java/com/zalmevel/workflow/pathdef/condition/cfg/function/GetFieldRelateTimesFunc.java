/*
 * Workflow condition function that logs its raw parameters as JSON. It returns the result of
 * WfpFunctionServiceImpl.getFieldUseTimeByWorkflowCondition, called with the same parameters
 * unchanged. All parsing and counting happen in that service call, not here.
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpFunctionServiceImpl;
import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户发起的历史流程中，指定字段值使用的次数
 */

public class GetFieldRelateTimesFunc extends AbstractFunction {
    private static Logger log = LoggerFactory.getLogger(GetFieldRelateTimesFunc.class);
    @Override
    public Object getFunctionResult(List<FunctionParamEntity> params,Map<String, Object> valueParams) throws Exception {

        // Both the parameter list and the value map are serialized in full on every call.
        log.info("qtr==用户发起的历史流程中，指定字段值使用的次数=paramsJson:{}==valueParamsJson:{}", JSON.toJSONString(params), JSON.toJSONString(valueParams));


        return ServiceUtil.getService(WfpFunctionServiceImpl.class).getFieldUseTimeByWorkflowCondition(params, valueParams);
    }
}
