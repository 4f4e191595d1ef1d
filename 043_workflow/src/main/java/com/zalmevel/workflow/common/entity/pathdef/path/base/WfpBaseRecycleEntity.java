/*
 * A plain mutable bean of eight fields, read and written only through getters and setters with no
 * checks. Seven fields (id, workflowName, belongType, creator, deleteUser, deleteTime and
 * subCompanyId) have the same names and types as in WfpBaseInfoEntity, so values map across field
 * by field, and clientip is the one extra. Long ids are written to JSON as strings, and deleteTime
 * uses explicit jsr310 bindings.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.base;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfpBaseRecycleEntity implements Serializable {
    /**
     * A primitive, so 0 when unset. ToStringSerializer writes 42 as "42", and the same applies to
     * creator, deleteUser and subCompanyId.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    private String workflowName;
    @ApiModelProperty("审批流类别")
    private WfpBelongType belongType;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    @JsonSerialize(using = ToStringSerializer.class)
    private long deleteUser;

    /**
     * Null until set. The field-level bindings apply whether or not the mapper registers a
     * Java-time module.
     */
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime deleteTime;

    /**
     * Free text with no format check, stored and returned exactly as given.
     */
    private String clientip;

    @JsonSerialize(using = ToStringSerializer.class)
    private long subCompanyId;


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

    public WfpBelongType getBelongType() {
        return belongType;
    }

    public void setBelongType(WfpBelongType belongType) {
        this.belongType = belongType;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public long getDeleteUser() {
        return deleteUser;
    }

    public void setDeleteUser(long deleteUser) {
        this.deleteUser = deleteUser;
    }

    public LocalDateTime getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(LocalDateTime deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    /**
     * Quotes only workflowName and clientip. Every null field prints as null, and deleteTime
     * prints in LocalDateTime's ISO form.
     */
    @Override
    public String toString() {
        return "WfpBaseRecycleEntity{" +
                "id=" + id +
                ", workflowName='" + workflowName + '\'' +
                ", belongType=" + belongType +
                ", creator=" + creator +
                ", deleteUser=" + deleteUser +
                ", deleteTime=" + deleteTime +
                ", clientip='" + clientip + '\'' +
                ", subCompanyId=" + subCompanyId +
                '}';
    }
}
