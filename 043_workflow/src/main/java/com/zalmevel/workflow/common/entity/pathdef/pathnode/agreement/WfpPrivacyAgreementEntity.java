/*
 * Holds one privacy-agreement setting: a workflow id and node id, whether agreement signing is on,
 * which agreements apply and for which operation types. Plain fields with getters and setters
 * carry the data. Jackson annotations shape its JSON form, ApiModel annotations describe it for
 * Swagger, and ElogTransform annotations attach a table name, display names and label ids to the
 * class and to each field. No method checks or converts a value, so ranges hold only as far as
 * callers keep them.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.agreement;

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
import java.util.List;

/**
 * 隐私协议设置
 *
 */
@ApiModel(value = "隐私协议设置实体类")
@ElogTransform(tablename = "wfp_privacy_agreement", name = "隐私协议设置", labelId = 280194)
public class WfpPrivacyAgreementEntity implements Serializable {

    /**
     * ToStringSerializer writes this long as a JSON string, so clients that parse JSON numbers as
     * doubles keep every digit of ids above 2^53. The same holds for creator, workflowId, nodeId
     * and agreementMultiKey. Being a primitive, it reads 0 until set.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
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

    @ApiModelProperty(value = "流程id")
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @ApiModelProperty(value = "节点id")
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * Unlike the other fields here, this one has no ignore flag. Its valuesKVPairs has keys only
     * for 0 and 1, matching the 1 enable / 0 disable values in its API description, so any other
     * number has no entry in that map.
     */
    @ElogTransform(name = "启用隐私协议签署", labelId = 280195, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    @ApiModelProperty(value = "启用隐私协议签署 1启用 0不启用")
    private int enablePrivacy;

    /**
     * agreementMultiKey and agreementList share labelId 280196. The key is a single long while the
     * list holds separate ids, and nothing in this class keeps the two in step.
     */
    @ApiModelProperty(value = "隐私协议多选外键ID")
    @ElogTransform(name = "选择隐私协议", labelId = 280196, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long agreementMultiKey;

    /**
     * contentUsing applies ToStringSerializer to each element, so a list of 12 and 34 is written
     * as ["12","34"]. The list itself stays null until setAgreementList is called.
     */
    @ElogTransform(name = "选择隐私协议ID", labelId = 280196, ignore = true)
    @JsonSerialize(contentUsing = ToStringSerializer.class)
    private List<Long> agreementList;

    /**
     * Kept as one String with no parsing or checks in this class.
     */
    @ApiModelProperty(value = "需签署协议的操作类型")
    @ElogTransform(name = "需签署协议的操作类型", labelId = 280197, ignore = true)
    private String operType;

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

    public int getEnablePrivacy() {
        return enablePrivacy;
    }

    public void setEnablePrivacy(int enablePrivacy) {
        this.enablePrivacy = enablePrivacy;
    }

    public long getAgreementMultiKey() {
        return agreementMultiKey;
    }

    public void setAgreementMultiKey(long agreementMultiKey) {
        this.agreementMultiKey = agreementMultiKey;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result change this
     * entity.
     */
    public List<Long> getAgreementList() {
        return agreementList;
    }

    public void setAgreementList(List<Long> agreementList) {
        this.agreementList = agreementList;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }
}
