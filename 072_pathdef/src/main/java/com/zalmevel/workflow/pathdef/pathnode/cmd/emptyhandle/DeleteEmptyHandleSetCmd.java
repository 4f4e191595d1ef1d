/*
 * Deletes the empty-handle setting of one node within one workflow and the user's tenant. The
 * request goes to the free-node DAO or the regular DAO, depending on NodeUtil.isFree for the node
 * id. The Boolean that DAO returns is passed back to the caller unchanged.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.EmptyHandleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.FreeEmptyHandleDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteEmptyHandleSetCmd extends AbstractCommonCommand<Boolean> {
    private long workflowId;
    private long nodeId;
    @Autowired
    EmptyHandleDao emptyHandleDao;
    @Autowired
    FreeEmptyHandleDao freeEmptyHandleDao;

    public DeleteEmptyHandleSetCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }
    public BizLogContext getLogContext() {
        return null;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        // Uses the same routing rule as AddEmptyHandleSetCmd, so a setting is deleted through the
        // DAO that stored it.
        if (NodeUtil.isFree(nodeId)) {
            return freeEmptyHandleDao.deleteEmptyHandleSetInfo(workflowId,nodeId,user.getTenantKey());
        } else {
            return  emptyHandleDao.deleteEmptyHandleSetInfo(workflowId,nodeId,user.getTenantKey());
        }
    }
}
