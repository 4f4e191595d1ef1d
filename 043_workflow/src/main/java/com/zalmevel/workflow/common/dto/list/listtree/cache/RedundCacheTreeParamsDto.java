/*
 * Groups the inputs for handling redundant cache tree data for one user. It holds the user's
 * master id and tenant key, the list dimension, the source list of tree rows, a force-add flag and
 * the cache tree configuration. It is a mutable holder: userMasterId defaults to 0 and
 * fromForceAdd to false, while the reference fields start null.
 */
package com.zalmevel.workflow.common.dto.list.listtree.cache;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;

import java.io.Serializable;
import java.util.List;

/**
 * title: 缓存树冗余数据参数dto
 *
 */
public class RedundCacheTreeParamsDto implements Serializable {

    /**
     * A primitive long, so an unset value reads as 0 and cannot be told apart from a real id of 0.
     */
    private long userMasterId;

    /**
     * Stored as given; nothing here checks it against userMasterId.
     */
    private String tenantKey;

    private RequestListDimensionEnum dimension;

    /**
     * Held by reference, so edits to the returned list change the list this object carries.
     */
    private List<RequestListTreeDataEntity> orginTreeList;

    /**
     * False by default; it becomes true only through setFromForceAdd.
     */
    private boolean fromForceAdd;

    /** 缓存树配置dto */
    private CacheTreeConfigDto cacheTreeConfigDto;


    public long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(long userMasterId) {
        this.userMasterId = userMasterId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public List<RequestListTreeDataEntity> getOrginTreeList() {
        return orginTreeList;
    }

    public void setOrginTreeList(List<RequestListTreeDataEntity> orginTreeList) {
        this.orginTreeList = orginTreeList;
    }

    public boolean isFromForceAdd() {
        return fromForceAdd;
    }

    public void setFromForceAdd(boolean fromForceAdd) {
        this.fromForceAdd = fromForceAdd;
    }

    public CacheTreeConfigDto getCacheTreeConfigDto() {
        return cacheTreeConfigDto;
    }

    public void setCacheTreeConfigDto(CacheTreeConfigDto cacheTreeConfigDto) {
        this.cacheTreeConfigDto = cacheTreeConfigDto;
    }
}
