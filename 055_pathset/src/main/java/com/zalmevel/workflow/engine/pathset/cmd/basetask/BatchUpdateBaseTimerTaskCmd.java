/*
 * Reschedules several timer tasks to one new task time. The DTO carries the ids as a
 * comma-separated string and the time as "yyyy-MM-dd HH:mm". execute parses the ids and loads the
 * current rows page by page. For each row whose workflow the user is authorized for, it builds a
 * copy with the new time, editor and update time. Each copy is logged against its original through
 * doWriteLog before any database write, so log entries exist even if the final batch update fails.
 * The command returns true only when the batch update reports a positive count.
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
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchUpdateBaseTimerTaskCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(BatchUpdateBaseTimerTaskCmd.class);

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * Supplies the comma-separated ids and the new task time; only these two fields are read here.
     */
    private WfpBaseTimerTaskDto wfpBaseTimerTaskDto;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    public BatchUpdateBaseTimerTaskCmd(WfpBaseTimerTaskDto wfpBaseTimerTaskDto, WeaUser user) {
        this.wfpBaseTimerTaskDto = wfpBaseTimerTaskDto;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 入参检查
        String ids = wfpBaseTimerTaskDto.getIds();
        String taskTime = wfpBaseTimerTaskDto.getTaskTime();
        // Only null and empty strings are rejected here. A blank value such as " " passes, and for
        // ids it then fails in Long.parseLong with NumberFormatException, because each piece is
        // trimmed to an empty string.
        if(ids == null || "".equals(ids) || taskTime == null || "".equals(taskTime)){
            log.info("批量修改工作流状态变更计划失败，参数异常！ids:{},taskTime:{}",ids, taskTime);
            return false;
        }
        // 查询原先的数据
        List<Long> taskIds = Arrays.stream(ids.split(",")).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
        // The paging lambda adds into this list, so it is created before the call and filled
        // across all pages.
        List<WfpBaseTimerTaskEntity> oldEntities = new ArrayList<>();
        WorkflowPageUtil.wrapperPageExecute(taskIds, pageIds -> {
            oldEntities.addAll(baseTimerTaskDao.selectAllById(pageIds, user.getTenantKey()));
        });
        // 转换成新数据
        List<WfpBaseTimerTaskEntity> newEntities = new ArrayList<>();
        // 记录修改时间
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        for (WfpBaseTimerTaskEntity oldEntity : oldEntities) {
            // 判断是否有权限
            if(!pathAuthUtil.judgeAuth(oldEntity.getWorkflowId(), user)){
                // Rows whose workflow fails PathAuthUtil.judgeAuth are dropped without an error;
                // they are neither logged nor updated.
                continue;
            }
            // 拷贝新数据
            WfpBaseTimerTaskEntity newEntity = new WfpBaseTimerTaskEntity();
            // Copying every property first keeps the id, workflow id and tenant key of the
            // original, so the batch update targets the same rows; only time, editor and update
            // time are overwritten afterwards.
            BeanUtils.copyProperties(oldEntity, newEntity);
            // 修改时间
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
            // The pattern has no seconds, so a value with seconds or another separator throws
            // DateTimeParseException here and aborts before any row is written. Parsing repeats
            // for each row but yields the same value each time.
            LocalDateTime tranTaskTime = LocalDateTime.parse(taskTime, dateTimeFormatter);
            newEntity.setTaskTime(tranTaskTime);
            // 记录修改人
            newEntity.setEditor(user.getUserId());
            // 记录修改时间
            newEntity.setUpdateTime(currentDate);
            // 记录日志
            doWriteLog(newEntity, oldEntity, WfLogOperateType.UPDATE);
            newEntities.add(newEntity);
        }
        // 修改数据库
        return baseTimerTaskDao.batchUpdateBaseTimerTask(newEntities, user.getTenantKey()) > 0L;
    }


    /**
     * 记录日志
     * @param newEntity
     * @param oldEntity
     * @param type
     */
    private void doWriteLog(WfpBaseTimerTaskEntity newEntity, WfpBaseTimerTaskEntity oldEntity, WfLogOperateType type) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_BASE_TIMERTASK);
        logEntity.setTargetId(newEntity.getTenantKey());

        // The workflow's base info is fetched once for each logged row; its workflow name becomes
        // both the target name and the description, while the target id is the row's tenant key.
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(oldEntity.getWorkflowId(), user);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());

        logEntity.setOperatedesc(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(type);
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
