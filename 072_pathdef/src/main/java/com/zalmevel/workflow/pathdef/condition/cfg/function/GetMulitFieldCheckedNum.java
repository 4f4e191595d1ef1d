/*
 * Workflow condition function that logs its raw parameters as JSON. It forwards them unchanged to
 * WfpFunctionServiceImpl.getFunctionResult and returns that result. Nothing is parsed, checked or
 * converted in this class.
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

public class GetMulitFieldCheckedNum extends AbstractFunction {
    private static Logger log = LoggerFactory.getLogger(GetMulitFieldCheckedNum.class);
    @Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception{
        // The JSON logged here shows exactly what reaches the service call below.
        log.info("qtr==获取多选字段（复选框）选中选项数，指定字段值使用的次数=paramsJson:{}==valueParamsJson:{}", JSON.toJSONString(params), JSON.toJSONString(valueParams));

        return ServiceUtil.getService(WfpFunctionServiceImpl.class).getFunctionResult(
                params, valueParams);
    }

}
