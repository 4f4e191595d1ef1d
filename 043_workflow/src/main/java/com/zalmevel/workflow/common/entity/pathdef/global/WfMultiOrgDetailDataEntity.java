/*
 * Holds one detail row under a parent mainId: an option type from MultiOrgTypeEnum and a long
 * option value. It also carries audit columns for id, times, creator, delete flag and tenant. One
 * constructor fills every field except orderId; the rest is accessors and a toString.
 */
package com.zalmevel.workflow.common.entity.pathdef.global;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfMultiOrgDetailDataEntity implements Serializable {

    public WfMultiOrgDetailDataEntity() {
    }

    /**
     * orderId is not a parameter, so rows built here keep 0.0 until setOrderId runs.
     */
    public WfMultiOrgDetailDataEntity(long id, LocalDateTime createTime, LocalDateTime updateTime, long creator, int deleteType, String tenantKey, long mainId, MultiOrgTypeEnum optType, long optValue) {
        this.id = id;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.creator = creator;
        this.deleteType = deleteType;
        this.tenantKey = tenantKey;
        this.mainId = mainId;
        this.optType = optType;
        this.optValue = optValue;
    }

    /**
     * Jackson writes this id as a JSON string rather than a number, and does the same for creator,
     * mainId and optValue. This keeps 64-bit values exact for readers that hold numbers as
     * doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 创建时间
     */
    private LocalDateTime createTime;
    /**
     * 更新时间
     */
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
    private long mainId;

    /**
     * 类型
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private MultiOrgTypeEnum optType;

    /**
     * 值
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long optValue;

    /**
     * A float that defaults to 0.0. It keeps about seven significant digits, so 16777217 would be
     * stored as 16777216.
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


    public long getMainId() {
        return mainId;
    }

    public void setMainId(long mainId) {
        this.mainId = mainId;
    }

    /**
     * The field uses ToStringSerializer, so JSON carries whatever MultiOrgTypeEnum.toString
     * returns instead of Jackson's usual enum output.
     */
    public MultiOrgTypeEnum getOptType() {
        return optType;
    }

    public void setOptType(MultiOrgTypeEnum optType) {
        this.optType = optType;
    }

    public long getOptValue() {
        return optValue;
    }

    /**
     * Has no range check; any long, including zero or a negative number, is stored unchanged.
     */
    public void setOptValue(long optValue) {
        this.optValue = optValue;
    }

    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // tenantKey alone is quoted, and optType prints through the enum's toString, the same text
        // Jackson writes.
        return "WfMultiOrgDetailDataEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", mainId=" + mainId +
                ", optType=" + optType +
                ", optValue=" + optValue +
                ", orderId=" + orderId +
                '}';
    }
}
