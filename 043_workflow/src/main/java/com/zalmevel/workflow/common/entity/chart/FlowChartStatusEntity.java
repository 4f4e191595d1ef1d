/*
 * Records, for one workflow, the id of the last user and two timestamps. Jackson reads and writes
 * both timestamps with the JSR-310 LocalDateTime serializer and deserializer, using the pattern
 * yyyy-MM-dd HH:mm:ss. Output therefore drops fractional seconds, and input strings must match
 * that pattern to parse.
 */
package com.zalmevel.workflow.common.entity.chart;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

public class FlowChartStatusEntity implements Serializable {
    /**
     * Boxed ids are null until set, and toString then prints them as "null".
     */
    private Long workflowId;
    private Long  lastUserId;
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using= LocalDateTimeSerializer.class)
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastDatetime;

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getLastUserId() {
        return lastUserId;
    }

    public void setLastUserId(Long lastUserId) {
        this.lastUserId = lastUserId;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public LocalDateTime getLastDatetime() {
        return lastDatetime;
    }

    public void setLastDatetime(LocalDateTime lastDatetime) {
        this.lastDatetime = lastDatetime;
    }

    /**
     * Lists all four fields in declaration order; timestamps appear in LocalDateTime's default
     * toString form, not the JSON pattern.
     */
    @Override
    public String toString() {
        return "FlowChartStatusEntity{" +
                "workflowId=" + workflowId +
                ", lastUserId=" + lastUserId +
                ", updateTime=" + updateTime +
                ", lastDatetime=" + lastDatetime +
                '}';
    }
}
