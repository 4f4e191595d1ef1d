/*
 * Describes how approval opinions are shown in one layout template cell: which workflow they come
 * from, whether the shown nodes are picked or grouped automatically, the ordering, the node scope
 * and an optional security-level filter. It is a plain Serializable bean that does not extend a
 * base entity, so it declares its own id, audit times, creator, delete type and tenant key. Each
 * field has one plain getter and setter, and toString prints them all. The ElogTransform
 * annotations on the class and fields give the table name, display names, label ids and value
 * labels for that annotation's consumer.
 */
package com.zalmevel.workflow.common.entity.pathdef.signshow;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 意见放入模板显示设置表
 * </p>
 *
 */
@ElogTransform(tablename = "wfp_layout_sign_config", name = "意见放入模板显示设置表")
public class WfpLayoutSignShowConfigEntity implements Serializable {

    /**
     * Written to JSON as a string through ToStringSerializer, so large ids keep full precision in
     * clients that read numbers as doubles; the other long ids with this annotation behave the
     * same.
     */
    @ElogTransform(name = "主键id", labelId = 72639)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * Both timestamps use the jsr310 LocalDateTime serializer and deserializer, so they pass
     * through JSON as local date-times with no zone; both are null until set.
     */
    @ElogTransform(name = "创建时间", labelId = 66132)
    @ApiModelProperty(value = "创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 70117)
    @ApiModelProperty(value = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    @ElogTransform(name = "创建人id", labelId = 79585)
    @ApiModelProperty(value = "创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * An int that defaults to 0; its annotation lists no value labels.
     */
    @ElogTransform(name = "删除类型", labelId = 70106)
    @ApiModelProperty(value = "删除类型")
    private int deleteType;

    @ElogTransform(name = "租户key", labelId = 70107)
    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * A labelId of -1 marks fields with no numeric label id; the fields flagged ignore = true here
     * link the row to its layout and component.
     */
    @ElogTransform(name = "模板id", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long layoutId;

    @ElogTransform(name = "组件id", labelId = -1, ignore = true)
    private String componentKey;

    /**
     * By the value labels, 0 is the current workflow, 1 a sub workflow and 2 the main workflow;
     * selectedWfid holds the chosen main or sub workflow id.
     */
    @ElogTransform(name = "选择审批流", labelId = -1, valuesKVPairs = "{\"0\":\"当前审批流\",\"1\":\"子流程\",\"2\":\"主流程\"}")
    private int workflowOption;

    /**
     * A plain long without ToStringSerializer, unlike the ids above, so JSON writes it as a
     * number.
     */
    @ElogTransform(name = "选择的主/子审批流id", labelId = -1)
    private long selectedWfid;

    /**
     * By the value labels, 0 shows specified nodes and 1 groups opinions automatically;
     * selectedPattern holds the id of the chosen mode.
     */
    @ElogTransform(name = "选择模式", labelId = -1, valuesKVPairs = "{\"0\":\"指定显示节点\",\"1\":\"意见自动分组\"}")
    private int patternOption;

    @ElogTransform(name = "选择的模式id", labelId = -1, ignore = true)
    private long selectedPattern;

    /**
     * Held as an int rather than a boolean, so any integer is accepted; it defaults to 0.
     */
    @ElogTransform(name = "是否使用默认设置", labelId = -1)
    private int isDefaultConfig;

    @ElogTransform(name = "排序类型", labelId = -1)
    private int groupOrderType;

    /**
     * The ordering rules are kept as one free-form string, and nothing here parses it.
     */
    @ElogTransform(name = "意见排序设置", labelId = -1)
    private String showorder;

    @ElogTransform(name = "节点范围类型", labelId = -1)
    private int nodescopeType;

    /**
     * By its annotation, this is the key into a separate multi-select table that stores the chosen
     * node range, read together with nodescopeType.
     */
    @ElogTransform(name = "存储选择的节点范围，关联数据多选表外键key", labelId = -1, ignore = true)
    private long nodescopeMultikey;

    /**
     * The only field with a non-zero default: a new instance starts at 1 (show all opinions), and
     * 2 selects filtering by the security-level bounds below.
     */
    @ElogTransform(name = "意见显示范围", labelId = -1, valuesKVPairs = "{\"1\":\"全部\",\"2\":\"按安全级别过滤\"}")
    private int showscope = 1;

    /**
     * Both bounds default to 0, and nothing here compares them with each other; by the showscope
     * labels they apply when showscope is 2.
     */
    @ElogTransform(name = "人员最小安全级别", labelId = -1)
    private int minlevel;

    @ElogTransform(name = "人员最大安全级别", labelId = -1)
    private int maxlevel;

    @ElogTransform(name = "模板中单元格标识", labelId = -1, ignore = true)
    private String cellUuid;

    /**
     * Unlike the other ids it has ApiModelProperty and a positive labelId but no
     * ToStringSerializer, so JSON writes it as a number.
     */
    @ApiModelProperty(value = "意见模板")
    @ElogTransform(name = "意见模板", labelId = 97571)
    private long signGroupMould;

    /**
     * Flagged ignore with an empty display name, so it is reached only through its getter and
     * setter.
     */
    @ElogTransform(name = "", labelId = -1, ignore = true)
    private long receiverRangeKey;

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

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public int getWorkflowOption() {
        return workflowOption;
    }

    public void setWorkflowOption(int workflowOption) {
        this.workflowOption = workflowOption;
    }

    public long getSelectedWfid() {
        return selectedWfid;
    }

    public void setSelectedWfid(long selectedWfid) {
        this.selectedWfid = selectedWfid;
    }

    public int getPatternOption() {
        return patternOption;
    }

    public void setPatternOption(int patternOption) {
        this.patternOption = patternOption;
    }

    public long getSelectedPattern() {
        return selectedPattern;
    }

    public void setSelectedPattern(long selectedPattern) {
        this.selectedPattern = selectedPattern;
    }

    public int getIsDefaultConfig() {
        return isDefaultConfig;
    }

    public void setIsDefaultConfig(int isDefaultConfig) {
        this.isDefaultConfig = isDefaultConfig;
    }

    public int getGroupOrderType() {
        return groupOrderType;
    }

    public void setGroupOrderType(int groupOrderType) {
        this.groupOrderType = groupOrderType;
    }

    public String getShoworder() {
        return showorder;
    }

    public void setShoworder(String showorder) {
        this.showorder = showorder;
    }

    public int getNodescopeType() {
        return nodescopeType;
    }

    public void setNodescopeType(int nodescopeType) {
        this.nodescopeType = nodescopeType;
    }

    public long getNodescopeMultikey() {
        return nodescopeMultikey;
    }

    public void setNodescopeMultikey(long nodescopeMultikey) {
        this.nodescopeMultikey = nodescopeMultikey;
    }

    public int getShowscope() {
        return showscope;
    }

    public void setShowscope(int showscope) {
        this.showscope = showscope;
    }

    public int getMinlevel() {
        return minlevel;
    }

    public void setMinlevel(int minlevel) {
        this.minlevel = minlevel;
    }

    public int getMaxlevel() {
        return maxlevel;
    }

    public void setMaxlevel(int maxlevel) {
        this.maxlevel = maxlevel;
    }

    public String getCellUuid() {
        return cellUuid;
    }

    public void setCellUuid(String cellUuid) {
        this.cellUuid = cellUuid;
    }

    public long getSignGroupMould() {
        return signGroupMould;
    }

    public void setSignGroupMould(long signGroupMould) {
        this.signGroupMould = signGroupMould;
    }

    public long getReceiverRangeKey() {
        return receiverRangeKey;
    }

    public void setReceiverRangeKey(long receiverRangeKey) {
        this.receiverRangeKey = receiverRangeKey;
    }

    /**
     * Prints every field in declaration order. String fields are wrapped in single quotes, so a
     * null one prints as 'null' inside them, and the times print through LocalDateTime.toString,
     * or as null if unset.
     */
    @Override
    public String toString() {
        return "WfpLayoutSignShowConfigEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", layoutId=" + layoutId +
                ", componentKey='" + componentKey + '\'' +
                ", workflowOption=" + workflowOption +
                ", selectedWfid=" + selectedWfid +
                ", patternOption=" + patternOption +
                ", selectedPattern=" + selectedPattern +
                ", isDefaultConfig=" + isDefaultConfig +
                ", groupOrderType=" + groupOrderType +
                ", showorder='" + showorder + '\'' +
                ", nodescopeType=" + nodescopeType +
                ", nodescopeMultikey=" + nodescopeMultikey +
                ", showscope=" + showscope +
                ", minlevel=" + minlevel +
                ", maxlevel=" + maxlevel +
                ", cellUuid='" + cellUuid + '\'' +
                ", signGroupMould=" + signGroupMould +
                ", receiverRangeKey=" + receiverRangeKey +
                '}';
    }
}
