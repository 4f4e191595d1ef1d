/*
 * Carries one sort condition for a request list: the key of the column to order by and the
 * direction, which the field comment gives as asc or desc; neither value is checked here, so any
 * string, including null, passes through unchanged.
 */
package com.zalmevel.workflow.common.entity.list.reqentity;

import java.io.Serializable;

/**
 * 列表排序条件实体
 */
public class RequestListSortParamEntity  implements Serializable {

    private static final long serialVersionUID = -946143412260607181L;
    /**
     * 列唯一key
     */
    private String orderkey;

    /**
     *  正序倒序      asc/desc
     */
    private String sortType;


    public RequestListSortParamEntity() {
    }

    public RequestListSortParamEntity(String orderkey, String sortType) {
        this.orderkey = orderkey;
        this.sortType = sortType;
    }

    public String getOrderkey() {
        return orderkey;
    }

    public void setOrderkey(String orderkey) {
        this.orderkey = orderkey;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    @Override
    public String toString() {
        // Wraps both values in single quotes, so a null field appears as 'null' rather than being
        // left out.
        return "RequestListSortParamEntity{" +
                "orderkey='" + orderkey + '\'' +
                ", sortType='" + sortType + '\'' +
                '}';
    }
}
