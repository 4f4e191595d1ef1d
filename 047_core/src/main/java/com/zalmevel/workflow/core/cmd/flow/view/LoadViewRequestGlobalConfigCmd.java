/*
 * For a viewer without submit rights, looks up the request's current nodes and adds the built
 * entity of the first one to the result's current-node list. It also adds an execution log entry
 * and returns the same result object it was given.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 无提交权限查看请求时加载请求当前所在节点
 */
public class LoadViewRequestGlobalConfigCmd extends AbstractCommand<RequestViewResultDataEntity> {
    private RequestViewResultDataEntity requestViewResult;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    public LoadViewRequestGlobalConfigCmd(RequestViewResultDataEntity requestViewResult) {
        this.requestViewResult = requestViewResult;
        this.user = requestViewResult.getUser();
        // The log entry is created and added to the result in the constructor, so it is there even
        // when execute returns early; its end time is set only when a node is loaded.
        cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.requestViewResult.getCmdExecuteLogs().add(cmdExecuteLog);
    }

    @Override
    public RequestViewResultDataEntity execute(CommandContext commandContext) {
        // A user with submit rights already has a current node, so the result is returned
        // unchanged.
        if (OperateRemarkEnum.isSubmitRight(requestViewResult.getUserAuthData().getIsRemark())) {
            return requestViewResult;
        }

        List<CurrentNodeEntity> currentNodes = currentNodeDao.findByRequestId(requestViewResult.getRequestId(), user.getTenantKey());
        // With no current-node rows there is nothing to add, and the log end time stays unset.
        if (currentNodes.size() <= 0) {
            return requestViewResult;
        }
        // When several current nodes exist, only the first row is used.
        long targetNodeId = currentNodes.get(0).getNodeId();
        // The node entity is built from the workflow id, the node id and the request id.
        WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(requestViewResult.getWorkflowId(), targetNodeId, requestViewResult.getRequestId()), user);
        requestViewResult.getReqCurrentNodes().add(nodeEntity);
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return requestViewResult;
    }
}
