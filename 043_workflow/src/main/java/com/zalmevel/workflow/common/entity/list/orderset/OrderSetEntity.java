/*
 * Holds one sort-setting item as four strings, id, title, sortType and dspOrder, filled through
 * overlapping constructors or through setters.
 */
package com.zalmevel.workflow.common.entity.list.orderset;

import java.io.Serializable;

/**
 * <p>排序设置实体</p>
 *
 */
public class OrderSetEntity implements Serializable {
    private static final long serialVersionUID = 5051613328249570417L;
    private String id;
    private String title;
    private String sortType;
    /**
     * Kept as a String here, while UserOrderSetEntity stores dspOrder as an int, so moving a value
     * between the two types needs a conversion.
     */
    private String dspOrder;

    public OrderSetEntity() {
    }

    /**
     * Leaves sortType and dspOrder null; the wider constructors add them one at a time in the same
     * parameter order.
     */
    public OrderSetEntity(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public OrderSetEntity(String id, String title, String sortType) {
        this.id = id;
        this.title = title;
        this.sortType = sortType;
    }

    public OrderSetEntity(String id, String title, String sortType, String dspOrder) {
        this.id = id;
        this.title = title;
        this.sortType = sortType;
        this.dspOrder = dspOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getDspOrder() {
        return dspOrder;
    }

    public void setDspOrder(String dspOrder) {
        this.dspOrder = dspOrder;
    }
}
