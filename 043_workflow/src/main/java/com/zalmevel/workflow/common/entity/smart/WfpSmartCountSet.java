/*
 * Serializable record naming a count set: its id, a countName, a function id and name, the
 * workflow id, audit times, creator, deleteType, tenantKey and dataSrc. Jackson writes each of its
 * long fields as a JSON string, so ids come through intact in JavaScript clients. It has no logic;
 * each accessor reads or writes one field.
 */
package com.zalmevel.workflow.common.entity.smart;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WfpSmartCountSet implements Serializable {

    /**
     * ToStringSerializer writes an id such as 1234567890123456789 as "1234567890123456789". As a
     * JSON number, a JavaScript client would round it, since doubles hold exact integers only up
     * to 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * countName and functionName are Strings that start null. functionName sits beside functionId,
     * but nothing here keeps the two in step.
     */
    private String countName;
    @JsonSerialize(using = ToStringSerializer.class)
    private long functionId;
    private String functionName;
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * deleteType and dataSrc are ints without a serializer, so Jackson writes them as plain JSON
     * numbers.
     */
    private int deleteType;
    private String tenantKey;
    private int dataSrc;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCountName() {
        return countName;
    }

    public void setCountName(String countName) {
        this.countName = countName;
    }

    public long getFunctionId() {
        return functionId;
    }

    public void setFunctionId(long functionId) {
        this.functionId = functionId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }
}
