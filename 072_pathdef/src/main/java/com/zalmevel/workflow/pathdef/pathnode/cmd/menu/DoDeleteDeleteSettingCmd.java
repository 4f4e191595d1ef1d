/*
 * Removes the delete setting stored for one workflow id and node id under the user's tenant key
 * through NodeDeleteSetDao.deleteNodeDeleteSetInfo, and returns that call's Boolean result. Unlike
 * DoAddDeleteSettingCmd, it writes no log entry.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeDeleteSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteDeleteSettingCmd extends AbstractCommonCommand<Boolean> {
    private long workflowId;
    private long nodeId;

    @Autowired
    NodeDeleteSetDao nodeDeleteSetDao;

    public DoDeleteDeleteSettingCmd(long workflowId, long nodeId, WeaUser weaUser){
        this.workflowId=workflowId;
        this.nodeId=nodeId;
        this.user=weaUser;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Both ids are fixed when the command is built; the tenant key comes from the inherited
        // user.
        return nodeDeleteSetDao.deleteNodeDeleteSetInfo(workflowId,nodeId,user.getTenantKey());
    }
}
