// Stand-in for the data of the platform's HR/organisation service (another service of the platform);
// not this product's code. The records live in this process (in ComInfoCache's tables and the lists here),
// so what one call writes the next reads. At the first read it is seeded with one tenant, subcompany,
// department, the default user, further employees and the system-admin role's holders, taken from the
// settings (system properties, see below) with plain defaults. Each employee also has a row (id, username,
// tenant_key) in the program's table employee, which SQL that filters by a person's name joins.
package com.zalmevel.common.hrm.cache;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Settings read at seeding: hrm.default.tenant-key (default "default"), hrm.default.subcompany.id / .name
 * (10 / "Headquarters"), hrm.default.department.id / .name (100 / "General Department"),
 * hrm.default.user.id / .name / .login (1 / "Administrator" / "admin"), hrm.default.employees (further employees,
 * "id:name:department[:superior]" separated by commas; default "2:Li Lei:100:1,3:Han Meimei:100:1"), hrm.default.admins (the ids
 * of the system-admin role's holders, separated by commas; default the default user); hrm.seclevel.support (false),
 * hrm.seclevel.min / .max (0 / 100), hrm.subcompany.support (true), hrm.external.support (false),
 * hrm.master-slave (false).
 */
public final class HrmOrgStore {

    /** A role held by an employee: level 1 department, 2 subcompany, 3 headquarters; the unit it is held for. */
    public static final class RoleMember {
        public final long roleId;
        public final long employeeId;
        public final int level;
        public final Long departmentId;
        public final Long subcompanyId;
        public final String tenantKey;

        public RoleMember(long roleId, long employeeId, int level, Long departmentId, Long subcompanyId, String tenantKey) {
            this.roleId = roleId;
            this.employeeId = employeeId;
            this.level = level;
            this.departmentId = departmentId;
            this.subcompanyId = subcompanyId;
            this.tenantKey = tenantKey;
        }
    }

    /** The seeded system-admin role. */
    public static final long ADMIN_ROLE_ID = 1L;
    private static final AtomicLong IDS = new AtomicLong(100000L);
    public static final List<HrmEmpLink> LINKS = new CopyOnWriteArrayList<>();
    public static final Map<Long, AuthRole> ROLES = new ConcurrentHashMap<>();
    public static final List<RoleMember> ROLE_MEMBERS = new CopyOnWriteArrayList<>();
    public static final List<HrmEmployeeVirtual> VIRTUAL_RECORDS = new CopyOnWriteArrayList<>();
    /** employee id -> the ids of the employees they follow (flag true: approvals only) */
    public static final Map<Long, Map<Long, Boolean>> FOLLOWS = new ConcurrentHashMap<>();
    /** detached modules: tenant|module -> setting */
    public static final Map<String, com.zalmevel.authority.api.entity.AuthDetach> DETACH = new ConcurrentHashMap<>();

    /** The program's database, once its tables are made (EmployeeTable); the employees' rows are written there. */
    private static volatile JdbcTemplate employeeTable;

    private HrmOrgStore() {
    }

    /** At the program's start (its tables are made then) every employee's row is written, later ones at their save. */
    @Component
    public static class EmployeeTable {
        private final JdbcTemplate jdbc;

        public EmployeeTable(JdbcTemplate jdbc) {
            this.jdbc = jdbc;
        }

        @EventListener(ContextRefreshedEvent.class)
        public void writeAll() {
            employeeTable = jdbc;
            ComInfoCache.all(HrmEmployeeComInfo.class).forEach(HrmOrgStore::writeEmployeeRow);
        }
    }

    private static void writeEmployeeRow(HrmEmployeeComInfo e) {
        if (employeeTable != null) {
            employeeTable.update("REPLACE INTO employee (id, username, tenant_key) VALUES (?, ?, ?)", e.getId(), e.getUsername(), e.getTenant_key());
        }
    }

    public static String setting(String key, String dflt) {
        String v = System.getProperty(key);
        return v == null || v.trim().isEmpty() ? dflt : v.trim();
    }

    public static boolean flag(String key, boolean dflt) {
        return Boolean.parseBoolean(setting(key, String.valueOf(dflt)));
    }

    public static int number(String key, int dflt) {
        try {
            return Integer.parseInt(setting(key, String.valueOf(dflt)));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public static String defaultTenantKey() {
        return setting("hrm.default.tenant-key", "default");
    }

    public static Long defaultUserId() {
        return Long.valueOf(setting("hrm.default.user.id", "1"));
    }

    /** Writes the default records; ComInfoCache calls it once before its first read. */
    public static void seed() {
        String tenantKey = defaultTenantKey();
        long subId = Long.parseLong(setting("hrm.default.subcompany.id", "10"));
        long deptId = Long.parseLong(setting("hrm.default.department.id", "100"));
        HrmDepartmentComInfo sub = new HrmDepartmentComInfo();
        sub.setId(subId);
        sub.setName(setting("hrm.default.subcompany.name", "Headquarters"));
        sub.setFullname(sub.getName());
        sub.setType("subcompany");
        sub.setTenant_key(tenantKey);
        ComInfoCache.put(HrmDepartmentComInfo.class, subId, sub);
        HrmDepartmentComInfo dept = new HrmDepartmentComInfo();
        dept.setId(deptId);
        dept.setName(setting("hrm.default.department.name", "General Department"));
        dept.setFullname(dept.getName());
        dept.setType("department");
        dept.setParent(subId);
        dept.setSubcompanyid(subId);
        dept.setTenant_key(tenantKey);
        ComInfoCache.put(HrmDepartmentComInfo.class, deptId, dept);
        HrmEmployeeComInfo user = new HrmEmployeeComInfo();
        user.setId(defaultUserId());
        user.setUsername(setting("hrm.default.user.name", "Administrator"));
        user.setLogin_name(setting("hrm.default.user.login", "admin"));
        user.setDepartment(deptId);
        user.setTenantKey(tenantKey);
        ComInfoCache.put(HrmEmployeeComInfo.class, user.getId(), user);
        for (String item : setting("hrm.default.employees", "2:Li Lei:100:1,3:Han Meimei:100:1").split(",")) {
            String[] parts = item.trim().split(":");
            HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
            employee.setId(Long.valueOf(parts[0].trim()));
            employee.setUsername(parts[1].trim());
            employee.setDepartment(Long.valueOf(parts[2].trim()));
            employee.setSuperior(parts.length > 3 ? Long.valueOf(parts[3].trim()) : null);
            employee.setTenantKey(tenantKey);
            ComInfoCache.put(HrmEmployeeComInfo.class, employee.getId(), employee);
        }
        AuthRole admin = new AuthRole();
        admin.setId(ADMIN_ROLE_ID);
        admin.setRoleName("System administrator");
        admin.setAdmin(true);
        admin.setTenantKey(tenantKey);
        ROLES.put(ADMIN_ROLE_ID, admin);
        for (String id : setting("hrm.default.admins", String.valueOf(defaultUserId())).split(",")) {
            ROLE_MEMBERS.add(new RoleMember(ADMIN_ROLE_ID, Long.parseLong(id.trim()), 3, null, null, tenantKey));
        }
    }

    public static long nextId() {
        return IDS.incrementAndGet();
    }

    // ---- writing ----

    public static HrmEmployeeComInfo saveEmployee(HrmEmployeeComInfo e) {
        if (e.getId() == null) {
            e.setId(nextId());
        }
        if (e.getTenant_key() == null) {
            e.setTenantKey(defaultTenantKey());
        }
        writeEmployeeRow(e);
        return ComInfoCache.put(HrmEmployeeComInfo.class, e.getId(), e);
    }

    public static HrmDepartmentComInfo saveOrg(HrmDepartmentComInfo d) {
        if (d.getId() == null) {
            d.setId(nextId());
        }
        if (d.getTenant_key() == null) {
            d.setTenant_key(defaultTenantKey());
        }
        if (d.getSubcompanyid() == null && !"subcompany".equals(d.getType()) && d.getParent() != null) {
            HrmDepartmentComInfo parent = org(d.getParent());
            HrmDepartmentComInfo sub = parent == null ? null : parent.findSubcompanyId();
            d.setSubcompanyid(sub == null ? null : sub.getId());
        }
        return ComInfoCache.put(HrmDepartmentComInfo.class, d.getId(), d);
    }

    public static <T> T save(Class<T> clazz, Long id, T record) {
        return ComInfoCache.put(clazz, id, record);
    }

    // ---- reading ----

    public static boolean sameTenant(String a, String tenantKey) {
        return tenantKey == null || tenantKey.isEmpty() || tenantKey.equalsIgnoreCase(a);
    }

    public static HrmEmployeeComInfo employee(Long id) {
        return id == null ? null : (HrmEmployeeComInfo) ComInfoCache.table(HrmEmployeeComInfo.class).get(id);
    }

    public static HrmDepartmentComInfo org(Long id) {
        return id == null ? null : (HrmDepartmentComInfo) ComInfoCache.table(HrmDepartmentComInfo.class).get(id);
    }

    public static HrmExtraOrgComInfo extraOrg(Long id) {
        return id == null ? null : (HrmExtraOrgComInfo) ComInfoCache.table(HrmExtraOrgComInfo.class).get(id);
    }

    public static List<HrmEmployeeComInfo> employees(String tenantKey) {
        return ComInfoCache.all(HrmEmployeeComInfo.class).stream()
                .filter(e -> sameTenant(e.getTenant_key(), tenantKey))
                .sorted(Comparator.comparing((HrmEmployeeComInfo e) -> e.getDsporder() == null ? 0f : e.getDsporder())
                        .thenComparing(HrmEmployeeComInfo::getId))
                .collect(Collectors.toList());
    }

    public static List<HrmDepartmentComInfo> orgs(String tenantKey) {
        return ComInfoCache.all(HrmDepartmentComInfo.class).stream()
                .filter(d -> sameTenant(d.getTenant_key(), tenantKey))
                .sorted(Comparator.comparing((HrmDepartmentComInfo d) -> d.getDisporder() == null ? 0L : d.getDisporder())
                        .thenComparing(HrmDepartmentComInfo::getId))
                .collect(Collectors.toList());
    }

    public static List<HrmExtraOrgComInfo> extraOrgs(String tenantKey) {
        return ComInfoCache.all(HrmExtraOrgComInfo.class).stream()
                .filter(x -> sameTenant(x.getTenant_key(), tenantKey))
                .sorted(Comparator.comparing(HrmExtraOrgComInfo::getId))
                .collect(Collectors.toList());
    }

    public static boolean isSubcompany(HrmDepartmentComInfo d) {
        return d != null && "subcompany".equals(d.getType());
    }

    public static boolean enabled(HrmDepartmentComInfo d) {
        return d != null && (d.getCanceled() == null || d.getCanceled() == 0) && (d.getIs_delete() == null || d.getIs_delete() == 0);
    }

    /** type "subcompany", "department" or null for any. */
    private static boolean ofType(HrmDepartmentComInfo d, String type) {
        return type == null || type.equals(d.getType());
    }

    /** The units below the unit (all levels, or only the next one), nearest first. */
    public static List<Long> childOrgIds(Long id, boolean allLevels, String type, boolean containDisabled) {
        List<Long> result = new ArrayList<>();
        HrmDepartmentComInfo start = org(id);
        if (start == null) {
            return result;
        }
        List<HrmDepartmentComInfo> all = orgs(start.getTenant_key());
        List<Long> frontier = new ArrayList<>();
        frontier.add(id);
        Set<Long> seen = new LinkedHashSet<>(frontier);
        while (!frontier.isEmpty()) {
            List<Long> next = new ArrayList<>();
            for (HrmDepartmentComInfo d : all) {
                if (d.getParent() != null && frontier.contains(d.getParent()) && seen.add(d.getId())) {
                    if (!containDisabled && !enabled(d)) {
                        continue;
                    }
                    next.add(d.getId());
                    if (ofType(d, type)) {
                        result.add(d.getId());
                    }
                }
            }
            frontier = allLevels ? next : new ArrayList<>();
        }
        return result;
    }

    /** The units above the unit, nearest first. */
    public static List<Long> superOrgIds(Long id, String type, boolean containDisabled) {
        List<Long> result = new ArrayList<>();
        HrmDepartmentComInfo d = org(id);
        Set<Long> seen = new LinkedHashSet<>();
        while (d != null && d.getParent() != null && seen.add(d.getId())) {
            d = org(d.getParent());
            if (d != null && ofType(d, type) && (containDisabled || enabled(d))) {
                result.add(d.getId());
            }
        }
        return result;
    }

    /** The given units and, when asked, all units below them. */
    public static Set<Long> withChildren(Collection<Long> ids, boolean children) {
        Set<Long> result = new LinkedHashSet<>();
        if (ids == null) {
            return result;
        }
        for (Long id : ids) {
            if (id == null) {
                continue;
            }
            result.add(id);
            if (children) {
                result.addAll(childOrgIds(id, true, null, true));
            }
        }
        return result;
    }

    /** The subcompany of an employee (through their department), or null. */
    public static Long subcompanyOfEmployee(HrmEmployeeComInfo e) {
        HrmDepartmentComInfo d = e == null ? null : org(e.getDepartment());
        HrmDepartmentComInfo sub = d == null ? null : d.findSubcompanyId();
        return sub == null ? null : sub.getId();
    }

    public static Long subcompanyOfOrg(Long orgId) {
        HrmDepartmentComInfo d = org(orgId);
        HrmDepartmentComInfo sub = d == null ? null : d.findSubcompanyId();
        return sub == null ? null : sub.getId();
    }

    /** Superiors of the employee along the superior field, nearest first. */
    public static List<Long> allSuperiors(Long employeeId) {
        List<Long> result = new ArrayList<>();
        Set<Long> seen = new LinkedHashSet<>();
        HrmEmployeeComInfo e = employee(employeeId);
        if (e == null) {
            HrmExtraOrgComInfo x = extraOrg(employeeId);
            if (x == null) {
                return result;
            }
            Long sup = x.getSuperior_id();
            e = sup == null ? null : employee(sup);
            if (e != null) {
                result.add(e.getId());
                seen.add(e.getId());
            }
        }
        seen.add(employeeId);
        while (e != null && e.getSuperior() != null && e.getSuperior() > 0 && seen.add(e.getSuperior())) {
            result.add(e.getSuperior());
            e = employee(e.getSuperior());
        }
        return result;
    }

    /** Employees whose superior is the employee (all levels or the next one). */
    public static List<Long> subordinates(Long employeeId, boolean allLevels, String tenantKey) {
        List<Long> result = new ArrayList<>();
        List<HrmEmployeeComInfo> all = employees(tenantKey);
        Set<Long> frontier = new LinkedHashSet<>();
        frontier.add(employeeId);
        Set<Long> seen = new LinkedHashSet<>(frontier);
        while (!frontier.isEmpty()) {
            Set<Long> next = new LinkedHashSet<>();
            for (HrmEmployeeComInfo e : all) {
                if (e.getSuperior() != null && frontier.contains(e.getSuperior()) && seen.add(e.getId())) {
                    result.add(e.getId());
                    next.add(e.getId());
                }
            }
            frontier = allLevels ? next : new LinkedHashSet<>();
        }
        return result;
    }

    public static List<HrmEmpLink> links(String type, String tenantKey) {
        return LINKS.stream().filter(l -> Objects.equals(type, l.getType()) && sameTenant(l.getTenantKey(), tenantKey))
                .collect(Collectors.toList());
    }

    public static String tenantOf(Long employeeId) {
        HrmEmployeeComInfo e = employee(employeeId);
        if (e != null) {
            return e.getTenant_key();
        }
        HrmExtraOrgComInfo x = extraOrg(employeeId);
        return x == null ? null : x.getTenant_key();
    }
}
