/*
 * Marks a batch operate log as finished, sets its update time and a result type from its failure
 * count, then updates it and reports whether a row changed.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.dao.flow.BatchOperateLogDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateBatchOperateLogCmd extends AbstractCommand<Boolean> {
    @Autowired
    private BatchOperateLogDao batchOperateLogDao;

    private RequestBatchOperateLogEntity batchOperateLog;

    public UpdateBatchOperateLogCmd(RequestBatchOperateLogEntity batchOperateLog, WeaUser user){
        this.batchOperateLog=batchOperateLog;
        this.user=user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        batchOperateLog.setIsComplete(1);
        batchOperateLog.setUpdateTime(LocalDateTime.now());
        // Result type is the int form of failNumber > 0, so it shows only whether any item failed,
        // not how many: 3 failures and 1 failure give the same value, 0 failures a different one.
        batchOperateLog.setResultType(BoolTransUtil.toInt(batchOperateLog.getFailNumber() > 0));
        int count=batchOperateLogDao.update(batchOperateLog);
        return count>0;
    }
}
