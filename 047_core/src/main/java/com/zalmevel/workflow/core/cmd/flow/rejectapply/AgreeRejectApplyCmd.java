/*
 * Marks a request's reject application as accepted, but only when the incoming operation source is
 * the agree-reject-apply operation. It runs on the shared request-flow command base, which
 * supplies runtimeData, user and flowLog. Any other source passes straight through and returns
 * true, so the command can sit in a chain without acting.
 */
package com.zalmevel.workflow.core.cmd.flow.rejectapply;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RejectApplyStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class AgreeRejectApplyCmd extends RequestFlowCommonCommand <Object>{
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @Autowired
    RejectApplyDao rejectApplyDao;

    public AgreeRejectApplyCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public Object execute(CommandContext commandContext) {
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        // The operation source from the request parameters is compared here. A mismatch returns
        // true rather than failing, so other operations leave the status untouched.
        if(!RequestOperateTypeEnum.REJECT_APPLY_AGREE.getSrc().equals(requestParamData.getSrc())){
            return true;
        }

        String tenantKey = user.getTenantKey();
        long requestId = requestParamData.getRequestId();

        // The status is written by request id, not by an application id. The runtime's current
        // time is used as the handling time, and the user's tenant key scopes the update.
        rejectApplyDao.updateReturnApplyStatus(requestId, RejectApplyStatusEnum.ACCEPT.getSatus()
                , runtimeData.getCurrentDatetime(), tenantKey);

        // The end time is wall-clock now, not the runtime timestamp used for the status update
        // above.
        flowLog.setEndDate(LocalDateTime.now());
        return true;
    }

}
