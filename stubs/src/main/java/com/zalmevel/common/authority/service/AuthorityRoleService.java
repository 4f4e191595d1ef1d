// Stand-in for the platform authority service's role member queries; not this product's code.
// Roles and their members are kept in the HR stand-in's store (HrmOrgStore.ROLES / ROLE_MEMBERS).
package com.zalmevel.common.authority.service;

import com.zalmevel.common.authority.service.condition.AuthRoleCondition;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Component
public class AuthorityRoleService {

    /** The employees holding the role (at the level and for the unit, when given). */
    public List<Long> getEmployeeIdListByCondition(AuthRoleCondition c) {
        return HrmOrgStore.ROLE_MEMBERS.stream()
                .filter(m -> c.getRoleId() != null && m.roleId == c.getRoleId() && HrmOrgStore.sameTenant(m.tenantKey, c.getTenantKey()))
                .filter(m -> c.getLevel() == null || m.level == c.getLevel())
                .filter(m -> c.getDepartmentId() == null || Objects.equals(m.departmentId, c.getDepartmentId()))
                .filter(m -> c.getSubCompanyId() == null || Objects.equals(m.subcompanyId, c.getSubCompanyId()))
                .map(m -> m.employeeId).distinct().collect(Collectors.toList());
    }
}
