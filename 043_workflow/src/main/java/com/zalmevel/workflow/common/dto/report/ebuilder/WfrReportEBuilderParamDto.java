/*
 * Request parameters for fetching one efficiency-report indicator from an interface data source:
 * the date window, optional range, exclusion and value settings, the target department or
 * subsidiary, the tenant, the indicator id and paging. It is a plain bean with accessors. Nothing
 * here enforces the required fields or the date format, so any check belongs to the code that
 * reads it. toString lists every field, which lets a request be logged in full.
 */
package com.zalmevel.workflow.common.dto.report.ebuilder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "效率报表以接口对接数据源指标的请求参数对象")
public class WfrReportEBuilderParamDto implements Serializable {

    /**
     * Kept as text rather than as a date type; no parsing or format check happens here.
     */
    @ApiModelProperty(value = "统计开始日期（必传 YYYY-MM-DD）")
    private String startDate;

    @ApiModelProperty(value = "统计结束日期（必传 YYYY-MM-DD）")
    private String endDate;

    @ApiModelProperty(value = "统计范围(非必传，有范围设置的指标会传，如：非业务类流程待办数量统计)")
    private String itemRange;

    @ApiModelProperty(value = "排除范围(非必传，有排除范围设置的指标会传，如：查看次数最多的文档目录)")
    private String excludedRange;

    @ApiModelProperty(value = "指标值(非标传，连续类指标会传，如：日报连续未提交天数)")
    private String itemValue;

    /**
     * Read together with dimension: the same id means a subsidiary when dimension is 1 and a
     * department when it is 2.
     */
    @ApiModelProperty(value = "部门或分部ID")
    private Long targetId;

    /**
     * Boxed Integer, so it can be null when it is not sent; only the values 1 and 2 are described.
     */
    @ApiModelProperty(value = "数据对象维度，1分部2部门")
    private Integer dimension;

    @ApiModelProperty(value = "时间范围ID(非必传,不能进行增量指标会传,如：任务完成数)")
    private Long dateId;

    @ApiModelProperty(value = "租户key(必传)")
    private String tenantKey;

    @ApiModelProperty(value = "指标id(必传)")
    private Long itemId;

    /**
     * Pages are numbered from 1, so a row offset is (pageNo - 1) * pageSize; for example, page 3
     * with 20 rows per page starts at row 40.
     */
    @ApiModelProperty(value = "页码 1为第一页")
    private Integer pageNo;

    @ApiModelProperty(value = "每页数量")
    private Integer pageSize;

    /**
     * Primitive boolean, so it defaults to false when it is not set or is absent from the JSON.
     */
    @ApiModelProperty(value = "是否统计总数")
    private boolean queryCount;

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

    public String getExcludedRange() {
        return excludedRange;
    }

    public void setExcludedRange(String excludedRange) {
        this.excludedRange = excludedRange;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Integer getDimension() {
        return dimension;
    }

    public void setDimension(Integer dimension) {
        this.dimension = dimension;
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

    public boolean isQueryCount() {
        return queryCount;
    }

    public void setQueryCount(boolean queryCount) {
        this.queryCount = queryCount;
    }

    /**
     * String fields are wrapped in single quotes and numbers are not, and an unset field prints as
     * null.
     */
    @Override
    public String toString() {
        return "WfrReportEBuilderParamDto{" +
                "startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", itemRange='" + itemRange + '\'' +
                ", excludedRange='" + excludedRange + '\'' +
                ", itemValue='" + itemValue + '\'' +
                ", targetId=" + targetId +
                ", dimension=" + dimension +
                ", dateId=" + dateId +
                ", tenantKey='" + tenantKey + '\'' +
                ", itemId=" + itemId +
                ", pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", queryCount=" + queryCount +
                '}';
    }
}
