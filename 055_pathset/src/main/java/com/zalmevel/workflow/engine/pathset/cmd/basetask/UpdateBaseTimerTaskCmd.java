/*
 * Changes the scheduled time and task type of an existing timer task record. execute rejects bad
 * input, loads the stored row by id within the user's tenant and checks the user's permission on
 * that row's workflow. It then copies the row, overwrites time, type, editor and update time,
 * writes an operation log of the old and new values through doWriteLog, and saves. Every rejection
 * returns false rather than throwing, but a badly formatted time string makes the parse throw.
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
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;
import com.zalmevel.workflow.engine.pathset.dto.basetask.WfpBaseTimerTaskDto;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p> 修改对应的流转状态变更计划
 */
public class UpdateBaseTimerTaskCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Used only to record rejected parameters.
     */
    private static Logger log = LoggerFactory.getLogger(UpdateBaseTimerTaskCmd.class);

    /**
     * Request data set by the constructor and read only by execute.
     */
    WfpBaseTimerTaskDto wfpBaseTimerTaskDto;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * The user goes into the field inherited from AbstractCommonCommand; its tenant key and id
     * drive the lookup, the permission check and the editor stamp.
     */
    public UpdateBaseTimerTaskCmd(WfpBaseTimerTaskDto wfpBaseTimerTaskDto, WeaUser user) {
        this.wfpBaseTimerTaskDto = wfpBaseTimerTaskDto;
        this.user = user;
    }


    /**
     * Returns no BizLogContext; this command writes its operation log itself in doWriteLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        // The id must be positive, the task type zero or more and the time non-empty; for example
        // id 0 or task type -1 is refused with false.
        if (wfpBaseTimerTaskDto.getId() <= 0 || wfpBaseTimerTaskDto.getTaskType() < 0 || wfpBaseTimerTaskDto.getTaskTime() == null || "".equals(wfpBaseTimerTaskDto.getTaskTime())){
            log.info("修改工作流状态变更计划失败，参数异常！wfpBaseTimerTaskDto:{}",wfpBaseTimerTaskDto.toString());
            return false;
        }

        // The lookup is limited to the user's tenant, so an id belonging to another tenant is
        // treated as not found.
        WfpBaseTimerTaskEntity oldEntity = baseTimerTaskDao.selectById(wfpBaseTimerTaskDto.getId(), user.getTenantKey());
        if (oldEntity == null) {
            return false;
        }

        //校验用户对流程的权限
        boolean hasAuth = pathAuthUtil.judgeAuth(oldEntity.getWorkflowId(), user);

        // Permission is judged on the workflow of the stored row, not on anything the DTO
        // supplies.
        if (!hasAuth){
            return false;
        }

        //校验通过，复制原实体对象后修改
        WfpBaseTimerTaskEntity newEntity = new WfpBaseTimerTaskEntity();
        // Changes go to a copy so that oldEntity keeps the values from before the change for the
        // log.
        BeanUtils.copyProperties(oldEntity, newEntity);
        //时间转换
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        // The string must match "yyyy-MM-dd HH:mm" exactly, with minutes and no seconds; any other
        // form throws DateTimeParseException instead of returning false.
        LocalDateTime taskTime = LocalDateTime.parse(wfpBaseTimerTaskDto.getTaskTime(), dateTimeFormatter);
        newEntity.setTaskTime(taskTime);
        //状态
        newEntity.setTaskType(wfpBaseTimerTaskDto.getTaskType());
        // The editor is stamped from the current user.
        newEntity.setEditor(user.getUserId());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        //写日志
        doWriteLog(newEntity, oldEntity, WfLogOperateType.UPDATE);
        // The log is already written by now, so it exists even when this update touches no rows;
        // the result is true only if at least one row changed.
        return baseTimerTaskDao.updateBaseTimerTask(newEntity)>0;
    }

    /**
     * 写日志方法
     */
    private void doWriteLog(WfpBaseTimerTaskEntity newEntity, WfpBaseTimerTaskEntity oldEntity, WfLogOperateType type) {
        // Fills a log entry with both entity snapshots and the workflow name looked up for the old
        // row's workflow.
        WfpLogEntity logEntity = new WfpLogEntity();
        // 日志小类
        logEntity.setSmallType(WfpLogSmallType.WFP_BASE_TIMERTASK);
        // 日志业务id
        logEntity.setTargetId(newEntity.getTenantKey());
        // 日志业务名称, 工作流程名称
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(oldEntity.getWorkflowId(),user);
        // The workflow name serves as both the target name and the operation description.
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperatedesc(baseInfoEntity.getWorkflowName());
        // 设置操作类型
        logEntity.setOperateType(type);
        // 组装修改前的数据
        logEntity.setOldValues(oldEntity);
        // 组装修改后的数据
        logEntity.setNewValues(newEntity);
        // 写操作日志
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
