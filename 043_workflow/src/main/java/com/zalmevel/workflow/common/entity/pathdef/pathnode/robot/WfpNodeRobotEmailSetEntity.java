/*
 * Holds a robot node's email-instruction settings as a mutable bean keyed by workflowId and nodeId
 * within a tenant. It carries a fixed emailAddress string next to form-field references: a key,
 * parallel lists of ids and names, and a list of maps holding browse-button data. The
 * emailAddressType and flowCondition ints are stored as given, and nothing here ties them to which
 * address fields are filled. Jackson writes id, creator, workflowId and nodeId as JSON strings and
 * handles the timestamps with jsr310 converters. Java serialization works only when the runtime
 * lists and map values are serializable too.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.robot;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * 机器人节点 邮件指令配置信息表
 */
@ElogTransform(tablename = "wfp_node_robotset_email", name = "机器人节点-邮件指令信息表", labelId = 228244)
public class WfpNodeRobotEmailSetEntity implements Serializable {
    /**
     * 主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private long id;
    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;
    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;
    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;
    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;
    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType;
    /**
     * 路径id，用于区分是哪个流程
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "路径id", labelId = -1, ignore = true)
    private long workflowId;
    /**
     * 节点id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "节点id", labelId = 70186)
    private long nodeId;

    /**
     * 邮件地址类型
     */
    @ElogTransform(name = "邮件地址类型", labelId = 228245, valuesKVPairs = "{\"0\":\"63574\",\"1\":\"58851\"}")
    private int emailAddressType;

    /**
     * 邮件地址固定值
     */
    @ElogTransform(name = "邮件地址固定值", labelId = 228246)
    private String emailAddress;

    /**
     * 邮件地址变量定义外键
     */
    @ElogTransform(name = "邮件地址变量定义外键", labelId = 228252, ignore = true)
    private long emailFormFieldKey;

    /**
     * 邮件地址变量值-上下文id
     */
    @ElogTransform(name = "邮件地址变量值-上下文id", labelId = 228251)
    private List<Long> emailFormFieldIds;

    /**
     * 邮件地址变量值-字段名称
     */
    @ElogTransform(name = "邮件地址变量值-字段名称", labelId = 228250)
    private List<String> emailFormFieldNames;

    /**
     * 表单字段浏览按钮对象
     */
    @ElogTransform(name = "表单字段浏览按钮对象", labelId = 57960, ignore = true)
    List<Map<String, Object>> emailFormFieldObj;

    /**
     * 流转条件
     */
    @ElogTransform(name = "流转条件", labelId = 228256, valuesKVPairs = "{\"0\":\"228247\",\"1\":\"228248\"}")
    private int flowCondition;
    /**
     * id is 0 until it is set. ToStringSerializer sends it as a JSON string so that large values
     * survive JavaScript number parsing.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The timestamps are null until set and use the LocalDateTime serializer and deserializer
     * named on their fields. Their ElogTransform entries carry ignore = true.
     */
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
     * tenantKey and deleteType are stored as given, with no null or range check.
     */
    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * workflowId is sent to JSON as a string, but its ElogTransform entry is ignored with labelId
     * -1, while nodeId below is not ignored.
     */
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
     * emailAddressType's ElogTransform valuesKVPairs list labels for 0 and 1 only, but the setter
     * accepts any int.
     */
    public int getEmailAddressType() {
        return emailAddressType;
    }

    public void setEmailAddressType(int emailAddressType) {
        this.emailAddressType = emailAddressType;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Unlike id, emailFormFieldKey has no ToStringSerializer, so Jackson writes it as a plain JSON
     * number by default.
     */
    public long getEmailFormFieldKey() {
        return emailFormFieldKey;
    }

    public void setEmailFormFieldKey(long emailFormFieldKey) {
        this.emailFormFieldKey = emailFormFieldKey;
    }

    /**
     * The setter keeps the caller's list reference without copying it, so later changes to that
     * list show up here. Nothing checks that the ids line up in length or order with
     * emailFormFieldNames.
     */
    public List<Long> getEmailFormFieldIds() {
        return emailFormFieldIds;
    }

    public void setEmailFormFieldIds(List<Long> emailFormFieldIds) {
        this.emailFormFieldIds = emailFormFieldIds;
    }

    public List<String> getEmailFormFieldNames() {
        return emailFormFieldNames;
    }

    public void setEmailFormFieldNames(List<String> emailFormFieldNames) {
        this.emailFormFieldNames = emailFormFieldNames;
    }

    /**
     * The maps hold arbitrary Object values. This field has package access rather than private,
     * yet Jackson still reaches it through this getter and setter.
     */
    public List<Map<String, Object>> getEmailFormFieldObj() {
        return emailFormFieldObj;
    }

    public void setEmailFormFieldObj(List<Map<String, Object>> emailFormFieldObj) {
        this.emailFormFieldObj = emailFormFieldObj;
    }

    /**
     * flowCondition's ElogTransform valuesKVPairs map only 0 and 1 to labels, and any other int is
     * stored unchecked.
     */
    public int getFlowCondition() {
        return flowCondition;
    }

    public void setFlowCondition(int flowCondition) {
        this.flowCondition = flowCondition;
    }
}
