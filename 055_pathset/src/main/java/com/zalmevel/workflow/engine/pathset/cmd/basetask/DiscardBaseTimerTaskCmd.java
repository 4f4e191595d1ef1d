/*
 * Discards one timer task by id for the user's tenant and logs its prior state first. execute
 * rejects ids of zero or below and reads the existing row. When that row is found, it writes a
 * delete log entry. It then asks the DAO to discard the task with the current time and the user's
 * id, and returns the DAO's result.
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
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DiscardBaseTimerTaskCmd extends AbstractCommonCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(DiscardBaseTimerTaskCmd.class);

    private WfpBaseTimerTaskDto wfpBaseTimerTaskDto;

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    public DiscardBaseTimerTaskCmd(WfpBaseTimerTaskDto wfpBaseTimerTaskDto, WeaUser user) {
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
        long id = wfpBaseTimerTaskDto.getId();
        if(id <= 0){
            log.info("删除工作流状态变更计划失败，参数异常！id:{}", id);
            return false;
        }
        // 记录原先数据并记录日志
        WfpBaseTimerTaskEntity oldEntity = baseTimerTaskDao.selectById(id, user.getTenantKey());
        // A missing row skips only the log entry; the discard call below still runs for that id.
        if (oldEntity != null) {
            doWriteLog(null, oldEntity, WfLogOperateType.DELETE);
        }
        // Runs after the log write, so a failed discard still leaves a delete entry behind.
        return baseTimerTaskDao.discardTaskById(id, user.getTenantKey(), DateTimeUtil.getCurrentDate(), user.getUserId());
    }


    /**
     * 记录日志
     * @param newEntity
     * @param oldEntity
     * @param type
     */
    private void doWriteLog(WfpBaseTimerTaskEntity newEntity, WfpBaseTimerTaskEntity oldEntity, WfLogOperateType type) {
        // Needs a non-null oldEntity, which execute guarantees; for a delete newEntity is null, so
        // the entry holds old values only.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_BASE_TIMERTASK);
        logEntity.setTargetId(oldEntity.getTenantKey());

        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(oldEntity.getWorkflowId(), user);
        // The workflow name is put onto the old entity itself so the logged old values carry it
        // next to the task fields.
        oldEntity.setWorkflowName(baseInfoEntity.getWorkflowName());
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());

        logEntity.setOperatedesc(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(type);
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
