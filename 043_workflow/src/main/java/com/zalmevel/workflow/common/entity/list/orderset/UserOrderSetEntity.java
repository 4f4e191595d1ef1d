/*
 * Represents one stored per-user sort setting: the userId and userType it belongs to, the
 * orderColumn and orderKey with sortType and dspOrder, the dimension and setModule it applies to,
 * and creation, update, creator, deleteType and tenantKey bookkeeping.
 */
package com.zalmevel.workflow.common.entity.list.orderset;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>用户排序设置实体</p>
 *
 */
public class UserOrderSetEntity implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -8971294237082229150L;
    /**
     * Primitive long, so an unset id reads as 0 and can never be null, unlike creator, which is a
     * boxed Long and can be null.
     */
    private long id;
    private long userId;
    private int userType;
    private String orderColumn;
    private String orderKey;
    private String sortType;
    /**
     * Defaults to 0 when never set, so an unset order and an explicit first position of 0 look the
     * same.
     */
    private int dspOrder;
    private String dimension;
    /**
     * LocalDateTime carries no zone or offset, so createDateTime and updateDateTime only compare
     * correctly if every writer uses the same time zone.
     */
    private LocalDateTime createDateTime;
    private LocalDateTime updateDateTime;
    private Long creator;
    /**
     * Defaults to 0 when the no-arg constructor is used and setDeleteType is never called.
     */
    private int deleteType;
    private String tenantKey;
    //排序设置来源模块,用于区分不同地方的排序设置
    private int setModule;

    public UserOrderSetEntity() {
    }

    /**
     * Fills every field except setModule, taking the arguments in field declaration order; both
     * timestamps are stored as given, and no current time is filled in here.
     */
    public UserOrderSetEntity(long id, long userId, int userType, String orderColumn, String orderKey, String sortType, int dspOrder, String dimension, LocalDateTime createDateTime, LocalDateTime updateDateTime, Long creator, int deleteType, String tenantKey) {
        this.id = id;
        this.userId = userId;
        this.userType = userType;
        this.orderColumn = orderColumn;
        this.orderKey = orderKey;
        this.sortType = sortType;
        this.dspOrder = dspOrder;
        this.dimension = dimension;
        this.createDateTime = createDateTime;
        this.updateDateTime = updateDateTime;
        this.creator = creator;
        this.deleteType = deleteType;
        this.tenantKey = tenantKey;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getOrderColumn() {
        return orderColumn;
    }

    public void setOrderColumn(String orderColumn) {
        this.orderColumn = orderColumn;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public int getDspOrder() {
        return dspOrder;
    }

    public void setDspOrder(int dspOrder) {
        this.dspOrder = dspOrder;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public LocalDateTime getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(LocalDateTime updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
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

    /**
     * The full constructor does not take this value, so an instance built with it keeps setModule
     * at 0 until setSetModule is called.
     */
    public int getSetModule() {
        return setModule;
    }

    public void setSetModule(int setModule) {
        this.setModule = setModule;
    }
}
