/*
 * Saves the base email approval settings of a workflow, its enable flag and node range, as the
 * workflow's default row with node id 0 and isdefault set to true. execute reads the stored
 * default row; with none it inserts a new row that has a generated id and the default title and
 * content, otherwise it overlays the new values on a copy of the stored row and calls
 * updateBaseSet. After a successful save, enabling the feature also turns on email reminders in
 * the workflow's remind config, creating that config if needed. Finally doWriteLog records the old
 * and new enable flag and node range.
 */
package com.zalmevel.workflow.engine.pathset.cmd.emailapprove;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpErrRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.emailapprove.WfpEmailApproveCongfigDao;
import com.zalmevel.workflow.engine.pathset.dao.emailapprove.WfpRemindConfigDao;
import com.zalmevel.workflow.engine.pathset.entity.emailapprove.EmailApproveEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 保存基础设置
 **/
public class SaveEmailApproveConfigCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Input from the caller; only its workflow id, node range and enable flag are read.
     */
    EmailApproveEntity entity;
    @Autowired
    private WfpEmailApproveCongfigDao wfpEmailApproveCongfigDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    private WfpRemindConfigDao wfpRemindConfigDao;
    public SaveEmailApproveConfigCmd(EmailApproveEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        // Stays false unless the insert or update reports success, which gates both the reminder
        // change and the log.
        boolean success = false;
        long workflowId = entity.getWorkflowId();
        WfpEmailApproveEntity oldEntity = wfpEmailApproveCongfigDao.getEmailApproveDefaultConfig(workflowId, user.getTenantKey());
        WfpEmailApproveEntity newEntity = new WfpEmailApproveEntity();
        if (null != oldEntity) {
            // Copying the stored row keeps its id, title, content and other columns for
            // updateBaseSet.
            BeanUtils.copyProperties(oldEntity, newEntity);
        }
        newEntity.setTenantKey(user.getTenantKey());
        // Creator and create time are set on both branches here, and the insert branch sets them
        // again to the same values.
        newEntity.setCreator(user.getUserId());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setDeleteType(0);

        newEntity.setWorkflowId(workflowId);
        newEntity.setNodeId(0L);
        newEntity.setNodeRange(entity.getNodeRange());
        newEntity.setEnable(entity.getEnable());
        newEntity.setIsdefault(BoolTransUtil.toInt(true));
        // No default row yet: a new id is generated, the title and content come from
        // GetEmailApproveConfigDefaultCmd, and the row goes in through batchAdd as a one-element
        // list.
        if (null == oldEntity) {
            newEntity.setId(IdGenerator.generate());
            newEntity.setCreator(user.getUserId());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            WfpEmailApproveEntity defaultEntity = CommandExecutorUtil.execute(new GetEmailApproveConfigDefaultCmd(user));
            newEntity.setTitle(defaultEntity.getTitle());
            newEntity.setContent(defaultEntity.getContent());
            List<WfpEmailApproveEntity> list = new ArrayList<>();
            list.add(newEntity);
            success = wfpEmailApproveCongfigDao.batchAdd(list);
        } else {
            success = wfpEmailApproveCongfigDao.updateBaseSet(newEntity);
        }
        // Turning the feature on also turns email reminders on, but turning it off leaves the
        // reminder setting as it is.
        if (success) {
            if(BoolTransUtil.toBool(newEntity.getEnable())){
                //开启时同时开启邮件提醒
                this.updateRemindConfig();
            }
            doWriteLog(workflowId, oldEntity, newEntity);
        }
        return success;
    }
    //更新系统提醒设置，开启邮件提醒
    private void updateRemindConfig(){
        long workflowId = entity.getWorkflowId();
        // A stored config with a positive id gets a partial update that sets only the email
        // reminder flag and update time for this workflow and tenant.
        WfpRemindConfigEntity dbEntity = wfpRemindConfigDao.getRemindConfig(workflowId, user.getTenantKey());
        if (null != dbEntity && dbEntity.getId() > 0) {
            //更新
            WfpRemindConfigEntity  wfpRemindConfigEntity = new WfpRemindConfigEntity();
            wfpRemindConfigEntity.setWorkflowId(workflowId);
            wfpRemindConfigEntity.setTenantKey(user.getTenantKey());
            wfpRemindConfigEntity.setEmailRemind(1);
            wfpRemindConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpRemindConfigDao.updateRemindConfig(wfpRemindConfigEntity);
        } else {
            // With no usable stored config, a new one is inserted with email reminders on and the
            // other options at their starting values.
            WfpRemindConfigEntity wfpRemindConfigEntity = new WfpRemindConfigEntity();
            wfpRemindConfigEntity.setId(IdGenerator.generate());
            wfpRemindConfigEntity.setDeleteType(0);
            wfpRemindConfigEntity.setTenantKey(user.getTenantKey());
            wfpRemindConfigEntity.setCreator(user.getUserId());
            wfpRemindConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpRemindConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpRemindConfigEntity.setWorkflowId(workflowId);
            wfpRemindConfigEntity.setEmailRemind(1);

            // New configs cover all nodes for reminders and altered nodes, use the default error
            // reminder type, and leave the archive, copy and choose options at 0.
            wfpRemindConfigEntity.setRemindScope(WfpNodeScopeEnum.ALL);
            wfpRemindConfigEntity.setErrRemindType(WfpErrRemindTypeEnum.DEFAULT_REMINDER);
            wfpRemindConfigEntity.setAlterNodesType(WfpNodeScopeEnum.ALL);
            wfpRemindConfigEntity.setArchiveNoRemind(0);
            wfpRemindConfigEntity.setCcNoRemind(0);
            wfpRemindConfigEntity.setChooseReminder(0);
            wfpRemindConfigDao.addRemindConfig(wfpRemindConfigEntity);
        }
        
    }
    /**
     * 写入日志
     * @param workflowId
     * @param oldEntity
     * @param newEntity
     */
    private void doWriteLog(long workflowId, WfpEmailApproveEntity oldEntity, WfpEmailApproveEntity newEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_EMAILAPPROVE);
        logEntity.setTargetId(workflowId + "");
        // The log target is the workflow, named from comInfoUtil's workflow info.
        logEntity.setTargetName(comInfoUtil.getWfpBaseComInfo(workflowId,user).getWorkflowName());
        // Logged as UPDATE, or as ADD when there was no stored default row before the save.
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        if (null == oldEntity) {
            logEntity.setOperateType(WfLogOperateType.ADD);
        }
        // Only the enable flag and node range are logged; when no old row exists the old values
        // stay empty.
        WfpEmailApproveEntity oldEntityTemp = new WfpEmailApproveEntity();
        if (null != oldEntity) {
            oldEntityTemp.setEnable(oldEntity.getEnable());
            oldEntityTemp.setNodeRange(oldEntity.getNodeRange());
        }
        WfpEmailApproveEntity newEntityTemp = new WfpEmailApproveEntity();
        newEntityTemp.setEnable(newEntity.getEnable());
        newEntityTemp.setNodeRange(newEntity.getNodeRange());
        logEntity.setOldValues(oldEntityTemp);
        logEntity.setNewValues(newEntityTemp);
        WfpLogCommonUtil.writeLog(logEntity, user);

    }
    /**
     * No BizLogContext is supplied; the audit entry is written directly by doWriteLog.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
    
    /**
     * Returns the input entity given to the constructor.
     */
    public EmailApproveEntity getEntity() {
        return entity;
    }
}
