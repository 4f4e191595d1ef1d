/*
 * Discards the timer tasks of a batch of workflows for the calling user's tenant and passes the
 * current time along to the DAO. The constructor stores the workflow ids and the user, and the DAO
 * is injected. execute rejects a null or empty id list, then makes a single DAO call and returns
 * its boolean result unchanged.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchDiscardTasksByWorkflowIdsCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(BatchDiscardTasksByWorkflowIdsCmd.class);

    private List<Long> workflowIds;

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    public BatchDiscardTasksByWorkflowIdsCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 入参检查
        if(workflowIds == null || workflowIds.isEmpty()){
            log.info("批量删除工作流状态变更计划失败，参数异常！workflowIds:{}", workflowIds);
            return false;
        }
        // The user's tenant key scopes the discard, so user must be non-null by the time execute
        // runs.
        return baseTimerTaskDao.batchDiscardTasksByWorkflowIds(workflowIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
    }
}
