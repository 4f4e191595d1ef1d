/*
 * Reads the forward configuration of one workflow for the user's tenant and returns it as is; the
 * only work is a single DAO lookup by workflow id and tenant key.
 */
package com.zalmevel.workflow.pathdef.path.cmd.forwardconfig;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.forwardconfig.WfpForwardConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.forwardconfig.ForwardConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取转发设置cmd
 */
public class GetForwardConfigCmd extends AbstractCommonCommand<WfpForwardConfigEntity> {

    private long workflowId;

    @Autowired
    private ForwardConfigDao forwardConfigDao;

    public GetForwardConfigCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    //操作日志处理
    public BizLogContext getLogContext() {
        return null;
    }

    //执行命令的内容，必须实现
    @Override
    public WfpForwardConfigEntity execute(CommandContext commandContext) {
        // The tenant comes from the user, so one workflow id can map to different rows per tenant;
        // whatever the DAO returns when no row matches is passed straight back to the caller.
        return forwardConfigDao.selectByWorkflowId(workflowId, user.getTenantKey());
    }
}
