/*
 * Extends the shared table column with what a request list needs: a column type, either a system
 * column type or a form field id with component key, and per-list hide, order, delete, encryption
 * and masking settings. The fuller constructors pass the basic column settings to the parent and
 * then copy dataIndex into the class name, so each such column's class name equals its data key.
 * System columns come from the seven- and eight-argument forms that take a system column type.
 * Form-field columns come from the form taking a field id and component key.
 */
package com.zalmevel.workflow.common.entity.list.component;

import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;

import java.io.Serializable;

public class WeaTableColumnEntity extends WeaTableColumn implements Serializable {
    private static final long serialVersionUID = -8731568785247371752L;
    private RequestListColumnTypeEnum columnType;

    private RequestListSystemColumnEnum systemColumnType;

    private long formFieldId;

    private String componentKey;

    /**
     * Together with listOrder, deleteFlag, encryptField and desensitizedField, this is set only
     * through its setter; no constructor touches these fields, so they start false or 0.
     */
    private boolean listHide;

    private int listOrder;
    private boolean deleteFlag;

    private boolean encryptField;
    private boolean desensitizedField;

    public WeaTableColumnEntity() {
    }

    /**
     * Sets only title and dataIndex through the parent; column type, system column type and class
     * name are left for the caller.
     */
    public WeaTableColumnEntity(String title, String dataIndex) {
        super(title, dataIndex);
    }

    public WeaTableColumnEntity(String title, String dataIndex, String width, String orderKey, boolean hide, RequestListColumnTypeEnum columnType, RequestListSystemColumnEnum systemColumnType) {
        super(title, dataIndex, width, orderKey, hide);
        this.columnType = columnType;
        this.systemColumnType = systemColumnType;
        setClassName(dataIndex);
    }

    /**
     * mustShow is applied through the inherited setter after the class name is set.
     */
    public WeaTableColumnEntity(String title, String dataIndex, String width, String orderKey, boolean hide, RequestListColumnTypeEnum columnType, RequestListSystemColumnEnum systemColumnType, boolean mustShow) {
        super(title, dataIndex, width, orderKey, hide);
        this.columnType = columnType;
        this.systemColumnType = systemColumnType;
        setClassName(dataIndex);
        setMustShow(mustShow);
    }

    /**
     * systemColumnType stays null here, while the system-column forms leave formFieldId at 0 and
     * componentKey null, so code can check which pair is filled.
     */
    public WeaTableColumnEntity(String title, String dataIndex, String width, String orderKey, boolean hide, RequestListColumnTypeEnum columnType, long formFieldId, String componentKey) {
        super(title, dataIndex, width, orderKey, hide);
        this.columnType = columnType;
        this.formFieldId = formFieldId;
        this.componentKey = componentKey;
        setClassName(dataIndex);
    }

    public RequestListColumnTypeEnum getColumnType() {
        return columnType;
    }

    public void setColumnType(RequestListColumnTypeEnum columnType) {
        this.columnType = columnType;
    }

    public RequestListSystemColumnEnum getSystemColumnType() {
        return systemColumnType;
    }

    public void setSystemColumnType(RequestListSystemColumnEnum systemColumnType) {
        this.systemColumnType = systemColumnType;
    }

    public long getFormFieldId() {
        return formFieldId;
    }

    public void setFormFieldId(long formFieldId) {
        this.formFieldId = formFieldId;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public boolean isListHide() {
        return listHide;
    }

    public void setListHide(boolean listHide) {
        this.listHide = listHide;
    }

    public int getListOrder() {
        return listOrder;
    }

    public void setListOrder(int listOrder) {
        this.listOrder = listOrder;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public boolean isEncryptField() {
        return encryptField;
    }

    public void setEncryptField(boolean encryptField) {
        this.encryptField = encryptField;
    }

    public boolean isDesensitizedField() {
        return desensitizedField;
    }

    public void setDesensitizedField(boolean desensitizedField) {
        this.desensitizedField = desensitizedField;
    }

    @Override
    public String toString() {
        // Describes only the four fields declared here; inherited column settings such as the
        // title are not included.
        return "WeaTableColumnEntity{" +
                "columnType=" + columnType +
                ", systemColumnType=" + systemColumnType +
                ", formFieldId=" + formFieldId +
                ", componentKey=" + componentKey +
                '}';
    }
}
