/*
 * Collects first-branch links for a workflow from the regular link table, and when needFree is set
 * it appends free links to the same list. Free links are fetched by request id when requestId is
 * positive and by workflow id otherwise. Every lookup uses the tenant key of the command's user.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFirstBranchLinkByWorkflowIdCmd extends AbstractCommonCommand<List<WfpNodeLinkEntity>> {

    private long workflowId;
    private long requestId;
    /**
     * When needFree is false, only regular links are returned and requestId is ignored.
     */
    private boolean needFree;

    @Autowired
    NodeLinkDao nodeLinkDao;

    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;

    public GetFirstBranchLinkByWorkflowIdCmd(long workflowId, long requestId, boolean needFree, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.needFree = needFree;
        this.user = user;
    }

    public GetFirstBranchLinkByWorkflowIdCmd() {

    }

    @Override
    public List<WfpNodeLinkEntity> execute(CommandContext commandContext) {
        // The list from the DAO is extended in place, so regular links come first in the result
        // and the list must accept addAll.
        List<WfpNodeLinkEntity> wfpNodeLinkEntityList = nodeLinkDao.getFirstBranchLinkByWorkflowId(workflowId,user.getTenantKey());

        if(needFree){
            // A requestId of 0 or less falls back to the workflow-wide free links.
            if(requestId > 0){
                wfpNodeLinkEntityList.addAll(freeNodeLinkDao.getFirstBranchLinkByRequestId(requestId,user.getTenantKey()));
            }else {
                wfpNodeLinkEntityList.addAll(freeNodeLinkDao.getFirstBranchLinkByWorkflowId(workflowId,user.getTenantKey()));
            }
        }

        return wfpNodeLinkEntityList;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
