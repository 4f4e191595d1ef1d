// Stand-in for the platform authority service's module detach (separate maintenance) switch; not this product's code.
package com.zalmevel.common.authority.service;

import com.zalmevel.authority.api.entity.AuthDetach;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import org.springframework.stereotype.Component;

@Component
public class AuthDetachManager {

    /** Whether the module of the tenant has a detach setting that is enabled. */
    public boolean isDetachable(String tenantKey, ModuleType module) {
        AuthDetach d = HrmOrgStore.DETACH.get(tenantKey + "|" + module);
        return d != null && Boolean.TRUE.equals(d.getEnable());
    }

    /**
     * The organisations (subcompanies) the employee maintains under the permission set when the
     * module is detached: every subcompany of the tenant for its admins, none for others or when
     * the module is not detached.
     */
    public java.util.List<Long> getDetachOrgByPermissionSetCode(ModuleType module, String permissionCode, String permissionSetCode,
                                                               String tenantKey, Long employeeId) {
        java.util.List<Long> result = new java.util.ArrayList<>();
        if (!isDetachable(tenantKey, module) || employeeId == null
                || !new AuthorityService().isSysadmin(tenantKey, employeeId)) {
            return result;
        }
        for (com.zalmevel.common.hrm.cache.HrmDepartmentComInfo d : HrmOrgStore.orgs(tenantKey)) {
            if (HrmOrgStore.isSubcompany(d)) {
                result.add(d.getId());
            }
        }
        return result;
    }

    /**
     * The SQL condition limiting detachField to the organisations the employee maintains under
     * the permission set; "" when the module is not detached for the tenant, and a condition that
     * matches nothing when the employee maintains none.
     */
    public String genDetachSql(ModuleType module, String detachField, String permissionCode, String permissionSetCode,
                               String tenantKey, Long employeeId) {
        if (!isDetachable(tenantKey, module)) {
            return "";
        }
        java.util.List<Long> orgs = getDetachOrgByPermissionSetCode(module, permissionCode, permissionSetCode, tenantKey, employeeId);
        if (orgs.isEmpty()) {
            return " 1=2 ";
        }
        StringBuilder in = new StringBuilder();
        for (Long org : orgs) {
            in.append(in.length() == 0 ? "" : ",").append(org);
        }
        return " " + detachField + " in (" + in + ") ";
    }
}
