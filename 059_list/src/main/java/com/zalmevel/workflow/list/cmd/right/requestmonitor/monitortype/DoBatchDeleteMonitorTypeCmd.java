/*
 * Removes a batch of monitor categories through the DAO in a single call, scoped to the user's
 * tenant and the current module and passing the current date. The command answers true in every
 * case.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorTypeDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @说明：批量删除监控类别
 */
public class DoBatchDeleteMonitorTypeCmd extends AbstractCommand<Boolean> {

    // 需要删除的ID
    private List<Long> monitorTypeIds;

    /**
     * Injected by the framework, not set by the constructor.
     */
    @Autowired
    private RequestMonitorTypeDao requestMonitorTypeDao;

    public DoBatchDeleteMonitorTypeCmd(List<Long> monitorTypeIds, WeaUser user) {
        this.monitorTypeIds = monitorTypeIds;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty id list skips the DAO call entirely, yet the command still returns true.
        if (!CollectionUtils.isEmpty(monitorTypeIds)) {
            // Tenant and module narrow the delete to rows in the caller's context.
            requestMonitorTypeDao.batchDeleteRequestMonitorType(monitorTypeIds, user.getTenantKey(), ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());
        }
        return true;
    }
}
