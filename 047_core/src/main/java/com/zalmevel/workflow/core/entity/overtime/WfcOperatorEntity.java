package com.zalmevel.workflow.core.entity.overtime;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * 操作者实体
 */
public class WfcOperatorEntity implements Serializable {
    /**
     * id List
     */
    private List<Long> idList;
    /**
     * id -> 用户ID的映射
     */
    private Map<Long, Long> userIdMap;
    /**
     * id -> 用户类型的映射
     */
    private Map<Long, Integer> userTypeMap;
    /**
     * id -> 被代理人ID的映射
     */
    private Map<Long, Long> beAgentUserIdMap;
    /**
     * id -> 被代理人类型的映射
     */
    private Map<Long, Integer> beAgentUserTypeMap;
    /**
     * id -> 接收时间的映射
     */
    private Map<Long, LocalDateTime> receiveDateTimeMap;
    /**
     * id -> 是否处理的映射
     */
    private Map<Long, Integer> isProcessedMap;
    /**
     * id -> 最后提醒时间的映射
     */
    private Map<Long, String> lastRemindDatetimeMap;
    /**
     * 最早的超时时间
     */
    private LocalDateTime minOverTime;
    /**
     * minOverTime set方法
     * @param minOverTime 最早的超时时间
     */
    public void setMinOverTime(LocalDateTime minOverTime) {
        // Stores the caller's value as is. Null is accepted and stays null until the next set.
        this.minOverTime = minOverTime;
    }
    /**
     * minOverTime get方法
     * @return 最早的超时时间
     */
    public LocalDateTime getMinOverTime() {
        // Null until setMinOverTime is called. No default is derived from the per-id maps.
        return this.minOverTime;
    }

    /**
     * idList set方法
     * @param idList id List
     */
    public void setIdList(List<Long> idList) {
        // Stores the caller's list by reference, so later changes to that list show through
        // getIdList. The per-id maps below are keyed by these ids.
        this.idList = idList;
    }
    /**
     * idList get方法
     * @return id List
     */
    public List<Long> getIdList() {
        return this.idList;
    }

    /**
     * userIdMap set方法
     * @param userIdMap id -> 用户ID的映射
     */
    public void setUserIdMap(Map<Long, Long> userIdMap) {
        // Stored by reference without a copy. Nothing here checks that its keys match idList.
        this.userIdMap = userIdMap;
    }
    /**
     * userIdMap get方法
     * @return id -> 用户ID的映射
     */
    public Map<Long, Long> getUserIdMap() {
        return this.userIdMap;
    }

    /**
     * userTypeMap set方法
     * @param userTypeMap id -> 用户类型的映射
     */
    public void setUserTypeMap(Map<Long, Integer> userTypeMap) {
        this.userTypeMap = userTypeMap;
    }
    /**
     * userTypeMap get方法
     * @return id -> 用户类型的映射
     */
    public Map<Long, Integer> getUserTypeMap() {
        return this.userTypeMap;
    }

    /**
     * beAgentUserIdMap set方法
     * @param beAgentUserIdMap id -> 被代理人ID的映射
     */
    public void setBeAgentUserIdMap(Map<Long, Long> beAgentUserIdMap) {
        this.beAgentUserIdMap = beAgentUserIdMap;
    }
    /**
     * beAgentUserIdMap get方法
     * @return id -> 被代理人ID的映射
     */
    public Map<Long, Long> getBeAgentUserIdMap() {
        return this.beAgentUserIdMap;
    }

    /**
     * beAgentUserTypeMap set方法
     * @param beAgentUserTypeMap id -> 被代理人类型的映射
     */
    public void setBeAgentUserTypeMap(Map<Long, Integer> beAgentUserTypeMap) {
        this.beAgentUserTypeMap = beAgentUserTypeMap;
    }
    /**
     * beAgentUserTypeMap get方法
     * @return id -> 被代理人类型的映射
     */
    public Map<Long, Integer> getBeAgentUserTypeMap() {
        return this.beAgentUserTypeMap;
    }

    /**
     * receiveDateTimeMap set方法
     * @param receiveDateTimeMap id -> 接收时间的映射
     */
    public void setReceiveDateTimeMap(Map<Long, LocalDateTime> receiveDateTimeMap) {
        this.receiveDateTimeMap = receiveDateTimeMap;
    }
    /**
     * receiveDateTimeMap get方法
     * @return id -> 接收时间的映射
     */
    public Map<Long, LocalDateTime> getReceiveDateTimeMap() {
        return this.receiveDateTimeMap;
    }

    /**
     * isProcessedMap set方法
     * @param isProcessedMap id -> 是否处理的映射
     */
    public void setIsProcessedMap(Map<Long, Integer> isProcessedMap) {
        // Values are Integer flags rather than Boolean, and a key missing from the map yields null
        // on lookup.
        this.isProcessedMap = isProcessedMap;
    }
    /**
     * isProcessedMap get方法
     * @return id -> 是否处理的映射
     */
    public Map<Long, Integer> getIsProcessedMap() {
        return this.isProcessedMap;
    }

    /**
     * lastRemindDatetimeMap set方法
     * @param lastRemindDatetimeMap id -> 最后提醒时间的映射
     */
    public void setLastRemindDatetimeMap(Map<Long, String> lastRemindDatetimeMap) {
        // Values are kept as strings, not parsed into LocalDateTime like receiveDateTimeMap. Their
        // format is whatever the caller put in.
        this.lastRemindDatetimeMap = lastRemindDatetimeMap;
    }
    /**
     * lastRemindDatetimeMap get方法
     * @return id -> 最后提醒时间的映射
     */
    public Map<Long, String> getLastRemindDatetimeMap() {
        // Returns the internal map itself, so callers that modify it change this entity. It is
        // null if never set.
        return this.lastRemindDatetimeMap;
    }

}
