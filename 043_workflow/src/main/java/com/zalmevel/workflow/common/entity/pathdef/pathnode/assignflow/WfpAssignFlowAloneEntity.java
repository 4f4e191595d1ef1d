/*
 * Holds the settings for one source-node-to-target-node flow pair: the workflow and node, the
 * target node, whether operators may be changed or filled in automatically, the countersign
 * relationship in two encodings, a receiver range, and the copy-to setting used when the target is
 * a carbon-copy node. It extends WfpAssignFlowBaseEntity and inherits its singleOperator flag.
 * Fields are set and read through plain accessors. Jackson annotations write the long ids as JSON
 * strings and handle LocalDateTime, and ElogTransform annotations give display names, label ids
 * and value-to-label maps. Nothing here checks ranges or keeps the two countersign fields
 * consistent.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 指定流转目标节点单独设置
 */
@ElogTransform(tablename = "wfp_assignflow_alone", name = "指定流转目标节点单独设置表")
public class WfpAssignFlowAloneEntity extends WfpAssignFlowBaseEntity implements Serializable {

    /**
     * 主键id
     */
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    @ApiModelProperty(value = "主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @ApiModelProperty(value = "创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @ApiModelProperty(value = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @ApiModelProperty(value = "创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    @ApiModelProperty(value = "删除类型")
    private int deleteType;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    /**
     * Primitive ids read 0 when not set. Like id, creator, nodeId and targetNodeId, this one is
     * written as a JSON string by ToStringSerializer, so 64-bit values keep their digits in
     * clients that read numbers as doubles.
     */
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @ApiModelProperty(value = "流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * Each entity carries exactly one nodeId and one targetNodeId, so it covers a single
     * source-to-target pair.
     */
    @ApiModelProperty(value = "节点id")
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * 设置流转关联节点id
     */
    @ApiModelProperty(value = "'目标节点id'")
    @ElogTransform(name = "'目标节点id'", ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetNodeId;

    /**
     * 允许修改操作者
     */
    @ApiModelProperty(value = "允许修改操作者，1开启 0关闭")
    @ElogTransform(name = "允许修改操作者", labelId = 90397, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int modifyOperator;

    /**
     * 自动带出操作者
     */
    @ApiModelProperty(value = "自动带出操作者，1开启 0关闭")
    @ElogTransform(name = "自动带出操作者", labelId = 90398, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int autoOperator;

    /**
     * 会签关系
     * 0:会签
     * 1:非会签
     * 2:依次逐个处理
     */
    @ApiModelProperty(value = "默认会签关系：0会签 1非会签 2依次逐个处理")
    @ElogTransform(name = "用户选择默认会签关系", labelId = 156628, valuesKVPairs = "{\"0\":\"57995\",\"1\":\"57996\",\"2\":\"58919\",\"9\":\"91706\"}")
    private int signRelationship;

    /**
     * 范围设置
     */
    @ApiModelProperty(value = "范围设置")
    @ElogTransform(name = "", ignore = true)
    private int rangeType;
    /**
     * 接收人范围设置关联key
     */
    @ApiModelProperty(value = "接收人范围设置关联key")
    @ElogTransform(name = "", ignore = true)
    private long receiverRangeKey;
    /**
     * 是否允许修改会签关系，默认允许
     */
    @ElogTransform(name = "", ignore = true)
    private int allowModifySign = 1;
    /**
     * 会签关系
     * 1:会签
     * 2:非会签
     * 3:依次逐个处理
     */
    @ElogTransform(name = "会签关系", labelId = 57999, valuesKVPairs = "{\"0\":\"156630\",\"1\":\"57995\",\"2\":\"57996\",\"3\":\"58919\",\"4\":\"156629\",\"5\":\"91706\"}")
    private int signRelationshipNew;
    /**
     * 目标节点为抄送节点时的抄送设置类型
     */
    @ElogTransform(name = "抄送设置", labelId = 19714, valuesKVPairs = "{\"USER_SELECT\":\"156630\",\"NOT_ENABLE\":\"56887\",\"SUBMIT\":\"96697\",\"NOT_SUBMIT\":\"152102\",\"NODE_OPERATOR\":\"156629\"}")
    private WfpAssignFlowCCTypeEnum ccType = WfpAssignFlowCCTypeEnum.USER_SELECT;

    /**
     * 目标节点名称
     */
    @ElogTransform(name = "目标节点", labelId = 70219)
    private String targetNodeNameLog;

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

    public long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    /**
     * modifyOperator and autoOperator use 1 for on and 0 for off. Their valuesKVPairs map only
     * those two keys, the same pair the inherited singleOperator uses.
     */
    public int getModifyOperator() {
        return modifyOperator;
    }

    public void setModifyOperator(int modifyOperator) {
        this.modifyOperator = modifyOperator;
    }

    public int getAutoOperator() {
        return autoOperator;
    }

    public void setAutoOperator(int autoOperator) {
        this.autoOperator = autoOperator;
    }

    /**
     * Per its comments, 0 means countersign, 1 non-countersign and 2 one-by-one handling, and its
     * value map adds a key 9. signRelationshipNew holds the same meanings one value higher: the
     * label for 0 here is the label for 1 there, 1 maps to 2, and 2 maps to 3. Copying a value
     * unchanged between the two fields therefore changes its meaning.
     */
    public int getSignRelationship() {
        return signRelationship;
    }

    public void setSignRelationship(int signRelationship) {
        this.signRelationship = signRelationship;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    /**
     * rangeType and receiverRangeKey both carry ignore with an empty name. receiverRangeKey is a
     * plain long without ToStringSerializer, so unlike the other ids it is written as a JSON
     * number.
     */
    public long getReceiverRangeKey() {
        return receiverRangeKey;
    }

    public void setReceiverRangeKey(long receiverRangeKey) {
        this.receiverRangeKey = receiverRangeKey;
    }

    /**
     * Starts at 1 through its initializer, while the other int flags start at 0. An entity built
     * without calling the setter therefore keeps 1.
     */
    public int getAllowModifySign() {
        return allowModifySign;
    }

    public void setAllowModifySign(int allowModifySign) {
        this.allowModifySign = allowModifySign;
    }

    /**
     * Its value map has keys 0 through 5. Keys 0 and 4 share their labels with the USER_SELECT and
     * NODE_OPERATOR entries in ccType's map.
     */
    public int getSignRelationshipNew() {
        return signRelationshipNew;
    }

    public void setSignRelationshipNew(int signRelationshipNew) {
        this.signRelationshipNew = signRelationshipNew;
    }

    /**
     * Defaults to USER_SELECT, but the setter accepts null, so after an explicit null set this
     * returns null.
     */
    public WfpAssignFlowCCTypeEnum getCcType() {
        return ccType;
    }

    public void setCcType(WfpAssignFlowCCTypeEnum ccType) {
        this.ccType = ccType;
    }

    /**
     * Unlike targetNodeId, which is flagged ignore and whose annotation name contains single
     * quotes, this readable name has a label id and no ignore flag.
     */
    public String getTargetNodeNameLog() {
        return targetNodeNameLog;
    }

    public void setTargetNodeNameLog(String targetNodeNameLog) {
        this.targetNodeNameLog = targetNodeNameLog;
    }

    /**
     * Builds a one-line dump of the fields declared in this class, in declaration order, and
     * ccType prints through the enum's toString. The inherited singleOperator is not part of this
     * string.
     */
    @Override
    public String toString() {
        return "WfpAssignFlowAloneEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", targetNodeId=" + targetNodeId +
                ", modifyOperator=" + modifyOperator +
                ", autoOperator=" + autoOperator +
                ", signRelationship=" + signRelationship +
                ", rangeType=" + rangeType +
                ", receiverRangeKey=" + receiverRangeKey +
                ", allowModifySign=" + allowModifySign +
                ", signRelationshipNew=" + signRelationshipNew +
                ", ccType=" + ccType +
                ", targetNodeNameLog=" + targetNodeNameLog +
                '}';
    }
}
