// Stand-in for the platform's permission (share component) front service; not this product's code.
// Keeps its rows in the share store of PermissionShareService and hands them to the front as maps.
package com.zalmevel.common.component.permission.service;

import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@Service
public class PermissionDataFrontService {

    @Autowired
    private PermissionShareService permissionShareService;

    public boolean add(List<PermissionShareBean> beans) {
        for (PermissionShareBean b : beans) {
            permissionShareService.add(b);
        }
        return true;
    }

    /** Replaces the row of the bean's id (a new row when the id is unknown). */
    public boolean update(PermissionShareBean bean) {
        PermissionShareBean old = permissionShareService.get(bean.getId());
        if (old != null) {
            if (bean.getSourceId() == null) bean.setSourceId(old.getSourceId());
            if (bean.getPermissionType() == null) bean.setPermissionType(old.getPermissionType());
            if (bean.getTableName() == null) bean.setTableName(old.getTableName());
            if (bean.getTenantKey() == null) bean.setTenantKey(old.getTenantKey());
            if (bean.getShareKey() == null) bean.setShareKey(old.getShareKey());
        }
        permissionShareService.add(bean);
        return true;
    }

    /** Deletes the rows of the share key (or the row whose id is the key) of the permission module. */
    public boolean delete(String permissionId, String shareKey) {
        List<PermissionShareBean> hit = PermissionShareService.rows().stream()
                .filter(b -> Objects.equals(permissionId, b.getPermissionId()) || Objects.equals(permissionId, b.getModuleId()))
                .filter(b -> Objects.equals(shareKey, b.getShareKey()) || Objects.equals(shareKey, String.valueOf(b.getId())))
                .collect(Collectors.toList());
        hit.forEach(b -> permissionShareService.delete(b.getId()));
        return !hit.isEmpty();
    }

    /** Deletes the rows whose ids are listed (comma separated). */
    public boolean deleteByIds(String permissionId, String ids) {
        boolean any = false;
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                any |= permissionShareService.delete(Long.valueOf(id.trim()));
            }
        }
        return any;
    }

    /** Live rows of the module, permission type and source, ordered by id. */
    public List<PermissionShareBean> query(PermissionFormListParam param) {
        return PermissionShareService.rows().stream()
                .filter(b -> b.getDeleteType() == 0)
                .filter(b -> Objects.equals(param.getPermissionId(), b.getPermissionId()) || Objects.equals(param.getPermissionId(), b.getModuleId()))
                .filter(b -> param.getPermissionType() == null || Objects.equals(String.valueOf(param.getPermissionType()), String.valueOf(b.getPermissionType())))
                .filter(b -> param.getSourceId() == null || param.getSourceId().isEmpty() || Objects.equals(param.getSourceId(), String.valueOf(b.getSourceId())))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId()))
                .collect(Collectors.toList());
    }

    /** The row as the front shows it: id, obj_type, obj_id, objTypeSpan, level, name, sourceId ... */
    public Map<String, Object> toFront(PermissionShareBean b) {
        Map<String, Object> m = new HashMap<>();
        if (b == null) {
            return m;
        }
        m.put("id", b.getId());
        m.put("permissionId", b.getPermissionId());
        m.put("permissionType", b.getPermissionType());
        m.put("sourceId", b.getSourceId());
        m.put("shareKey", b.getShareKey());
        m.put("obj_type", b.getTargetType());
        m.put("obj_id", b.getTargetId());
        m.put("objTypeSpan", b.getTargetType());
        m.put("level", b.getTargetRoleLevel() == null ? "" : b.getTargetRoleLevel());
        return m;
    }

    public Map<String, Object> queryPermissionById(String permissionId, String id) {
        return toFront(permissionShareService.get(Long.valueOf(id)));
    }

    /** Adds the name of the target (user or organisation) to each row. */
    public List<Map<String, Object>> hrmNameI18n(String tenantKey, int languageId, List<Map<String, Object>> list) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> m : list) {
            Map<String, Object> row = new HashMap<>(m);
            Object objId = m.get("obj_id");
            String name = null;
            if (objId != null) {
                long id = Long.parseLong(String.valueOf(objId));
                if ("1".equals(String.valueOf(m.get("obj_type")))) {
                    HrmEmployeeComInfo e = HrmOrgStore.employee(id);
                    name = e == null ? null : e.getUsername();
                } else if (HrmOrgStore.org(id) != null) {
                    name = HrmOrgStore.org(id).getName();
                }
            }
            row.put("name", name == null ? "" : name);
            result.add(row);
        }
        return result;
    }

    /**
     * One page of the live rows of the permission module (map "permissionId") and source (map "id"),
     * as front rows with the target names; "keywords" keeps the rows whose name contains it.
     */
    public com.zalmevel.common.component.table.WeaTable<Map<String, Object>> queryNew(
            com.baomidou.mybatisplus.extension.plugins.pagination.Page<PermissionShareBean> page, Map<String, Object> map) {
        String permissionId = map.get("permissionId") == null ? null : String.valueOf(map.get("permissionId"));
        Object sourceId = map.get("id");
        String keywords = map.get("keywords") == null ? null : String.valueOf(map.get("keywords"));
        List<Map<String, Object>> rows = PermissionShareService.rows().stream()
                .filter(b -> b.getDeleteType() == 0)
                .filter(b -> Objects.equals(permissionId, b.getPermissionId()) || Objects.equals(permissionId, b.getModuleId()))
                .filter(b -> sourceId == null || "0".equals(String.valueOf(sourceId)) || Objects.equals(String.valueOf(sourceId), String.valueOf(b.getSourceId())))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId()))
                .map(this::toFront).collect(Collectors.toList());
        rows = hrmNameI18n(null, 0, rows);
        if (keywords != null && !keywords.isEmpty()) {
            rows = rows.stream().filter(m -> String.valueOf(m.get("name")).contains(keywords)).collect(Collectors.toList());
        }
        long size = page == null || page.getSize() <= 0 ? rows.size() : page.getSize();
        long current = page == null ? 1 : Math.max(1, page.getCurrent());
        int from = (int) Math.min(rows.size(), (current - 1) * size);
        com.zalmevel.common.component.table.WeaTable<Map<String, Object>> table = new com.zalmevel.common.component.table.WeaTable<>();
        List<com.zalmevel.common.component.table.column.WeaTableColumn> columns = new ArrayList<>();
        for (String key : new String[]{"id", "objTypeSpan", "obj_id", "name", "level", "sourceId", "shareKey"}) {
            columns.add(new com.zalmevel.common.component.table.column.WeaTableColumn(key, key));
        }
        table.setColumns(columns);
        table.setData(new ArrayList<>(rows.subList(from, (int) Math.min(rows.size(), from + size))));
        table.setCurrent(current);
        table.setPageSize(size);
        table.setTotal(rows.size());
        return table;
    }
}
