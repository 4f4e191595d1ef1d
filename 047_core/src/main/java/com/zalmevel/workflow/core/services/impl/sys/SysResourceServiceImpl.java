/*
 * Reports runtime diagnostics for the workflow engine. One part is a snapshot of the registered
 * thread pools, the pools of the overtime and robot timers, and the local server address. The
 * other part is the listener set held by the injected event dispatcher. Pool figures come from
 * ThreadPoolExecutor getters after any TTL wrapper is removed. Listener data is read by reflection
 * on fields of the dispatcher. Both public methods log any exception and return a generic failure
 * result in its place.
 */
package com.zalmevel.workflow.core.services.impl.sys;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.timer.SystemTimer;
import com.zalmevel.workflow.common.thread.WfScheduledThreadPoolExecutor;
import com.zalmevel.workflow.common.thread.WfThreadPoolExecutor;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.overtime.OvertimeBiz;
import com.zalmevel.workflow.core.job.flow.robot.RobotTaskBiz;
import com.zalmevel.workflow.core.services.sys.SysResourceService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The type Sys resource service.
 */
public class SysResourceServiceImpl extends WeaService implements SysResourceService {

    private static final Logger logger = LoggerFactory.getLogger(SysResourceServiceImpl.class);

    /**
     * This bean is read only through reflection in getEventListeners, which looks up its fields on
     * its runtime class.
     */
    @Autowired
    private WorkflowExeEventDispatch eventDispatch;


    @Override
    public WeaResult getThreadInfo(Map<String, Object> params) {
        try {
            // This is an optional filter. An empty or missing poolName lists every pool; otherwise
            // only pools whose name contains it are listed, so "flow" would match "wfc-flow-exec".
            String name = DataTransUtil.null2String(params.get("poolName"));
            Map<String, Object> result = new HashMap<>(4);

            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, ExecutorService> allThreadPool = WfcThreadPoolUtil.getAllThreadPool();
            for (String poolName : allThreadPool.keySet()) {
                if (StringUtils.isEmpty(name) || poolName.contains(name)) {
                    // A name mapped to a null pool still adds an entry to the list, but as an
                    // empty map from initThreadPoolInfo.
                    list.add(initThreadPoolInfo(allThreadPool.get(poolName), poolName));
                }
            }
            result.put("threadInfo", list);

            // Both timers are cast to SystemTimer. A timer of any other type throws
            // ClassCastException, and the whole call then ends in the catch below.
            SystemTimer overtimeTimer = (SystemTimer) OvertimeBiz.getInstance().getBaseOvertimeThread().getTimer();
            result.put("overtimeThreadInfo", overtimeTimer.getThreadPoolInfo());

            SystemTimer robotTimer = (SystemTimer) RobotTaskBiz.getInstance().getBaseRobotTaskThread().getTimer();
            result.put("robotThreadInfo", robotTimer.getThreadPoolInfo());

            // This is the local host address as resolved by InetAddress. A lookup failure also
            // leads to the generic failure result.
            result.put("serverIp",InetAddress.getLocalHost().getHostAddress().toString());

            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("-----> 获取系统线程池信息异常：", e);
            // Message key 76147 is localised for the current user, with the Chinese text as its
            // fallback. The exception details go only to the log.
            return WeaResult.fail(I18nUtil.getMsg(76147L, "系统错误", user));
        }
    }

    /**
     * Builds a map of labelled metrics for one pool. A null pool returns an empty map rather than
     * an error. So does a pool that, once unwrapped, is neither a WfThreadPoolExecutor nor a
     * WfScheduledThreadPoolExecutor.
     */
    private Map<String, Object> initThreadPoolInfo(ExecutorService pool, String threadPoolName) {
        Map<String, Object> threadMap = new HashMap<>(16);
        if (pool == null) {
            return threadMap;
        }
        // TTL wraps executors so that thread-local context is passed on to tasks. unwrap reaches
        // the real executor so its type can be tested and its counters read.
        ExecutorService executorService = TtlExecutors.unwrap(pool);
        Object o = null;
        // Both accepted types are cast to ThreadPoolExecutor below, so the metrics are read the
        // same way for either type.
        if (executorService instanceof WfThreadPoolExecutor) {
            o = (WfThreadPoolExecutor) executorService;
        } else if (executorService instanceof WfScheduledThreadPoolExecutor) {
            o = (WfScheduledThreadPoolExecutor) executorService;
        }
        if (o == null) {
            return threadMap;
        }

        //线程池核心线程数
        threadMap.put("线程池核心线程数", ((ThreadPoolExecutor) o).getCorePoolSize());
        //线程池最大线程数
        threadMap.put("线程池最大线程数", ((ThreadPoolExecutor) o).getMaximumPoolSize());
        //线程池正在等待任务数
        threadMap.put("线程池正在等待任务数", ((ThreadPoolExecutor) o).getQueue().size());

        //线程池等待队列类型
        threadMap.put("线程池等待队列类型", ((ThreadPoolExecutor) o).getQueue().getClass().getName());
        //线程池中最大工作线程数
        threadMap.put("线程池中最大工作线程数", ((ThreadPoolExecutor) o).getLargestPoolSize());
        //线程池中完成任务总数
        threadMap.put("线程池中完成任务总数", ((ThreadPoolExecutor) o).getCompletedTaskCount());
        //线程池中线程名称前缀
        threadMap.put("线程池中线程名称前缀", threadPoolName);
        //线程池是否关机
        threadMap.put("线程池是否关机", ((ThreadPoolExecutor) o).isShutdown());
        //线程池中非核心线程空闲时长被回收（毫秒）
        threadMap.put("线程池中非核心线程空闲时长被回收（毫秒）", ((ThreadPoolExecutor) o).getKeepAliveTime(TimeUnit.MILLISECONDS));
        //线程池正在工作线程数
        threadMap.put("线程池正在工作线程数", ((ThreadPoolExecutor) o).getActiveCount());
        //线程池中加入任务总数
        threadMap.put("线程池中加入任务总数", ((ThreadPoolExecutor) o).getTaskCount());

        // The map holds eleven entries keyed by the Chinese labels, so consumers must look values
        // up by those exact strings.
        return threadMap;
    }

    @Override
    public WeaResult getEventListeners() {
        try {
            // The three field names are matched as strings on the dispatcher's runtime class. A
            // missing field raises NoSuchFieldException, which the catch turns into a failure
            // result.
            Class<? extends WorkflowExeEventDispatch> aClass = eventDispatch.getClass();

            Field asyncCommonWorkflowExeEventListeners = aClass.getDeclaredField("asyncCommonWorkflowExeEventListeners");
            // setAccessible lets reflection read the field whatever its access modifier, and it
            // must be called before each get.
            asyncCommonWorkflowExeEventListeners.setAccessible(true);
            Object asyncEventListeners = asyncCommonWorkflowExeEventListeners.get(eventDispatch);
            Field syncCommonWorkflowExeEventListeners = aClass.getDeclaredField("syncCommonWorkflowExeEventListeners");
            syncCommonWorkflowExeEventListeners.setAccessible(true);
            Object syncEventListeners = syncCommonWorkflowExeEventListeners.get(eventDispatch);
            Field listBuildListenerAsyncValue = aClass.getDeclaredField("listBuildListenerAsyncValue");
            listBuildListenerAsyncValue.setAccessible(true);
            Object listBuildAsyncValue = listBuildListenerAsyncValue.get(eventDispatch);
            Map<String, Object> eventListeners = new HashMap<>(3);
            eventListeners.put("syncEventListeners", getEventClassName(syncEventListeners));
            eventListeners.put("asyncEventListeners", getEventClassName(asyncEventListeners));
            // This flag is returned exactly as read, whereas the two listener collections are
            // first reduced to class names by getEventClassName.
            eventListeners.put("listBuildListenerAsyncValue", listBuildAsyncValue);
            return WeaResult.success(eventListeners);
        } catch (Exception e) {
            logger.error("-----> 获取监听事件异常：", e);
            return WeaResult.fail(I18nUtil.getMsg(76147L, "系统错误", user));
        }
    }

    /**
     * Expects a Map whose values are Lists of listener objects and returns a Map from the same
     * keys to the listeners' class names. For example, {submit=[an instance of x.A]} becomes
     * {submit=[x.A]}. A null input returns an empty string, and so does any other shape, since its
     * ClassCastException is caught. Despite the parameter name, both the sync and the async
     * collections pass through here.
     */
    private Object getEventClassName(Object syncEventListeners) {
        try {
            if (syncEventListeners == null) {
                return "";
            }
            Map eventClassName = new HashMap<>();
            ((Map) syncEventListeners).forEach((k, v) -> {
                eventClassName.put(k, ((List) v).stream().map(e -> e.getClass().getName()).collect(Collectors.toList()));
            });
            return eventClassName;
        } catch (Exception e) {
            logger.error("error", e);
        }
        return "";
    }
}
