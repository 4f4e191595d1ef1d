/*
 * Groups seven values: the agent ids as one String, an explanation, an open flag, a begin and end
 * time, a pending-workflow flag and the tenant key. The all-argument constructor and the setters
 * store each value unchanged, with no check that beginDateTime comes before endDateTime.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

public class BatchAgentEntity implements Serializable {
    /**
     * Holds all agent ids in one String; this class does not split or validate it.
     */
    private String agentIds;
    private String agentExplain;
    private int agentOpen;
    /**
     * Jackson reads and writes this field as text in the pattern year-month-day hour:minute, so
     * units below a minute are not written. A time of 09:05:30, for example, comes out as 09:05.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime beginDateTime;
    /**
     * Uses the same minute pattern as beginDateTime, so both ends of the range serialize to
     * matching text.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime endDateTime;
    private int recoverPendingWf;
    private String tenantKey;

    public BatchAgentEntity() {
    }

    public BatchAgentEntity(String agentIds, String agentExplain, int agentOpen, LocalDateTime beginDateTime, LocalDateTime endDateTime, int recoverPendingWf, String tenantKey) {
        this.agentIds = agentIds;
        this.agentExplain = agentExplain;
        this.agentOpen = agentOpen;
        this.beginDateTime = beginDateTime;
        this.endDateTime = endDateTime;
        this.recoverPendingWf = recoverPendingWf;
        this.tenantKey = tenantKey;
    }

    public String getAgentIds() {
        return agentIds;
    }

    public void setAgentIds(String agentIds) {
        this.agentIds = agentIds;
    }

    public String getAgentExplain() {
        return agentExplain;
    }

    public void setAgentExplain(String agentExplain) {
        this.agentExplain = agentExplain;
    }

    public int getAgentOpen() {
        return agentOpen;
    }

    public void setAgentOpen(int agentOpen) {
        this.agentOpen = agentOpen;
    }

    public LocalDateTime getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(LocalDateTime beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public LocalDateTime getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(LocalDateTime endDateTime) {
        this.endDateTime = endDateTime;
    }

    public int getRecoverPendingWf() {
        return recoverPendingWf;
    }

    public void setRecoverPendingWf(int recoverPendingWf) {
        this.recoverPendingWf = recoverPendingWf;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
