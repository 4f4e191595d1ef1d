/*
 * Registers daily cron jobs that run SetIdByRequestCmd, one for the request base table and one for
 * its "_all" table. configureTasks passes registration to the common thread pool, where addTask
 * checks each table in turn. A table gets a job only if its max-request-id query returns a value;
 * if it returns null or anything throws, the table is skipped. For the base table, addTask sets
 * the "recent" sharding key before the query and always clears it afterwards.
 */
package com.zalmevel.workflow.core.job.config;

import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.SetIdByRequestCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@Configuration
@EnableScheduling
public class SchedulingConfig implements SchedulingConfigurer {

    private static final String WFC_REQUEST_BASE = "wfc_requestbase";
    private static final String WFC_REQUEST_BASE_ALL = "wfc_requestbase_all";

    /**
     * Spring cron fields are second, minute, hour, day, month, weekday, so this fires every day at
     * 00:00:00.
     */
    private static final String CRON = "0 0 0 * * ?";

    private static final Logger logger = LoggerFactory.getLogger(SchedulingConfig.class);

    @Resource
    private RequestBaseDao requestBaseDao;

    @Override
    public void configureTasks(ScheduledTaskRegistrar scheduledTaskRegistrar) {
        // Both tables are checked on a pool thread, one after the other, not on the thread that
        // calls configureTasks.
        WfcThreadPoolUtil.getWfcCommonThreadPool().execute(() -> {
            addTask(scheduledTaskRegistrar, WFC_REQUEST_BASE);
            addTask(scheduledTaskRegistrar, WFC_REQUEST_BASE_ALL);
        });
    }

    private void addTask(ScheduledTaskRegistrar scheduledTaskRegistrar, String tableName) {
        try {
            //表中没有最大请求id时无需添加定时任务
            if (WFC_REQUEST_BASE.equals(tableName)) {
                // Only the base table selects the "recent" sharding key; the "_all" table is
                // queried without one.
                RequestShardingTableUtil.setKeyWfcSpareType2Recent();
            }
            try {
                Long requestId = requestBaseDao.selectMaxRequestIdNull(null, tableName);
                if (requestId == null) {
                    return;
                }
            } finally {
                // Clears the key on every exit, including the early return, so the pooled thread
                // does not keep it for later work.
                RequestShardingTableUtil.removeSharingKey();
            }

            scheduledTaskRegistrar.scheduleCronTask(new CronTask(
                    () -> WfcThreadPoolUtil.getWfcCommonThreadPool().execute(() -> {
                        CommandExecutorUtil.execute(new SetIdByRequestCmd(tableName));
                    }), CRON));
        } catch (Throwable e) {
            logger.error("-----> table = {} 计算添加定时任务异常", tableName, e);
        }
    }
}
