/*
 * Sets the tenant's message sender type in the apply remind settings. If the tenant has no remind
 * row, one is created with defaults; otherwise the existing row is updated. Afterwards the cached
 * copy is cleared, the row is re-read, and an audit log compares the before and after state.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.base;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.pathdef.applyset.dao.remind.ApplyRemindSetDao;
import com.zalmevel.workflow.pathdef.applyset.util.remind.ApplyRemindSetUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateMessageSenderTypeCmd extends AbstractCommonCommand<Long> {


    /**
     * Must be non-null, because execute calls its getType() in both branches.
     */
    private MessageSenderTypeEnum messageSenderType;
    @Autowired
    BaseSetDao baseSetDao;
    @Autowired
    ApplyRemindSetDao applyRemindSetDao;
    @Autowired
    AuthorityService authorityService;

    @Autowired
    private ApplyRemindSetUtil applyRemindSetUtil;

    public UpdateMessageSenderTypeCmd(MessageSenderTypeEnum messageSenderType, WeaUser user) {
        this.messageSenderType = messageSenderType;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        // Read before any write so it holds the pre-change state for the log and decides between
        // insert and update.
        WfpApplyRemindSetEntity oldEntity = applyRemindSetDao.selectByTenentKey(tenantKey, ModuleUtil.getModule());
        //原先没有提醒设置
        if (null == oldEntity) {
            // The new row starts with email, sms and delete flags at 0, a zero email delay, and
            // both timestamps set to now.
            WfpApplyRemindSetEntity wfpApplyRemindSetEntity = new WfpApplyRemindSetEntity();
            wfpApplyRemindSetEntity.setId(IdGenerator.generate());
            wfpApplyRemindSetEntity.setTenantKey(tenantKey);
            wfpApplyRemindSetEntity.setMessageSenderType(messageSenderType.getType());
            wfpApplyRemindSetEntity.setEmailRemind(0);
            wfpApplyRemindSetEntity.setEmailRemindDelay(0);
            wfpApplyRemindSetEntity.setSmsRemind(0);
            wfpApplyRemindSetEntity.setDeleteType(0);
            wfpApplyRemindSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpApplyRemindSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpApplyRemindSetEntity.setCreator(user.getUserId());

            //新增
            applyRemindSetDao.insertSelective(wfpApplyRemindSetEntity);
        } else {
            // The existing row is updated by its id and tenant through BaseSetDao, which also
            // receives the current time as the update time.
            baseSetDao.updateMessageSenderType(messageSenderType.getType(), tenantKey, oldEntity.getId(), DateTimeUtil.getCurrentDate());
        }

        // Cached remind settings for the user are cleared after the write; newEntity is then
        // re-read from the DAO, so the log shows the stored row.
        applyRemindSetUtil.deleteCache(user);
        WfpApplyRemindSetEntity newEntity = applyRemindSetDao.selectByTenentKey(tenantKey, ModuleUtil.getModule());
        // The operate type is ADD when no row existed before and UPDATE otherwise; the method
        // returns 1 after any run that completes.
        applyRemindSetUtil.doWriteLog(oldEntity, newEntity, user, oldEntity == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        return 1L;
    }
}
