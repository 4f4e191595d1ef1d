/*
 * Loads every free link recorded for one request, scoped by the tenant key of the command's user.
 * The load is a single FreeNodeLinkDao call that getFreeLinkList wraps, and execute returns that
 * list as it is.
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

public class GetFreeLinkCmd extends AbstractCommonCommand<List<WfpNodeLinkEntity>> {
    private long requestId;

    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;

    /**
     * requestId is the only query value. The user must be set because its tenant key is read in
     * execute.
     */
    public GetFreeLinkCmd(long requestId,
                          WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeLinkEntity> execute(CommandContext commandContext) {
        List<WfpNodeLinkEntity> nodeLinkEntityList = this.getFreeLinkList(requestId);

        return nodeLinkEntityList;
    }

    private List<WfpNodeLinkEntity> getFreeLinkList(long requestId) {
        // Depends on user being set, since its tenant key scopes the query.
        return freeNodeLinkDao.getLinkByRequestId(requestId,user.getTenantKey());
    }

}
