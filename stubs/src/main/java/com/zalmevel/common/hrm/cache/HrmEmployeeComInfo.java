// Stand-in for the platform HR service's cached employee record; not this product's code.
package com.zalmevel.common.hrm.cache;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * An employee as the HR service caches it (column-named properties). status: "normal", "invited" or
 * "unavailable"; type: "inside" or "external"; sex: "male", "female" or empty.
 */
@Data
public class HrmEmployeeComInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String username;
    private String status = "normal";
    private Long department;
    private Long position;
    private Long grade;
    private Long superior;
    private Integer sec_level = 0;
    private String type = "inside";
    private Long avatar;
    private String tenant_key;
    private int permanently_delete;
    private String job_num;
    private Date created = new Date();
    private String sex;
    private Float dsporder = 0f;
    private Long belongto;
    private String detachadmin;
    private String accounttype;
    private String location;
    private String mobile;
    private String telephone;
    private String email;
    private String personnelStatus;
    private String job_call;
    private String login_name;
    private String wx_external_id;
    private Long customer_id;

    public void setSecLevel(Integer secLevel) {
        this.sec_level = secLevel;
    }

    public void setTenantKey(String tenantKey) {
        this.tenant_key = tenantKey;
    }

    public void setPermanentlyDelete(int permanentlyDelete) {
        this.permanently_delete = permanentlyDelete;
    }

    public void setJobNum(String jobNum) {
        this.job_num = jobNum;
    }

    /** The subcompany (branch) of the employee's department, or null. */
    public HrmDepartmentComInfo findSubcompanyInfo() {
        HrmDepartmentComInfo d = HrmOrgStore.org(department);
        return d == null ? null : d.findSubcompanyId();
    }
}
