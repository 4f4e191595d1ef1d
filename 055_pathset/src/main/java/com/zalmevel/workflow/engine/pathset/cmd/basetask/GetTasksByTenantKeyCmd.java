/*
 * Fetches a tenant's timer tasks for one module. A null or empty tenant key, or a negative module,
 * returns a new empty list without touching the DAO.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能描述：根据租户key获取该租户的变更计划
 *
 */
public class GetTasksByTenantKeyCmd extends AbstractCommonCommand<List<WfpBaseTimerTaskEntity>> {
    private String tenantKey;
    /**
     * Module number passed to the DAO; 0 is accepted and only negative values are rejected.
     */
    private int module;

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    /**
     * No user is taken here: the tenant comes straight from the caller rather than from a
     * logged-in user.
     */
    public GetTasksByTenantKeyCmd(String tenantKey, int module) {
        this.tenantKey = tenantKey;
        this.module = module;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpBaseTimerTaskEntity> execute(CommandContext commandContext) {
        if (this.tenantKey == null || "".equals(this.tenantKey) || this.module < 0) {
            return new ArrayList<>();
        }
        // The DAO's list is returned as is, without copying or filtering.
        return this.baseTimerTaskDao.selectTasksByTenantKey(this.tenantKey, this.module);
    }
}
