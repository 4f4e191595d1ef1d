/*
 * Hands request-title rebuild and correction jobs to a background thread pool. The rebuild path
 * checks its input, derives processing parameters, stores the rebuild entity in a cache slot keyed
 * by tenant key and process flag, and creates a progress entity marked unfinished. It then fills a
 * task bean from SpringBeanUtil with the user, parameters and progress entity and submits it. The
 * correction path gives the same task type only parameters and user. The pool is static and
 * shared; because its queue has no bound it never runs more than ten threads. Each task is wrapped
 * with TtlRunnable so the submitting thread's transmittable thread-local values are visible on the
 * pool thread.
 */
package com.zalmevel.workflow.list.util.requestname.job;

import com.alibaba.ttl.TtlRunnable;
import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.list.util.requestname.RequestListRequestNameBuildProcessUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 异步任务管理类
 */
@Component
public class AsyncRequestNameManager {

    @Autowired
    private BaseCache baseCache;

    /**
     * 日志logger
     */
    private static Logger logger = LoggerFactory.getLogger(AsyncRequestNameManager.class);

    /**
     * 当前manager对象
     */
    private static AsyncRequestNameManager asyncManager;

    /**
     * 核心线程总数
     */
    private static int coreSize = 10;

    /**
     * 线程池最大数量
     */
    private static int maxSize = 20;

    private String asyncCacheKey = "STARTED_REQ_NAME_PARSE_ID";

    /**
     * 配置工作线程池
     */
    private static ExecutorService threadPoolExecutor = TtlExecutors.getTtlExecutorService(new ThreadPoolExecutor(
            coreSize,
            maxSize,
            2,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            new DefaultThreadFactory("wfl_req_name_parse")
    ));

    @PostConstruct
    public void init(){
        // Publishes the Spring-managed instance through the static asyncManager field once
        // injection is done; the static submit methods do not read it.
        asyncManager = this;
    }


    /**
     * 提交标题重构异步任务
     * @param titleRebuildEntity 启动重构需要的参数实体
     * @param currentUser 当前用户
     */
    public static void submitTask(RequestTitleRebuildEntity titleRebuildEntity, WeaUser currentUser){

        try{
            // A null or empty workflow id list ends the rebuild before anything is cached or
            // submitted.
            if(CollectionUtils.isEmpty(titleRebuildEntity.getWorkflowIdList())){
                logger.info("workflowIdList计算异常，重算结束");
                return;
            }

            // User id and tenant key must both be present, because the tenant key is part of the
            // cache key below and the user is handed to the task.
            if((currentUser == null || currentUser.getUserId() == null || currentUser.getTenantKey() == null)){
                logger.info("currentUser入参异常，重算结束");
                return;
            }

            //根据rebuildEntity计算处理流程需要的参数
            Map<String, Object> params = RequestListRequestNameBuildProcessUtil.getParamsByBuildEntity(titleRebuildEntity, currentUser);

            // Parameters are attached to the entity before it is stored, so the stored entity
            // carries them.
            titleRebuildEntity.setParams(params);

            RequestListRequestNameBuildProcessUtil.setProcessParamEntityByCacheKey(
                    currentUser.getTenantKey()
                    ,titleRebuildEntity.getProcessFlag()
                    ,titleRebuildEntity);

            RequestTitleRebuildProcessResultEntity processResultEntity = new RequestTitleRebuildProcessResultEntity();
            // The progress entity starts unfinished and records the rebuild entity's time window
            // plus the moment processing began, formatted to the second with the pattern
            // yyyy-MM-dd HH:mm:ss.
            processResultEntity.setFinished(false);
            processResultEntity.setStartTime(titleRebuildEntity.getStartTime());
            processResultEntity.setEndTime(titleRebuildEntity.getEndTime());
            processResultEntity.setProcessStartTime(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));

            //获取异步任务的代理对象，并设置
            RequestReqNameParseTask reBuildTitleTask = SpringBeanUtil.getProxyBean(RequestReqNameParseTask.class);
            reBuildTitleTask.setUser(currentUser);
            reBuildTitleTask.setParams(params);
            reBuildTitleTask.setProcessResultEntity(processResultEntity);
            //开启线程
            threadPoolExecutor.submit(TtlRunnable.get(reBuildTitleTask));
        } catch (Exception e){
            // Any failure while preparing or submitting is only logged, so the caller gets no
            // signal that the job did not start.
            logger.error("err", e);
        }

    }

    /**
     * 提交标题修正异步任务
     * @param params 要处理的workflow参数
     * @param currentUser 当前用户
     */
    public static void submitTask(Map<String, Object> params, WeaUser currentUser){

        // Unlike the rebuild overload, this path checks neither parameters nor user and sets no
        // progress entity; run takes its correction branch when that field is null.
        try{

            //获取异步任务的代理对象，异步任务中需要的一些对象
            RequestReqNameParseTask reBuildTitleTask = SpringBeanUtil.getProxyBean(RequestReqNameParseTask.class);
            reBuildTitleTask.setUser(currentUser);
            reBuildTitleTask.setParams(params);
            //开启线程
            threadPoolExecutor.submit(TtlRunnable.get(reBuildTitleTask));
        } catch (Exception e){
            logger.error("err", e);
        }

    }

}
