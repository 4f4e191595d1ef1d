/*
 * Carries one record that links a workflow id and a foreign key to a long value under a
 * MultiDataSceneEnum scene. It also holds audit columns for id, times, creator, delete flag and
 * tenant. Each field has a getter and a setter, and toString prints all of them in declaration
 * order.
 */
package com.zalmevel.workflow.common.entity.pathdef.global;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfMultiDataEntity implements Serializable {
    public WfMultiDataEntity() {
    }

    /**
     * Leaves scene null and orderId 0.0, and keeps id, the audit times, creator, deleteType and
     * tenantKey at their defaults.
     */
    public WfMultiDataEntity(long workflowId, long foreignKey, long value) {
        this.workflowId = workflowId;
        this.foreignKey = foreignKey;
        this.value = value;
    }
    /**
     * Same as the three-argument form plus scene and orderId; the audit fields still stay unset.
     */
    public WfMultiDataEntity(long workflowId, long foreignKey, long value, MultiDataSceneEnum scene,float orderId) {
        this.workflowId = workflowId;
        this.foreignKey = foreignKey;
        this.value = value;
        this.scene = scene;
        this.orderId = orderId;
    }

    /**
     * Jackson writes this long as a JSON string, and does the same for creator, workflowId,
     * foreignKey and value. A value such as 9007199254740993, which is above 2^53, therefore stays
     * exact for readers that parse numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * createTime and updateTime have no initializer and stay null until set.
     */
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * 删除标识
     */
    private int deleteType;
    /**
     * 企业标识
     */
    private String tenantKey;


    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long foreignKey;

    @JsonSerialize(using = ToStringSerializer.class)
    private long value;

    /**
     * Null unless set through the five-argument constructor or setScene.
     */
    private MultiDataSceneEnum scene;

    /**
     * A float that defaults to 0.0. A float keeps about seven significant digits, so 16777217
     * would be stored as 16777216.
     */
    private float orderId;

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

    public long getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(long foreignKey) {
        this.foreignKey = foreignKey;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public MultiDataSceneEnum getScene() {
        return scene;
    }

    public void setScene(MultiDataSceneEnum scene) {
        this.scene = scene;
    }

    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // tenantKey is the one field wrapped in single quotes, so a null tenant prints as 'null'.
        return "WfMultiDataEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", foreignKey=" + foreignKey +
                ", value=" + value +
                ", scene=" + scene +
                ", orderId=" + orderId +
                '}';
    }
}
