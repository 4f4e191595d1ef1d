// Stand-in for the platform's permission share store; not this product's code.
// Share rows live in this process (a map); a row lets a target (a user, a department, a subcompany
// or everyone, by targetType) see a source (sourceId) of a module (moduleId/permissionId).
package com.zalmevel.common.mybatis.permission.service;

import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

@Service
public class PermissionShareService {
    static final Map<Long, PermissionShareBean> ROWS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());

    public static Collection<PermissionShareBean> rows() {
        return ROWS.values();
    }

    public PermissionShareBean add(PermissionShareBean bean) {
        if (bean.getId() == null || bean.getId() <= 0) {
            bean.setId(IDS.incrementAndGet());
        }
        if (bean.getCreateTime() == null) {
            bean.setCreateTime(new java.util.Date());
        }
        ROWS.put(bean.getId(), bean);
        return bean;
    }

    public PermissionShareBean get(Long id) {
        return id == null ? null : ROWS.get(id);
    }

    public boolean delete(Long id) {
        return id != null && ROWS.remove(id) != null;
    }

    private static boolean same(String a, String b) {
        return a == null || b == null || a.equals(b);
    }

    private static boolean module(PermissionShareBean b, String moduleId) {
        return Objects.equals(moduleId, b.getModuleId()) || Objects.equals(moduleId, b.getPermissionId());
    }

    /** Whether the target type/id of the row takes in the employee. */
    public static boolean covers(PermissionShareBean b, long employeeId) {
        String type = b.getTargetType();
        Long target = b.getTargetId();
        if ("11".equals(type) || "1411".equals(type)) {
            return true;
        }
        if ("1".equals(type)) {
            return target != null && target == employeeId;
        }
        HrmEmployeeComInfo e = HrmOrgStore.employee(employeeId);
        if (e == null || target == null) {
            return false;
        }
        switch (type == null ? "" : type) {
            case "2": case "2002": case "211":
                return Objects.equals(target, e.getDepartment());
            case "3": case "3002":
                Set<Long> depts = HrmOrgStore.withChildren(java.util.Collections.singletonList(target), true);
                return depts.contains(e.getDepartment());
            case "5": case "501":
                return Objects.equals(target, HrmOrgStore.subcompanyOfEmployee(e));
            case "6": case "502":
                Set<Long> subs = HrmOrgStore.withChildren(java.util.Collections.singletonList(target), true);
                return subs.contains(HrmOrgStore.subcompanyOfEmployee(e)) || subs.contains(e.getDepartment());
            default:
                return false;
        }
    }

    /** Whether a live share row of the module, table and permission type for the source takes in the employee. */
    public boolean hasPermission(String moduleId, long sourceId, String tableName, String permissionType, String op, long employeeId, String tenantKey) {
        return ROWS.values().stream().anyMatch(b -> b.getDeleteType() == 0 && module(b, moduleId)
                && b.getSourceId() != null && b.getSourceId() == sourceId
                && same(tableName, b.getTableName()) && same(permissionType, b.getPermissionType())
                && same(tenantKey, b.getTenantKey()) && covers(b, employeeId));
    }

    /** The sources of the table/module/type whose share rows take in the employee. */
    public List<Long> getSourceIdsByEmployeeId(long employeeId, String tenantKey, String tableName, String moduleId, int permissionType) {
        return ROWS.values().stream().filter(b -> b.getDeleteType() == 0 && module(b, moduleId)
                && same(tableName, b.getTableName()) && same(String.valueOf(permissionType), b.getPermissionType())
                && same(tenantKey, b.getTenantKey()) && b.getSourceId() != null && covers(b, employeeId))
                .map(PermissionShareBean::getSourceId).collect(Collectors.toList());
    }

    /** Sets the delete mark of the rows of the sources. */
    public boolean updateDeleteTypeBySourceIds(List<Long> sourceIds, String tableName, String moduleId, int deleteType, String tenantKey) {
        List<PermissionShareBean> hit = new ArrayList<>();
        for (PermissionShareBean b : ROWS.values()) {
            if (b.getSourceId() != null && sourceIds.contains(b.getSourceId()) && module(b, moduleId)
                    && same(tableName, b.getTableName()) && same(tenantKey, b.getTenantKey())) {
                b.setDeleteType(deleteType);
                hit.add(b);
            }
        }
        return true;
    }
}
