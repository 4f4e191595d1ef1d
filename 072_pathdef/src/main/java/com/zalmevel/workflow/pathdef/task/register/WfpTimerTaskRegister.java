/*
 * Registers a fixed-rate scheduler job for a module's base-status handler, grouped under this
 * application's name, and returns the job id. The interval depends on whether the deployment is
 * private or cloud. Any failure is logged and yields null.
 */
package com.zalmevel.workflow.pathdef.task.register;

import com.zalmevel.common.escheduler.entity.JobInfoSingleEntity;
import com.zalmevel.common.escheduler.rest2.JobInfoRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WfpTimerTaskRegister {

    private static Logger logger = LoggerFactory.getLogger(WfpTimerTaskRegister.class);

    private static final String BASE_STATUS_NAME_SUFFIX = "BaseStatusHandler";

    private static final String BASE_STATUS_FREQUENCY_TYPE = "FIX_RATE";

    //基础状态注册频率大小 单位：分钟
    public static final int PRIVATE_BASE_STATUS_FREQUENCY_SIZE = 5;
    public static final int CLOUD_BASE_STATUS_FREQUENCY_SIZE = 30;

    @RpcReference
    private JobInfoRest jobInfoRest;

    @Value("${spring.application.name}")
    private String applicationName;
    @Autowired
    private WfDeployUtil deployUtil;


    public String doRegisterBaseStatus(ModuleType module) {
        try {
            // The handler name is the module's lower-cased toString plus the suffix: a module
            // printing as ABC yields abcBaseStatusHandler.
            String name = module.toString().toLowerCase() + BASE_STATUS_NAME_SUFFIX;
            logger.info("注册前==applicationName："+applicationName+"==name:" + name);
            JobInfoSingleEntity jobInfoSingleEntity = new JobInfoSingleEntity();
            jobInfoSingleEntity.setJobGroup(applicationName);
            jobInfoSingleEntity.setScheduleType(BASE_STATUS_FREQUENCY_TYPE);
            boolean privateDeploy = deployUtil.isPrivateDeploy();
            // The configured minutes are multiplied by 60, so the schedule value is 300 seconds
            // for private deployments and 1800 for cloud.
            if (privateDeploy) {
                //私有化
                jobInfoSingleEntity.setScheduleConf(String.valueOf(PRIVATE_BASE_STATUS_FREQUENCY_SIZE*60));
            } else {
                //云
                jobInfoSingleEntity.setScheduleConf(String.valueOf(CLOUD_BASE_STATUS_FREQUENCY_SIZE*60));
            }
            jobInfoSingleEntity.setExecutorHandler(name);
            // The id returned by the scheduler is only logged here and passed back to the caller.
            String jobId = jobInfoRest.addOrUpdateSingle(jobInfoSingleEntity);
            logger.info("注册后==applicationName："+applicationName+"==name:" + name+"==任务id："+jobId+"==privateDeploy:"+privateDeploy);
            return jobId;
        } catch (Exception e) {
            logger.error("Exception", e);
            return null;
        }
    }
}
