/*
 * Holds one row of a workflow's add/minus-approval operator settings: which nodes may be acted on,
 * which kinds of people may act, and which nodes' operators count when the kind is a specified
 * node's operator. Several settings come in pairs. Each pair has a raw value that ElogTransform
 * ignores (allowNodeMulti, operatorType, operatorNodeMulti) and a String companion that it labels
 * (allowNodeLog, operatorTypeLog, operatorNodeLog). Each setter touches only its own field, so
 * updating a raw value leaves its text companion unchanged. belongType and receiverRangeKey are
 * also marked ignore.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.addminus;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>Description: 流程加减签设置表</p>
 */
@ElogTransform(tablename = "wfp_add_minus_operator",name = "审批流加减审设置表",labelId = 140915)
public class WfpAddMinusOperatorEntity implements Serializable {
    /**
     * Written as a JSON string, so an id of 123 arrives as "123" and large values keep all their
     * digits.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id",labelId = 72639,ignore = true)
    private long id;
    @ElogTransform(name = "创建时间",labelId = 66132,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    @ElogTransform(name = "修改时间",labelId = 70117,ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    @ElogTransform(name = "创建人id",labelId = 79585,ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long creator;
    @ElogTransform(name = "删除类型",labelId = 70106,ignore = true)
    private int deleteType;
    @ElogTransform(name = "租户key",labelId = 70107,ignore = true)
    private String tenantKey;
    /**
     * The owning workflow, also written as a JSON string and marked ignore like the audit columns
     * above it.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "审批流id",labelId = 72879,ignore = true)
    private long workflowId;
    /**
     * Node type code; valuesKVPairs lists keys 0, 1 and 2. WfpAddMinusOperatorRpcEntity has an int
     * allowNodeType as well.
     */
    @ElogTransform(name = "节点类型", labelId = 57432,valuesKVPairs = "{\"0\":\"213\",\"1\":\"56327\",\"2\":\"58121\"}")
    private int allowNodeType;
    /**
     * Kept as one long and written as a JSON string. Its text companion, allowNodeLog, is the
     * field that ElogTransform labels.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "",labelId = -1,ignore = true)
    private long allowNodeMulti;// 可操作的节点
    @ElogTransform(name = "允许选择的节点",labelId = 140912)
    private String allowNodeLog;// 可操作的节点
    /**
     * operatorType and operatorTypeLog carry the same name and labelId, but only operatorTypeLog
     * is left unignored.
     */
    @ElogTransform(name = "可操作的人员类型",labelId = 140913,ignore = true)
    private String operatorType;// 可操作的人员类型
    @ElogTransform(name = "可操作的人员类型",labelId = 140913)
    private String operatorTypeLog;// 可操作的人员类型
    /**
     * Written as a JSON string; operatorNodeLog is its labelled text form.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "",labelId = -1,ignore = true)
    private long operatorNodeMulti; // 人员类型为指定节点操作者时的可操作节点
    /**
     * Held as an enum here, while WfpAddMinusOperatorRpcEntity holds belongType as an int.
     */
    @ElogTransform(name = "",labelId = -1,ignore = true)
    private WfpAddMinusOperatorBelongType belongType;
    @ElogTransform(name = "指定节点操作者选择的节点",labelId = 140914)
    private String operatorNodeLog; // 人员类型为指定节点操作者时的可操作节点
    /**
     * Unlike the other long ids, it has no string serializer, so it is written as a JSON number.
     */
    @ElogTransform(name = "",labelId = -1,ignore = true)
    private long receiverRangeKey;//人员配置填的接收人范围

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getAllowNodeType() {
        return allowNodeType;
    }

    public void setAllowNodeType(int allowNodeType) {
        this.allowNodeType = allowNodeType;
    }

    public long getAllowNodeMulti() {
        return allowNodeMulti;
    }

    public void setAllowNodeMulti(long allowNodeMulti) {
        this.allowNodeMulti = allowNodeMulti;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public long getOperatorNodeMulti() {
        return operatorNodeMulti;
    }

    public void setOperatorNodeMulti(long operatorNodeMulti) {
        this.operatorNodeMulti = operatorNodeMulti;
    }

    public String getAllowNodeLog() {
        return allowNodeLog;
    }

    public void setAllowNodeLog(String allowNodeLog) {
        this.allowNodeLog = allowNodeLog;
    }

    public String getOperatorNodeLog() {
        return operatorNodeLog;
    }

    public void setOperatorNodeLog(String operatorNodeLog) {
        this.operatorNodeLog = operatorNodeLog;
    }

    public WfpAddMinusOperatorBelongType getBelongType() {
        return belongType;
    }

    public void setBelongType(WfpAddMinusOperatorBelongType belongType) {
        this.belongType = belongType;
    }

    public String getOperatorTypeLog() {
        return operatorTypeLog;
    }

    public void setOperatorTypeLog(String operatorTypeLog) {
        this.operatorTypeLog = operatorTypeLog;
    }

    public long getReceiverRangeKey() {
        return receiverRangeKey;
    }

    public void setReceiverRangeKey(long receiverRangeKey) {
        this.receiverRangeKey = receiverRangeKey;
    }

    /**
     * Prints every field, including both the raw form and the text form of each paired setting.
     */
    @Override
    public String toString() {
        return "WfpAddMinusOperatorEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", allowNodeType=" + allowNodeType +
                ", allowNodeMulti=" + allowNodeMulti +
                ", allowNodeLog='" + allowNodeLog + '\'' +
                ", operatorType='" + operatorType + '\'' +
                ", operatorTypeLog='" + operatorTypeLog + '\'' +
                ", operatorNodeMulti=" + operatorNodeMulti +
                ", belongType=" + belongType +
                ", operatorNodeLog='" + operatorNodeLog + '\'' +
                ", receiverRangeKey='" + receiverRangeKey + '\'' +
                '}';
    }
}
