/*
 * Holds one node's timeout settings: the timeout time, either as a date-time or as day/hour/minute
 * parts or date and time field ids, plus the handling time, handling type, target people or node,
 * remark, operator and the reminder list. Nearly every member is a plain getter/setter pair. The
 * ElogTransform annotations give each logged field its label id and, for coded ints, a map from
 * stored value to label id. equals and hashCode use one shared field set. getUniqueKey builds on
 * hashCode and adds the reminders, which that field set leaves out.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeFieldType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

/**
 * 节点超时设置
 *
 */
@ElogTransform(tablename = "wfp_overtime", name = "节点超时处理设置表", labelId = 76306)
public class OvertimeSetEntity implements Serializable {

  /**
   * Jackson writes this long, like the other ids marked with ToStringSerializer, as a JSON string,
   * so ids above 2^53 keep every digit in clients that read JSON numbers as doubles.
   */
  @JsonSerialize(using = ToStringSerializer.class)
  @ElogTransform(name = "主键", labelId = 11163)
  private long id;

  /**
   * 流程id
   */
  @JsonSerialize(using = ToStringSerializer.class)
  @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
  private long workflowId;

  /**
   * 节点id
   */
  @JsonSerialize(using = ToStringSerializer.class)
  @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
  private long nodeId;

  /**
   * 请求id
   */
  @JsonSerialize(using = ToStringSerializer.class)
  @ElogTransform(name = "请求id", labelId = 70104, ignore = true)
  private long requestId;

  /**
   * 超时时间点--超时时间
   */
  @ElogTransform(name = "超时具体时间点", labelId = 76003)
  private LocalDateTime overDateTime;

  /**
   * 超时时间来源
   */
  @ElogTransform(name = "超时时间来源", labelId = 61613, valuesKVPairs = "{\"1\":\"61621\",\"2\":\"61622\"}")
  private int overTimeType = WfpOverTimeType.ASSIGN_TIME_OVER.getType();

  /**
   * Day part of the timeout time; it is kept together with overTimeHour and overTimeMinute, and
   * all three take part in equals and hashCode.
   */
  @ElogTransform(name = "超时时间-天", labelId = 76104, ignore = true)
  private int overTimeDay;

  /**
   * 超时时间-小时
   */
  @ElogTransform(name = "超时时间-小时", labelId = 76105, ignore = true)
  private int overTimeHour;

  /**
   * 超时时间-分钟
   */
  @ElogTransform(name = "超时时间-分钟", labelId = 76106, ignore = true)
  private int overTimeMinute;

  /**
   * Display text only, so it is left out of equals, hashCode and therefore getUniqueKey; two
   * settings that differ only here compare equal.
   */
  @ElogTransform(name = "节点超时", labelId = 62542)
  private String overtimeDesc;

  /**
   * 超时日期字段id
   */
  @JsonSerialize(using = ToStringSerializer.class)
  @ElogTransform(name = "超时日期字段id", labelId = 76117)
  private long dateField;

  /**
   * 超时时间类型
   */
  @ElogTransform(name = "超时时间", labelId = 61614, valuesKVPairs = "{\"1\":\"63574\",\"2\":\"57960\"}")
  private int timeFieldType = WfpOverTimeFieldType.FIXED_TIME_OVER.getType();

  /**
   * 超时时间字段id
   */
  @JsonSerialize(using = ToStringSerializer.class)
  @ElogTransform(name = "超时时间字段id", labelId = 76118)
  private long timeField;

  /**
   * 固定值
   */
  @ElogTransform(name = "固定值", labelId = 63574)
  private String fixedTime;

  /**
   * 是否自动流转
   */
  @ElogTransform(name = "超时处理", labelId = 61615, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"107\"}")
  private int isAutoFlow;

  /**
   * Day part of the handling time, kept with flowHour and flowMinute; the text form in
   * flowOvertimeDesc is not compared, these three ints are.
   */
  @ElogTransform(name = "超时处理时间-天", labelId = 76107, ignore = true)
  private int flowDay;

  /**
   * 超时处理时间-时
   */
  @ElogTransform(name = "超时处理时间-小时", labelId = 76108, ignore = true)
  private int flowHour;

  /**
   * 超时处理时间-分
   */
  @ElogTransform(name = "超时处理时间-分钟", labelId = 76109, ignore = true)
  private int flowMinute;

  /**
   * 超时处理时间
   */
  @ElogTransform(name = "处理时间", labelId = 61616)
  private String flowOvertimeDesc;

  /**
   * 流转类型
   */
  @ElogTransform(name = "超时处理方式", labelId = 61617, valuesKVPairs = "{\"1\":\"61625\",\"2\":\"62540\",\"3\":\"62541\",\"4\":\"63576\",\"6\":\"274015\"}")
  private int flowType = WfpOvertimeHandleType.AUTO_FLOW.getType();


  /**
   * 干预对象的人员id
   */
  @ElogTransform(name = "干预对象的人员id", labelId = 76119)
  private String flowObjectIds;


  /**
   * 干预对象的人员名称
   */
  @ElogTransform(name = "干预对象的人员名称", labelId = 76120)
  private String flowObjectNames;

  /**
   * 退回或者提交指定节点的id
   */
  @ElogTransform(name = "退回或者提交指定节点的id", labelId = 76121)
  private long flowObjectNodeId;

  /**
   * 退回或者提交指定节点的名称
   */
  @ElogTransform(name = "退回或者提交指定节点的名称", labelId = 76122)
  private String flowObjectNodeName;

  /**
   * 签字意见
   */
  @ElogTransform(name = "签字意见", labelId = 56631)
  private String flowRemark;

  /**
   * 超时提交指定人操作组id
   */
  @JsonSerialize(using = ToStringSerializer.class)
  @ElogTransform(name = "超时提交指定人操作组id", labelId = 274017, ignore = true)
  private long operatorGroupId;

  /**
   * 签字意见国际化
   */
  private Map<Integer, String> flowRemarkMultilangMap;

  /**
   * 操作人显示名称
   */
  @ElogTransform(name = "操作人显示名称", labelId = 109339)
  private String operatorName;

  /**
   * 操作人显示名称国际化
   */
  private Map<Integer, String> operatorNameMultilangMap;

  /**
   * 存在必填项时也自动流转
   */
  @ElogTransform(name = "存在必填项时也自动流转", labelId = 62544, valuesKVPairs = "{\"0\":\"76125\",\"1\":\"76124\"}")
  private int checkRequired;

  /**
   * 是否启用
   */
  @ElogTransform(name = "启用", labelId = 107, valuesKVPairs = "{\"0\":\"59779\",\"1\":\"72878\"}")
  private int isUsed;

  /**
   * 出口条件id
   */
  @ElogTransform(name = "出口条件id", labelId = 76175)
  private long ruleId;

  /**
   * 超时批次
   */
  @ElogTransform(name = "超时批次", labelId = 62567)
  private int batchOrder;

  /**
   * Not part of equals or hashCode; its ElogTransform entry is marked ignore = true.
   */
  @ElogTransform(name = "et数据是否已转换", labelId = 76122, ignore = true)
  private int istransfer;

  /**
   * Not part of equals or hashCode, so changing it alone leaves getUniqueKey unchanged.
   */
  @ElogTransform(name = "退回或者提交指定节点的名称", labelId = 76122)
  private int dataSrc;

  /**
   * 超时提醒
   */
  @ElogTransform(name = "超时提醒列表", labelId = 76176, ignore = true)
  private List<OvertimeRemindEntity> wfpOvertimeRemindEntities;

  /**
   * createTime, updateTime and creator are audit data; none of them is compared in equals or
   * hashed, so a reloaded copy still equals the one held in memory.
   */
  @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
  private LocalDateTime createTime;

  private LocalDateTime updateTime;

  @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
  private long creator;

  /**
   * Starts at 0 and, unlike the audit fields around it, is compared in equals and hashed, so two
   * otherwise identical rows with different deleteType are not equal.
   */
  private int deleteType = 0;

  /**
   * Not compared or hashed; settings of different tenants with the same other values are equal.
   */
  private String tenantKey;

  public String getOvertimeDesc() {
    return overtimeDesc;
  }

  public void setOvertimeDesc(String overtimeDesc) {
    this.overtimeDesc = overtimeDesc;
  }

  public String getFlowOvertimeDesc() {
    return flowOvertimeDesc;
  }

  public void setFlowOvertimeDesc(String flowOvertimeDesc) {
    this.flowOvertimeDesc = flowOvertimeDesc;
  }

  public String getFlowObjectNames() {
    return flowObjectNames;
  }

  public void setFlowObjectNames(String flowObjectNames) {
    this.flowObjectNames = flowObjectNames;
  }

  public String getFlowObjectNodeName() {
    return flowObjectNodeName;
  }

  public void setFlowObjectNodeName(String flowObjectNodeName) {
    this.flowObjectNodeName = flowObjectNodeName;
  }

  /**
   * flowObjectNodeId is compared and hashed, while flowObjectNodeName is neither, so renaming the
   * node does not change equality.
   */
  public long getFlowObjectNodeId() {
    return flowObjectNodeId;
  }

  public void setFlowObjectNodeId(long flowObjectNodeId) {
    this.flowObjectNodeId = flowObjectNodeId;
  }

  public int getIstransfer() {
    return istransfer;
  }

  public void setIstransfer(int istransfer) {
    this.istransfer = istransfer;
  }

  public int getDataSrc() {
    return dataSrc;
  }

  public void setDataSrc(int dataSrc) {
    this.dataSrc = dataSrc;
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

  public long getTimeField() {
    return timeField;
  }

  public void setTimeField(long timeField) {
    this.timeField = timeField;
  }

  public int getTimeFieldType() {
    return timeFieldType;
  }

  public void setTimeFieldType(int timeFieldType) {
    this.timeFieldType = timeFieldType;
  }

  /**
   * Passes the stored value through DataTransUtil.null2String and trims it; equals and hashCode
   * use the raw field, so values such as " 08:00" and "08:00" read the same here but make the
   * objects unequal.
   */
  public String getFixedTime() {
    return DataTransUtil.null2String(fixedTime).trim();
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

  public long getOperatorGroupId() {
    return operatorGroupId;
  }

  public void setOperatorGroupId(long operatorGroupId) {
    this.operatorGroupId = operatorGroupId;
  }

  public String getFlowRemark() {
    return flowRemark;
  }

  public void setFlowRemark(String flowRemark) {
    this.flowRemark = flowRemark;
  }

  public Map<Integer, String> getFlowRemarkMultilangMap() {
    return flowRemarkMultilangMap;
  }

  public void setFlowRemarkMultilangMap(Map<Integer, String> flowRemarkMultilangMap) {
    this.flowRemarkMultilangMap = flowRemarkMultilangMap;
  }

  public String getOperatorName() {
    return operatorName;
  }

  public void setOperatorName(String operatorName) {
    this.operatorName = operatorName;
  }

  public Map<Integer, String> getOperatorNameMultilangMap() {
    return operatorNameMultilangMap;
  }

  public void setOperatorNameMultilangMap(Map<Integer, String> operatorNameMultilangMap) {
    this.operatorNameMultilangMap = operatorNameMultilangMap;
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

  public long getCreator() {
    return creator;
  }

  public void setCreator(long creator) {
    this.creator = creator;
  }

  public int getDeleteType() {
    return deleteType;
  }

  public void setDeleteType(int deleteType) {
    this.deleteType = deleteType;
  }

  public String getTenantKey() {
    return tenantKey;
  }

  public void setTenantKey(String tenantKey) {
    this.tenantKey = tenantKey;
  }

  public List<OvertimeRemindEntity> getWfpOvertimeRemindEntities() {
    return wfpOvertimeRemindEntities;
  }

  public void setWfpOvertimeRemindEntities(List<OvertimeRemindEntity> wfpOvertimeRemindEntities) {
    this.wfpOvertimeRemindEntities = wfpOvertimeRemindEntities;
  }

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

  /**
   * Builds a key from this object's hashCode followed by "_" and the hashCode of each reminder in
   * list order. For example, hash 123 with reminders hashing to 7 and 9 gives "123_7_9", while a
   * null or empty list gives just "123". Reordering the reminders changes the key.
   */
  public String getUniqueKey() {
    StringBuilder keyBuilder = new StringBuilder();
    keyBuilder.append(this.hashCode());
    if (!CollectionUtils.isEmpty(wfpOvertimeRemindEntities)) {
      for (OvertimeRemindEntity wfpOvertimeRemindEntity : wfpOvertimeRemindEntities) {
        keyBuilder.append("_").append(wfpOvertimeRemindEntity.hashCode());
      }
    }
    return keyBuilder.toString();
  }

  /**
   * Hashes the same 25 fields, in the same order, that equals compares, so equal objects always
   * share a hash; a field added to one method must be added to the other. Changing the order
   * changes the hash values, and with them every getUniqueKey result.
   */
  @Override
  public int hashCode() {
    return Objects.hash(
            id, workflowId, nodeId, requestId, overDateTime,
            overTimeType, overTimeDay, overTimeHour, overTimeMinute,
            dateField, timeFieldType, timeField, fixedTime,
            isAutoFlow, flowDay, flowHour, flowMinute,
            flowType, flowObjectIds,
            flowObjectNodeId,
            checkRequired, isUsed,
            ruleId, batchOrder, deleteType);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // getClass is used rather than instanceof, so an instance of a subclass is never equal to a
    // plain OvertimeSetEntity even when all compared fields match.
    if (o == null || getClass() != o.getClass()) return false;
    OvertimeSetEntity that = (OvertimeSetEntity) o;
    // Compares only the listed fields: the primitives plus overDateTime, fixedTime and
    // flowObjectIds. No other String, LocalDateTime, Map or reminder list field is compared.
    return id == that.id &&
            workflowId == that.workflowId &&
            nodeId == that.nodeId &&
            requestId == that.requestId &&
            overTimeType == that.overTimeType &&
            overTimeDay == that.overTimeDay &&
            overTimeHour == that.overTimeHour &&
            overTimeMinute == that.overTimeMinute &&
            dateField == that.dateField &&
            timeFieldType == that.timeFieldType &&
            timeField == that.timeField &&
            isAutoFlow == that.isAutoFlow &&
            flowDay == that.flowDay &&
            flowHour == that.flowHour &&
            flowMinute == that.flowMinute &&
            flowType == that.flowType &&
            flowObjectNodeId == that.flowObjectNodeId &&
            checkRequired == that.checkRequired &&
            isUsed == that.isUsed &&
            ruleId == that.ruleId &&
            batchOrder == that.batchOrder &&
            deleteType == that.deleteType &&
            Objects.equals(overDateTime, that.overDateTime) &&
            Objects.equals(fixedTime, that.fixedTime) &&
            Objects.equals(flowObjectIds, that.flowObjectIds);
  }
}
