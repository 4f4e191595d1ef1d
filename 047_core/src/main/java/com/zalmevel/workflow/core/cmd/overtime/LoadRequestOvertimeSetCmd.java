/*
 * Loads a request's timeout settings through the workflow-engine RPC service. The constructor
 * stamps the user's id and tenant key onto the given parameter object, and execute passes that
 * object to the remote call and returns its result unchanged.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.overtime.WfpOvertimeRest;

import java.util.List;

/**
 * 获取流程超时设置
 */
public class LoadRequestOvertimeSetCmd extends AbstractCommand<List<RequestOvertimeSetEntity>> {
    @RpcReference(group = "workflow_engine")
    WfpOvertimeRest wfpOvertimeRest;
    private RequestOverTimeSetParamEntity setParam;
    public LoadRequestOvertimeSetCmd(RequestOverTimeSetParamEntity setParam, WeaUser user) {
        this.setParam = setParam;
        this.user = user;
        // This writes into the caller's own parameter object, so setParam and user must be
        // non-null, and after construction the caller sees the same user and tenant values.
        this.setParam.setUserId(user.getUserId());
        this.setParam.setTenantKey(user.getTenantKey());
    }
    @Override
    public List<RequestOvertimeSetEntity> execute(CommandContext commandContext) {
        return  wfpOvertimeRest.loadOvertime(setParam);
    }
}
