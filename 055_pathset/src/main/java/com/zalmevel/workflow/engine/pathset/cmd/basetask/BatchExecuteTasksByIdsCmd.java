/*
 * Moves a batch of timer tasks, chosen by id, to one status for the user's tenant, passing the
 * current time with each update. The status is HAVE_CHANGE unless the three-argument constructor
 * supplies another. execute rejects a null or empty id list, then runs the updates in paged DAO
 * calls. It reports true once they finish, whatever row counts the DAO sees.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.workflow.engine.pathset.constant.WfpBaseTimerTaskStatusEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchExecuteTasksByIdsCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(BatchExecuteTasksByIdsCmd.class);

    private List<Long> ids;

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    /** The status the tasks get: executed (changed) unless given. */
    private WfpBaseTimerTaskStatusEnum status = WfpBaseTimerTaskStatusEnum.HAVE_CHANGE;

    public BatchExecuteTasksByIdsCmd(List<Long> ids, WeaUser user) {
        this.ids = ids;
        this.user = user;
    }

    /**
     * Delegates to the two-argument constructor first so ids and user are set, then replaces the
     * default status.
     */
    public BatchExecuteTasksByIdsCmd(List<Long> ids, WfpBaseTimerTaskStatusEnum status, WeaUser user) {
        this(ids, user);
        this.status = status;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 入参检查
        if(ids == null || ids.isEmpty()){
            log.info("批量立即变更工作流状态变更计划失败，参数异常！ids:{}", ids);
            return false;
        }
        // WorkflowPageUtil hands the ids to the lambda as pageIds, and each call issues one DAO
        // update with the same status id, tenant key and timestamp.
        WorkflowPageUtil.wrapperPageExecute(ids, pageIds -> {
            baseTimerTaskDao.batchExecuteTasksByIds(pageIds, status.getId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
        });
        // Unlike the discard command, the DAO results are not inspected here.
        return true;
    }
}
