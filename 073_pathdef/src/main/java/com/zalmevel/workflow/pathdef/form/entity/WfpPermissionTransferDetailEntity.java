/*
 * Stores one record of a node's permission transfer: the form, workflow and node it concerns, the
 * PC and mobile layout ids, the permission id and modify setting, a text description of
 * differences, a check marker and a relation type. It inherits its common columns from BaseEntity.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import com.zalmevel.workflow.common.entity.BaseEntity;

/**
 * @Description  节点代入权限转换详情
 */
public class WfpPermissionTransferDetailEntity extends BaseEntity {
    /**
     * No id here uses ToStringSerializer, so when this entity is written as JSON its longs are
     * plain numbers.
     */
    private long formId;
    private long workflowId;
    private long nodeId;
    /**
     * The PC and mobile layouts are tracked separately, and either can be 0 when it is not set.
     */
    private long pcLayoutId;
    private long mLayoutId;

    private long permissionId;
    /**
     * allowModify and isCheck are ints rather than booleans, and no allowed values are defined
     * here.
     */
    private int allowModify;
    /**
     * Free-form text with no format enforced by this class.
     */
    private String differenceDetail;
    /**
     * Exposed through getIsCheck and setIsCheck, so bean tools name the property "isCheck".
     */
    private int isCheck;
    private String relateType;

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getPcLayoutId() {
        return pcLayoutId;
    }

    public void setPcLayoutId(long pcLayoutId) {
        this.pcLayoutId = pcLayoutId;
    }

    /**
     * The accessor names getmLayoutId and setmLayoutId keep the lowercase m, so property names
     * derived from them resolve to "mLayoutId".
     */
    public long getmLayoutId() {
        return mLayoutId;
    }

    public void setmLayoutId(long mLayoutId) {
        this.mLayoutId = mLayoutId;
    }

    public long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(long permissionId) {
        this.permissionId = permissionId;
    }

    public int getAllowModify() {
        return allowModify;
    }

    public void setAllowModify(int allowModify) {
        this.allowModify = allowModify;
    }

    public String getDifferenceDetail() {
        return differenceDetail;
    }

    public void setDifferenceDetail(String differenceDetail) {
        this.differenceDetail = differenceDetail;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public String getRelateType() {
        return relateType;
    }

    public void setRelateType(String relateType) {
        this.relateType = relateType;
    }
}
