/*
 * Deletes the takeback setting of one node in a workflow for the user's tenant. It uses the
 * free-node DAO when NodeUtil marks the node as free and the regular DAO otherwise, and returns
 * that DAO's result under the key "status".
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.FreeNodeFlowControlSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除节点收回信息
 */
public class DeleteNodeFLowControlSetCmd extends AbstractCommonCommand<Map<String,Object>>
{
    private long workflowId;
    private long nodeId;
    
    @Autowired
    NodeFlowControlSetDao nodeFlowControlSetDao;
    
    @Autowired
    FreeNodeFlowControlSetDao freeNodeFlowControlSetDao;

    public DeleteNodeFLowControlSetCmd(long workflowId, long nodeId, WeaUser user){
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        // No user field is declared in this class, so this assigns the one from
        // AbstractCommonCommand; execute reads the tenant key from it.
        this.user = user;
    }

    public BizLogContext getLogContext(){
        return null;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext)
    {
        long influenceLine;
        boolean isFree = NodeUtil.isFree(nodeId);
        if (isFree)
        {
            influenceLine=freeNodeFlowControlSetDao.deleteFlowControlSet(workflowId,nodeId,user.getTenantKey());
        }
        else
        {
            influenceLine = nodeFlowControlSetDao.deleteFlowControlSet(workflowId,nodeId,user.getTenantKey());
        }
        Map<String,Object> result = new HashMap<>();
        // status holds the numeric value the delete call returned, passed through as is rather
        // than turned into a boolean.
        result.put("status",influenceLine);
        return result;
    }
}
