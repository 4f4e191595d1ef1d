/*
 * Stores each scheduled task's identity key in a shared cache and wraps a distributed lock for the
 * scheduler classes. The Spring bean stores itself in a static field at startup, so its static
 * methods work only after the container has created it. Entries sit under one fixed cache name and
 * are addressed by upper-cased tenant key plus task key. Callers take the lock on a task key
 * before they read or write that task's entry.
 */
package com.zalmevel.workflow.list.schedule.cache;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description：待办提醒定时任务缓存
 */
@Component
public class WflScheduleCache {

    @Autowired
    protected BaseCache baseCache;

    @Autowired
    protected DistributionLockInterface distributionLockInterface;

    public static final String WFL_SCHEDULE_CACHE_KEY = "WFL_SCHEDULE_CACHE_KEY";

    private static WflScheduleCache scheduleCache;

    @PostConstruct
    private void init() {
        // Publishing the bean in a static field lets static callers reach the injected cache and
        // lock.
        scheduleCache = this;
    }

    /**
     * 获取任务缓存key
     * @param tenantKey
     * @param taskKey
     */
    public static String getTaskCacheKey(String tenantKey, String taskKey){
        // Upper-casing makes tenant keys that differ only in case share one entry; a null tenant
        // key throws here.
        tenantKey = tenantKey.toUpperCase();
        if (scheduleCache.baseCache.containsKey(WFL_SCHEDULE_CACHE_KEY, tenantKey, taskKey)){
            return (String)scheduleCache.baseCache.get(WFL_SCHEDULE_CACHE_KEY, tenantKey, taskKey);
        }
        // An empty string, not null, means no entry, so callers can test with an emptiness check.
        return "";
    }

    /**
     * 添加任务缓存key
     * @param tenantKey
     */
    public static boolean addTaskCacheKey(String tenantKey, String taskKey, String randomKey){
        tenantKey = tenantKey.toUpperCase();
        scheduleCache.baseCache.set(WFL_SCHEDULE_CACHE_KEY, tenantKey, taskKey, randomKey);
        return true;
    }

    /**
     * 删除任务缓存key
     * @param tenantKey
     * @param taskKey
     */
    public static boolean removeTaskCache(String tenantKey, String taskKey){
        tenantKey = tenantKey.toUpperCase();
        scheduleCache.baseCache.del(WFL_SCHEDULE_CACHE_KEY, tenantKey, taskKey);
        return true;
    }

    /**
     * 尝试加锁
     * @param taskKey
     * @return
     */
    public static boolean tryLock(String taskKey){
        // The lock's result is passed straight through; false means another holder has the key.
        return scheduleCache.distributionLockInterface.isSuccessTryLock(taskKey);
    }

    /**
     * 解锁
     * @param taskKey
     */
    public static void unLock(String taskKey){
        // Any exception from releasing is dropped, so a caller's finally block always completes.
        try {
            scheduleCache.distributionLockInterface.unLock(taskKey);
        } catch (Exception e) {
        }
    }
}
