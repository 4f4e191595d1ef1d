/*
 * Lists timer tasks filtered by the fields of a DTO: module, an optional current time, tenant key
 * and workflow id. A negative module is logged and answered with an empty list. When the DTO has
 * no tenant key, the ShardingSphere routing thread local is set to "allDS" before the query, so
 * the selectAll call that follows runs in that routing context on the same thread.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;
import com.zalmevel.workflow.engine.pathset.dto.basetask.WfpBaseTimerTaskDto;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程的定时任务信息
 */
public class GetTasksInfoCmd extends AbstractCommonCommand<List<WfpBaseTimerTaskEntity>> {
    private static Logger log = LoggerFactory.getLogger(GetTasksInfoCmd.class);
    /**
     * Holds every filter; it must be non-null, because execute reads it without a check.
     */
    private WfpBaseTimerTaskDto wfpBaseTimerTaskDto;

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    public GetTasksInfoCmd(WfpBaseTimerTaskDto wfpBaseTimerTaskDto, WeaUser user) {
        this.wfpBaseTimerTaskDto = wfpBaseTimerTaskDto;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpBaseTimerTaskEntity> execute(CommandContext commandContext) {
        // Module 0 passes this check; only negative modules stop here.
        if (wfpBaseTimerTaskDto.getModule() < 0) {
            log.info("获取工作流状态变更计划失败，参数异常！module=" + wfpBaseTimerTaskDto.getModule());
            return new ArrayList<>();
        }
        if (wfpBaseTimerTaskDto.getTenantKey() == null) {
            // This must happen before selectAll, because the route value lives in a thread local
            // and only affects work on the current thread.
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        }

        // When the DTO has no time, nowDateTime stays null, and null is what selectAll receives.
        LocalDateTime nowDateTime = null;
        if (null != wfpBaseTimerTaskDto.getNowDateTime()) {
            nowDateTime = wfpBaseTimerTaskDto.getNowDateTime();
        }

        // tenantKey and workflowId are passed through even when null, leaving their handling to
        // selectAll.
        return baseTimerTaskDao.selectAll(wfpBaseTimerTaskDto.getModule(), nowDateTime, wfpBaseTimerTaskDto.getTenantKey(), wfpBaseTimerTaskDto.getWorkflowId());

    }
}
