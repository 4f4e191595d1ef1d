// Stand-in for the platform authority service's caches; not this product's code.
package com.zalmevel.common.authority.service;

import com.zalmevel.authority.api.entity.AuthDetach;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import org.springframework.stereotype.Component;

@Component
public class AuthorityCacheService {

    public AuthRole getRoleCache(String tenantKey, long roleId) {
        AuthRole r = HrmOrgStore.ROLES.get(roleId);
        return r != null && HrmOrgStore.sameTenant(r.getTenantKey(), tenantKey) ? r : null;
    }

    /** The roles the employee holds, each with the level it is held at (currentMemberLevel). */
    public UserRoleCache getUserRoleListCache(String tenantKey, Long employeeId) {
        UserRoleCache cache = new UserRoleCache();
        cache.setEmployeeId(employeeId);
        HrmOrgStore.ROLE_MEMBERS.stream().filter(m -> employeeId != null && m.employeeId == employeeId && HrmOrgStore.sameTenant(m.tenantKey, tenantKey))
                .forEach(m -> {
                    AuthRole r = HrmOrgStore.ROLES.get(m.roleId);
                    if (r != null) {
                        AuthRole copy = new AuthRole();
                        copy.setId(r.getId());
                        copy.setRoleName(r.getRoleName());
                        copy.setDeleteType(r.getDeleteType());
                        copy.setAdmin(r.getAdmin());
                        copy.setTenantKey(r.getTenantKey());
                        copy.setCurrentMemberLevel(m.level);
                        cache.getRoleList().add(copy);
                    }
                });
        return cache;
    }

    /** The module's detach setting of the tenant, or null when none was set. */
    public AuthDetach getDetachCache(String tenantKey, String module) {
        return HrmOrgStore.DETACH.get(tenantKey + "|" + module);
    }
}
