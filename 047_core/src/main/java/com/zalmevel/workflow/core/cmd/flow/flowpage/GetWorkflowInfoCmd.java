/*
 * Loads the base definition of a workflow for the ID in the request map. execute rejects a
 * negative ID with a request-parameter exception. It then builds the path entity through the
 * remote path service for the command's user. Any failure there is rethrown as a service-call
 * exception carrying the workflow ID and the cause.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取流程信息
 **/
public class GetWorkflowInfoCmd extends AbstractCommonCommand<WfpPathEntity> {
    private static Logger logger = LoggerFactory.getLogger(GetWorkflowInfoCmd.class);
    private Map<String, Object> requestParam;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    public GetWorkflowInfoCmd(Map<String, Object> requestParam, WeaUser user) {
        this.requestParam = requestParam;
        this.user = user;
    }

    /**
     * No business log context is provided for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpPathEntity execute(CommandContext commandContext) {
        long workflowId = DataTransUtil.getLongValue(requestParam.get("workflowId"));
        // Only negative IDs are rejected; zero passes this check and goes on to the service.
        if (workflowId < 0) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
        }

        WfpPathEntity wfpPath = null;
        try {
            wfpPath = wfpPathRest.buildPathBaseEntity(workflowId, user);
        } catch (Exception e) {
            // The caught exception is kept as the cause, so the remote error stays visible to
            // whoever handles this one.
            throw new RequestFlowException("异常流程ID："+workflowId, e, RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION);
        }
        return wfpPath;
    }
}
