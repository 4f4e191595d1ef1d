/*
 * Holds the settings for one node of one workflow, linked by workflowId and nodeId. The first
 * fields are record and key columns: id, times, creator, delete type and tenant. The feature
 * switches and choice codes follow them. Jackson reads and writes the object as JSON, with long
 * ids as strings and date-times bound to explicit java.time serializers. Each field's
 * ElogTransform annotation gives it a display name, a label id and, for coded fields, a map from
 * stored value to label id. Setters store whatever they are given without checks, and callers read
 * the values back through the plain getters.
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
 * Binds the class to the wfp_assignflow table name for ElogTransform. The fields marked ignore =
 * true below are the record and key columns, not the user-facing settings.
 */
@ElogTransform(tablename = "wfp_assignflow", name = "指定流转基础设置表")
public class WfpAssignFlowEntity extends WfpAssignFlowBaseEntity implements Serializable {

    /**
     * ToStringSerializer writes the id as a JSON string, so 9007199254740993 goes out as
     * "9007199254740993" and keeps every digit in clients that parse numbers as doubles. Being a
     * primitive, an unset id reads as 0, never null.
     */
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    @ApiModelProperty("主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * The serializer and deserializer are named on the field itself, so LocalDateTime binding
     * works even if no java.time module is registered on the ObjectMapper. Unlike the long and int
     * fields, this value can be null.
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @ApiModelProperty("创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @ApiModelProperty("修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * Written as a JSON string for the same reason as id.
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    @ApiModelProperty("删除类型")
    private int deleteType;

    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    @ApiModelProperty("租户key")
    private String tenantKey;

    /**
     * Together with nodeId this ties the row to one node of one workflow. Both are written as JSON
     * strings like id.
     */
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @ApiModelProperty("流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @ApiModelProperty("节点id")
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * An int flag whose valuesKVPairs map keys 0 and 1 to label ids. Most of the on/off switches
     * below reuse this same 0/1 map.
     */
    @ApiModelProperty("启用")
    @ElogTransform(name = "启用",
            labelId = 107,
            valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int enable;

    /**
     * Three codes, 0 to 2, each mapped to its own label id. A value outside that range has no
     * entry in the map.
     */
    @ApiModelProperty("目标节点选择范围")
    @ElogTransform(name = "目标节点选择范围", labelId = 90379,
            valuesKVPairs = "{\"0\":\"90380\",\"1\":\"65267\",\"2\":\"90381\"}")
    private int rangeType;

    /**
     * A long key that links to the multi-node selection data, not the node list itself. The
     * selected nodes as text travel separately in multiNodeName.
     */
    @ApiModelProperty("节点多选数据关联key")
    @ElogTransform(name = "节点多选数据关联key", labelId = -1, ignore = true)
    private long multiNode;

    @ApiModelProperty("可选择节点的范围")
    @ElogTransform(name = "可选择节点", labelId = 90382, valuesKVPairs = "{\"0\":\"90383\",\"1\":\"90384\"}")
    private int nodeRangeType;

    /**
     * Starts at 1, as do modifyOperator, autoOperator and allowModifySign. A new object, or a JSON
     * body that omits these keys, therefore leaves them on, while the other int switches start at
     * 0.
     */
    @ApiModelProperty("自动选择第一个可到达的节点 1启用，0关闭")
    @ElogTransform(name = "自动选择第一个可到达的节点", labelId = 90385,
            valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int autoFirstNode = 1;

    @ApiModelProperty("允许修改操作者，1开启 0关闭")
    @ElogTransform(name = "允许修改操作者", labelId = 90397,
            valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int modifyOperator = 1;

    @ApiModelProperty("自动带出操作者，1开启 0关闭")
    @ElogTransform(name = "自动带出操作者", labelId = 90398,
            valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int autoOperator = 1;

    /**
     * Its map has keys 0, 1, 2 and 9, while signRelationshipNew uses 0 to 5. For example, label
     * 57995 sits under key 0 here but under key 1 there, so the same choice is stored as a
     * different number in each field.
     */
    @ApiModelProperty("默认会签关系：0会签 1非会签 2依次逐个处理")
    @ElogTransform(name = "用户选择默认会签关系", labelId = 156628,
            valuesKVPairs = "{\"0\":\"57995\",\"1\":\"57996\",\"2\":\"58919\",\"9\":\"91706\"}")
    private int signRelationship;

    @ApiModelProperty("选择的节点")
    @ElogTransform(name = "选择的节点", labelId = 90400)
    private String multiNodeName;

    @ElogTransform(name = "启用交办意见", labelId = 156625,
            valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int enableComments;

    @ElogTransform(name = "始终展开交办意见框", labelId = 156626,
            valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int alwaysShowComments;

    /**
     * Carries no labelId or valuesKVPairs and is marked ignore, unlike the other switches.
     */
    @ElogTransform(name = "允许修改会签关系", ignore = true)
    private int allowModifySign = 1;

    /**
     * Six codes, 0 to 5, each mapped to a label id. These codes do not line up with
     * signRelationship, as its comment shows.
     */
    @ElogTransform(name = "会签关系", labelId = 57999,
            valuesKVPairs = "{\"0\":\"156630\",\"1\":\"57995\",\"2\":\"57996\",\"3\":\"58919\",\"4\":\"156629\",\"5\":\"91706\"}")
    private int signRelationshipNew;

    /**
     * Its map keys are enum constant names, not numbers, because the field holds a
     * WfpAssignFlowCCTypeEnum. It starts as USER_SELECT, so an omitted value keeps that default.
     */
    @ElogTransform(name = "抄送设置", labelId = 19714,
            valuesKVPairs = "{\"USER_SELECT\":\"156630\",\"NOT_ENABLE\":\"56887\",\"SUBMIT\":\"96697\",\"NOT_SUBMIT\":\"152102\",\"NODE_OPERATOR\":\"156629\"}")
    private WfpAssignFlowCCTypeEnum ccType = WfpAssignFlowCCTypeEnum.USER_SELECT;

    /**
     * Both of the last two switches use the shared 0/1 map and start at 0, so they are off unless
     * set.
     */
    @ElogTransform(name = "启用目标节点单选", labelId = 228411,
            valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int enableNodeAlone;

    @ElogTransform(name = "自动弹出指定流转窗口", labelId = 236206,
            valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int enableOpenDialog;


    /**
     * Returns null until a value is set; the shown code never derives it from multiNode.
     */
    public String getMultiNodeName() {
        return multiNodeName;
    }

    public void setMultiNodeName(String multiNodeName) {
        this.multiNodeName = multiNodeName;
    }

    /**
     * Returns 0 for an entity that has not been given an id.
     */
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

    /**
     * Returns the raw stored int. Nothing limits it to 0 or 1.
     */
    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getAutoFirstNode() {
        return autoFirstNode;
    }

    public void setAutoFirstNode(int autoFirstNode) {
        this.autoFirstNode = autoFirstNode;
    }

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
     * Returns whatever int was stored, including codes outside 0 to 2.
     */
    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public long getMultiNode() {
        return multiNode;
    }

    public void setMultiNode(long multiNode) {
        this.multiNode = multiNode;
    }

    public int getNodeRangeType() {
        return nodeRangeType;
    }

    public void setNodeRangeType(int nodeRangeType) {
        this.nodeRangeType = nodeRangeType;
    }

    /**
     * Reads the older code set; signRelationshipNew is a separate field, and the two are not
     * synchronized here.
     */
    public int getSignRelationship() {
        return signRelationship;
    }

    public void setSignRelationship(int signRelationship) {
        this.signRelationship = signRelationship;
    }

    public int getEnableComments() {
        return enableComments;
    }

    public void setEnableComments(int enableComments) {
        this.enableComments = enableComments;
    }

    public int getAlwaysShowComments() {
        return alwaysShowComments;
    }

    public void setAlwaysShowComments(int alwaysShowComments) {
        this.alwaysShowComments = alwaysShowComments;
    }

    /**
     * Returns 1 unless a caller has set it otherwise.
     */
    public int getAllowModifySign() {
        return allowModifySign;
    }

    public void setAllowModifySign(int allowModifySign) {
        this.allowModifySign = allowModifySign;
    }

    public int getSignRelationshipNew() {
        return signRelationshipNew;
    }

    public void setSignRelationshipNew(int signRelationshipNew) {
        this.signRelationshipNew = signRelationshipNew;
    }

    /**
     * Returns USER_SELECT unless a setter or JSON input replaced it.
     */
    public WfpAssignFlowCCTypeEnum getCcType() {
        return ccType;
    }

    /**
     * Accepts null, which overwrites the USER_SELECT default; toString then prints ccType=null.
     */
    public void setCcType(WfpAssignFlowCCTypeEnum ccType) {
        this.ccType = ccType;
    }

    public int getEnableNodeAlone() {
        return enableNodeAlone;
    }

    public void setEnableNodeAlone(int enableNodeAlone) {
        this.enableNodeAlone = enableNodeAlone;
    }

    public int getEnableOpenDialog() {
        return enableOpenDialog;
    }

    /**
     * Stores any int; only 0 and 1 have labels in the field's map.
     */
    public void setEnableOpenDialog(int enableOpenDialog) {
        this.enableOpenDialog = enableOpenDialog;
    }

    /**
     * Lists only the fields declared in this class, not those of WfpAssignFlowBaseEntity. String
     * fields are wrapped in single quotes, so a null tenantKey prints as tenantKey='null'.
     */
    @Override
    public String toString() {
        return "WfpAssignFlowEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", enable=" + enable +
                ", rangeType=" + rangeType +
                ", multiNode=" + multiNode +
                ", nodeRangeType=" + nodeRangeType +
                ", autoFirstNode=" + autoFirstNode +
                ", modifyOperator=" + modifyOperator +
                ", autoOperator=" + autoOperator +
                ", signRelationship=" + signRelationship +
                ", multiNodeName='" + multiNodeName + '\'' +
                ", enableComments=" + enableComments +
                ", alwaysShowComments=" + alwaysShowComments +
                ", allowModifySign=" + allowModifySign +
                ", signRelationshipNew=" + signRelationshipNew +
                ", ccType=" + ccType +
                ", enableNodeAlone=" + enableNodeAlone +
                ", enableOpenDialog=" + enableOpenDialog +
                '}';
    }
}
