/*
 * Stores one row of overtime settings for a node. Each row records the workflow, node, request, a
 * timeout split into days, hours and minutes, audit times, creator, delete type, tenant and node
 * name. The class-level ElogTransform ties the bean to the wfpf_overtime table with a label id.
 * The field-level ElogTransform gives each field a name and label. Among the annotated fields,
 * only id lacks ignore = true. updateTime, deleteType and tenantKey carry no annotation at all.
 */
package com.zalmevel.workflow.common.entity.core.flow.overtime;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

@ElogTransform(tablename = "wfpf_overtime", name = "前台节点超时处理设置表",labelId = 76306)
public class RequestOvertimeSetEntity implements Serializable {

    /**
     * A fixed value, so a serialized copy still deserializes after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -9120963088078465054L;

    /**
     * Written to JSON as a string, as are the three id fields below. This keeps large long values
     * exact on the client.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键",labelId = 11163)
    private long id;

    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "流程id",labelId = 70103,ignore = true)
    private long workflowId;

    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "节点id",labelId = 70186,ignore = true)
    private long nodeId;

    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "请求id",labelId = 70104,ignore = true)
    private long requestId;
    /**
     * The timeout is kept as three separate counts, each starting at 0. A limit of 1 day, 2 hours
     * and 30 minutes is stored as 1, 2 and 30. Nothing here combines or normalises them, so 90
     * minutes stays 90 rather than becoming 1 hour 30.
     */
    @ElogTransform(name = "超时时间-天",labelId = 76104,ignore = true)
    private int overTimeDay = 0;
    @ElogTransform(name = "超时时间-小时",labelId = 76105,ignore = true)
    private int overTimeHour = 0;
    @ElogTransform(name = "超时时间-分钟",labelId = 76106,ignore = true)
    private int overTimeMinute = 0;

    @ElogTransform(name = "创建时间",labelId = 66132,ignore = true)
    private LocalDateTime createTime;

    /**
     * Not annotated, unlike createTime. It is null until set.
     */
    private LocalDateTime updateTime;

    @ElogTransform(name = "创建人",labelId = 56187,ignore = true)
    private long creator;

    /**
     * Starts at 0. Any other value is assigned by callers.
     */
    private int deleteType = 0;

    /**
     * Not annotated. It is null until set.
     */
    private String tenantKey;

    @ElogTransform(name = "节点名称",labelId = 57431,ignore = true)
    private String nodeName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getOverTimeDay() {
        return overTimeDay;
    }

    public void setOverTimeDay(int overTimeDay) {
        this.overTimeDay = overTimeDay;
    }

    public int getOverTimeHour() {
        return overTimeHour;
    }

    public void setOverTimeHour(int overTimeHour) {
        this.overTimeHour = overTimeHour;
    }

    public int getOverTimeMinute() {
        return overTimeMinute;
    }

    public void setOverTimeMinute(int overTimeMinute) {
        this.overTimeMinute = overTimeMinute;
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

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
}
