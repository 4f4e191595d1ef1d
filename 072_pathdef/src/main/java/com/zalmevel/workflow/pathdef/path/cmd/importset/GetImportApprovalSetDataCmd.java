package com.zalmevel.workflow.pathdef.path.cmd.importset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.importset.WfpImportApprovalSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取引入审批设置
 */
public class GetImportApprovalSetDataCmd extends AbstractCommonCommand<WfpImportApprovalSetEntity> {
    /**
     * The workflow id is a primitive long, so it is always present, and the command has no null
     * case for it.
     */
    private long workflowId;
    @Autowired
    WfpImportApprovalSetDao wfpImportApprovalSetDao;
    public GetImportApprovalSetDataCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpImportApprovalSetEntity execute(CommandContext commandContext) {
        // The DAO result is returned unchanged, including a null one. The form command in this
        // document handles a null from the same lookup by using an empty entity.
        return wfpImportApprovalSetDao.selectByWorkflowId(workflowId, user.getTenantKey());
    }
}
