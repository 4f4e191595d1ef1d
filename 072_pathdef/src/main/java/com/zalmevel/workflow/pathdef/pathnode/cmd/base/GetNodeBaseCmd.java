/*
 * Fetches one node's base info, choosing the source by node id. Ids that NodeUtil.isFree reports
 * as free are read from the free-node DAO with the workflow and tenant, and the rest come from
 * WfpComInfoUtil for the user. The no-argument constructor leaves both ids at 0 and user unset.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeBaseCmd extends AbstractCommonCommand<WfpNodeBaseEntity> {
    private long workflowId;
    private long nodeId;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Override
    public WfpNodeBaseEntity execute(CommandContext commandContext) {
        WfpNodeBaseEntity entity ;
        // workflowId matters only in the free branch; the other branch looks the node up by id and
        // user alone.
        if(NodeUtil.isFree(nodeId)){
            entity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        }else{
            entity = comInfoUtil.getWfpNodeBaseComInfo(nodeId,user);
        }
        return entity;
    }

    public GetNodeBaseCmd(long workflowId, long nodeId, WeaUser user){
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    public GetNodeBaseCmd(){
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
