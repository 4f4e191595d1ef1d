/*
 * Runs scheduled plan-trigger passes. doTrigger makes one pass over all data with the cloud
 * trigger source. doTriggerByFrequency scans either once for a private deployment or once per
 * tenant key, using the plan-scan source. After a scan it may submit the repair thread that
 * retries failed plan launches. A cache entry keyed by module tells whether a repair for that
 * module is already running, so a new one is only started when the entry is absent. Both entry
 * points log to the application log and to the scheduler job log, and they catch every exception.
 */
package com.zalmevel.workflow.core.job.plan;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.escheduler.context.ESchedulerJobHelper;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.plan.WfPlanJobTriggerSrc;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.services.impl.WorkflowPlanScheduledServiceImpl;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 工作流定时触发审批基础任务
 */
@Component
public class WorkflowPlanJobBaseHandler {
    /**
     * Instance logger; the name comes from getClass(), so a subclass logs under its own name.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private BaseCache baseCache;

    /**
     * One injected repair-thread instance is reused by every call to trigger, which reconfigures
     * it through its setters before each submission.
     */
    @Autowired
    private WorkflowPlanJobRepairThread workflowPlanJobRepairThread;

    /**
     * 参数：2，租户模式
     */
    private static final String TRIGGER_TENANT = "2";

    /**
     * 参数：3，全部触发
     */
    private static final String TRIGGER_ALL = "3";

    @Autowired
    private WfDeployUtil wfDeployUtil;

    /**
     * 定时触发：扫描+触发
     */
    public void doTrigger(ModuleType module) {
        Date now = new Date();
        SimpleDateFormat dbSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        long startTime = System.currentTimeMillis();
        String currentTimeStr = dbSdf.format(now);
        try {
            // Keeps only the time of day: formatting with "HH:mm" and parsing back drops seconds
            // and the date. For example, 14:37:52 becomes 14:37 on the epoch day in local time.
            Time currentTime = new Time(sdf.parse(sdf.format(now)).getTime());
            String startMsg = "-------wfplan---WorkflowPlanJobBaseHandler执行定时触发审批开始-----currentTime：" + currentTimeStr;
            logger.info(startMsg);
            ESchedulerJobHelper.log(startMsg);
            // Full trigger with no tenant filter: empty tenant key, -1 as the fourth argument, and
            // the cloud source.
            ServiceUtil.getService(WorkflowPlanScheduledServiceImpl.class).executePlanJobHandler(now, currentTime, TRIGGER_ALL, "", -1, WfPlanJobTriggerSrc.CLOUD, module);
            String endMsg = "-------wfplan---WorkflowPlanJobBaseHandler执行定时触发审批结束-----耗时：" + (System.currentTimeMillis() - startTime);
            logger.info(endMsg);
            ESchedulerJobHelper.log(endMsg);
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("-------wfplan---WorkflowPlanJobBaseHandler执行定时触发审批发生异常-----currentTime：" + currentTimeStr);
            ESchedulerJobHelper.log("-------wfplan---WorkflowPlanJobBaseHandler执行定时触发审批发生异常:" + e.getMessage());
        }
    }

    /**
     * 定时扫描
     */
    public void doTriggerByFrequency(ModuleType module) {
        Date nowDate = new Date();
        SimpleDateFormat dbSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentTimeStr = dbSdf.format(nowDate);
        //是否私有化部署
        boolean privateDeploy = wfDeployUtil.isPrivateDeploy();
        //获取企业列表
        List<String> tenantKeys = wfDeployUtil.getPrivateTenantKeys();

        try {
            Time currentTime = new Time(sdf.parse(sdf.format(nowDate)).getTime());
            String startMsg = "-------wfplan---WfpPlanJobScanHandler执行定时扫描开始-----currentTime：" + currentTime + "==tenantKeys:" + tenantKeys + "==module" + module;
            logger.info(startMsg);
            ESchedulerJobHelper.log(startMsg);
            // With no private deployment and no tenant keys there is nothing to scan, and no
            // repair is started either.
            if (privateDeploy || tenantKeys.size() > 0) {
                trigger(privateDeploy, tenantKeys, nowDate, currentTime, module);
            }
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("-------wfplan---WfpPlanJobScanHandler执行定时扫描发生异常-----currentTime：" + currentTimeStr + "==module" + module);
            ESchedulerJobHelper.log("-------wfplan---WfpPlanJobScanHandler执行定时扫描发生异常:" + e.getMessage() + "==module" + module);
        }
    }

    /**
     * Scans in one of two ways. A private deployment runs once in "all" mode. Otherwise it runs
     * once per tenant in tenant mode, in list order, and each tenant's duration is logged on its
     * own.
     */
    private void trigger(boolean privateDeploy, List<String> tenantKeys, Date nowDate, Time currentTime, ModuleType module) {
        if (privateDeploy) {
            long startTime = System.currentTimeMillis();
            ServiceUtil.getService(WorkflowPlanScheduledServiceImpl.class).executePlanJobHandler(nowDate, currentTime, TRIGGER_ALL, "", -1, WfPlanJobTriggerSrc.PLAN_SCAN, module);
            String endMsg = "-------wfplan---WfpPlanJobScanHandler执行定时扫描结束-----耗时：" + (System.currentTimeMillis() - startTime) + "==module" + module;
            logger.info(endMsg);
            ESchedulerJobHelper.log(endMsg);
        } else {
            for (String tenantKey : tenantKeys) {
                long startTime = System.currentTimeMillis();
                // An exception for one tenant leaves this method and skips the remaining tenants
                // and the repair launch; the caller catches it.
                ServiceUtil.getService(WorkflowPlanScheduledServiceImpl.class).executePlanJobHandler(nowDate, currentTime, TRIGGER_TENANT, tenantKey, -1, WfPlanJobTriggerSrc.PLAN_SCAN, module);
                String endMsg = "-------wfplan---WfpPlanJobScanHandler执行定时扫描结束-----耗时：" + (System.currentTimeMillis() - startTime) + "==tenantKey:" + tenantKey + "==module" + module;
                logger.info(endMsg);
                ESchedulerJobHelper.log(endMsg);
            }
        }
        // Launching the repair is wrapped on its own, so a failure here only affects the repair
        // and not the scan results already produced.
        try {
            if (privateDeploy || tenantKeys.size() > 0) {
                //有企业需要执行
                Object obj = baseCache.get("WORKFLOW_CORE", WorkflowPlanJobRepairThread.getCacheKey(module));
                if (obj == null) {//同一时间只允许一个补偿线程在执行
                    String repairMsg = "本次调度执行了补偿触发线程，currentTime：" + currentTime + "==privateDeploy:" + privateDeploy + "==tenantKeys:" + tenantKeys + "==module" + module;
                    logger.info(repairMsg);
                    ESchedulerJobHelper.log(repairMsg);
                    // The setters run before submission because the thread reads these fields only
                    // when it executes.
                    workflowPlanJobRepairThread.setModuleType(module);
                    workflowPlanJobRepairThread.setPrivateDeploy(privateDeploy);
                    workflowPlanJobRepairThread.setTenantKeys(tenantKeys);
                    ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "workflowPlanJobRepairThread", workflowPlanJobRepairThread);
                }
            }
        } catch (Exception e) {
            logger.error("wfplan=====workflowPlanJobRepairThread======err", e);
            // Deleting the marker on failure lets the next scheduled run try to start a repair
            // again.
            baseCache.del("WORKFLOW_CORE", WorkflowPlanJobRepairThread.getCacheKey(module));
        }

    }

}
