/*
 * Returns the fork start and fork end nodes linked to a given middle node, choosing the source by
 * whether NodeUtil.isFree holds for that node id. Free nodes are looked up in the request's
 * free-node table by requestId. Other nodes are looked up in the workflow's node table by
 * workflowId, together with the user's language id. GetBranchAndParentBranchNodesCmd runs this
 * command to add the current fork's bounds to its branch nodes.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据中间节点获取其关联的forkstart和forkend节点
 */
public class GetForkStartAndEndByMiddleNodeCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {


    private long middleNodeId;
    private long requestId;
    private long workflowId;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    public GetForkStartAndEndByMiddleNodeCmd(long workflowId, long requestId, long middleNodeId,WeaUser user) {
        this.middleNodeId = middleNodeId;
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        List<WfpNodeBaseEntity> forkStartAndEndNodes;
        // Only the id that fits the chosen table is used: workflowId is ignored for a free node
        // and requestId for a fixed one. The DAO's list is returned as it is.
        if (NodeUtil.isFree(middleNodeId)) {
            forkStartAndEndNodes = freeNodeBaseDao.getForkStartAndForkEndByNodeId(requestId, middleNodeId, user.getTenantKey());
        } else {
            forkStartAndEndNodes = nodeBaseDao.getForkStartAndForkEndByNodeId(workflowId, middleNodeId, user.getTenantKey(), user.getLanguageId());
        }
        return forkStartAndEndNodes;
    }
}
