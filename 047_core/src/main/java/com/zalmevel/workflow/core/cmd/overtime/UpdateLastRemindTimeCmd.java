/*
 * Appends an entry for the current reminder to an overtime's stored reminder history and marks
 * every overtime id in the current batch with it. execute takes a per-request distributed lock,
 * waiting up to about a minute. It reads the stored history for the first current overtime id and
 * appends "remindId_time". It trims the oldest entries when the text grows long, initialises
 * operate rows for each id, and writes the new history to all ids. Failures return false instead
 * of throwing, and the lock is released only if it was taken.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.entity.core.flow.OperateOvtEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新超时最后提醒时间
 */
public class UpdateLastRemindTimeCmd extends AbstractCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(UpdateLastRemindTimeCmd.class);

    @Autowired
    private DistributionLockInterface distributionLockInterface;

    @Autowired
    OvertimeDao overtimeMapper;

    RemindTaskEntity remindTaskEntity;
    OvertimeTaskEntity overtimeTaskEntity;
    /**
     * Fixed when the command is built, so the appended reminder time is the creation time, not the
     * time the lock was finally acquired.
     */
    final LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
    long requestId = 0;
    long workflowId = 0;
    long nodeId = 0;

    /**
     * Request, workflow and node ids are copied from the overtime task here and used for the lock
     * key and the log lines.
     */
    public UpdateLastRemindTimeCmd(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity) {
        this.overtimeTaskEntity = overtimeTaskEntity;
        this.remindTaskEntity = remindTaskEntity;
        this.requestId = overtimeTaskEntity.getRequestId();
        this.workflowId = overtimeTaskEntity.getWorkflowId();
        this.nodeId = overtimeTaskEntity.getNodeId();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // The key depends only on the request id, so reminder updates for the same request run one
        // at a time across nodes.
        String lockKey = requestId + "_overtime_update_remind_time";
        boolean lockFlag = false;
        try {
            // After the first attempt fails, the loop sleeps 1 s before each retry. Retries happen
            // while count is 1 to 60, and at count 61 it gives up. That is 61 attempts and 61
            // seconds of waiting before it returns false, with no unlock.
            lockFlag = this.distributionLockInterface.isSuccessTryLock(lockKey);
            int count = 0;
            while (!lockFlag) {
                Thread.sleep(1000L);
                if (++count > 60) {
                    log.info("{},{},{}更新提醒时间失败,未获取到锁,lockKey:{}", requestId, nodeId, remindTaskEntity.getId(), lockKey);
                    return false;
                }
                log.info("{},{},{}更新提醒时间,等待获取到锁,lockKey:{}", requestId, nodeId, remindTaskEntity.getId(), lockKey);
                lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            }

            log.info("{},{},{}更新提醒时间,获取到锁,lockKey:{}", requestId, nodeId, remindTaskEntity.getId(), lockKey);

            //当前超时中的超时id
            List<Long> idlist = overtimeTaskEntity.getCurrentIdList();

            //获取数据库内容
            String lastRemindDatetime = this.overtimeMapper.getLastRemindDateTime(idlist.get(0), this.overtimeTaskEntity.getTenantKey());
            log.info("{},{},{}更新提醒时间:{}", requestId, nodeId, remindTaskEntity.getId(), lastRemindDatetime);

            // Entries are comma-separated "remindId_time" pairs, so stored "A_t1" plus reminder B
            // gives "A_t1,B_t2".
            if (!"".equals(lastRemindDatetime) && lastRemindDatetime != null) {
                lastRemindDatetime = lastRemindDatetime + "," + remindTaskEntity.getId() + "_" + DateTimeUtil.format(currentDateTime);
            } else {
                lastRemindDatetime = remindTaskEntity.getId() + "_" + DateTimeUtil.format(currentDateTime);
            }

            //如果量太长，则去掉最早的3条
            if (lastRemindDatetime.length() > 3000) {
                lastRemindDatetime = lastRemindDatetime.substring(StringUtils.ordinalIndexOf(lastRemindDatetime, ",", 3) + 1);
            }

            //初始化超时批次数据
            this.overtimeMapper.initOvertimeInfo(initOperateOvt(idlist));

            //更新数据表的本次提醒中的id更新到overtime表
            boolean updateFlag = this.overtimeMapper.updateLastRemindDateTime(idlist, lastRemindDatetime, this.overtimeTaskEntity.getTenantKey(), DateTimeUtil.getCurrentDate());
            return updateFlag;
        } catch (Exception e) {
            // Errors are logged and turned into false, so callers must check the return value.
            log.error("{},{},{}更新提醒时间失败", requestId, nodeId, remindTaskEntity.getId(), e);
            return false;
        } finally {
            try {
                // Unlock runs only if this run holds the lock. An unlock error is logged and does
                // not change the returned value.
                if (lockFlag) {
                    this.distributionLockInterface.unLock(lockKey);
                    log.info("{},{},{}更新提醒时间解锁:{}", requestId, nodeId, remindTaskEntity.getId(), lockKey);
                }
            } catch (Exception e) {
                log.error("err", e);
            }
        }
    }

    /**
     * Builds one operate entity per overtime id, each with a new generated id, this request and
     * the tenant, and the other constructor values are fixed at 0.
     */
    private List<OperateOvtEntity> initOperateOvt(List<Long> needHandleidList) {
        List<OperateOvtEntity> operateOvtEntities = new ArrayList<>();
        // All entities in one call share this create time.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        for (Long l : needHandleidList) {
            long cid = l;
            OperateOvtEntity operateOvtEntity = new OperateOvtEntity(IdGenerator.generate(), requestId, cid, 0L, 0, this.overtimeTaskEntity.getTenantKey());
            operateOvtEntity.setCreateTime(currentDate);
            operateOvtEntities.add(operateOvtEntity);
        }
        return operateOvtEntities;
    }


}
