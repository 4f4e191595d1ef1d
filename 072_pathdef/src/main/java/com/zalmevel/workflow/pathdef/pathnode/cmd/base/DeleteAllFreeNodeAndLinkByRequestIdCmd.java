/*
 * Removes all free links and free nodes recorded for one request, passing the tenant key and
 * current time to each DAO, and reports whether it ran.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.interceptor.CommandContextInterceptor;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DeleteAllFreeNodeAndLinkByRequestIdCmd  extends AbstractCommonCommand<Boolean> {

    private static final Logger log = LoggerFactory.getLogger(CommandContextInterceptor.class);

    private long  requestId;


    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;

    public DeleteAllFreeNodeAndLinkByRequestIdCmd(long  requestId , WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // With a requestId of zero or below, no DAO is called and false is returned; true means
        // both delete calls were made, not that any rows matched.
        if (requestId > 0) {
            log.info("删除节点和出口" + " requestid:" + requestId);
            // Links are removed before nodes; each call gets its own current timestamp.
            freeNodeLinkDao.deleteNodeLinkByRequestId(requestId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            freeNodeBaseDao.deleteNodeByRequestId(requestId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            return true;
        }
        return  false;
    }
}
