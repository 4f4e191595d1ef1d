/*
 * Turns on custom remind content for one workflow in the current tenant, creating the workflow's
 * remind config row if none exists yet. The command always reports true.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remind;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfRemindConfigDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 提醒内容是否自定义
 */
public class EnableCustomContentCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Workflow whose remind config is changed.
     */
    private long workflowId;
    @Autowired
    private WfRemindConfigDao wfRemindConfigDao;

    public EnableCustomContentCmd(long workflowId,
                                  WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The config is looked up by workflow and tenant, and whether it exists decides between an
        // insert and an update.
        WfpRemindConfigEntity oldEntity = wfRemindConfigDao.getRemindConfig(workflowId, user.getTenantKey());
        if (oldEntity == null) {
            // A new row starts live (deleteType 0) with custom content already set to 1. Its
            // creator comes from the current user and both timestamps from the current clock.
            WfpRemindConfigEntity newEntity = new WfpRemindConfigEntity();
            newEntity.setId(IdGenerator.generate());
            newEntity.setDeleteType(0);
            newEntity.setTenantKey(user.getTenantKey());
            newEntity.setCreator(user.getUserId());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            newEntity.setIsCustomContent(1);
            newEntity.setWorkflowId(workflowId);
            wfRemindConfigDao.addRemindConfig(newEntity);
        } else {
            // Only a row whose flag is not already 1 is written, so repeating the command on an
            // enabled workflow causes no update.
            if (oldEntity.getIsCustomContent() != 1) {
                wfRemindConfigDao.updateCustomContent(workflowId, 1, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }
        }
        return true;
    }
}
