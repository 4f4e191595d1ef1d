/*
 * Triggers a recalculation of the request's limit-time tasks after a reminder round, but only when
 * runningData reports success and the remind task is cyclic.
 */
package com.zalmevel.workflow.core.cmd.limittime.remind;

import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.job.flow.limittime.LimitTimeBiz;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LimitTimeHandleRepeatRemindCmd extends LimitTimeRemindCommonCmd<LimitTimeRunningDataEntity> {
    private static Logger logger = LoggerFactory.getLogger(LimitTimeSysMsgRemindCmd.class);

    public LimitTimeHandleRepeatRemindCmd(LimitTimeRunningDataEntity runningData) {
        super(runningData);
    }
    @Override
    public LimitTimeRunningDataEntity execute(CommandContext commandContext) {
        /**
         * 不是全部提醒失败的
         */
       if(this.runningData.isRemindSuccess()){
           /**
            * 设置了重复提醒时，重新计算任务
            */
           int repeatremind =this.remindTask.getIscycle();
           // Only iscycle 1 counts as repeating, and any other value, 0 included, leaves the tasks
           // as they are. The reset uses the workflow id and the tenant of the first
           // not-yet-operated user.
           if(repeatremind==1) {
               cmdExecuteLog.addExeCmdMsg("存在重复提醒，重新计算下任务");
               LimitTimeBiz.getInstance().resetTaskByRequestIdInThread(this.requestId,
                       this.limitTimeTask.getWorkflowId() ,
                       this.runningData.getOneUnOperateUser().getTenantKey());
           }
       }
        return this.runningData;
    }
}
