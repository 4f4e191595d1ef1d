/*
 * Starts upgrade jobs on a shared upgrade thread pool and returns a status message at once,
 * without waiting for the jobs to run. The short-name upgrade takes a distributed lock before
 * submitting, so a request that finds the lock held gets a failure message and queues no second
 * job. The submitted task then retakes the same lock for as long as the handler runs. The
 * external-form upgrade is submitted with no lock, and the export-auth upgrade only returns a
 * success message.
 */
package com.zalmevel.workflow.pathdef.global.services.impl;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.pathdef.global.services.WfpUpgradeService;
import com.zalmevel.workflow.pathdef.handler.upgrade.WfpUpgradeExternalFormHandler;
import com.zalmevel.workflow.pathdef.handler.upgrade.WfpUpgradeShortNameHandler;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;
import com.zalmevel.workflow.pathdef.task.impl.WfpUpgradeExportAuthTask;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 升级任务
 *
 * @ClassName WfpUpgradeServiceImpl
 **/
public class WfpUpgradeServiceImpl extends WeaService implements WfpUpgradeService {

    private static Logger log = LoggerFactory.getLogger(WfpUpgradeServiceImpl.class);

    /**
     * The method name is appended to this base key to form the key for both the submit-time lock
     * and the run-time lock; the log messages print only the base key.
     */
    private static final String LOCK_KEY = "weaver:WORKFLOW:WfpUpgradeServiceImpl:execute";

    @Autowired
    private DistributionLockInterface distributionLock;
    @Autowired
    private WfpUpgradeExportAuthTask exportAuthTask;
    @Autowired
    private WfpUpgradeShortNameHandler shortNameTask;
    @Autowired
    private WfpUpgradeExternalFormHandler externalFormTask;

    @Deprecated
    @Override
    public String upgradeExportAuth(boolean upgradeAll, String tenantKey) {
        // Does no work and ignores both arguments, but answers with the same success text as the
        // jobs that are really started.
        return "启动升级任务成功！";
    }

    @Override
    public String upgradeShortName(boolean upgradeAll, String tenantKey) {
        // 分布式锁，基于 DistributionLockInterface 获取唯一锁
        try {
            boolean flag = distributionLock.tryLock(LOCK_KEY + "upgradeShortName");
            if (!flag) {
                log.error("分布式锁加锁失败key：" + LOCK_KEY);
                return "分布式锁加锁失败!";
            }
        } catch (Exception e) {
            log.error(LOCK_KEY + "==error:", e);
            // Lock errors return before the second try block, so its finally never unlocks a lock
            // this call did not take.
            return "分布式锁加锁报错!";
        }
        try {
            // src marks the request as coming from the controller; the handler receives upgradeAll
            // and tenantKey unchanged.
            Map<String, Object> params = new HashMap<>();
            params.put("upgradeAll", upgradeAll);
            params.put("tenantKey", tenantKey);
            params.put("src", "controller");
            WfpThreadPoolUtil.getUpgradeTaskThreadPool().execute(new LocalRunnable() {
                @Override
                public void execute() throws Exception {
                    // The task takes the lock again on its own thread and holds it until it ends.
                    if (!distributionLock.tryLock(LOCK_KEY + "upgradeShortName")) {
                        log.error("分布式锁加锁失败key：" + LOCK_KEY);
                        return;
                    }
                    try {
                        shortNameTask.execute(params);
                    } finally {
                        try {
                            distributionLock.unLock(LOCK_KEY + "upgradeShortName");
                        } catch (Exception e) {
                            log.error("释放锁失败,err：", e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            log.error("Exception", e);
            // A failed submission returns the stack trace text inside the message, and the finally
            // below still releases the lock.
            return  "启动升级任务失败！" + "==err:" + ExceptionUtil.stackToString(e);
        } finally {
            // 释放并行锁
            try {
                // This runs in finally once submission is done, whether it succeeded or failed; the
                // queued task holds the lock on its own thread while it runs.
                distributionLock.unLock(LOCK_KEY + "upgradeShortName");
            } catch (Exception e) {
                log.error("释放锁失败,err：", e);
            }
        }
        // Reached once the task is queued, so success here does not mean the upgrade has run or
        // finished.
        return "启动升级任务成功！";
    }

    @Override
    public String upgradeExternalForm() {
        WfpThreadPoolUtil.getUpgradeTaskThreadPool().execute(new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                // The handler gets an empty parameter map; no lock is taken here, so each call
                // queues another run.
                externalFormTask.execute(new HashMap<>());
            }
        });
        return "启动升级任务成功！";
    }

}
