/*
 * For one request, deletes the added-step free nodes and every free link whose source is any of
 * the request's free nodes, returning true when requestId is positive. The node ids are read
 * first, then the nodes are deleted, then the links are removed in chunks of those ids.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteNodeAndLinkByRequestIdCmd  extends AbstractCommonCommand<Boolean> {

    private long  requestId;


    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;

    public DeleteNodeAndLinkByRequestIdCmd(long  requestId , WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // A requestId of zero or below skips all DAO calls and returns false.
        if (requestId > 0) {
            // Read before the node delete so the ids are still available for the link delete that
            // follows; every node returned here becomes a link source to clear, not only
            // added-step nodes.
            List<WfpNodeBaseEntity>  nodeBaseEntityList =  freeNodeBaseDao.getNodeListByRequestId(requestId, user.getTenantKey());
            List<Long> nodeIds = new ArrayList<>();
            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
                nodeIds.add(nodeBaseEntity.getId());
            }
            freeNodeBaseDao.deleteAddStepNodeByRequestId(requestId, user.getTenantKey(), DateTimeUtil.getCurrentDate()  );
            // An empty id list skips the link delete entirely, so the DAO is never called with no
            // source ids.
            if(nodeIds.size() > 0 ){
                //分页删除以这些节点为起点的出口
                WorkflowPageUtil.wrapperPageExecute(nodeIds, tempIds ->
                    freeNodeLinkDao.deleteNodeLinkByRequestIdAndSrcNodeIds(requestId,tempIds,   user.getTenantKey(), DateTimeUtil.getCurrentDate()));
            }
            return true;
        }
        return  false;
    }
}
