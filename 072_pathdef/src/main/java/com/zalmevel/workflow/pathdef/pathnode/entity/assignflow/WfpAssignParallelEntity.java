package com.zalmevel.workflow.pathdef.pathnode.entity.assignflow;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

/**
 * The class-level annotation names the table wfp_assign_parallel; its Chinese name reads as
 * assigned flow, parallel branch settings table.
 */
@ElogTransform(tablename = "wfp_assign_parallel", name = "指定流转-并行分流设置表")
public class WfpAssignParallelEntity {
    /**
     * Primitive long, so an unset id is 0 rather than null; ToStringSerializer writes it as a JSON
     * string, which keeps 64-bit ids exact for JavaScript clients that lose precision above 2^53.
     */
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    @ApiModelProperty("主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * Both timestamp fields bind the JSR-310 LocalDateTime serializer and deserializer directly,
     * so their JSON form does not depend on the mapper having the Java time module registered.
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @ApiModelProperty("创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    /**
     * Unlike createTime, updateTime has no ignore flag on its ElogTransform annotation, and the
     * same holds for deleteType and tenantKey below.
     */
    @ElogTransform(name = "修改时间", labelId = 70117)
    @ApiModelProperty("修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    @ElogTransform(name = "删除类型", labelId = 70106)
    @ApiModelProperty("删除类型")
    private int deleteType;
    @ElogTransform(name = "租户key", labelId = 70107)
    @ApiModelProperty("租户key")
    private String tenantKey;
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @ApiModelProperty("流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    @ApiModelProperty("节点id")
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    /**
     * valuesKVPairs lists only codes 0 and 1 for this flag, each paired with a label id; any other
     * stored value has no listed label.
     */
    @ElogTransform(name = "自动流转", labelId = 119506, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int enableAutoFlow;
    /**
     * Long id with an empty ElogTransform name and ignore = true; its labelled counterpart is
     * mustMultiNodeLog, which carries the must-pass-node name.
     */
    @ElogTransform(name = "", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long mustMultiNode;
    /**
     * Start condition code: the annotation lists 1 to 4 only, so the default 0 of a field that was
     * never set matches none of its labels.
     */
    @ElogTransform(name = "本节点启动条件", labelId = 156647, valuesKVPairs = "{\"1\":\"156639\",\"2\":\"156640\",\"3\":\"156641\",\"4\":\"156642\"}")
    private int enableCondition;
    /**
     * Paired with conditionMultiNodeLog the same way mustMultiNode pairs with mustMultiNodeLog:
     * the long is ignored, the string is labelled.
     */
    @ElogTransform(name = "", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long conditionMultiNode;
    /**
     * Stored as a bare int with no range check, so the setter accepts any value, negatives
     * included.
     */
    @ElogTransform(name = "完成比例", labelId = 156883)
    private int conditionRatio;
    @ElogTransform(name = "本节点结束待办设置", labelId = 156891, valuesKVPairs = "{\"0\":\"156643\",\"1\":\"156630\"}")
    private int endTodoType;
    /**
     * flowType lists codes 0, 1 and 2, while flowTypeUser below lists only 0 and 2, so code 1 has
     * no label for the user-chosen default.
     */
    @ElogTransform(name = "目标节点流转方式", labelId = 156652, valuesKVPairs = "{\"0\":\"122823\",\"1\":\"156630\",\"2\":\"97381\"}")
    private int flowType;
    @ElogTransform(name = "用户选择默认流转方式", labelId = 156653, valuesKVPairs = "{\"0\":\"122823\",\"2\":\"97381\"}")
    private int flowTypeUser;
    /**
     * Return-condition code, listed as 1 or 2; backConditionNum beside it is a plain count with no
     * check on its value.
     */
    @ElogTransform(name = "回到本节点条件", labelId = 156654, valuesKVPairs = "{\"1\":\"156637\",\"2\":\"156638\"}")
    private int backCondition;
    @ElogTransform(name = "指定人数", labelId = 156656)
    private int backConditionNum;
    /**
     * String companions to mustMultiNode and conditionMultiNode; unlike those longs they are not
     * ignored and have no Jackson annotations.
     */
    @ElogTransform(name = "必经节点", labelId = 156645)
    private String mustMultiNodeLog;
    @ElogTransform(name = "源节点", labelId = 58060)
    private String conditionMultiNodeLog;

    /**
     * Every field starts at its Java default: 0 for numbers, null for timestamps and strings.
     */
    public WfpAssignParallelEntity() {
    }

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

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getEnableAutoFlow() {
        return enableAutoFlow;
    }

    public void setEnableAutoFlow(int enableAutoFlow) {
        this.enableAutoFlow = enableAutoFlow;
    }

    public long getMustMultiNode() {
        return mustMultiNode;
    }

    public void setMustMultiNode(long mustMultiNode) {
        this.mustMultiNode = mustMultiNode;
    }

    public int getEnableCondition() {
        return enableCondition;
    }

    public void setEnableCondition(int enableCondition) {
        this.enableCondition = enableCondition;
    }

    public long getConditionMultiNode() {
        return conditionMultiNode;
    }

    public void setConditionMultiNode(long conditionMultiNode) {
        this.conditionMultiNode = conditionMultiNode;
    }

    public int getConditionRatio() {
        return conditionRatio;
    }

    public void setConditionRatio(int conditionRatio) {
        this.conditionRatio = conditionRatio;
    }

    public int getEndTodoType() {
        return endTodoType;
    }

    public void setEndTodoType(int endTodoType) {
        this.endTodoType = endTodoType;
    }

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public int getFlowTypeUser() {
        return flowTypeUser;
    }

    public void setFlowTypeUser(int flowTypeUser) {
        this.flowTypeUser = flowTypeUser;
    }

    public int getBackCondition() {
        return backCondition;
    }

    public void setBackCondition(int backCondition) {
        this.backCondition = backCondition;
    }

    public int getBackConditionNum() {
        return backConditionNum;
    }

    public void setBackConditionNum(int backConditionNum) {
        this.backConditionNum = backConditionNum;
    }

    public String getMustMultiNodeLog() {
        return mustMultiNodeLog;
    }

    public void setMustMultiNodeLog(String mustMultiNodeLog) {
        this.mustMultiNodeLog = mustMultiNodeLog;
    }

    public String getConditionMultiNodeLog() {
        return conditionMultiNodeLog;
    }

    public void setConditionMultiNodeLog(String conditionMultiNodeLog) {
        this.conditionMultiNodeLog = conditionMultiNodeLog;
    }

    /**
     * Lists every field in declaration order; String fields are wrapped in single quotes, so a
     * null shows as 'null', while null timestamps print as bare null.
     */
    @Override
    public String toString() {
        return "WfpAssignParallelEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", enableAutoFlow=" + enableAutoFlow +
                ", mustMultiNode=" + mustMultiNode +
                ", enableCondition=" + enableCondition +
                ", conditionMultiNode=" + conditionMultiNode +
                ", conditionRatio=" + conditionRatio +
                ", endTodoType=" + endTodoType +
                ", flowType=" + flowType +
                ", flowTypeUser=" + flowTypeUser +
                ", backCondition=" + backCondition +
                ", backConditionNum=" + backConditionNum +
                ", mustMultiNodeLog='" + mustMultiNodeLog + '\'' +
                ", conditionMultiNodeLog='" + conditionMultiNodeLog + '\'' +
                '}';
    }
}
