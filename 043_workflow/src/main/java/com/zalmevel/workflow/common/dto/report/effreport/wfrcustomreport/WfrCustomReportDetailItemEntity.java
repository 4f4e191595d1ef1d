/*
 * Holds one item of a custom report detail as a serializable bean. It is built either empty and
 * filled through setters, or through a chain of constructors that each take one more field than
 * the one before. Jackson reads it through its getters, so the JSON property names follow the
 * getters rather than the field names.
 */
package com.zalmevel.workflow.common.dto.report.effreport.wfrcustomreport;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfrCustomReportDetailItemEntity implements Serializable {

    /**
     * ToStringSerializer writes the long id as a JSON string, so 9007199254740993 arrives as
     * "9007199254740993". This keeps ids above 2^53 exact for JavaScript readers.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    private String title;

    private String itemType;

    /**
     * The field is primitive, so it is false whenever a constructor or setter does not set it.
     * Through isDeleted() and setDeleted() it appears as the bean property deleted.
     */
    private boolean isDeleted;

    private String orderByType;

    /**
     * reference, showOrder and dataSortOrder are Integer wrappers and stay null unless a
     * constructor or setter supplies them.
     */
    private Integer reference;

    private Integer showOrder;

    private Integer dataSortOrder;

    /**
     * No constructor sets this field, so it is null until setPanel is called. Its getter and
     * setter expose it as the property panel.
     */
    private Boolean isPanel;

    public WfrCustomReportDetailItemEntity() {
    }

    /**
     * Sets only id and orderByType, which leaves title, itemType and the Integer fields null and
     * isDeleted false.
     */
    public WfrCustomReportDetailItemEntity(long id, String orderByType) {
        this.id = id;
        this.orderByType = orderByType;
    }

    public WfrCustomReportDetailItemEntity(long id, String title, String itemType, boolean isDeleted) {
        this.id = id;
        this.title = title;
        this.itemType = itemType;
        this.isDeleted = isDeleted;
    }

    public WfrCustomReportDetailItemEntity(long id, String title, String itemType, boolean isDeleted, String orderByType) {
        this.id = id;
        this.title = title;
        this.itemType = itemType;
        this.isDeleted = isDeleted;
        this.orderByType = orderByType;
    }

    public WfrCustomReportDetailItemEntity(long id, String title, String itemType, boolean isDeleted, String orderByType, Integer reference) {
        this.id = id;
        this.title = title;
        this.itemType = itemType;
        this.isDeleted = isDeleted;
        this.orderByType = orderByType;
        this.reference = reference;
    }

    public WfrCustomReportDetailItemEntity(long id, String title, String itemType, boolean isDeleted, String orderByType, Integer reference, Integer showOrder) {
        this.id = id;
        this.title = title;
        this.itemType = itemType;
        this.isDeleted = isDeleted;
        this.orderByType = orderByType;
        this.reference = reference;
        this.showOrder = showOrder;
    }

    /**
     * This is the longest constructor. The four- to seven-argument constructors take prefixes of
     * this parameter list, and none of them delegates to another. A new field must therefore be
     * assigned in each constructor that should accept it.
     */
    public WfrCustomReportDetailItemEntity(long id, String title, String itemType, boolean isDeleted, String orderByType, Integer reference, Integer showOrder, Integer dataSortOrder) {
        this.id = id;
        this.title = title;
        this.itemType = itemType;
        this.isDeleted = isDeleted;
        this.orderByType = orderByType;
        this.reference = reference;
        this.showOrder = showOrder;
        this.dataSortOrder = dataSortOrder;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getOrderByType() {
        return orderByType;
    }

    public void setOrderByType(String orderByType) {
        this.orderByType = orderByType;
    }

    public Integer getReference() {
        return reference;
    }

    public void setReference(Integer reference) {
        this.reference = reference;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public Integer getDataSortOrder() {
        return dataSortOrder;
    }

    public void setDataSortOrder(Integer dataSortOrder) {
        this.dataSortOrder = dataSortOrder;
    }

    public Boolean getPanel() {
        return isPanel;
    }

    public void setPanel(Boolean panel) {
        isPanel = panel;
    }
}
