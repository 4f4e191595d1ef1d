// Stand-in for the platform app-management's "module disabled for an employee" record; not this product's code.
package com.zalmevel.teams.domain.appmgmt;

import java.io.Serializable;

public class EmployeeDisableModule implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tenantKey;
    private Long employeeId;
    private String moduleStr;

    public EmployeeDisableModule() {
    }

    public EmployeeDisableModule(String tenantKey, Long employeeId, String moduleStr) {
        this.tenantKey = tenantKey;
        this.employeeId = employeeId;
        this.moduleStr = moduleStr;
    }

    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
    public Long getEmployeeId() { return employeeId; }
    public void setEmployeeId(Long employeeId) { this.employeeId = employeeId; }
    public String getModuleStr() { return moduleStr; }
    public void setModuleStr(String moduleStr) { this.moduleStr = moduleStr; }
}
