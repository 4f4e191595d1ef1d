/*
 * Describes one workflow instance as returned through the open API: id, title, serial number,
 * creator, deletion state, form template and form data ids, start and finish times, sequence
 * number and status type. Jackson annotations shape its JSON form. The two form ids are written as
 * strings, and tenantKey is left out of the output.
 */
package com.zalmevel.workflow.core.entity.flow.openApi;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Date;

public class OpenAPIFlowRequest implements Serializable {
    /**
     * Fixed so that serialized instances stay compatible as long as the class shape is kept.
     */
    private static final long serialVersionUID = 76134903433919848L;

    /**
     * 流程实例ID
     * */
    private String id;

    /**
     * 流程标题
     * */
    private String name;

    /**
     * 流程编号
     * */
    private String serNum;

    /**
     * 发起人
     * */
    private  OpenAPIEmployee creator;

    /**
     * 流程实例是否删除状态
     * */
    private  boolean isDelete;

    /**
     * 表单模版ID
     * */
    @JsonSerialize(using = ToStringSerializer.class)
    private  Long formId;

    /**
     * 表单实例ID
     * */
    @JsonSerialize(using = ToStringSerializer.class)
    private  Long formData;

    /**
     * 流程实例发起时间
     * */
    private Date requestTime;

    /**
     * 流程实例结束时间
     * */
    private Date finishTime;

    /**
     * 流程实例顺序号
     * */
    private Long flowSequence;

    /**
     * Ignoring the field hides the whole tenantKey property, including its getter and setter. The
     * value is neither written to JSON nor read from it, but Java callers can still use it.
     */
    @JsonIgnore
    private String tenantKey;

    /**
     * 状态类型
     * */
    private String statusType;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerNum() {
        return serNum;
    }

    public void setSerNum(String serNum) {
        this.serNum = serNum;
    }

    public OpenAPIEmployee getCreator() {
        return creator;
    }

    public void setCreator(OpenAPIEmployee creator) {
        this.creator = creator;
    }

    /**
     * Because of the isDelete/setDelete accessor pair, Jackson names this JSON property "delete",
     * not "isDelete".
     */
    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFormData() {
        return formData;
    }

    public void setFormData(Long formData) {
        this.formData = formData;
    }

    public Date getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(Date requestTime) {
        this.requestTime = requestTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Unlike formId and formData, this Long has no string serializer, so it is emitted as a plain
     * JSON number.
     */
    public Long getFlowSequence() {
        return flowSequence;
    }

    public void setFlowSequence(Long flowSequence) {
        this.flowSequence = flowSequence;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }


}
