/*
 * Fetches the async operation log entries sharing a batch number within the caller's tenant,
 * returning an empty list rather than null when the DAO finds nothing.
 */
package com.zalmevel.workflow.core.cmd.flow.batchsubmit;

import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.AsyncOperateLogDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

public class GetOperateAsyncCmd extends AbstractCommand<List<RequestAsyncOperateLogEntity>> {
    @Resource
    private AsyncOperateLogDao asyncOperateLogDao;

    private Long batchNumber;

    public GetOperateAsyncCmd(Long batchNumber, WeaUser user) {
        this.user = user;
        this.batchNumber = batchNumber;
    }

    @Override
    public List<RequestAsyncOperateLogEntity> execute(CommandContext commandContext) {
        // The Optional turns a null DAO result into a new empty ArrayList, so callers can iterate
        // without a null check.
        return Optional.ofNullable(asyncOperateLogDao.findOperateAsyncByBatchNum(batchNumber, user.getTenantKey())).orElse(new ArrayList<>());
    }
}
