/*
 * Runs once when the Spring Boot application starts. After a three-minute wait it tries to take a
 * distributed lock, so that only the holder dispatches the upgrade tasks. It then gets the task
 * handlers from WfUpgradeTaskUtil, wraps each one in a WfpUpgradeExcuteThread, submits it to the
 * upgrade thread pool and releases the lock in finally. If taking the lock fails or throws, it
 * logs and returns without dispatching anything.
 */
package com.zalmevel.workflow.pathdef.task;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.pathdef.global.handler.WfpUpgradeTaskBaseHandler;
import com.zalmevel.workflow.pathdef.global.util.WfUpgradeTaskUtil;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;
import com.zalmevel.workflow.pathdef.task.thread.WfpUpgradeExcuteThread;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

/**
 * 升级补丁 ：入口类
 */

@Component
public class WfpUpgradeTaskRunner  implements CommandLineRunner {

    private static Logger log = LoggerFactory.getLogger(WfpUpgradeTaskRunner.class);

    // 分布式锁
    private static final String LOCK_KEY = "weaver:WORKFLOW:WfpUpgradeMainThread:execute";

    @Autowired
    private DistributionLockInterface distributionLock;

    @Autowired
    private WfUpgradeTaskUtil wfUpgradeTaskUtil;

    /**
     * 180 * 1000 ms, which is 180 seconds.
     */
    private static final int SLEEP_TIME = 180*1000;

    @Override
    public void run(String... args) throws Exception {
        // This blocks the thread that called the runner for the whole delay, before any lock
        // attempt.
        Thread.sleep(SLEEP_TIME);

        try {
            // A false result means the lock was not obtained; this run then skips dispatch, and
            // the finally below is never reached.
            boolean flag = distributionLock.isSuccessTryLock(LOCK_KEY);
            if (!flag) {
                log.error("dev===WfpUpgradeTaskRunner==分布式锁加锁失败key：" + LOCK_KEY);
                return;
            }
        } catch (Exception e) {
            log.error("dev===WfpUpgradeTaskRunner==分布式锁加锁失败key：" + LOCK_KEY + "==error:", e);
            return;
        }

        try {
            List<WfpUpgradeTaskBaseHandler> taskList = wfUpgradeTaskUtil.getTaskList();
            for (WfpUpgradeTaskBaseHandler taskHandler : taskList) {
                // Tasks only get queued here, so the lock is released as soon as submission ends,
                // not when the tasks finish.
                WfpThreadPoolUtil.getUpgradeTaskThreadPool().execute(new WfpUpgradeExcuteThread(taskHandler));
            }
            log.info("dev===WfpUpgradeTaskRunner===taskList:" + taskList);
        } catch (Exception e) {
            log.error("dev===WfpUpgradeTaskRunner==启动线程发生异常==error:", e);
        }finally {
            // A failed unlock is only logged, so the run still ends normally.
            try {
                //删除加锁的key
                distributionLock.unLock(LOCK_KEY);
            } catch (Exception e) {
                log.error("dev===WfpUpgradeTaskRunner释放锁失败," + "err：", e);
            }
        }
    }
}
