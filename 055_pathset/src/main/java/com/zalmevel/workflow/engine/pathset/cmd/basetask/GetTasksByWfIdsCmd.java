/*
 * Fetches the timer tasks of the given workflows within one tenant and module. Input is checked
 * first: if any value is unusable, all three are logged at info level and an empty list is
 * returned. Otherwise the DAO query result is returned unchanged.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能描述：根据租户key和工作流id获取变更计划
 *
 */
public class GetTasksByWfIdsCmd extends AbstractCommonCommand<List<WfpBaseTimerTaskEntity>> {
    private static Logger log = LoggerFactory.getLogger(GetTasksByWfIdsCmd.class);

    private String tenantKey;
    private int module;
    /**
     * Ids to match; null and empty are both treated as bad input, so the DAO never receives an
     * empty id list.
     */
    private List<Long> workflowIds;

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    public GetTasksByWfIdsCmd(String tenantKey, int module, List<Long> workflowIds) {
        this.tenantKey = tenantKey;
        this.module = module;
        this.workflowIds = workflowIds;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpBaseTimerTaskEntity> execute(CommandContext commandContext) {
        // A single failing check rejects the whole call. For example, tenant "t1" with module 0
        // and an empty id list still returns empty.
        if (this.tenantKey == null || "".equals(this.tenantKey) || this.module < 0 || this.workflowIds == null || this.workflowIds.isEmpty()) {
            log.info("获取工作流状态变更计划失败，参数异常！tenantKey=" + this.tenantKey + ",module=" + this.module + ",workflowIds=" + workflowIds);
            return new ArrayList<>();
        }
        return this.baseTimerTaskDao.selectTasksByWfIds(this.tenantKey, this.module, this.workflowIds);
    }
}
