/*
 * Reads the permission record of one type for a workflow in the current user's tenant; it does no
 * input checks and writes no log.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 【流程】获取流程权限信息
 */
public class GetAuthInfoCmd extends AbstractCommonCommand<WfpAuthEntity> {

    private long workflowId;

    private WfpAuthTypeEnum authType;

    @Autowired
    private AuthInfoDao authInfoDao;


    public GetAuthInfoCmd(long workflowId,WfpAuthTypeEnum authType, WeaUser user) {
        this.workflowId = workflowId;
        this.authType = authType;
        this.user = user;
    }

    /**
     * Returns null, so this read-only command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Returns null when the workflow has no record of that type, and the workflow id and type are
     * passed to the DAO unchecked.
     */
    @Override
    public WfpAuthEntity execute(CommandContext commandContext) {
        //查询
        return authInfoDao.selectByWorkflowId(workflowId,authType, user.getTenantKey());
    }

}
