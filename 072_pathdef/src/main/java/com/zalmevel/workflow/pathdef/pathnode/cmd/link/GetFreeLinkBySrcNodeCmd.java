/*
 * Returns the free links leaving a given source node. The whole query is delegated to
 * FreeNodeLinkDao with the workflow id, source node id, request id and the user's tenant key. The
 * command only carries these values to execute.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFreeLinkBySrcNodeCmd extends AbstractCommonCommand<List<WfpNodeLinkEntity>> {
    
    private long workflowId;

    private long srcNodeId;

    private long requestId;

    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;


    @Override
    public List<WfpNodeLinkEntity> execute(CommandContext commandContext) {
        // The DAO result is passed through unchanged, with no filtering or multi-language handling
        // here.
        return freeNodeLinkDao.getFreeLinkBySrcNode(workflowId, srcNodeId, requestId, this.user.getTenantKey());
    }
    
    /**
     * The user set here supplies the tenant key, so it must be non-null before execute runs.
     */
    public GetFreeLinkBySrcNodeCmd(long workflowId,long srcNodeId, long requestId, WeaUser user) {
        this.workflowId = workflowId;
        this.srcNodeId = srcNodeId;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
