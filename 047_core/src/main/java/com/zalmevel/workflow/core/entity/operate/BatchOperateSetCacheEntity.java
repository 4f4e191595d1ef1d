/*
 * Holds five lookup maps for one instance, all keyed by string. Four map a key to a Boolean flag
 * and one maps a key to a list of Long ids. Each getter creates its map on the first call and
 * returns that same map afterwards, so callers read and write the cache through the returned
 * reference. There are no setters.
 */
package com.zalmevel.workflow.core.entity.operate;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BatchOperateSetCacheEntity {
    /**
     * Public string constant; nothing in this class reads it.
     */
    public static final String BATCH_SET_CACHE = "NodeMenuCache";
    /**
     * 节点操作按钮集合
     */
    private Map<String, Boolean> nodeMenuSetCache;

    /**
     * 批量操作按钮集合
     */
    private Map<String, Boolean> batchMenuSetCache;

    /**
     * 是否必填处理意见缓存
     */
    private Map<String, Boolean> mustRemarkSetCache;

    /**
     * 手写签字意见等必须项检查缓存
     */
    private Map<String, Boolean> mustHandSignSetCache;

    /**
     * 接收人范围缓存
     */
    private Map<String, List<Long>> receiverRangeCache;

    /**
     * ConcurrentHashMap rejects null keys and null values, so putting a null flag throws
     * NullPointerException. The same rule holds for every map returned by the getters below.
     */
    public Map<String, Boolean> getNodeMenuSetCache() {
        if (this.nodeMenuSetCache == null) {
            this.nodeMenuSetCache = new ConcurrentHashMap<>();
        }
        return this.nodeMenuSetCache;
    }

    public Map<String, Boolean> getBatchMenuSetCache() {
        if (this.batchMenuSetCache == null) {
            this.batchMenuSetCache = new ConcurrentHashMap<>();
        }
        return this.batchMenuSetCache;
    }

    public Map<String, Boolean> getMustRemarkSetCache() {
        if (this.mustRemarkSetCache == null) {
            this.mustRemarkSetCache = new ConcurrentHashMap<>();
        }
        return this.mustRemarkSetCache;
    }

    public Map<String, Boolean> getMustHandSignSetCache() {
        if (this.mustHandSignSetCache == null) {
            this.mustHandSignSetCache = new ConcurrentHashMap<>();
        }
        return this.mustHandSignSetCache;
    }

    /**
     * Lists are stored exactly as callers put them; only the map itself is a ConcurrentHashMap.
     */
    public Map<String, List<Long>> getReceiverRangeCache() {
        if (this.receiverRangeCache == null) {
            this.receiverRangeCache = new ConcurrentHashMap<>();
        }
        return this.receiverRangeCache;
    }
}
