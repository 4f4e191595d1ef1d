/*
 * Registers a module's workflow plan jobs with the remote job scheduling service and returns the
 * job id that `addOrUpdateSingle` gives back. Each method fills a `JobInfoSingleEntity` in the
 * same way: the job group is the application name, and the executor handler name is the lowercased
 * module name plus a fixed suffix. `doRegisterFrequency` sends a fixed-rate job whose interval is
 * derived from a minute count. `doRegister` sends a cron job with a fixed daily expression. Both
 * methods log the tenant key but never send it, and on any exception they log the error and return
 * null.
 */
package com.zalmevel.workflow.core.job.plan;

import com.zalmevel.common.escheduler.entity.JobInfoSingleEntity;
import com.zalmevel.common.escheduler.rest2.JobInfoRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @Description: 工作流的定时任务计划 注册到调度服务中
 *
 */
@Component
public class WorkflowPlanJobScanRegister {

    private static Logger logger = LoggerFactory.getLogger(WorkflowPlanJobScanRegister.class);

    @RpcReference
    private JobInfoRest jobInfoRest;

    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * Schedule type sent with the fixed-rate job; its schedule configuration is the interval
     * converted from minutes to seconds.
     */
    private static final String FIX_SCHEDULE_TYPE = "FIX_RATE";

    /**
     * Schedule type sent with the daily job, whose configuration is `CRON_STR`.
     */
    private static final String CRON_SCHEDULE_TYPE = "CRON";

    // 定时任务处理的 cron表达式
    private static final String CRON_STR = "0 0 2 * * ?";

    // 拼接 定时任务处理 函数名称的固定部分
    private static final String FIX_SCHEDULE_NAME_SUFFIX = "PlanJobScanHandler";

    // 拼接 定时任务处理 函数名称的固定部分
    private static final String CRON_SCHEDULE_NAME_SUFFIX = "PlanJobHandler";

    /**
     * 按扫描频率(分钟)注册固定间隔的调度任务
     * @param frequency 扫描频率(分钟)
     * @return 任务id,失败时为null
     */
    public String doRegisterFrequency(int frequency, String tenantKey, ModuleType module) {
        try {
            // The handler name depends only on `ModuleType.toString()`, so each module gets its
            // own scan handler name. A null module throws here and ends in the catch block.
            String name = module.toString().toLowerCase() + FIX_SCHEDULE_NAME_SUFFIX;
            logger.info("dev====WorkflowPlanJobScanRegister的doRegisterFrequency()方法执行前==applicationName："+applicationName+"===frequency:" + frequency + "==name:"
                + name + "==module："+module+"==tenantKey:"+tenantKey);

            JobInfoSingleEntity jobInfoSingleEntity = new JobInfoSingleEntity();
            // Jobs are grouped under this service's `spring.application.name`.
            jobInfoSingleEntity.setJobGroup(applicationName);
            jobInfoSingleEntity.setScheduleType(FIX_SCHEDULE_TYPE);

            // 间隔最少5分钟
            if (frequency < 5)
                frequency = 5;

            // Minutes are multiplied by 60 and sent as a string. For example, a frequency of 10
            // becomes "600", and a frequency of 3 is first raised to 5 and sent as "300".
            jobInfoSingleEntity.setScheduleConf(frequency * 60 + "");

            jobInfoSingleEntity.setExecutorHandler(name);
            // The id returned by the scheduler is logged and handed back to the caller unchanged.
            String jobId = jobInfoRest.addOrUpdateSingle(jobInfoSingleEntity);
            logger.info("dev====WorkflowPlanJobScanRegister的doRegisterFrequency()方法执行后==applicationName："+applicationName+"===frequency:" + frequency + "==name:"
                + name + "==module："+module+"==任务id："+jobId);
            return jobId;
        } catch (Exception e) {
            // Any failure, including a null module or a failing remote call, is swallowed and
            // reported to the caller as null.
            logger.error("dev====WorkflowPlanJobScanRegister.doRegisterFrequency====err:", e);
            return null;
        }
    }

    /**
     * Registers the module's cron job, which fires at 02:00 every day under the standard cron
     * fields, using the `PlanJobHandler` suffix. Returns the scheduler's job id, or null on
     * failure.
     */
    public String doRegister(String tenantKey, ModuleType module) {
        try {
            String name = module.toString().toLowerCase() + CRON_SCHEDULE_NAME_SUFFIX;
            logger.info("dev====WorkflowPlanJobScanRegister的doRegister()方法执行前==applicationName："+applicationName+"==name:" + name + "==module："+module+"==tenantKey:"+tenantKey);
            JobInfoSingleEntity jobInfoSingleEntity = new JobInfoSingleEntity();
            jobInfoSingleEntity.setJobGroup(applicationName);
            jobInfoSingleEntity.setScheduleType(CRON_SCHEDULE_TYPE);
            jobInfoSingleEntity.setScheduleConf(CRON_STR);
            jobInfoSingleEntity.setExecutorHandler(name);
            String jobId = jobInfoRest.addOrUpdateSingle(jobInfoSingleEntity);
            logger.info("dev====WorkflowPlanJobScanRegister的doRegister()方法执行后==applicationName："+applicationName+"==name:" + name + "==module："+module+"==tenantKey:"+tenantKey+"==任务id："+jobId);
            return jobId;
        } catch (Exception e) {
            logger.error("dev====WorkflowPlanJobScanRegister.doRegister====err:", e);
            return null;
        }
    }

}
