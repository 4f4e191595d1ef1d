/*
 * Reports whether group ids still need calculating. It adds the count of uncalculated nodes in the
 * free-node table for the request to the count in the fixed-node table for the workflow, and
 * answers true when the sum is above zero.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>描述: 判断是否需要重新计算分组 </p>
 */
public class JudgeNeedCalGroupCmd extends AbstractCommonCommand<Boolean> {


    private long workflowId;
    private long requestId;

    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    public JudgeNeedCalGroupCmd(long workflowId, long requestId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        int count = 0;
        // The free count is queried even when requestId is zero; for example, counts 0 and 3 sum
        // to 3 and return true.
        count += freeNodeBaseDao.getNotCalGroupIdNodeCount(requestId,user.getTenantKey());
        count += nodeBaseDao.getNotCalGroupIdNodeCount(workflowId,user.getTenantKey());
        return count > 0;
    }
}
