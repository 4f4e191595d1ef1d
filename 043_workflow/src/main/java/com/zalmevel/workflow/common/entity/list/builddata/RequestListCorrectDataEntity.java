/*
 * Describes a data-correction job over request lists: which users and requests to correct, an
 * optional receive date, the tenant, a from-data-correct flag, a stop setting and a workflow id.
 * The constructors fill growing subsets of the id lists, receive date and tenant. fromDataCorrect,
 * stopSet and workflowId are set only through setters; otherwise they keep false, null and 0.
 */
package com.zalmevel.workflow.common.entity.list.builddata;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.workflow.common.dto.pathdef.sco.WfpStopSetDto;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

@ApiModel(description = "数据修正实体类")
public class RequestListCorrectDataEntity implements Serializable {


  private static final long serialVersionUID = 3177251482247591447L;


  /**
   * Null unless passed to the three- or four-argument constructor or set later.
   */
  private List<Long> correctUserids;


  private List<Long> correctRequestids;


  /**
   * Jackson reads and writes this as year-month-day followed by 24-hour hours:minutes:seconds,
   * with no fractional seconds or zone. Any fraction of a second is dropped on output, and input
   * in any other shape fails to parse.
   */
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime correctReceiveDate;


  private String tenantKey;


  private boolean fromDataCorrect;

  private WfpStopSetDto stopSet;

  /**
   * Primitive long, so an unset workflow id is 0, not null.
   */
  private long workflowId;


  public RequestListCorrectDataEntity() {
  }

  /**
   * correctUserids and correctReceiveDate stay null.
   */
  public RequestListCorrectDataEntity(List<Long> correctRequestids, String tenantKey) {
    this.correctRequestids = correctRequestids;
    this.tenantKey = tenantKey;
  }

  public RequestListCorrectDataEntity(List<Long> correctUserids, List<Long> correctRequestids, String tenantKey) {
    this.correctUserids = correctUserids;
    this.correctRequestids = correctRequestids;
    this.tenantKey = tenantKey;
  }

  public RequestListCorrectDataEntity(List<Long> correctUserids, List<Long> correctRequestids, LocalDateTime correctReceiveDate, String tenantKey) {
    this.correctUserids = correctUserids;
    this.correctRequestids = correctRequestids;
    this.correctReceiveDate = correctReceiveDate;
    this.tenantKey = tenantKey;
  }

  public List<Long> getCorrectUserids() {
    return correctUserids;
  }

  public void setCorrectUserids(List<Long> correctUserids) {
    this.correctUserids = correctUserids;
  }

  public List<Long> getCorrectRequestids() {
    return correctRequestids;
  }

  public void setCorrectRequestids(List<Long> correctRequestids) {
    this.correctRequestids = correctRequestids;
  }

  public LocalDateTime getCorrectReceiveDate() {
    return correctReceiveDate;
  }

  public void setCorrectReceiveDate(LocalDateTime correctReceiveDate) {
    this.correctReceiveDate = correctReceiveDate;
  }

  public String getTenantKey() {
    return tenantKey;
  }

  public void setTenantKey(String tenantKey) {
    this.tenantKey = tenantKey;
  }

  public boolean isFromDataCorrect() {
    return fromDataCorrect;
  }

  public void setFromDataCorrect(boolean fromDataCorrect) {
    this.fromDataCorrect = fromDataCorrect;
  }

  public WfpStopSetDto getStopSet() {
    return stopSet;
  }

  public void setStopSet(WfpStopSetDto stopSet) {
    this.stopSet = stopSet;
  }

  public long getWorkflowId() {
    return workflowId;
  }

  public void setWorkflowId(long workflowId) {
    this.workflowId = workflowId;
  }

  /**
   * Prints every field; the date uses the ISO form of LocalDateTime, not the JSON pattern above.
   */
  @Override
  public String toString() {
    return "RequestListCorrectDataEntity{" +
        "correctUserids=" + correctUserids +
        ", correctRequestids=" + correctRequestids +
        ", correctReceiveDate=" + correctReceiveDate +
        ", tenantKey='" + tenantKey + '\'' +
        ", fromDataCorrect=" + fromDataCorrect +
        ", stopSet=" + stopSet +
        ", workflowId=" + workflowId +
        '}';
  }
}
