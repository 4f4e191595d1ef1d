/*
 * Saves reminder settings as an upsert keyed by tenant key and module. It looks up the existing
 * row and either inserts the submission as a new row with a generated id, timestamps, creator and
 * deleteType 0, or updates the existing row while carrying over fields that this form does not
 * edit. Afterwards it clears the user's cache, re-reads the stored row and writes an ADD or UPDATE
 * log comparing the old row with the re-read one.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.remind;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.remind.ApplyRemindSetDao;
import com.zalmevel.workflow.pathdef.applyset.util.remind.ApplyRemindSetUtil;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能：提交新增编辑催办设置
 *
 */
public class UpdateRemindSetCmd extends AbstractCommonCommand<Long> {


    @Autowired
    ApplyRemindSetDao applyRemindSetDao;
    private WfpApplyRemindSetEntity wfpApplyRemindSetEntity;
    @Autowired
    private ApplyRemindSetUtil applyRemindSetUtil;

    public UpdateRemindSetCmd(WfpApplyRemindSetEntity wfpApplyRemindSetEntity,WeaUser user){
        this.wfpApplyRemindSetEntity = wfpApplyRemindSetEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // 查询旧的值
        String tenantKey = user.getTenantKey();
        // A null result selects the insert branch and later makes the log an ADD whose old value
        // is null.
        WfpApplyRemindSetEntity oldValue = applyRemindSetDao.selectByTenentKey(tenantKey,ModuleUtil.getModule());
        if(null == oldValue){
            //插入
            //用表单传过来的值构造插入对象
            if (wfpApplyRemindSetEntity == null) {
                wfpApplyRemindSetEntity = new WfpApplyRemindSetEntity();
            }
            // Every insert gets a freshly generated id.
            wfpApplyRemindSetEntity.setId(IdGenerator.generate());
            wfpApplyRemindSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            // Creation and update time are both set, so a new row starts with matching timestamps
            // from two consecutive calls.
            wfpApplyRemindSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpApplyRemindSetEntity.setCreator(user.getUserId());
            wfpApplyRemindSetEntity.setTenantKey(user.getTenantKey());
            wfpApplyRemindSetEntity.setDeleteType(0);
            wfpApplyRemindSetEntity.setSdkModule(ModuleUtil.getModule());
            applyRemindSetDao.insertSelective(wfpApplyRemindSetEntity);
        }else {
            //更新
            //用表单传过来的值构造更新对象
            if (wfpApplyRemindSetEntity == null) {
                wfpApplyRemindSetEntity = new WfpApplyRemindSetEntity();
            }
            // The update is tied to the stored row's id rather than to anything the submission
            // carries.
            wfpApplyRemindSetEntity.setId(oldValue.getId());
            //非催办设置的自定义字段要保留原来的值再传进去
            wfpApplyRemindSetEntity.setEventFeedback(oldValue.getEventFeedback());
            wfpApplyRemindSetEntity.setUrgeSysContentCustom(oldValue.getUrgeSysContentCustom());
            wfpApplyRemindSetEntity.setMessageSenderType(oldValue.getMessageSenderType());
            wfpApplyRemindSetEntity.setMessageSenderType(oldValue.getMessageSenderType());
            wfpApplyRemindSetEntity.setTenantKey(tenantKey);
            wfpApplyRemindSetEntity.setUpdateTime(LocalDateTime.now());
            wfpApplyRemindSetEntity.setSdkModule(ModuleUtil.getModule());
            applyRemindSetDao.updateApplyRemindSet(wfpApplyRemindSetEntity);
        }
        //删除缓存
        applyRemindSetUtil.deleteCache(user);
        // The row is re-read after the write so the log records what is actually stored, including
        // the carried-over fields and generated values.
        WfpApplyRemindSetEntity newEntity = applyRemindSetDao.selectByTenentKey(tenantKey,ModuleUtil.getModule());
        //构造日志
        applyRemindSetUtil.doWriteLog(oldValue, newEntity,user, oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        // The same constant is returned for both insert and update, because the DAO results are
        // not checked here.
        return 1L;
    }
}
