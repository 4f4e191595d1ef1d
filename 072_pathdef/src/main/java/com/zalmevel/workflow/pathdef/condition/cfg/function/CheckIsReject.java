/*
 * Tells whether the current user has a rejected request on this workflow that is still open, other
 * than the request being evaluated. The user id is read from the "-2" entry of the value
 * parameters, and the user record supplies the tenant key. WfpFunctionServiceImpl returns the ids
 * of the matching rejected requests, and the result is true only when that list is non-empty and
 * lacks the current "requestid".
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpFunctionServiceImpl;
import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckIsReject extends  AbstractFunction{
    private static Logger log = LoggerFactory.getLogger(ExecuteSqlFunc.class);

    @Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {
        WeaUser weaUser = OrgConfig.getUserService().getUserById(DataTransUtil.getLongValue(valueParams.get("-2")));
        // Start time for the duration logged below; only the service query lies between the two
        // clock readings.
        Long time = System.currentTimeMillis();
        //查询当前当前的最新的 判断是否有未提交的退回请求
        List<Long> rejectRecords = ServiceUtil.getService(WfpFunctionServiceImpl.class).getRejectRecordsByUserIdAndTenantKey(DataTransUtil.getLongValue(valueParams.get("-2")),weaUser.getTenantKey(),DataTransUtil.getLongValue(valueParams.get("workflowid")));
        log.info("time:"+(System.currentTimeMillis()-time) + ";" + valueParams.get("-2") + ":" + valueParams.get("workflowid") + ":" + valueParams.get("requestid") + ":" + weaUser.getTenantKey());
        if (rejectRecords!=null&&rejectRecords.size()>0) {
            //判断本次流程id是否为退回提交 不是 为退回流程新申请的
            if (!rejectRecords.contains(DataTransUtil.getLongValue(valueParams.get("requestid")))) {
                return true;
            } else {
                return false;
            }
        }
        // Reached for a null or empty list, so no open rejection means false.
        log.info("requestid:"+valueParams.get("requestid")+":不存在提交后退回且未提交的流程");
        return false;
    }
}
