/*
 * Pairs an order key with a sort type as two free-form Strings. Neither the constructor nor the
 * setters check them, so any text or null is kept.
 */
package com.zalmevel.workflow.common.dto.report.effreport.wfrcustomreport;

public class WfrSortParamEntity {

    private String orderKey;

    private String sortType;

    public WfrSortParamEntity() {
    }

    /**
     * The no-argument constructor leaves both fields null for setter-based filling.
     */
    public WfrSortParamEntity(String orderKey, String sortType) {
        this.orderKey = orderKey;
        this.sortType = sortType;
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
}
