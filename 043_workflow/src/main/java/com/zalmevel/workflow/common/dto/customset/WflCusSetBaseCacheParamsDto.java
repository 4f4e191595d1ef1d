/*
 * Holds the context shared by the custom-setting cache requests: dimension, page id, module, user
 * id and tenant key. GetCusSetCacheParamsDto and SetCusSetCacheParamsDto extend it. The
 * constructor fills the first three; userId and tenantKeyLower are filled only through setters.
 */
package com.zalmevel.workflow.common.dto.customset;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;

/**
 * 个性化设置基础操作缓存 入参
 */
public class WflCusSetBaseCacheParamsDto implements Serializable {
    /**
     * 维典类型
     */
    private RequestListDimensionEnum dimension;
    /**
     * page 标识
     */
    private String pageUid;
    /**
     * 自定义设置场景（1：列表个人设置 2：列表共享设置 3：主列表个人设置 4：主列表共享设置）
     */
    private int module;

    /**
     * Primitive, so it reads 0 until setUserId is called.
     */
    private long userId;

    /**
     * Stored exactly as given; no lowercasing happens in this class.
     */
    private String tenantKeyLower;

    public WflCusSetBaseCacheParamsDto() {
    }

    public WflCusSetBaseCacheParamsDto(RequestListDimensionEnum dimension, String pageUid, int module) {
        this.dimension = dimension;
        this.pageUid = pageUid;
        this.module = module;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    public int getModule() {
        return module;
    }

    /**
     * Any int is accepted; no check against the documented scene values happens here.
     */
    public void setModule(int module) {
        this.module = module;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTenantKeyLower() {
        return tenantKeyLower;
    }

    public void setTenantKeyLower(String tenantKeyLower) {
        this.tenantKeyLower = tenantKeyLower;
    }

    /**
     * Prints all five fields, including the two filled only by setters.
     */
    @Override
    public String toString() {
        return "WflCusSetBaseCacheParamsDto{" +
            "dimension=" + dimension +
            ", pageUid='" + pageUid + '\'' +
            ", module=" + module +
            ", userId=" + userId +
            ", tenantKeyLower='" + tenantKeyLower + '\'' +
            '}';
    }
}
