/*
 * Forwards four positional arguments, namely workflow id, user, start date and end date, together
 * with the inherited user's tenant key, to getCreatTimesByWfId of WfpFunctionServiceImpl, and
 * returns its result as is.
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.cfg.FunctionUtil;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpFunctionServiceImpl;
import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.util.List;
import java.util.Map;

public class GetCreateTimesByWfIdFunction extends AbstractFunction {

	@Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {
        Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
        long workflowId = DataTransUtil.getLongValue(valueMap.get(0));
        // The user argument can carry several values; only the first one, taken by
        // FunctionUtil.getFirstValue, is used.
        long userId = DataTransUtil.getLongValue(FunctionUtil.getFirstValue(DataTransUtil.null2String(valueMap.get(1))));
        // The dates are passed on as raw strings, with no parsing or ordering here.
        String stratDate = DataTransUtil.null2String(valueMap.get(2));
        String endDate = DataTransUtil.null2String(valueMap.get(3));
        return ServiceUtil.getService(WfpFunctionServiceImpl.class).getCreatTimesByWfId(workflowId, userId, stratDate, endDate,user.getTenantKey());
    }
}
