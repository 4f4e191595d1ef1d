/*
 * Runs title parsing in the background: prototype task beans go to one static thread pool. Two
 * sets of workflow id strings are kept in the shared cache under WORKFLOW_LIST, one for queued ids
 * and one for running ids. A resubmit drops the id from the running set, so the running
 * RequestTitleParseTask stops at its next 100-row needParseTitle check. That task moves its id
 * from queued to running when it starts and clears it in finally. The static methods use the
 * instance saved by init, so calling them before that @PostConstruct has run throws a
 * NullPointerException.
 */
package com.zalmevel.workflow.list.requestname.job;

import cn.hutool.core.collection.ConcurrentHashSet;

import com.alibaba.ttl.TtlRunnable;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AsyncParseRequestTitleManager {
    @Autowired
    private BaseCache baseCache;
    private static Logger logger = LoggerFactory.getLogger(AsyncParseRequestTitleManager.class);
    /** 供静态方法访问的实例  **/
    private static AsyncParseRequestTitleManager parseRequestTitleManager;
    /** 初始化线程数量  **/
    private static int coreSize = 10;
    /** 最大线程数，如果线程大于coreSize就会加入到缓存队列**/
    private static int maxSize = 20;
    /** 初始化线程池 **/
    private static ThreadPoolExecutor titleParseThreadPoolExecutor = new ThreadPoolExecutor(coreSize, maxSize, 2L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    @PostConstruct
    public void init(){
        // Lets the static methods reach this bean's injected baseCache.
        parseRequestTitleManager = this;
    }

    /** 批量提交重置requestbase和operatetable中的requestName、requestnamehtml任务 **/
    public static void resetRequestTitleParseTask(List<Long> workflowIdList, WeaUser user){
        try{
            // Reset tasks never touch the queued or running sets, so needParseTitle and the
            // duplicate check below ignore them.
            RequestTitleResetTask requestTitleResetTask = SpringBeanUtil.getProxyBean("com.zalmevel.workflow.list.requestname.job.RequestTitleResetTask", RequestTitleResetTask.class);
            requestTitleResetTask.setWorkflowIdList(workflowIdList);
            requestTitleResetTask.setUser(user);
            // 提交到线程池
            titleParseThreadPoolExecutor.submit(TtlRunnable.get(requestTitleResetTask));
        }catch (Exception e){
            logger.error("err", e);
        }
    }

    /** 提交路径标题解析任务 **/
    public static void submitRequestTitleParseTask(Long workflowId, WeaUser user){
        // A queued id already has a task waiting in the pool, so no second task is submitted.
        if (getUnStartWorkflowIdSet().contains(DataTransUtil.null2String(workflowId))) {
            return;
        }
        // Clearing the running mark makes the running task's needParseTitle check fail, so the new
        // task parses the workflow again from the start.
        if (getStartedWorkflowIdSet().contains(DataTransUtil.null2String(workflowId))) {
            removeStartedMap(DataTransUtil.null2String(workflowId), user);
        }
        addToUnStartedMap(DataTransUtil.null2String(workflowId), user);
        // TtlRunnable carries the submitter's TransmittableThreadLocal values into the pool
        // thread; this catch sees only lookup and submit failures, since submit keeps run's
        // exceptions in a Future that is discarded.
        try{
            RequestTitleParseTask requestTitleParseTask = SpringBeanUtil.getProxyBean("com.zalmevel.workflow.list.requestname.job.RequestTitleParseTask", RequestTitleParseTask.class);
            requestTitleParseTask.setWorkflowId(workflowId);
            requestTitleParseTask.setUser(user);
            // 提交到线程池
            titleParseThreadPoolExecutor.submit(TtlRunnable.get(requestTitleParseTask));
        }catch (Exception e){
            logger.error("err", e);
        }
    }

    /** 加入未启动的任务map **/
    public static synchronized void addToUnStartedMap(String workflowId, WeaUser user) {
        ConcurrentHashSet<String> unStartWorkflowIdSet = getUnStartWorkflowIdSet();
        boolean add = unStartWorkflowIdSet.add(workflowId);
        if (add) {
            parseRequestTitleManager.baseCache.set("WORKFLOW_LIST", "UN_START_TITLE_PARSE_WORKFLOW_ID", unStartWorkflowIdSet);
        }
    }

    /** 将任务加入到已启动的map **/
    public static synchronized void addToStartedMap(String workflowId, WeaUser user){
        // Once the id leaves the queued set, a later submit is no longer skipped.
        ConcurrentHashSet<String> unStartWorkflowIdSet = getUnStartWorkflowIdSet();
        boolean remove = unStartWorkflowIdSet.remove(workflowId);
        if (remove) {
            parseRequestTitleManager.baseCache.set("WORKFLOW_LIST", "UN_START_TITLE_PARSE_WORKFLOW_ID", unStartWorkflowIdSet);
        }
        ConcurrentHashSet<String> startedWorkflowIdSet = getStartedWorkflowIdSet();
        boolean add = startedWorkflowIdSet.add(workflowId);
        if (add) {
            parseRequestTitleManager.baseCache.set("WORKFLOW_LIST", "STARTED_TITLE_PARSE_WORKFLOW_ID", startedWorkflowIdSet);
        }
    }

    /** 将任务移除出已启动的map **/
    public static synchronized void removeStartedMap(String workflowId, WeaUser user){
        // Writes the set back even when the id was absent.
        ConcurrentHashSet<String> startedWorkflowIdSet = getStartedWorkflowIdSet();
        startedWorkflowIdSet.remove(workflowId);
        parseRequestTitleManager.baseCache.set("WORKFLOW_LIST", "STARTED_TITLE_PARSE_WORKFLOW_ID", startedWorkflowIdSet);
    }

    /** 判断该路径需要自动刷新标题解析 **/
    public static boolean needParseTitle(String workflowId) {
        return getStartedWorkflowIdSet().contains(workflowId);
    }

    private static ConcurrentHashSet<String> getUnStartWorkflowIdSet() {
        // Until the first id is stored the cache holds no set: start from an empty one.
        Object idSet = parseRequestTitleManager.baseCache.get("WORKFLOW_LIST", "UN_START_TITLE_PARSE_WORKFLOW_ID");
        return idSet == null ? new ConcurrentHashSet<>() : (ConcurrentHashSet<String>) idSet;
    }

    private static ConcurrentHashSet<String> getStartedWorkflowIdSet() {
        // Until the first id is stored the cache holds no set: start from an empty one.
        Object idSet = parseRequestTitleManager.baseCache.get("WORKFLOW_LIST", "STARTED_TITLE_PARSE_WORKFLOW_ID");
        return idSet == null ? new ConcurrentHashSet<>() : (ConcurrentHashSet<String>) idSet;
    }
}
