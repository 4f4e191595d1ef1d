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
        if (bean.getTargetMinSecLevel() == null) {
            bean.setTargetMinSecLevel(0);
        }
        if (bean.getTargetMaxSecLevel() == null) {
            bean.setTargetMaxSecLevel(0);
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
        String type = b.getTargetType() == null ? null : String.valueOf(b.getTargetType());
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
                && same(tableName, b.getTableName()) && same(permissionType, b.getPermissionType() == null ? null : String.valueOf(b.getPermissionType()))
                && same(tenantKey, b.getTenantKey()) && covers(b, employeeId));
    }

    /** The sources of the table/module/type whose share rows take in the employee. */
    public List<Long> getSourceIdsByEmployeeId(long employeeId, String tenantKey, String tableName, String moduleId, int permissionType) {
        return ROWS.values().stream().filter(b -> b.getDeleteType() == 0 && module(b, moduleId)
                && same(tableName, b.getTableName()) && same(String.valueOf(permissionType), b.getPermissionType() == null ? null : String.valueOf(b.getPermissionType()))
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

    // ---- Added for the request list's share and monitor settings ----

    private static boolean eq(Object want, Object have) {
        return want == null || Objects.equals(want, have);
    }

    private static boolean matches(PermissionShareBean q, PermissionShareBean b) {
        return (q.getModuleId() == null || module(b, q.getModuleId()))
                && (q.getPermissionId() == null || module(b, q.getPermissionId()))
                && same(q.getTableName(), b.getTableName()) && eq(q.getTenantKey(), b.getTenantKey())
                && eq(q.getSourceId(), b.getSourceId()) && eq(q.getSourceType(), b.getSourceType())
                && eq(q.getSourceSubId(), b.getSourceSubId()) && eq(q.getTargetType(), b.getTargetType())
                && eq(q.getTargetId(), b.getTargetId()) && eq(q.getPermissionType(), b.getPermissionType())
                && eq(q.getPermissionConfigId(), b.getPermissionConfigId())
                && eq(q.getPermissionConfigSourceId(), b.getPermissionConfigSourceId())
                && eq(q.getShareKey(), b.getShareKey())
                && (q.getIdList() == null || q.getIdList().isEmpty() || q.getIdList().contains(b.getSourceId()));
    }

    private static List<PermissionShareBean> sorted(java.util.stream.Stream<PermissionShareBean> rows) {
        return rows.sorted(java.util.Comparator.comparing(PermissionShareBean::getId, java.util.Comparator.nullsLast(java.util.Comparator.naturalOrder())))
                .collect(Collectors.toList());
    }

    /** Adds each row (ids and create times given when missing). */
    public boolean add(List<PermissionShareBean> beans) {
        if (beans != null) {
            beans.forEach(this::add);
        }
        return true;
    }

    /** The live rows matching the set fields of the query bean. */
    public List<PermissionShareBean> get(PermissionShareBean q) {
        return findPermission(q);
    }

    /** The live rows matching the set fields of the query bean (idList limits the source ids). */
    public List<PermissionShareBean> findPermission(PermissionShareBean q) {
        return sorted(ROWS.values().stream().filter(b -> b.getDeleteType() == 0 && matches(q, b)));
    }

    /** Like findPermission, deleted rows included. */
    public List<PermissionShareBean> findPermissionNoFilter(PermissionShareBean q) {
        return sorted(ROWS.values().stream().filter(b -> matches(q, b)));
    }

    private static PermissionShareBean toBean(com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam p) {
        PermissionShareBean q = new PermissionShareBean();
        q.setModuleId(p.getModuleId());
        q.setPermissionId(p.getPermissionId());
        q.setTableName(p.getTableName());
        q.setTenantKey(p.getTenantKey());
        q.setSourceSubId(p.getSourceSubId());
        q.setSourceType(p.getSourceType());
        q.setTargetType(p.getTargetType());
        q.setTargetId(p.getTargetId());
        q.setPermissionConfigSourceId(p.getPermissionConfigSourceId());
        return q;
    }

    /** The live rows matching the parameter; targetIds (comma-joined) limits the target ids. */
    public List<PermissionShareBean> findPermission(com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam p) {
        PermissionShareBean q = toBean(p);
        java.util.Set<String> targets = p.getTargetIds() == null || p.getTargetIds().trim().isEmpty() ? null
                : java.util.Arrays.stream(p.getTargetIds().split(",")).map(String::trim).collect(Collectors.toSet());
        return sorted(ROWS.values().stream().filter(b -> b.getDeleteType() == 0 && matches(q, b)
                && (targets == null || targets.contains(String.valueOf(b.getTargetId())))));
    }

    /** One page of findPermission(param); the page's total is set. */
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<PermissionShareBean> findPermissionByPage(
            com.baomidou.mybatisplus.extension.plugins.pagination.Page<PermissionShareBean> page,
            com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam p) {
        List<PermissionShareBean> all = findPermission(p);
        long size = page.getSize() <= 0 ? all.size() : page.getSize();
        int from = (int) Math.min(all.size(), (Math.max(1, page.getCurrent()) - 1) * size);
        page.setTotal(all.size());
        page.setRecords(new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + size))));
        return page;
    }

    /** Removes the rows matching the set fields of the bean (by id when it has one). */
    public Boolean delete(PermissionShareBean q) {
        if (q.getId() != null && q.getId() > 0) {
            return delete(q.getId());
        }
        List<Long> ids = findPermission(q).stream().map(PermissionShareBean::getId).collect(Collectors.toList());
        ids.forEach(ROWS::remove);
        return !ids.isEmpty();
    }

    /** Removes the rows with the ids (of the table and module). */
    public boolean delete(List<Long> ids, String tableName, String moduleId) {
        if (ids == null) {
            return false;
        }
        boolean any = false;
        for (Long id : ids) {
            PermissionShareBean b = id == null ? null : ROWS.get(id);
            if (b != null && same(tableName, b.getTableName()) && module(b, moduleId)) {
                ROWS.remove(id);
                any = true;
            }
        }
        return any;
    }

    /** Sets the bean's non-null fields on the row with the bean's id. */
    public boolean update(PermissionShareBean bean) {
        if (bean.getId() == null || !ROWS.containsKey(bean.getId())) {
            return false;
        }
        cn.hutool.core.bean.BeanUtil.copyProperties(bean, ROWS.get(bean.getId()), cn.hutool.core.bean.copier.CopyOptions.create().ignoreNullValue());
        return true;
    }

    private static boolean typeIn(String permissionTypes, String op, String type) {
        if (permissionTypes == null) {
            return true;
        }
        if ("in".equalsIgnoreCase(op)) {
            return java.util.Arrays.stream(permissionTypes.split(",")).map(String::trim).anyMatch(t -> t.equals(type));
        }
        return permissionTypes.equals(type);
    }

    /** The live rows of the source with one of the permission types that take in the user. */
    public List<PermissionShareBean> getPermissionList(List<Long> permissionTypes, Long sourceId, String moduleId, String tableName,
                                                       Long userId, String tenantKey) {
        List<String> types = permissionTypes == null ? null : permissionTypes.stream().map(String::valueOf).collect(Collectors.toList());
        return sorted(ROWS.values().stream().filter(b -> b.getDeleteType() == 0 && module(b, moduleId)
                && Objects.equals(sourceId, b.getSourceId()) && same(tableName, b.getTableName())
                && (types == null || types.contains(String.valueOf(b.getPermissionType()))) && same(tenantKey, b.getTenantKey())
                && userId != null && covers(b, userId)));
    }

    /** The live rows of the source whose permission type is in the (comma-joined, op "in") types and that take in the user. */
    public List<PermissionShareBean> hasPermissions(String moduleId, Long sourceId, String tableName, String permissionTypes, String op,
                                                    Long userId, String tenantKey) {
        return sorted(ROWS.values().stream().filter(b -> b.getDeleteType() == 0 && module(b, moduleId)
                && Objects.equals(sourceId, b.getSourceId()) && same(tableName, b.getTableName())
                && typeIn(permissionTypes, op, String.valueOf(b.getPermissionType())) && same(tenantKey, b.getTenantKey())
                && userId != null && covers(b, userId)));
    }

    /** Like hasPermissions for several sources; sourceSubId -1 takes the rows not bound to a sub id. */
    public List<PermissionShareBean> hasPermissions(String moduleId, long[] sourceIds, long sourceSubId, String tableName, String permissionTypes,
                                                    String op, Long userId, String tenantKey) {
        java.util.Set<Long> ids = java.util.Arrays.stream(sourceIds == null ? new long[0] : sourceIds).boxed().collect(Collectors.toSet());
        return sorted(ROWS.values().stream().filter(b -> b.getDeleteType() == 0 && module(b, moduleId)
                && b.getSourceId() != null && ids.contains(b.getSourceId())
                && (sourceSubId == -1 ? b.getSourceSubId() == null || b.getSourceSubId() == -1 : Objects.equals(sourceSubId, b.getSourceSubId()))
                && same(tableName, b.getTableName()) && typeIn(permissionTypes, op, String.valueOf(b.getPermissionType()))
                && same(tenantKey, b.getTenantKey()) && userId != null && covers(b, userId)));
    }

    /** The live rows of the sources (ids) in the table under the permission, in the tenant. */
    public List<PermissionShareBean> getBySourceIds(List<Long> sourceIds, String tenantKey, String tableName, String permissionId) {
        return sorted(ROWS.values().stream().filter(b -> b.getDeleteType() == 0
                && sourceIds != null && sourceIds.contains(b.getSourceId())
                && (tenantKey == null || tenantKey.equals(b.getTenantKey()))
                && (tableName == null || tableName.equals(b.getTableName()))
                && (permissionId == null || permissionId.equals(b.getPermissionId()))));
    }

    /** One page of findPermission(bean) narrowed to the target types (comma-joined); the total is set. */
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<PermissionShareBean> findPermissionByPageTargetTypes(
            com.baomidou.mybatisplus.extension.plugins.pagination.Page<PermissionShareBean> page, PermissionShareBean q, String targetTypes) {
        java.util.Set<String> types = targetTypes == null || targetTypes.trim().isEmpty() ? null
                : java.util.Arrays.stream(targetTypes.split(",")).map(String::trim).collect(Collectors.toSet());
        List<PermissionShareBean> all = findPermission(q).stream()
                .filter(b -> types == null || types.contains(b.getTargetType())).collect(Collectors.toList());
        long size = page.getSize() <= 0 ? all.size() : page.getSize();
        int from = (int) Math.min(all.size(), (Math.max(1, page.getCurrent()) - 1) * size);
        page.setTotal(all.size());
        page.setRecords(new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + size))));
        return page;
    }

    /** The live rows that give the same target the same permission on the same source as the bean (what adding it would repeat). */
    public List<PermissionShareBean> getPermissionShareBeanByAdd(PermissionShareBean bean) {
        PermissionShareBean q = new PermissionShareBean();
        q.setPermissionId(bean.getPermissionId());
        q.setModuleId(bean.getModuleId());
        q.setTableName(bean.getTableName());
        q.setTenantKey(bean.getTenantKey());
        q.setSourceId(bean.getSourceId());
        q.setTargetType(bean.getTargetType());
        q.setTargetId(bean.getTargetId());
        q.setPermissionType(bean.getPermissionType());
        return findPermission(q);
    }
}
