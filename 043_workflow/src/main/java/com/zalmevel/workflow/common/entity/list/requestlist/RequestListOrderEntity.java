/*
 * Describes one sort column for the request list: a key, a direction, and a position that fixes
 * where this column falls when ORDER BY terms are joined into SQL. It can be built empty, from
 * explicit values, or from a default-order enum constant, and it inherits whatever BaseEntity
 * adds.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDefaultOrderEnum;

import java.io.Serializable;

/**
 * 请求列表排序字段实体
 *
 */
public class RequestListOrderEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 3055039099472533182L;

    /**
     * 排序key
     */
    private String orderKey;

    /**
     * 升序
     */
    private boolean isAsc;

    /**
     * 排序顺序 --sql拼接顺序
     */
    private int sortOrder;

    /**
     * The no-arg constructor leaves orderKey null, isAsc false and sortOrder 0, which means
     * descending at position zero until the setters run.
     */
    public RequestListOrderEntity() {
    }

    public RequestListOrderEntity(String orderKey, boolean isAsc, int sortOrder) {
        this.orderKey = orderKey;
        this.isAsc = isAsc;
        this.sortOrder = sortOrder;
    }

    /**
     * Copies key, direction and position from the enum constant, and a null argument throws
     * NullPointerException on the first getter call.
     */
    public RequestListOrderEntity(RequestListDefaultOrderEnum defaultOrderEnum) {
        this.orderKey = defaultOrderEnum.getOrderKey();
        this.isAsc = defaultOrderEnum.isAsc();
        this.sortOrder = defaultOrderEnum.getSortOrder();
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public boolean isAsc() {
        return isAsc;
    }

    /**
     * Named setAsc to match isAsc(), so bean introspection sees the property as asc even though
     * the field is isAsc.
     */
    public void setAsc(boolean asc) {
        isAsc = asc;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public String toString() {
        return "RequestListOrderEntity{" +
                "orderKey='" + orderKey + '\'' +
                ", isAsc=" + isAsc +
                ", sortOrder=" + sortOrder +
                '}';
    }
}
