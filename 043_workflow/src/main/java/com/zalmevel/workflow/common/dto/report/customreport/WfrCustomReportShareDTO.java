/*
 * Holds the SQL fragments used to apply custom report sharing: a flag for whether the user has
 * share permission, a fragment that limits data to shared objects, and a base fragment.
 */
package com.zalmevel.workflow.common.dto.report.customreport;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description  = "自定义报表共享SQL对应DTO")
public class WfrCustomReportShareDTO implements Serializable {

    /**
     * 是否存在共享权限 => 无权限时reportShareHrObjSQL 返回 1 = 2 的片段
     */
    @ApiModelProperty(value = "是否存在共享权限 => 无权限时reportShareHrObjSQL 返回 1 = 2 的片段")
    private boolean hasSharePermission;

    /**
     * When the flag is false this holds a 1 = 2 condition, which is never true, so a query that
     * appends it returns no rows.
     */
    @ApiModelProperty(value = "报表共享数据SQL片段")
    private String reportShareHrObjSQL;

    @ApiModelProperty(value = "基础SQL片段")
    private String reportShareBaseSQL;

    public boolean isHasSharePermission() {
        return hasSharePermission;
    }

    public void setHasSharePermission(boolean hasSharePermission) {
        this.hasSharePermission = hasSharePermission;
    }

    public String getReportShareHrObjSQL() {
        return reportShareHrObjSQL;
    }

    public void setReportShareHrObjSQL(String reportShareHrObjSQL) {
        this.reportShareHrObjSQL = reportShareHrObjSQL;
    }

    public String getReportShareBaseSQL() {
        return reportShareBaseSQL;
    }

    public void setReportShareBaseSQL(String reportShareBaseSQL) {
        this.reportShareBaseSQL = reportShareBaseSQL;
    }
}
