/*
 * Workflow condition function that returns one user's ratio of passed runs to total runs for a
 * given workflow. It reads the workflow id from argument 0 and the user from argument 1. It takes
 * the pass count from getNoRejectNumByWfId and the run count from getCreatTimesByWfId, and formats
 * pass divided by count with at most two decimals.
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.cfg.FunctionUtil;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpFunctionServiceImpl;
import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetPassRateByWfIdFunction extends AbstractFunction {

    private static Logger logger = LoggerFactory.getLogger(GetPassRateByWfIdFunction.class);
    @Override
    public Object getFunctionResult(List<FunctionParamEntity> params,
                                    Map<String, Object> valueParams) throws Exception {
        Map<Integer,Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
        logger.info("hmz===>获取指定用户指定流程的通过率");
        logger.info("hmz===>valueMap:"+valueMap);
        // HALF_UP with "#.##" drops trailing zeros. For example, 2 of 3 gives "0.67" and 3 of 3
        // gives "1".
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        long workflowId = DataTransUtil.getLongValue(valueMap.get(0));
        // Argument 1 goes through FunctionUtil.getFirstValue before it is converted to a long.
        long userId = DataTransUtil.getLongValue(FunctionUtil.getFirstValue(DataTransUtil.null2String(valueMap.get(1))));
        WfpFunctionServiceImpl wfpFunctionservice = ServiceUtil.getService(WfpFunctionServiceImpl.class);
        // This call takes the whole inherited user object, while the next call takes only its
        // tenant key. Note that the two calls take their ids in opposite orders.
        int pass = wfpFunctionservice.getNoRejectNumByWfId(userId, workflowId, user);
        int count = wfpFunctionservice.getCreatTimesByWfId(workflowId, userId, user.getTenantKey());
        logger.info("hmz===>workflowId:"+workflowId+" userId: "+userId+" pass: "+pass+" count: "+count);
        // A count of zero or less returns the Integer 0, which avoids a NaN or Infinity result. In
        // that case the return type differs from the formatted String.
        if (count > 0){
            return df.format((double)pass/(double)count);
        }
        return 0;
    }
}
