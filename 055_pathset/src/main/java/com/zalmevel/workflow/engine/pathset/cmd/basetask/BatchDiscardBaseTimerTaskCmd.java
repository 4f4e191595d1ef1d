/*
 * Discards timer tasks in bulk. It parses the comma-separated task ids and loads them page by page
 * within the user's tenant. It keeps only tasks whose workflow passes the path auth check and
 * discards those through the DAO, stamping the current time and user. After all pages are done, it
 * writes one DELETE log per discarded task. Ids that are not found or fail the check are skipped
 * without an error.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;
import com.zalmevel.workflow.engine.pathset.dto.basetask.WfpBaseTimerTaskDto;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量废弃流程状态变更计划
 */
public class BatchDiscardBaseTimerTaskCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(BatchDiscardBaseTimerTaskCmd.class);

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    private WfpBaseTimerTaskDto wfpBaseTimerTaskDto;
    @Autowired
    private PathAuthUtil pathAuthUtil;

    public BatchDiscardBaseTimerTaskCmd(WfpBaseTimerTaskDto wfpBaseTimerTaskDto, WeaUser user) {
        this.wfpBaseTimerTaskDto = wfpBaseTimerTaskDto;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Both strings must be non-empty, but the workflow ids are used only in this check and the
        // log message; the tasks' own workflow ids drive the auth check.
        String ids = wfpBaseTimerTaskDto.getIds();
        String timerTaskDtoWorkflowIds = wfpBaseTimerTaskDto.getWorkflowIds();
        if (ids == null || "".equals(ids) || timerTaskDtoWorkflowIds == null || "".equals(timerTaskDtoWorkflowIds)) {
            log.info("批量删除工作流状态变更计划失败，参数异常！ids:{},timerTaskDtoWorkflowIds:{}", ids, timerTaskDtoWorkflowIds);
            return false;
        }
        // Each comma segment is trimmed and parsed, so "12, 34" gives [12, 34] and a trailing
        // comma is dropped by split; "12,,34" yields an empty segment that throws before anything
        // is discarded.
        List<Long> taskIds = Arrays.stream(ids.split(",")).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
        // One timestamp is shared by every page, so all tasks discarded in this call get the same
        // time.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        // The lambda fills this list across pages so that the logs can be written once all pages
        // are done.
        List<WfpBaseTimerTaskEntity> oldEntities = new ArrayList<>();
        WorkflowPageUtil.wrapperPageExecute(taskIds,pageIds -> {
            // Ids not found for this tenant are missing from the result, so they are neither
            // discarded nor logged.
            List<WfpBaseTimerTaskEntity> pageOldEntities = baseTimerTaskDao.selectAllById(pageIds, user.getTenantKey());
            List<Long> permittedIds = new ArrayList<>();
            for (WfpBaseTimerTaskEntity pageOldEntity : pageOldEntities) {
                if (pathAuthUtil.judgeAuth(pageOldEntity.getWorkflowId(), user)) {
                    oldEntities.add(pageOldEntity);
                    permittedIds.add(pageOldEntity.getId());
                }
            }
            // The DAO call is skipped for a page where no task passed the auth check.
            if (!permittedIds.isEmpty()) {
                baseTimerTaskDao.batchDiscardTasksByIds(permittedIds, user.getTenantKey(), currentDate, user.getUserId());
            }
        });

        // One log per discarded task; the method returns true no matter how many tasks were
        // discarded, including none.
        for (WfpBaseTimerTaskEntity oldEntity:oldEntities){
            doWriteLog(null, oldEntity, WfLogOperateType.DELETE);
        }
        return true;
    }

    /**
     * Writes the task's workflow name into the old entity itself, so the logged old values carry
     * it; the new value is null for a DELETE.
     */
    private void doWriteLog(WfpBaseTimerTaskEntity newEntity, WfpBaseTimerTaskEntity oldEntity, WfLogOperateType type) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_BASE_TIMERTASK);
        logEntity.setTargetId(oldEntity.getTenantKey());
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(oldEntity.getWorkflowId(), user);
        oldEntity.setWorkflowName(baseInfoEntity.getWorkflowName());
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperatedesc(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(type);
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);

        WfpLogCommonUtil.writeLog(logEntity);
    }

}
