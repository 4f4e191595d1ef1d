/*
 * Hands a workflow permission-transfer job off to a shared background pool so the caller does not
 * wait for it. One static executor is built when the class loads and wrapped with
 * TransmittableThreadLocal support, so values held in such thread locals on the submitting thread
 * reach the worker. submitTransferTask fetches a task bean, fills it with the users, parameters
 * and current module type, and submits it. The task's own run method does the work.
 */
package com.zalmevel.workflow.list.util.transfer.job;

import com.alibaba.ttl.TtlRunnable;
import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AsyncRequestTransferManager {

    @Autowired
    private BaseCache baseCache;

    private static Logger logger = LoggerFactory.getLogger(AsyncRequestTransferManager.class);

    private static AsyncRequestTransferManager requestTransferManager;

    /**
     * The pool keeps up to ten core threads, and idle threads above that count end after two
     * seconds. Because the work queue below is unbounded, further tasks wait in the queue once the
     * core threads are busy.
     */
    private static int coreSize = 10;
    private static int maxSize = 20;

    private String asyncCacheKey = "STARTED_TRANSFER_FROM_ID";

    private static ExecutorService threadPoolExecutor = null;

    static {
        //通过ttl修饰后，在此Executor中执行的线程都会遵守ttl传递规则
        threadPoolExecutor = TtlExecutors.getTtlExecutorService(new ThreadPoolExecutor(coreSize, maxSize, 2L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("wfl_transfer_task")));
    }

    @PostConstruct
    public void init() {
        requestTransferManager = this;
    }

    /**
     * 将转移任务提交至线程池
     *
     * @param currentUser               登录用户
     * @param transferFromUser          被转移人
     * @param transferToUser            转移目标人
     * @param transferParam              转移参数实体
     * @param permissionTransferRequest 转权请求实体
     */
    public static void submitTransferTask(WeaUser currentUser, WeaUser transferFromUser, WeaUser transferToUser, RequestTransferParamEntity transferParam, PermissionTransferRequest permissionTransferRequest) {
        try {
            RequestPermissionTransTask permissionTransTask = SpringBeanUtil.getProxyBean(RequestPermissionTransTask.class);
            permissionTransTask.setUser(currentUser);
            permissionTransTask.setCurrentUser(currentUser);
            // The module type is read here on the caller's thread because the task's run method
            // must set it again into the worker thread's own context.
            permissionTransTask.setCurrentModuleType(ModuleUtil.getModuleType());
            permissionTransTask.setTransferFromUser(transferFromUser);
            permissionTransTask.setTransferToUser(transferToUser);
            permissionTransTask.setPermissionTransferRequest(permissionTransferRequest);
            permissionTransTask.setTransferParam(transferParam);

            // 此方法用来将runnable或callable转换为ttl修饰后的runnable或callable
            threadPoolExecutor.submit(TtlRunnable.get(permissionTransTask));

        } catch (Exception e) {
            // Failures while building or submitting the task are only logged, so the caller gets
            // no signal that nothing was queued.
            logger.error("err", e);
        }
    }

}
