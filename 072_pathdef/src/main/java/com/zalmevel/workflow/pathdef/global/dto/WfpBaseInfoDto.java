/*
 * Carries the base record of a workflow path: its id, name, description, type, owning form and
 * ordering, plus belong type, status and relate type that start from constant defaults. Long ids
 * are written to JSON as strings. The one constructor fills the identifying fields, and the rest
 * come from their defaults or from setters.
 */
package com.zalmevel.workflow.pathdef.global.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;

import java.io.Serializable;

public class WfpBaseInfoDto extends WfpOpenBaseDto implements Serializable {
    /**
     * Jackson writes this 64-bit id as a JSON string instead of a number, so clients that parse
     * JSON numbers as doubles keep every digit; workflowType, subCompanyId and formId are handled
     * the same way.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private String workflowName;
    private String workflowDesc;
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowType;
    /**
     * Starts at the COMPANY code, and status starts at the VALID code; the constructor touches
     * neither, so both keep these values until a setter changes them.
     */
    private int belongType = WfpBelongType.COMPANY.getCode();
    private int status = WfpBaseStatus.VALID.getCode();
    @JsonSerialize(using = ToStringSerializer.class)
    private long subCompanyId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long formId;
    /**
     * Defaults to the WEA_FORM code, held as a String unlike the int codes above it.
     */
    private String relateType = WfpRelateFormType.WEA_FORM.getCode();
    /**
     * Has no initializer, so isFree starts at 0 and orderId at 0.0f, as subCompanyId does.
     */
    private int isFree;
    private float orderId;


    /**
     * This is the only constructor, so the class has no no-argument constructor; every field
     * outside its five parameters keeps its initial value.
     */
    public WfpBaseInfoDto(long id, String workflowName, String workflowDesc, long workflowType, long formId) {
        this.id = id;
        this.workflowName = workflowName;
        this.workflowDesc = workflowDesc;
        this.workflowType = workflowType;
        this.formId = formId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getWorkflowDesc() {
        return workflowDesc;
    }

    public void setWorkflowDesc(String workflowDesc) {
        this.workflowDesc = workflowDesc;
    }

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    public int getBelongType() {
        return belongType;
    }

    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public String getRelateType() {
        return relateType;
    }

    public void setRelateType(String relateType) {
        this.relateType = relateType;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // Lists only this class's own fields; nothing inherited from WfpOpenBaseDto appears in the
        // output.
        return "WfpBaseInfoDto{" +
                "id=" + id +
                ", workflowName='" + workflowName + '\'' +
                ", workflowDesc='" + workflowDesc + '\'' +
                ", workflowType=" + workflowType +
                ", belongType=" + belongType +
                ", status=" + status +
                ", subCompanyId=" + subCompanyId +
                ", formId=" + formId +
                ", relateType='" + relateType + '\'' +
                ", isFree=" + isFree +
                ", orderId=" + orderId +
                '}';
    }
}
