package com.zalmevel.teams.domain.workreport;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;

/**
 * 工作报告(简要): a report's id, title, type and creator within a tenant.
 */
public class SimpleWorkReport implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String title;

    private WorkReportType type;

    private SimpleEmployee creator;

    private String tenantKey;

    @JsonSerialize(using = ToStringSerializer.class)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public WorkReportType getType() {
        return type;
    }

    public void setType(WorkReportType type) {
        this.type = type;
    }

    public SimpleEmployee getCreator() {
        return creator;
    }

    public void setCreator(SimpleEmployee creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
