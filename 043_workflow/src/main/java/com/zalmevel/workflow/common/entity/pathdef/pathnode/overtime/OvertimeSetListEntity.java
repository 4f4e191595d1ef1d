/*
 * Plain serializable bean carrying a subset of the node timeout settings, with no annotations and
 * nothing beyond getters and setters. Unlike OvertimeSetEntity it has no defaults, so
 * overTimeType, timeFieldType and flowType start at 0. getFixedTime returns the raw value without
 * trimming. It has no names, node target, multilingual maps, reminders or audit fields. It does
 * not override equals or hashCode, so two instances are equal only when they are the same object.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 节点超时设置
 *
 */
public class OvertimeSetListEntity implements Serializable {

  /**
   * Plain long; with no ToStringSerializer here, a Jackson serializer of this class writes it as a
   * JSON number rather than a string.
   */
  private long id;

  /**
   * 流程id
   */
  private long workflowId;

  /**
   * 节点id
   */
  private long nodeId;

  /**
   * 请求id
   */
  private long requestId;

  /**
   * 超时时间点--超时时间
   */
  private LocalDateTime overDateTime;

  /**
   * 超时时间来源
   */
  private int overTimeType;

  /**
   * Day part of the timeout time, read together with overTimeHour and overTimeMinute.
   */
  private int overTimeDay;

  /**
   * 超时时间-小时
   */
  private int overTimeHour;

  /**
   * 超时时间-分钟
   */
  private int overTimeMinute;

  /**
   * 超时日期字段id
   */
  private long dateField;

  /**
   * 超时时间类型
   */
  private int timeFieldType;

  /**
   * 超时时间字段id
   */
  private long timeField;

  /**
   * 固定值
   */
  private String fixedTime;

  /**
   * 是否自动流转
   */
  private int isAutoFlow;

  /**
   * Day part of the handling time, read together with flowHour and flowMinute.
   */
  private int flowDay;

  /**
   * 超时处理时间-时
   */
  private int flowHour;

  /**
   * 超时处理时间-分
   */
  private int flowMinute;

  /**
   * 流转类型
   */
  private int flowType;

  /**
   * 干预对象的人员id
   */
  private String flowObjectIds;

  /**
   * 签字意见
   */
  private String flowRemark;

  /**
   * 存在必填项时也自动流转
   */
  private int checkRequired;

  /**
   * 是否启用
   */
  private int isUsed;

  /**
   * 出口条件id
   */
  private long ruleId;

  /**
   * 超时批次
   */
  private int batchOrder;

  /**
   * 超时提交指定人操作组id
   */
  private long operatorGroupId;
  /**
   * 操作人显示名称
   */
  private String operatorName;

  public int getOverTimeDay() {
    return overTimeDay;
  }

  public void setOverTimeDay(int overTimeDay) {
    this.overTimeDay = overTimeDay;
  }

  public int getFlowDay() {
    return flowDay;
  }

  public void setFlowDay(int flowDay) {
    this.flowDay = flowDay;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }


  public long getWorkflowId() {
    return workflowId;
  }

  public void setWorkflowId(long workflowId) {
    this.workflowId = workflowId;
  }

  public long getNodeId() {
    return nodeId;
  }

  public void setNodeId(long nodeId) {
    this.nodeId = nodeId;
  }

  public long getRequestId() {
    return requestId;
  }

  public void setRequestId(long requestId) {
    this.requestId = requestId;
  }

  public LocalDateTime getOverDateTime() {
    return overDateTime;
  }

  public void setOverDateTime(LocalDateTime overDateTime) {
    this.overDateTime = overDateTime;
  }

  public int getOverTimeType() {
    return overTimeType;
  }

  public void setOverTimeType(int overTimeType) {
    this.overTimeType = overTimeType;
  }

  public int getOverTimeHour() {
    return overTimeHour;
  }

  public void setOverTimeHour(int overTimeHour) {
    this.overTimeHour = overTimeHour;
  }

  public int getOverTimeMinute() {
    return overTimeMinute;
  }

  public void setOverTimeMinute(int overTimeMinute) {
    this.overTimeMinute = overTimeMinute;
  }

  public long getDateField() {
    return dateField;
  }

  public void setDateField(long dateField) {
    this.dateField = dateField;
  }

  public int getTimeFieldType() {
    return timeFieldType;
  }

  public void setTimeFieldType(int timeFieldType) {
    this.timeFieldType = timeFieldType;
  }

  public long getTimeField() {
    return timeField;
  }

  public void setTimeField(long timeField) {
    this.timeField = timeField;
  }

  /**
   * Returns the stored value as is, null included; the trimming done in
   * OvertimeSetEntity.getFixedTime does not happen here.
   */
  public String getFixedTime() {
    return fixedTime;
  }

  public void setFixedTime(String fixedTime) {
    this.fixedTime = fixedTime;
  }

  public int getIsAutoFlow() {
    return isAutoFlow;
  }

  public void setIsAutoFlow(int isAutoFlow) {
    this.isAutoFlow = isAutoFlow;
  }

  public int getFlowHour() {
    return flowHour;
  }

  public void setFlowHour(int flowHour) {
    this.flowHour = flowHour;
  }

  public int getFlowMinute() {
    return flowMinute;
  }

  public void setFlowMinute(int flowMinute) {
    this.flowMinute = flowMinute;
  }

  public int getFlowType() {
    return flowType;
  }

  public void setFlowType(int flowType) {
    this.flowType = flowType;
  }

  public String getFlowObjectIds() {
    return flowObjectIds;
  }

  public void setFlowObjectIds(String flowObjectIds) {
    this.flowObjectIds = flowObjectIds;
  }

  public String getFlowRemark() {
    return flowRemark;
  }

  public void setFlowRemark(String flowRemark) {
    this.flowRemark = flowRemark;
  }

  public int getCheckRequired() {
    return checkRequired;
  }

  public void setCheckRequired(int checkRequired) {
    this.checkRequired = checkRequired;
  }

  public int getIsUsed() {
    return isUsed;
  }

  public void setIsUsed(int isUsed) {
    this.isUsed = isUsed;
  }

  public long getRuleId() {
    return ruleId;
  }

  public void setRuleId(long ruleId) {
    this.ruleId = ruleId;
  }

  public int getBatchOrder() {
    return batchOrder;
  }

  public void setBatchOrder(int batchOrder) {
    this.batchOrder = batchOrder;
  }

  public long getOperatorGroupId() {
    return operatorGroupId;
  }

  public void setOperatorGroupId(long operatorGroupId) {
    this.operatorGroupId = operatorGroupId;
  }

  public String getOperatorName() {
    return operatorName;
  }

  public void setOperatorName(String operatorName) {
    this.operatorName = operatorName;
  }
}
