/*
 * Decides whether a submit back to a rejected node may target the given node, using the flow type
 * and current node from the runtime data and the target node's base info from the node definition
 * service. It answers true only when the flow is SUBMIT_TO_REJECTNODE, the target is a FORK_MIDDLE
 * node and the current node is not a FORK_MIDDLE node of the same group.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 校验退回提交到节点
 * */
public class VerifyMiddleRejectSubmitCmd extends RequestFlowCommonCommand<Boolean> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    private long targetNodeId;
    private WeaUser user;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    public VerifyMiddleRejectSubmitCmd(RequestRuntimeDataEntity runtimeData, WeaUser user, long targetNodeId) {
        super(runtimeData);
        this.user = user;
        this.targetNodeId = targetNodeId;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            // Any other flow type answers false at once; the finally block still records the end
            // time.
            if(runtimeData.getFlowType() != RequestFlowTypeEnum.SUBMIT_TO_REJECTNODE){
                return false;
            }
            //获取退回提交目标节点
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(targetNodeId,user.getUserId());
            WfpNodeEntity wfpNodeEntity = runtimeData.getUserCurrentNode();
            flowLog.addExeCmdLog("退回提交目标节点:"+targetNodeId);
            // Targets that are not FORK_MIDDLE fall through to the final false, as do exceptions,
            // which are only logged.
            if(wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE){
                //当前节点也是一般分支节点且同一个分支  不允许退回提交
                if(wfpNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && wfpNodeEntity.getBaseInfo().getGroupid() == wfpNodeBaseEntity.getGroupid()){
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            logger.error("err",e);
        } finally{
            flowLog.setEndDate(LocalDateTime.now());
        }
        return false;
    }

}
