/*
 * Holds the values for writing one cache tree log record: the dimension, an int log type, a
 * string-to-string map of cache configuration and the cache time. logType defaults to 0 and the
 * other fields to null. The map is stored by reference, while LocalDateTime is immutable, so
 * sharing it is harmless.
 */
package com.zalmevel.workflow.common.dto.list.listtree.cache;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

public class WriteCacheTreeLogParamsDto implements Serializable {

    /**
     * 维度
     */
    private RequestListDimensionEnum dimension;

    /**
     * 日志类型
     */
    private int logType;

    /**
     * 缓存树配置
     */
    private Map<String,String> cacheConfig;

    /**
     * 缓存树时间
     */
    private LocalDateTime cacheTime;

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    /**
     * Returns the stored map, not a copy, so entries a caller adds later appear in this object.
     */
    public Map<String, String> getCacheConfig() {
        return cacheConfig;
    }

    public void setCacheConfig(Map<String, String> cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public LocalDateTime getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(LocalDateTime cacheTime) {
        this.cacheTime = cacheTime;
    }
}
