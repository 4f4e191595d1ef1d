/*
 * Counts the add-action execution log rows recorded under one operate id within the user's tenant.
 * The constructor keeps the operate id and the user, and execute passes both to
 * AddActionExecuteLogDao.countByOperateId along with a fixed third argument of 0. getLogContext
 * supplies no business log context.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flowlog.AddActionExecuteLogDao;

import org.springframework.beans.factory.annotation.Autowired;

public class CountAddActionExecuteLogCmd extends AbstractCommonCommand<Integer> {

    /**
     * 附加操作日志操作id
     */
    private Long operateId;

    @Autowired
    private AddActionExecuteLogDao addActionExecuteLogDao;

    /**
     * The user is stored in the inherited user field, and its tenant key scopes the count.
     */
    public CountAddActionExecuteLogCmd(Long operateId, WeaUser user) {
        this.operateId = operateId;
        this.user = user;
    }

    /**
     * The DAO result is returned as is, so the command adds no handling of its own for a null
     * operate id or a zero count.
     */
    @Override
    public Integer execute(CommandContext commandContext) {
        // 执行查询
        return addActionExecuteLogDao.countByOperateId(operateId, user.getTenantKey(), 0);
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
