/*
 * Serializable record that links one rule set, by smartBaseId, to one form condition rule, with an
 * order for that condition plus audit, delete, tenant and source fields. It has no logic; each
 * accessor reads or writes one field.
 */
package com.zalmevel.workflow.common.entity.smart;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfpSmartRule implements Serializable {

    /**
     * id and smartBaseId are primitive longs that default to 0; nothing here checks that
     * smartBaseId refers to an existing record.
     */
    private long id;
    private long smartBaseId;
    /**
     * 表单条件规则id
     */
    private long cptSetId;
    /**
     * 条件顺序
     */
    private int orderId;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private int deleteType;
    private String tenantKey;
    private int dataSrc;

    /**
     * The no-arg constructor leaves every field at its default.
     */
    public WfpSmartRule() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSmartBaseId() {
        return smartBaseId;
    }

    public void setSmartBaseId(long smartBaseId) {
        this.smartBaseId = smartBaseId;
    }

    public long getCptSetId() {
        return cptSetId;
    }

    public void setCptSetId(long cptSetId) {
        this.cptSetId = cptSetId;
    }

    /**
     * orderId is an int, unlike the double orders on WfpSmartBase, so putting a condition between
     * orderId 1 and 2 means renumbering the later ones.
     */
    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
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

    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }
}
