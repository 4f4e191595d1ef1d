/*
 * Describes the reject settings of one node: identity and audit fields, the reject type and
 * selectable range, how the request is resubmitted after a reject, and reminder and
 * operator-reread switches. Every field carries an ElogTransform annotation with a name and, for
 * all but isGlobal, a label id; some also add ignore = true or a valuesKVPairs JSON that maps each
 * stored value to a key. Jackson writes the long ids and creator as strings and converts the two
 * time fields with the JSR-310 LocalDateTime serializer and deserializer. The accessors are plain
 * and do no validation.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectSubmitType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @description: 节点退回设置
 **/
public class WfpNodeRejectDto implements Serializable {

    /**
     * ToStringSerializer turns this primitive long into a JSON string, so an id of
     * 9007199254740993 reaches a JavaScript client without rounding; workflowId, nodeId and
     * requestId get the same treatment.
     */
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    @ElogTransform(name = "请求id", labelId = 70104, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    /**
     * Both time fields pair LocalDateTimeSerializer with LocalDateTimeDeserializer, so the value
     * round-trips through JSON in the same textual form.
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * Serialized as a string like the id fields, since it is also a long.
     */
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * Set explicitly to 0, which is also the value a primitive int would get anyway; unlike the
     * audit fields above, its annotation has no ignore flag.
     */
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType = 0;

    /**
     * Plain string, null until set; nothing in this class checks it.
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;


    /**
     * 退回类型
     */
    @ElogTransform(name = "退回类型", labelId = 70411, valuesKVPairs = "{\"FREE\":\"28096\",\"BY_STEP\":\"58123\",\"RANGE\":\"58124\",\"BY_LINK\":\"58122\"}")
    private WfpRejectType rejectType;

    /**
     * 退回可选范围
     */
    @ElogTransform(name = "退回可选范围", labelId = 70412, ignore = true)
    private String rejectRange;

    /**
     * 退回可选范围显示名称
     */
    @ElogTransform(name = "退回可选范围", labelId = 70412)
    private String rejectRangeShowName;

    /**
     * 退回后提交类型
     */
    @ElogTransform(name = "退回后提交类型", labelId = 70413, valuesKVPairs = "{\"BY_STEP\":\"30009\",\"DIRECT\":\"11951\",\"OPERATOR_SELECT\":\"58114\"}")
    private WfpRejectSubmitType rejectSubmitType;


    /**
     * 审批退回提醒
     */
    @ElogTransform(name = "审批退回提醒", labelId = 97372, valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}")
    private boolean rejectRemind;

    /**
     * 退回时可设置提醒节点 0否，1 是
     */
    @ElogTransform(name = "退回时可设置提醒节点", labelId = 70415, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int ischangeRemindNode;

    /**
     * 默认退回后提交类型
     */
    @ElogTransform(name = "默认退回后提交类型", labelId = 70416, valuesKVPairs = "{\"0\":\"30009\",\"1\":\"11951\"}")
    private int submitDefaultMethod;

    /**
     * 节点未设置退回出口时退至创建节点 0 否 ， 1 是
     */
    @ElogTransform(name = "节点未设置退回出口时退至创建节点", labelId = 70417, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int rejectToCreateNode;

    /**
     * 启用自定义设置
     */
    @ElogTransform(name = "启用自定义设置", labelId = 97375, valuesKVPairs = "{\"true\":\"72878\",\"false\":\"59779\"}")
    private boolean enableCustomSet;

    /**
     * 退回到目标节点时重新读取节点操作者设置
     */
    @ElogTransform(name = "退回到目标节点时重新读取节点操作者设置", labelId = 97373, valuesKVPairs = "{\"true\":\"72878\",\"false\":\"59779\"}")
    private boolean rereadNodeOperator;

    /**
     * Annotated with an empty name, ignore = true and no label id; it reads as 0 when unset.
     */
    @ElogTransform(name = "", ignore = true)
    private int isGlobal;//是否全局退回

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

    /**
     * Returns 0 unless changed through setDeleteType.
     */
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

    /**
     * Returns null when no reject type was set, since the enum field has no default.
     */
    public WfpRejectType getRejectType() {
        return rejectType;
    }

    public void setRejectType(WfpRejectType rejectType) {
        this.rejectType = rejectType;
    }

    /**
     * Returns the raw range string; rejectRangeShowName is stored separately and is not derived
     * from it here.
     */
    public String getRejectRange() {
        return rejectRange;
    }

    public void setRejectRange(String rejectRange) {
        this.rejectRange = rejectRange;
    }

    /**
     * Null when unset, as with getRejectType.
     */
    public WfpRejectSubmitType getRejectSubmitType() {
        return rejectSubmitType;
    }

    public void setRejectSubmitType(WfpRejectSubmitType rejectSubmitType) {
        this.rejectSubmitType = rejectSubmitType;
    }

    public boolean isRejectRemind() {
        return rejectRemind;
    }

    public void setRejectRemind(boolean rejectRemind) {
        this.rejectRemind = rejectRemind;
    }

    /**
     * Returns the raw int; values other than the 0 and 1 listed in the field comment are not
     * rejected.
     */
    public int getIschangeRemindNode() {
        return ischangeRemindNode;
    }

    public void setIschangeRemindNode(int ischangeRemindNode) {
        this.ischangeRemindNode = ischangeRemindNode;
    }

    /**
     * Returns the int as stored; 0 and 1 are the only cases the valuesKVPairs mapping lists.
     */
    public int getSubmitDefaultMethod() {
        return submitDefaultMethod;
    }

    public void setSubmitDefaultMethod(int submitDefaultMethod) {
        this.submitDefaultMethod = submitDefaultMethod;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Same unchecked int form as getIschangeRemindNode.
     */
    public int getRejectToCreateNode() {
        return rejectToCreateNode;
    }

    public void setRejectToCreateNode(int rejectToCreateNode) {
        this.rejectToCreateNode = rejectToCreateNode;
    }

    public String getRejectRangeShowName() {
        return rejectRangeShowName;
    }

    public void setRejectRangeShowName(String rejectRangeShowName) {
        this.rejectRangeShowName = rejectRangeShowName;
    }

    /**
     * Uses the get prefix on a primitive boolean, which the JavaBeans convention accepts, so the
     * property is still named enableCustomSet.
     */
    public boolean getEnableCustomSet() {
        return enableCustomSet;
    }

    public void setEnableCustomSet(boolean enableCustomSet) {
        this.enableCustomSet = enableCustomSet;
    }

    /**
     * Same get-prefixed boolean form as getEnableCustomSet, naming the property
     * rereadNodeOperator.
     */
    public boolean getRereadNodeOperator() {
        return rereadNodeOperator;
    }

    public void setRereadNodeOperator(boolean rereadNodeOperator) {
        this.rereadNodeOperator = rereadNodeOperator;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }
}
