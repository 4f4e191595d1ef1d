/*
 * Stamps a batch operate log with the acting user, tenant, module and current time, then inserts
 * it and reports whether a row was written.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.BatchOperateLogDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveBatchOperateLogCmd extends AbstractCommand<Boolean> {
    @Autowired
    private BatchOperateLogDao batchOperateLogDao;

    private RequestBatchOperateLogEntity batchOperateLog;

    /**
     * execute changes this entity in place, so the caller's object carries the filled fields
     * afterwards.
     */
    public SaveBatchOperateLogCmd(RequestBatchOperateLogEntity batchOperateLog,WeaUser user){
        this.batchOperateLog=batchOperateLog;
        this.user=user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The user id serves as both the owner and the creator of the log.
        batchOperateLog.setUserId(user.getUserId());
        batchOperateLog.setCreator(user.getUserId());
        batchOperateLog.setCreateTime(LocalDateTime.now());
        batchOperateLog.setTenantKey(user.getTenantKey());
        batchOperateLog.setModule(ModuleUtil.getModule());
        int count=batchOperateLogDao.insert(batchOperateLog);
        // Success means the insert count is above zero.
        return count>0;
    }
}
