/*
 * Sets a batch operation log's time to now within the caller's tenant, optionally with a fail
 * count, and reports whether any row changed.
 */
package com.zalmevel.workflow.core.cmd.flow.batchsubmit;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.BatchOperateLogDao;

import java.time.LocalDateTime;

import javax.annotation.Resource;

public class UpdateBatchOperateTimeCmd extends AbstractCommand<Boolean> {
    private Long id;

    /**
     * Null when the two-argument constructor is used, and passed to the DAO as is.
     */
    private Integer failCount;

    @Resource
    private BatchOperateLogDao batchOperateLogDao;

    public UpdateBatchOperateTimeCmd(Long id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    public UpdateBatchOperateTimeCmd(Long id, WeaUser user, Integer failCount) {
        this(id, user);
        this.failCount = failCount;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        int count = batchOperateLogDao.updateTime(id, user.getTenantKey(), LocalDateTime.now(), failCount);
        // True when at least one row was updated, false when no log matched the id and tenant.
        return count > 0;
    }
}
