/*
 * Prototype-scoped task that registers one module's plan jobs according to the deployment mode. A
 * caller must call `setModuleType` before `execute` runs. A non-private deployment registers the
 * daily cron job. A private deployment, or one with private tenant keys, also fetches the minimum
 * plan scan frequency remotely, registers the fixed-rate scan job and deletes a cache entry keyed
 * by `WorkflowPlanJobRepairThread.getCacheKey(moduleType)`. The job ids returned by registration
 * are ignored.
 */
package com.zalmevel.workflow.core.job.plan;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * @ClassName: WorkflowPlanJobScanThread
 *
 * @Description: 工作流计划任务的 分模块可配置的扫描主类
 *
 */
@Component("workflowPlanJobScanThread")
@Scope("prototype")
public class WorkflowPlanJobScanThread extends LocalRunnable {

    private static Logger logger = LoggerFactory.getLogger(WorkflowPlanJobScanThread.class);

    @Autowired
    private WorkflowPlanJobScanRegister workflowPlanJobScanRegister;

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private WfDeployUtil deployUtil;

    /**
     * Module whose jobs this instance registers. Prototype scope gives each instance its own
     * value.
     */
    private ModuleType moduleType;



    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public void execute() throws Exception {
        boolean privateDeploy = deployUtil.isPrivateDeploy();
        // Because `||` short-circuits, `tenantKeys.size()` is evaluated only when the deployment
        // is not private.
        List<String> tenantKeys = deployUtil.getPrivateTenantKeys();
        logger.info("dev==WorkflowPlanJobScanThread==执行前==privateDeploy："+privateDeploy+"=tenantKeys:"+tenantKeys+"==moduleType:"+moduleType);

        // The empty tenant key is only logged by the register.
        if(!privateDeploy)
            workflowPlanJobScanRegister.doRegister("", moduleType);
        // A non-private deployment with tenant keys registers both jobs.
        if(privateDeploy || tenantKeys.size()>0){

            int frequency=0;
            // The remote minimum may be below 5, in which case the register raises it to 5
            // minutes.
            frequency = wfpApplySetRest.getMinPlanScanFrequency();
            workflowPlanJobScanRegister.doRegisterFrequency(frequency, "", moduleType);
            // 清除缓存注册时间
            baseCache.del("WORKFLOW_CORE",WorkflowPlanJobRepairThread.getCacheKey(moduleType));

        }
        // Logs the same inputs after registration has finished.
        logger.info("dev==WorkflowPlanJobScanThread==执行后==privateDeploy："+privateDeploy+"=tenantKeys:"+tenantKeys+"==moduleType:"+moduleType);

    }

}
