/*
 * Decides whether submitting the current request to its next node also requires marking the
 * current node of users on other branches. A custom-flow operation always answers true. Otherwise
 * the answer is true only when the user's current node is a fork-middle node and the first next
 * node starts on a different branch. Both the operation type and the current node come from the
 * shared runtime data held by the superclass.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;

import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 提交至下个节点是否需要标记其它节点信息
 */
public class SubmitToNodeNeedMarkOtherNodeCmd extends RequestFlowCommonCommand<Boolean>
{
    /**
     * Only the first element is consulted, and a null or empty list makes the answer false.
     */
    private List<RequestNextNodeInfoEntity> nextNodeInfoList;
    
    public SubmitToNodeNeedMarkOtherNodeCmd(RequestRuntimeDataEntity runtimeData, List<RequestNextNodeInfoEntity> nextNodeInfoList) {
        super(runtimeData);
        this.nextNodeInfoList = nextNodeInfoList;
    }
    
    @Override
    public Boolean execute(CommandContext commandContext)
    {
        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        // A custom flow answers true before the current node or any next node is looked at.
        if (operateType == RequestOperateTypeEnum.CUSTOM_FLOW)
        {
            return true;
        }
        if (runtimeData.getUserCurrentNode() != null && runtimeData.getUserCurrentNode().getBaseInfo() != null)
        {
            WfpNodeBaseEntity currentNode = runtimeData.getUserCurrentNode().getBaseInfo();
            // 提交的节点为当前用户所在的主分支节点
            if (currentNode.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE)
            {
                return false;
            }
            // 获取下个节点，当前只获取第一个下个节点,其实是可以获取多个的
            if (CollectionUtils.isEmpty(nextNodeInfoList))
            {
                return false;
            }
            WfpNodeEntity nextNode = nextNodeInfoList.get(0).getNextNode();
            if (nextNode == null || nextNode.getBaseInfo() == null)
            {
                return false;
            }
            // 主分支点的下一个节点跟主分支点不属于同一条分支 需要标记其它分支的用户当前节点
            if (nextNode.getBaseInfo().getBranchStartNodeId() != currentNode.getBranchStartNodeId())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        // With no current node, or no base info for it, nothing is marked.
        return false;
    }
}
