/*
 * Records the time of the reminder just sent on the request's limit-time row, as a comma-separated
 * history of remindId_time entries. Nothing is written when the system, SMS/mail and workflow
 * results are all false. A distributed lock keyed by request id serializes writers for the same
 * request while the history is read, extended, trimmed and then updated or inserted. Errors are
 * logged rather than thrown, and the lock is released in finally only if it was acquired.
 */
package com.zalmevel.workflow.core.cmd.limittime.remind;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.entity.core.flow.limittime.WfcLimitTimeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.limittime.WfcLimitTimeDao;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;

import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新最后提醒时间
 */
public class LimitTimeUpdateLastRemindTimeCmd extends LimitTimeRemindCommonCmd<LimitTimeRunningDataEntity> {

    private static Logger logger = LoggerFactory.getLogger(LimitTimeUpdateLastRemindTimeCmd.class);

    @Autowired
    WfcLimitTimeDao wfcLimitTimeDao;

    @Autowired
    private DistributionLockInterface distributionLockInterface;

    public LimitTimeUpdateLastRemindTimeCmd(LimitTimeRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public LimitTimeRunningDataEntity execute(CommandContext commandContext) {

        boolean sysMsgRemindResult = this.runningData.isSysMsgRemindResult();
        boolean smsAndMailRemindResult = this.runningData.isSmsAndMailRemindResult();
        boolean workflowRemindResult = this.runningData.isWorkflowRemindResult();
        if(!sysMsgRemindResult&&!smsAndMailRemindResult&&!workflowRemindResult ){
            cmdExecuteLog.addExeCmdMsg("全部提醒失败，不更新");
            return this.runningData;
        }
        // One timestamp serves both the appended entry and the row's update and create times.
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        String lockKey = requestId+"_limittime_update_remind_time";
        boolean lockFlag = false;
        try{

            lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            int waitCount =0;
            // Polls once a second. The initial try plus 60 retries make 61 attempts over about 61
            // seconds, after which the command gives up without writing.
            while(!lockFlag){
                Thread.sleep(1000);
                waitCount ++;
                if(waitCount>60){
                    logger.info("{},{}更新限时提醒时间失败,未获取到锁,lockKey:{}",requestId,this.remindTask.getId(),lockKey);
                    return this.runningData;
                }

                logger.info("{},{}更新限时提醒时间,等待获取到锁,lockKey:{}",requestId,this.remindTask.getId(),lockKey);
                lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
            }
            //格式：提醒id_提醒时间，多条以逗号分隔
            String lastRemindDatetime = wfcLimitTimeDao.getLastRemindDateTime(requestId, user.getTenantKey());
            logger.info("{},{}更新限时提醒时间,获取得到锁,lockKey:{},lastRemindDatetime:{}",requestId,this.remindTask.getId(),lockKey,lastRemindDatetime);
            // A null or empty history starts with the single new entry; otherwise the entry is
            // appended, so "11_t1" becomes "11_t1,12_t2".
            if(!"".equals(lastRemindDatetime)&&lastRemindDatetime!=null) {
                lastRemindDatetime = lastRemindDatetime+","+this.remindTask.getId()+"_"+ DateTimeUtil.format(currentDateTime);
            }else{
                lastRemindDatetime = this.remindTask.getId()+"_"+ DateTimeUtil.format(currentDateTime);
            }
            //超长时丢弃最前面的三条记录
            if(lastRemindDatetime.length() > 3000){
                // Cuts through the third comma, so "a,b,c,d" becomes "d". With fewer than three
                // commas ordinalIndexOf returns -1, and the string is kept whole.
                lastRemindDatetime = lastRemindDatetime.substring(
                        StringUtils.ordinalIndexOf(lastRemindDatetime, ",", 3) + 1);
            }

            // The existence check and the write both run under the lock, so concurrent reminders
            // for one request do not both insert a row.
            int count = wfcLimitTimeDao.hadData(requestId, user.getTenantKey());
            if(count > 0){
                wfcLimitTimeDao.updateLastRemindDateTime(requestId,lastRemindDatetime , this.user.getTenantKey(),currentDateTime);
            }else{
                WfcLimitTimeEntity wfcLimitTimeEntity = new WfcLimitTimeEntity();
                wfcLimitTimeEntity.setId(IdGenerator.generate());
                wfcLimitTimeEntity.setCreator(user.getUserId());
                wfcLimitTimeEntity.setCreateTime(currentDateTime);
                wfcLimitTimeEntity.setUpdateTime(currentDateTime);
                wfcLimitTimeEntity.setTenantKey(user.getTenantKey());
                wfcLimitTimeEntity.setRequestId(requestId);
                wfcLimitTimeEntity.setLastRemindDateTime(lastRemindDatetime);
                wfcLimitTimeDao.insert(wfcLimitTimeEntity);
            }
        }catch (Exception e){
            // InterruptedException from the wait is also caught here, and the command still
            // returns runningData.
            logger.error("{},{}更新提醒时间失败",requestId,this.remindTask.getId(),e);
        }finally {
            // Unlock failures are caught and logged on their own so they do not escape the finally
            // block.
            try {
                if(lockFlag){
                    distributionLockInterface.unLock(lockKey);
                    logger.info("{},{}更新限时提醒时间,等待解锁,lockKey:{}",requestId,this.remindTask.getId(),lockKey);
                }
            }catch (Exception e){
                logger.error("err",e);
            }
        }
        return this.runningData;
    }
}
