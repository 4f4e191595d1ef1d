package com.zalmevel.workflow.common.entity.addaction;

import java.io.Serializable;

/**
 * One input parameter of a system action flow template: the table it belongs to (main, or the
 * detail table of that order) and the parameter's name, label, type, order and flags.
 */
public class SysCustomActionDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long actionId;
    private boolean isMain;
    private int detailOrder;
    private String paramName;
    private String showName;
    private String paramType;
    private boolean isRequired;
    private boolean isArray;
    private int orderNum;
    private String fieldComments;
    private String tenantKey;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public boolean isMain() {
        return isMain;
    }

    public void setMain(boolean isMain) {
        this.isMain = isMain;
    }

    public int getDetailOrder() {
        return detailOrder;
    }

    public void setDetailOrder(int detailOrder) {
        this.detailOrder = detailOrder;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public boolean isArray() {
        return isArray;
    }

    public void setArray(boolean isArray) {
        this.isArray = isArray;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getFieldComments() {
        return fieldComments;
    }

    public void setFieldComments(String fieldComments) {
        this.fieldComments = fieldComments;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
