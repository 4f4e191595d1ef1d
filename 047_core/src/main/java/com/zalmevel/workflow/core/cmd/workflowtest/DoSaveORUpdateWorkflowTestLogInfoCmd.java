/*
 * Saves a new test-log entry or updates an existing one, chosen by the isCreate flag given to the
 * constructor, and returns the Boolean result of the DAO call. The entity and user must be set
 * before execute runs.
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.workflowtest.WorkflowTestLogDao;
import com.zalmevel.workflow.core.entity.workflowtest.WorkflowTestLogEntity;

import org.springframework.beans.factory.annotation.Autowired;

public class DoSaveORUpdateWorkflowTestLogInfoCmd extends AbstractCommonCommand<Boolean> {

    protected WorkflowTestLogEntity workflowTestLogEntity;
    /**
     * Only the value 1 means create; any other value, including 0, takes the update path.
     */
    protected int isCreate;

    @Autowired
    WorkflowTestLogDao workflowTestLogDao;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //创建直接调用dao层，设置租户id，设置id，调用dao层的保存方法
        if (isCreate == 1) {
            // A new entry gets a generated id and the current user's tenant key before saving; the
            // update path sets neither and writes the entity exactly as passed in.
            workflowTestLogEntity.setId(IdGenerator.generate());
            workflowTestLogEntity.setTenantKey(user.getTenantKey());
            return workflowTestLogDao.saveWorkflowTestLogInfo(workflowTestLogEntity);
        }
        //更新直接调用dao层的更新方法
        return workflowTestLogDao.UpdateWorkflowTestLogInfo(workflowTestLogEntity);
    }

    public DoSaveORUpdateWorkflowTestLogInfoCmd(WorkflowTestLogEntity workflowTestLogEntity, int isCreate) {
        this.workflowTestLogEntity = workflowTestLogEntity;
        this.isCreate = isCreate;
    }

    public DoSaveORUpdateWorkflowTestLogInfoCmd() {
    }
}
