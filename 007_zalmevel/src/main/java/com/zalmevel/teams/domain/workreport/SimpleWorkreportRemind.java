package com.zalmevel.teams.domain.workreport;

import java.io.Serializable;

/**
 * 工作报告提醒设置: when a tenant reminds its users to write a report of a type.
 */
public class SimpleWorkreportRemind implements Serializable {

    private static final long serialVersionUID = 1L;

    private WorkReportType reportType;

    private String remindTime;

    private String tenantKey;

    public WorkReportType getReportType() {
        return reportType;
    }

    public void setReportType(WorkReportType reportType) {
        this.reportType = reportType;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
