/*
 * Defines the columns shared by flow records: the row id, audit timestamps, creator, delete flag,
 * tenant key, and the workflow, request, node and target node ids, plus a request count. Accessors
 * only read and write their own fields. Jackson annotations shape the JSON form, writing Long ids
 * as strings and timestamps in a fixed pattern. The Swagger annotations only feed the API
 * documentation.
 */
package com.zalmevel.workflow.common.entity.report.extract;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 流程表公共字段
 */
public class WfrExtractBPMCommonEntity implements Serializable {

  /**
   * Fixed at 1, so Java serialization keeps accepting older streams after compatible changes, and
   * it must be raised by hand when a change is incompatible.
   */
  private static final long serialVersionUID = 1L;

  /**
   * ToStringSerializer writes the id as a JSON string, so a client that parses numbers as doubles
   * keeps every digit; for example, 9007199254740993 would round to 9007199254740992 as a double.
   */
  @ApiModelProperty(value = "ID")
  @JsonSerialize(using = ToStringSerializer.class)
  private Long id;

  /**
   * The pattern gives second precision on a 24-hour clock with no zone, so any fractional seconds
   * are dropped from the JSON output.
   */
  @ApiModelProperty(value = "创建时间")
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime createTime;

  @ApiModelProperty(value = "修改时间")
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime updateTime;

  @ApiModelProperty(value = "创建人id")
  @JsonSerialize(using = ToStringSerializer.class)
  private Long creator;

  @ApiModelProperty(value = "是否删除")
  private Integer deleteType;

  @ApiModelProperty(value = "租户KEY")
  private String tenantKey;

  @ApiModelProperty(value = "工作流ID")
  @JsonSerialize(using = ToStringSerializer.class)
  private Long workflowId;

  @ApiModelProperty(value = "流程ID")
  @JsonSerialize(using = ToStringSerializer.class)
  private Long requestId;

  @ApiModelProperty(value = "节点ID")
  @JsonSerialize(using = ToStringSerializer.class)
  private Long nodeId;

  @ApiModelProperty(value = "目标节点ID")
  @JsonSerialize(using = ToStringSerializer.class)
  private Long destNodeId;

  @ApiModelProperty(value = "流程数量")
  private Integer reqNum;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public LocalDateTime getCreateTime() {
    return createTime;
  }

  public void setCreateTime(LocalDateTime createTime) {
    this.createTime = createTime;
  }

  public LocalDateTime getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(LocalDateTime updateTime) {
    this.updateTime = updateTime;
  }

  public Long getCreator() {
    return creator;
  }

  public void setCreator(Long creator) {
    this.creator = creator;
  }

  public Integer getDeleteType() {
    return deleteType;
  }

  public void setDeleteType(Integer deleteType) {
    this.deleteType = deleteType;
  }

  public String getTenantKey() {
    return tenantKey;
  }

  public void setTenantKey(String tenantKey) {
    this.tenantKey = tenantKey;
  }

  public Long getWorkflowId() {
    return workflowId;
  }

  public void setWorkflowId(Long workflowId) {
    this.workflowId = workflowId;
  }

  public Long getRequestId() {
    return requestId;
  }

  public void setRequestId(Long requestId) {
    this.requestId = requestId;
  }

  public Long getNodeId() {
    return nodeId;
  }

  public void setNodeId(Long nodeId) {
    this.nodeId = nodeId;
  }

  public Long getDestNodeId() {
    return destNodeId;
  }

  public void setDestNodeId(Long destNodeId) {
    this.destNodeId = destNodeId;
  }

  public Integer getReqNum() {
    return reqNum;
  }

  public void setReqNum(Integer reqNum) {
    this.reqNum = reqNum;
  }
}
