// Stand-in for the platform authority service; not this product's code.
// Roles and their members are kept in the HR stand-in's store (HrmOrgStore.ROLES / ROLE_MEMBERS).
package com.zalmevel.common.authority.service;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.service.condition.AuthRoleCondition;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.authority.annotation.ModuleType;
import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@Component
public class AuthorityService {

    /** The admin role of the tenant (a role marked admin), or null. */
    public AuthRole getAdminRole(String tenantKey) {
        return HrmOrgStore.ROLES.values().stream().filter(r -> Boolean.TRUE.equals(r.getAdmin()) && HrmOrgStore.sameTenant(r.getTenantKey(), tenantKey))
                .findFirst().orElse(null);
    }

    /** Whether the employee holds an admin role of the tenant. */
    public boolean isSysadmin(String tenantKey, Long employeeId) {
        return HrmOrgStore.ROLE_MEMBERS.stream().filter(m -> Objects.equals(m.employeeId, employeeId)).map(m -> HrmOrgStore.ROLES.get(m.roleId))
                .anyMatch(r -> r != null && Boolean.TRUE.equals(r.getAdmin()) && HrmOrgStore.sameTenant(r.getTenantKey(), tenantKey));
    }

    public boolean isAdminByE10(Long employeeId, String tenantKey) {
        return isSysadmin(tenantKey, employeeId);
    }

    /** Role id -> level for the roles a part-time post id holds. */
    public Map<Long, Integer> getRoleAndLevelByExtra(String tenantKey, Long extraId) {
        Map<Long, Integer> result = new HashMap<>();
        HrmOrgStore.ROLE_MEMBERS.stream().filter(m -> Objects.equals(m.employeeId, extraId) && HrmOrgStore.sameTenant(m.tenantKey, tenantKey))
                .forEach(m -> result.put(m.roleId, m.level));
        return result;
    }

    public List<Long> getEmployeeIdByRoleCondition(String tenantKey, long roleId, int level, Long subcompanyId, Long departmentId) {
        AuthRoleCondition c = new AuthRoleCondition();
        c.setTenantKey(tenantKey);
        c.setRoleId(roleId);
        c.setLevel(level);
        c.setSubCompanyId(subcompanyId);
        c.setDepartmentId(departmentId);
        return new AuthorityRoleService().getEmployeeIdListByCondition(c);
    }

    /** The part-time post ids that hold the role (at the level and for the unit, when given). */
    public List<Long> getExtraByRole(String tenantKey, long roleId, Integer level, Long departmentId, Long subcompanyId) {
        HrmCommonUtil util = new HrmCommonUtil();
        return HrmOrgStore.ROLE_MEMBERS.stream()
                .filter(m -> m.roleId == roleId && HrmOrgStore.sameTenant(m.tenantKey, tenantKey) && util.ifExtraOrgId(m.employeeId))
                .filter(m -> level == null || m.level == level)
                .filter(m -> departmentId == null || Objects.equals(m.departmentId, departmentId))
                .filter(m -> subcompanyId == null || Objects.equals(m.subcompanyId, subcompanyId))
                .map(m -> m.employeeId).distinct().collect(Collectors.toList());
    }

    /**
     * Whether the current user holds the permission (code) of the permission set (setCode); the
     * tenant's admins hold every permission set.
     */
    public boolean checkPermissionSet(String permissionCode, String permissionSetCode) {
        com.zalmevel.teams.domain.user.SimpleEmployee current = com.zalmevel.teams.security.context.UserContext.getCurrentUser();
        return current != null && checkPermissionSet(permissionCode, permissionSetCode, current.getId());
    }

    /** Same check for the given employee of the current tenant. */
    public boolean checkPermissionSet(String permissionCode, String permissionSetCode, Long employeeId) {
        return employeeId != null && isSysadmin(com.zalmevel.teams.security.context.TenantContext.getCurrentTenantKey(), employeeId);
    }

    /**
     * Whether the employee holds the permission of the permission set within the department (or
     * subcompany) deptId of the module; the tenant's admins hold every permission set everywhere.
     */
    public boolean checkPermissionSetByDept(String tenantKey, Long employeeId, ModuleType module, String permissionCode,
                                            String permissionSetCode, long deptId) {
        return employeeId != null && isSysadmin(tenantKey, employeeId);
    }

    /** Same check for the current user of the current tenant. */
    public boolean checkPermissionSetByDept(ModuleType module, String permissionCode, String permissionSetCode, long deptId) {
        return checkPermissionSetByDept(com.zalmevel.teams.security.context.TenantContext.getCurrentTenantKey(),
                com.zalmevel.teams.security.context.UserContext.getCurrentEmpId(), module, permissionCode, permissionSetCode, deptId);
    }

    /**
     * The widest role level at which the employee holds the permission of the module (1 the whole
     * tenant, 2 a subcompany, 3 a department): the tenant's admins hold it tenant-wide (1), others
     * hold no role for it (0).
     */
    public int getMaxRoleLevel(String tenantKey, Long employeeId, String module, String permissionCode) {
        return employeeId != null && isSysadmin(tenantKey, employeeId) ? 1 : 0;
    }

    /** The employees that hold any of the roles (at any level). */
    public List<Long> getRoleAllUser(List<Long> roleIds, String tenantKey) {
        return HrmOrgStore.ROLE_MEMBERS.stream()
                .filter(m -> roleIds != null && roleIds.contains(m.roleId) && HrmOrgStore.sameTenant(m.tenantKey, tenantKey))
                .map(m -> m.employeeId).distinct().collect(java.util.stream.Collectors.toList());
    }

    /**
     * The employees that hold the role at the level or a wider one (level: 0 department, 1 subcompany, 2 group)
     * and whose security level lies in [minSecLevel, maxSecLevel].
     */
    public List<Long> getEmployeeIdByRoleShareEq(String tenantKey, Long roleId, int level, int minSecLevel, int maxSecLevel) {
        return HrmOrgStore.ROLE_MEMBERS.stream()
                .filter(m -> Objects.equals(m.roleId, roleId) && m.level >= level && HrmOrgStore.sameTenant(m.tenantKey, tenantKey))
                .map(m -> m.employeeId).distinct()
                .filter(id -> {
                    com.zalmevel.common.hrm.cache.HrmEmployeeComInfo e = HrmOrgStore.employee(id);
                    int secLevel = e == null || e.getSec_level() == null ? 0 : e.getSec_level();
                    return secLevel >= minSecLevel && secLevel <= maxSecLevel;
                })
                .collect(java.util.stream.Collectors.toList());
    }
}
