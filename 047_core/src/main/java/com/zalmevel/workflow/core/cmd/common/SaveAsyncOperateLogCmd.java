/*
 * Writes all async operate log entries held in the given map to storage in one batch insert and
 * reports whether at least one row was written.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.AsyncOperateLogDao;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveAsyncOperateLogCmd extends AbstractCommand<Boolean> {
    /**
     * Only the values are saved; the keys are not read by this command.
     */
    Map<Long,RequestAsyncOperateLogEntity> asyncTaskMap;

    @Autowired
    AsyncOperateLogDao asyncOperateLogDao;

    public SaveAsyncOperateLogCmd(Map<Long,RequestAsyncOperateLogEntity> asyncTaskMap,WeaUser user){
        this.asyncTaskMap=asyncTaskMap;
        this.user=user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<RequestAsyncOperateLogEntity> asyncOperateLogs=asyncTaskMap.values().stream().collect(Collectors.toList());
        int count=asyncOperateLogDao.batchInsert(asyncOperateLogs);
        // True only when the batch insert reports a count above zero.
        return count>0;
    }
}
