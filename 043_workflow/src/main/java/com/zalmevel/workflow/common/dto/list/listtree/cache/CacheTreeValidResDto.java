/*
 * Reports the outcome of checking a cached workflow list tree. It holds the cache log entity that
 * was checked, whether the tree is valid, and whether it has expired because changes came in after
 * caching. The two booleans start false and are set independently, so this class does not stop an
 * instance from being marked both valid and expired.
 */
package com.zalmevel.workflow.common.dto.list.listtree.cache;

import com.zalmevel.workflow.common.entity.list.requestlist.tree.cache.RequestListCacheTreeLogEntity;

import java.io.Serializable;

/**
 * title: 缓存树有效性结果
 *
 */
public class CacheTreeValidResDto implements Serializable {

    /**
     * 缓存树配置信息
     */
    private RequestListCacheTreeLogEntity logEntity;

    /**
     * 是否有效
     */
    private boolean cacheTreeValid;

    /**
     * 标志过期，缓存之后有新的变化
     */
    private boolean cacheTreeExpire;

    /**
     * Null until set; neither flag requires it to be present.
     */
    public RequestListCacheTreeLogEntity getLogEntity() {
        return logEntity;
    }

    public void setLogEntity(RequestListCacheTreeLogEntity logEntity) {
        this.logEntity = logEntity;
    }

    public boolean isCacheTreeValid() {
        return cacheTreeValid;
    }

    public void setCacheTreeValid(boolean cacheTreeValid) {
        this.cacheTreeValid = cacheTreeValid;
    }

    public boolean isCacheTreeExpire() {
        return cacheTreeExpire;
    }

    public void setCacheTreeExpire(boolean cacheTreeExpire) {
        this.cacheTreeExpire = cacheTreeExpire;
    }
}
