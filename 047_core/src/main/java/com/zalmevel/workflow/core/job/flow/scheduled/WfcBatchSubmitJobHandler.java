/*
 * Scheduled handler that runs CompensationTaskCmd through CommandExecutorUtil and writes start and
 * end timestamps to the scheduler job log.
 */
package com.zalmevel.workflow.core.job.flow.scheduled;

import com.zalmevel.common.escheduler.context.ESchedulerJobHelper;
import com.zalmevel.common.escheduler.handler.annotation.ESchedulerHandler;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.CompensationTaskCmd;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 *
 * @Description 补偿定时任务
 */
@Component
public class WfcBatchSubmitJobHandler {

  private static final Logger logger = LoggerFactory.getLogger(WfcBatchSubmitJobHandler.class);


  /**
   * The cron expression fires at second 0 and minute 0 of every hour. The command runs
   * synchronously, so the end log line is written only after execute returns.
   */
  @ESchedulerHandler(value = "batchOperateCompensationJobHandler",cron = "0 0 0/1 * * ?")
  public void compensationTask() {
    LocalDateTime now = LocalDateTime.now();
    ESchedulerJobHelper.log("批量操作补偿定时任务执行开始：time = {}", now.format(DateTimeFormatter.ISO_DATE_TIME));
    CommandExecutorUtil.execute(new CompensationTaskCmd());
    // The end log line formats the time at which the job finished.
    ESchedulerJobHelper.log("批量操作补偿定时任务执行结束：time = {}", LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
  }


}
