/*
 * Carries the query parameters for one report request as a mutable bean: report id, date window,
 * item range and exclusions, a single item value, target, dimension, date id, tenant key, item id
 * and paging. Every accessor only gets or sets its own private field. Time bounds exist twice,
 * once as the deprecated String startDate and endDate and once as the LocalDateTime startDateTime
 * and endDateTime. These are independent fields that nothing here keeps in step.
 */
package com.zalmevel.workflow.common.entity.report.ebuilder;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfrReportEBuilderParamEntity implements Serializable {
  private int rptId;
  @Deprecated
  private String startDate;
  @Deprecated
  private String endDate;
  private LocalDateTime startDateTime;
  private LocalDateTime endDateTime;
  private String itemRange;
  private String excludedRange;
  private String itemValue;
  /**
   * Stored apart from the String itemValue, so setting one never updates the other.
   */
  private LocalDateTime itemValueDateTime;
  /**
   * Boxed Long and Integer fields stay null when not supplied, so callers can tell "not given"
   * from 0, unlike the primitive rptId and itemId.
   */
  private Long targetId;
  private Integer dimension;
  private Long dateId;
  private String tenantKey;
  private long itemId;
  /**
   * Paging values may be null, and this class applies no default page number or size and no lower
   * bound, so 0 or negative values pass through unchanged.
   */
  private Integer pageNo;
  private Integer pageSize;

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

  public long getItemId() {
    return itemId;
  }

  public void setItemId(long itemId) {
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

  public LocalDateTime getStartDateTime() {
    return startDateTime;
  }

  public void setStartDateTime(LocalDateTime startDateTime) {
    this.startDateTime = startDateTime;
  }

  public LocalDateTime getEndDateTime() {
    return endDateTime;
  }

  public void setEndDateTime(LocalDateTime endDateTime) {
    this.endDateTime = endDateTime;
  }

  public LocalDateTime getItemValueDateTime() {
    return itemValueDateTime;
  }

  public void setItemValueDateTime(LocalDateTime itemValueDateTime) {
    this.itemValueDateTime = itemValueDateTime;
  }

  public int getRptId() {
    return rptId;
  }

  public void setRptId(int rptId) {
    this.rptId = rptId;
  }

}
