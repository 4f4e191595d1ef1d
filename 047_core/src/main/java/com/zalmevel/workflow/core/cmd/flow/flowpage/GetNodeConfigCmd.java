/*
 * Attaches the signing configuration of a workflow node to that node for a given request. The
 * constructor takes the node, request ID and user. execute asks the remote node-config service,
 * passing the node's workflow ID, the node ID and the request ID together with the user's ID. It
 * sets the answer on the node and returns that same node object, so the caller's instance is
 * changed in place.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

/**
 * 节点设置
 */
public class GetNodeConfigCmd extends AbstractCommand<WfpNodeEntity>{

    /**
     * 当前节点信息
     */
    private WfpNodeEntity nodeEntity;

    /**
     * 当前流程
     */
    private long requestId;

    @RpcReference(group= "workflow_engine")
    private WfpLoadNodeConfigRest loadNodeConfigRest;

    public GetNodeConfigCmd(WfpNodeEntity nodeEntity,long requestId,WeaUser user){
        this.nodeEntity=nodeEntity;
        this.requestId=requestId;
        this.user=user;
    }

    @Override
    public WfpNodeEntity execute(CommandContext commandContext) {
        WfpNodeSignConfigEntity nodeSignConfig = loadNodeConfigRest.getNodeSignConfig(new WfBaseParamEntity(nodeEntity.getWorkflowId(),nodeEntity.getId(),requestId), user.getUserId());
        nodeEntity.setNodeSignConfig(nodeSignConfig);
        return nodeEntity;
    }

    public WfpNodeEntity getNodeEntity() {
        return nodeEntity;
    }

    public long getRequestId() {
        return requestId;
    }

    /**
     * Lets the request ID be changed before execute, which reads it when building the lookup
     * parameters.
     */
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }
}
