/*
 * Returns the takeback settings of the nodes in one workflow, read through the regular node DAO
 * with the user's tenant key and language id; only that DAO is called.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.flowcontrol;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.FreeNodeFlowControlSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.flowcontrol.NodeFlowControlSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点收回信息
 */
public class GetNodeFLowControlSetListCmd extends AbstractCommonCommand<List<WfpNodeFlowControlEntity>>
{
    private long workflowId;
    
    @Autowired
    NodeFlowControlSetDao nodeFlowControlSetDao;

    @Autowired
    FreeNodeFlowControlSetDao freeNodeFlowControlSetDao;
    
    public GetNodeFLowControlSetListCmd(long workflowId, WeaUser user){
        this.workflowId = workflowId;
        // Assigns the user field from AbstractCommonCommand; execute reads both the tenant key and
        // the language id from it.
        this.user = user;
    }

    public BizLogContext getLogContext(){
        return null;
    }

    @Override
    public List<WfpNodeFlowControlEntity> execute(CommandContext commandContext)
    {
        return nodeFlowControlSetDao.getFlowControlSetList(workflowId,user.getTenantKey(),user.getLanguageId());
    }
}
