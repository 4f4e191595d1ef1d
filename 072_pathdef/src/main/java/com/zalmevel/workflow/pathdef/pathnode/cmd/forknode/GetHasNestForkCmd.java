/*
 * Answers whether a workflow has any fork-node parent relation rows for the user's tenant. It
 * reads them through ForkNodeParentRelateDao and tests the returned list.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forknode.WfpForkNodeParentRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.forknode.ForkNodeParentRelateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetHasNestForkCmd extends AbstractCommonCommand<Boolean> {

    private long workflowId ;

    @Autowired
    private ForkNodeParentRelateDao forkNodeParentRelateDao;

    public GetHasNestForkCmd(long workflowId , WeaUser user){
        this.workflowId = workflowId ;
        this.user = user ;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<WfpForkNodeParentRelateEntity> nodeParentRelateList = forkNodeParentRelateDao.getForkNodeParentRelateList(workflowId, user.getTenantKey());
        // A null list and an empty list both give false, and a single row is enough for true, so
        // the check never touches the elements.
        return nodeParentRelateList!=null && !nodeParentRelateList.isEmpty();
    }
}
