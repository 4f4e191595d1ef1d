/*
 * Carries the shared query parameters for a data-source call: a form type, start and end dates as
 * plain strings, include and exclude range strings, an item value, date and item ids, a tenant key
 * and optional paging. Nothing here parses or validates them, so the date format and range syntax
 * are set by whoever reads them.
 */
package com.zalmevel.workflow.common.dto.orgicon;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * 数据源对接公共参数实体
 *
 */

@ApiModel(description = "数据源对接公共参数实体")
public class DSCommonParamsEntity implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading instances serialized with the old
     * value.
     */
    private static final long serialVersionUID = 3586580869700764388L;

    private String typeForm;

    private String startDate;

    private String endDate;

    private String itemRange;

    private String excludeRange;

    private String itemValue;

    private Long dateId;

    private String tenantKey;

    private Long itemId;

    // 页码
    private Integer pageNo;

    // 每页数量
    private Integer pageSize;

    /**
     * Leaves every field null; values then come through the setters.
     */
    public DSCommonParamsEntity() {}

    /**
     * Sets eight of the eleven fields: typeForm, pageNo and pageSize stay null, so paging must be
     * set separately.
     */
    public DSCommonParamsEntity(String startDate, String endDate, String itemRange, String excludeRange,
        String itemValue, Long dateId, String tenantKey, Long itemId) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.itemRange = itemRange;
        this.excludeRange = excludeRange;
        this.itemValue = itemValue;
        this.dateId = dateId;
        this.tenantKey = tenantKey;
        this.itemId = itemId;
    }

    /**
     * Dates are kept as the strings given; nothing checks that the start is not after the end.
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getItemRange() {
        return itemRange;
    }

    public void setItemRange(String itemRange) {
        this.itemRange = itemRange;
    }

    public String getExcludeRange() {
        return excludeRange;
    }

    public void setExcludeRange(String excludeRange) {
        this.excludeRange = excludeRange;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public Long getDateId() {
        return dateId;
    }

    public void setDateId(Long dateId) {
        this.dateId = dateId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getTypeForm() {
        return typeForm;
    }

    public void setTypeForm(String typeForm) {
        this.typeForm = typeForm;
    }

    /**
     * Boxed, so it may return null, and unboxing a null into an int throws NullPointerException;
     * the same holds for getPageSize.
     */
    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
