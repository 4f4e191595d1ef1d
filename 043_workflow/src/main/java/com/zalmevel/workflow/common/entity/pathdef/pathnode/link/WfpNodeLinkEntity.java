/*
 * Holds one outgoing link of a workflow path node: the workflow and request it belongs to, its
 * source and destination node ids, its name, several flags stored as int, a sort order, condition
 * keys with their text, and tenant and audit fields. The class only carries data through plain
 * getters and setters, and nothing is validated or derived. Jackson annotations shape the JSON
 * form: most long ids are written as strings, and the times use explicit jsr310 converters. The
 * ElogTransform annotations attach a table name, a display name and a label id to the class and to
 * each field. Equality and hashing depend on the id alone.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.link;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

@ApiModel("出口设置实体类")
@ElogTransform(tablename = "wfp_link", name = "出口设置表", labelId = 70216)
public class WfpNodeLinkEntity implements Serializable {
    /**
     * This is the only value that equals and hashCode compare. ToStringSerializer writes it to
     * JSON as a string, so 123 becomes "123" and no digits are lost for clients that read JSON
     * numbers as doubles.
     */
    @ApiModelProperty("出口id")
    @ElogTransform(name = "出口id", labelId = 70217)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * Unlike the other int flags, this one goes to JSON as a string through ToStringSerializer, so
     * 1 is written as "1".
     */
    @ApiModelProperty("是否自由出口")
    @ElogTransform(name = "是否自由出口", labelId = 70218, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    @JsonSerialize(using = ToStringSerializer.class)
    private int freeLink;

    @ApiModelProperty("流程id")
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @ApiModelProperty("请求id")
    @ElogTransform(name = "请求id", labelId = 70104, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    @ApiModelProperty("出口名称")
    @ElogTransform(name = "出口名称", labelId = 18689)
    private String linkName;

    /**
     * The getter and setter hand over the same map reference, so changes a caller makes to the map
     * afterwards show up in this entity.
     */
    @ElogTransform(name = "出口名称输入框的额外参数", labelId = 18689, ignore = true)
    private Map<String,Object> linkNameOtherParams;

    @ElogTransform(name = "出口名称输入框的值", labelId = 18689, ignore = true)
    private String linkNameInputValue;

    /**
     * The source and destination node ids are the two ends of the link, and both are written to
     * JSON as strings.
     */
    @ApiModelProperty("源节点")
    @ElogTransform(name = "源节点", labelId = 58060)
    @JsonSerialize(using = ToStringSerializer.class)
    private long srcNodeId;

    @ApiModelProperty("目标节点")
    @ElogTransform(name = "目标节点", labelId = 70219)
    @JsonSerialize(using = ToStringSerializer.class)
    private long destNodeId;

    /**
     * Both timestamps name the jsr310 serializer and deserializer directly, so their conversion
     * does not depend on a time module being registered on the ObjectMapper.
     */
    @ApiModelProperty("创建时间")
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    @ApiModelProperty("创建人")
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * The explicit 0 matches the Java default, so every new instance starts with deleteType 0,
     * just as the other int fields start at 0.
     */
    @ApiModelProperty("删除类型")
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType = 0;

    @ApiModelProperty("租户key")
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;

    @ApiModelProperty("是否退回出口")
    @ElogTransform(name = "是否退回出口", labelId = 70220, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isReject;

    @ApiModelProperty("是否生成编号")
    @ElogTransform(name = "是否生成编号", labelId = 70221, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}", ignore = true)
    private int isBuildCode;

    @ApiModelProperty("出口提示信息")
    @ElogTransform(name = "出口提示信息", labelId = 70222)
    private String tipsInfo;

    /**
     * Because the sort key is a float, it can hold fractions, for example 1.5, which sorts between
     * 1 and 2.
     */
    @ApiModelProperty("排序")
    @ElogTransform(name = "排序", labelId = 58002)
    private float orderId;

    @ApiModelProperty("是否必须通过")
    @ElogTransform(name = "是否必须通过", labelId = 70223, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}", ignore = true)
    private int isMustPass;

    @ApiModelProperty("是否默认出口")
    @ElogTransform(name = "是否默认出口", labelId = 70224, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isDefault;

    @ApiModelProperty("条件id")
    @ElogTransform(name = "条件id", labelId = 70225, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long conditionKey;

    /**
     * Since conditionCn is already a String, ToStringSerializer writes its text unchanged, and a
     * null stays a JSON null.
     */
    @ApiModelProperty("条件")
    @ElogTransform(name = "条件", labelId = 58935, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private String conditionCn;

    @ApiModelProperty("数据来源")
    @ElogTransform(name = "数据来源", labelId = 70110)
    private int dataSrc;

    @ElogTransform(name = "来源", labelId = 58934, ignore = true)
    private int source;

    /**
     * Unlike the other long ids, this one has no ToStringSerializer, so it goes to JSON as a plain
     * number.
     */
    @ElogTransform(name = "wfp_link的linkId", labelId = 58934, ignore = true)
    private long targetLinkId;

    @ElogTransform(name = "", labelId = -1, ignore = true)
    private int publicAttr;

    /**
     * The public segment and link ids are written as strings, while publicAttr stays a JSON
     * number.
     */
    @ElogTransform(name = "", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long publicSegmentId;

    @ElogTransform(name = "", labelId = -1, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long publicLinkId;

    /**
     * The target condition pair reuses the label ids of conditionKey and conditionCn, and its key
     * is likewise written as a string.
     */
    @ApiModelProperty("到目标节点的条件id")
    @ElogTransform(name = "到目标节点的条件id", labelId = 70225, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetConditionKey;

    @ApiModelProperty("到目标节点的条件")
    @ElogTransform(name = "到目标节点的条件", labelId = 58935, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private String targetConditionCn;



    /**
     * None of the accessors checks ranges or nulls. The int flags accept any int, not only the 0
     * and 1 keys listed in their valuesKVPairs.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFreeLink() {
        return freeLink;
    }

    public void setFreeLink(int freeLink) {
        this.freeLink = freeLink;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public Map<String, Object> getLinkNameOtherParams() {
        return linkNameOtherParams;
    }

    public void setLinkNameOtherParams(Map<String, Object> linkNameOtherParams) {
        this.linkNameOtherParams = linkNameOtherParams;
    }

    public long getSrcNodeId() {
        return srcNodeId;
    }

    public void setSrcNodeId(long srcNodeId) {
        this.srcNodeId = srcNodeId;
    }

    public long getDestNodeId() {
        return destNodeId;
    }

    public void setDestNodeId(long destNodeId) {
        this.destNodeId = destNodeId;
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

    public int getIsReject() {
        return isReject;
    }

    public void setIsReject(int isReject) {
        this.isReject = isReject;
    }

    public int getIsBuildCode() {
        return isBuildCode;
    }

    public void setIsBuildCode(int isBuildCode) {
        this.isBuildCode = isBuildCode;
    }

    public String getTipsInfo() {
        return tipsInfo;
    }

    public void setTipsInfo(String tipsInfo) {
        this.tipsInfo = tipsInfo;
    }

    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    public int getIsMustPass() {
        return isMustPass;
    }

    public void setIsMustPass(int isMustPass) {
        this.isMustPass = isMustPass;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(long conditionKey) {
        this.conditionKey = conditionKey;
    }

    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }

    public String getConditionCn() {
        return conditionCn;
    }

    public void setConditionCn(String conditionCn) {
        this.conditionCn = conditionCn;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getTargetLinkId() {
        return targetLinkId;
    }

    public void setTargetLinkId(long targetLinkId) {
        this.targetLinkId = targetLinkId;
    }

    /**
     * Two links are equal whenever their ids match, whatever their other fields hold. Two new
     * links that both keep the default id 0 therefore count as equal, and a HashSet keeps only one
     * of them.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The instanceof test also accepts subclasses, so a subclass instance with the same id
        // compares equal to this one.
        if (!(obj instanceof WfpNodeLinkEntity)) {
            return false;
        }
        WfpNodeLinkEntity linkEntity = (WfpNodeLinkEntity) obj;
        return this.getId() == linkEntity.getId();
    }

    /**
     * Hashing the id alone keeps the hash consistent with equals. Long.hashCode folds the high and
     * low 32 bits together, so an id of 5 hashes to 5.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(this.getId());
    }

    public String getLinkNameInputValue() {
        return linkNameInputValue;
    }

    public void setLinkNameInputValue(String linkNameInputValue) {
        this.linkNameInputValue = linkNameInputValue;
    }

    public int getPublicAttr() {
        return publicAttr;
    }

    public void setPublicAttr(int publicAttr) {
        this.publicAttr = publicAttr;
    }

    public long getPublicSegmentId() {
        return publicSegmentId;
    }

    public void setPublicSegmentId(long publicSegmentId) {
        this.publicSegmentId = publicSegmentId;
    }

    public long getPublicLinkId() {
        return publicLinkId;
    }

    public void setPublicLinkId(long publicLinkId) {
        this.publicLinkId = publicLinkId;
    }

    /**
     * Setting the target condition key does not change targetConditionCn, and neither setter
     * touches conditionKey or conditionCn, so callers must keep each key and its text in step
     * themselves.
     */
    public long getTargetConditionKey() {
        return targetConditionKey;
    }

    public void setTargetConditionKey(long targetConditionKey) {
        this.targetConditionKey = targetConditionKey;
    }

    public String getTargetConditionCn() {
        return targetConditionCn;
    }

    public void setTargetConditionCn(String targetConditionCn) {
        this.targetConditionCn = targetConditionCn;
    }
}
