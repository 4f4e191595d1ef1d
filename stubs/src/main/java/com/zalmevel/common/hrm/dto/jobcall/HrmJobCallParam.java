// Stand-in for the HR service's job-call (job title) query; not this product's code.
package com.zalmevel.common.hrm.dto.jobcall;

import java.io.Serializable;
import java.util.List;

public class HrmJobCallParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Long> ids;
    private Long employeeId;
    private String tenantKey;

    public List<Long> getIds() { return ids; }
    public void setIds(List<Long> ids) { this.ids = ids; }
    public Long getEmployeeId() { return employeeId; }
    public void setEmployeeId(Long employeeId) { this.employeeId = employeeId; }
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
}
