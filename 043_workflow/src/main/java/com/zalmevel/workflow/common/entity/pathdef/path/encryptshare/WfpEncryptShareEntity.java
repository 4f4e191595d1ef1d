/*
 * Holds one row of the wfp_encrypt_share table: a workflow's setting for whether shared items must
 * be encrypted and the encryption range, alongside tenant, creator, timestamps and a delete-type
 * marker. It is a plain mutable bean with no validation, so fields keep whatever the setters
 * receive and primitives start at 0. Jackson annotations fix its JSON shape, and ElogTransform
 * annotations attach a display name and label id to the class and to each field.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.encryptshare;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 加密分享设置
 *
 */
@ElogTransform(name = "加密分享设置", labelId = 253308, tablename = "wfp_encrypt_share")
public class WfpEncryptShareEntity implements Serializable {

    /**
     * Written to JSON as a string, so 64-bit ids above 2^53 are not rounded by clients that parse
     * JSON numbers as doubles; creator and workflowId use the same serializer.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private long id;
    /**
     * The serializer and deserializer are named on the field itself, so createTime and updateTime
     * use the JSR-310 LocalDateTime format in both directions.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    private LocalDateTime updateTime;
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType;
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "流程id", labelId = 70103, ignore = true)
    private long workflowId;
    /**
     * Expected to be 0 or 1; valuesKVPairs maps each stored value to a label id, and any other int
     * is accepted by the setter but has no entry in that map.
     */
    @ElogTransform(name = "是否事项分享需要加密", valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}", labelId = 253317)
    private int enabledEncrypt;
    /**
     * Uses the same two-value scheme as enabledEncrypt with its own label ids; an entity built by
     * the no-arg constructor starts at 0.
     */
    @ElogTransform(name = "加密范围", valuesKVPairs = "{\"0\":\"115423\",\"1\":\"115424\"}", labelId = 115421)
    private int encryptRange;

    public WfpEncryptShareEntity() {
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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getEnabledEncrypt() {
        return enabledEncrypt;
    }

    public void setEnabledEncrypt(int enabledEncrypt) {
        this.enabledEncrypt = enabledEncrypt;
    }

    public int getEncryptRange() {
        return encryptRange;
    }

    public void setEncryptRange(int encryptRange) {
        this.encryptRange = encryptRange;
    }
}
