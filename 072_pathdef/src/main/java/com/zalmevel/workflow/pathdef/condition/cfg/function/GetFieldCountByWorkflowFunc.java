/*
 * Workflow condition function that logs the raw parameters as JSON. It then hands the parameters
 * and value map unchanged to WfpFunctionServiceImpl.getFieldSumByWorkflowCondition and returns
 * whatever that call returns. No arguments are parsed or checked here.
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

public class GetFieldCountByWorkflowFunc extends AbstractFunction {
    private static Logger log = LoggerFactory.getLogger(GetFieldCountByWorkflowFunc.class);
    @Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception{
        // Both arguments are serialized in full, so a large value map makes this log line large
        // too.
        log.info("qtr==指定日期范围内,值统计paramsJson:{}==valueParamsJson:{}", JSON.toJSONString(params), JSON.toJSONString(valueParams));

        return ServiceUtil.getService(WfpFunctionServiceImpl.class).getFieldSumByWorkflowCondition(
                params, valueParams);

    }
}
