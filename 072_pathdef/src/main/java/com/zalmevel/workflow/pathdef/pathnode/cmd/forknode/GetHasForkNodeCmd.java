/*
 * Tells whether a workflow definition or a request has at least one fork node, using counts from
 * the fixed and free node tables. An id of 0 or less skips its table. When both ids are positive,
 * the free-node count is assigned last and is the one compared.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetHasForkNodeCmd extends AbstractCommonCommand<Boolean> {

    private long workflowId;
    private long requestId;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    public GetHasForkNodeCmd(long workflowId, long requestId,WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        int count = 0;
        // A workflowId of 0 or less leaves count at 0 unless the request check below sets it.
        if (workflowId > 0) {
            count = DataTransUtil.getIntValue(nodeBaseDao.getForkNodeCount(workflowId, user.getTenantKey()));
        }
        // This assignment replaces any count taken from the fixed table rather than adding to it.
        if (requestId > 0) {
            count = DataTransUtil.getIntValue(freeNodeBaseDao.getForkNodeCount(requestId, user.getTenantKey()));
        }
        // Any count above zero gives true; a count of 0, including when neither id is positive,
        // gives false.
        if (count > 0) {
            return true;
        }
        return false;
    }
}
