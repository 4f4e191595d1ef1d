// Stand-in for the platform's data permission SQL builder; not this product's code.
package com.zalmevel.common.mybatis.permission.impl;

import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Narrows a query to the rows the current user may see through share rows: the rows of the
 * main table whose key is a source shared with the user (the in-process share store).
 */
public class BaseDataPermissionServicePerformance {

    /**
     * Element 0: the SQL with "and alias.key in (...)" added (1=2 when nothing is shared);
     * element 1: one map per value of the parameter maps given, in order, keyed param_1, param_2 ...
     */
    public Object[] getSql(String sql, List<Map<String, Object>> params, Map<String, String> annotation) {
        String filter = " and" + getPermissionSql(annotation);
        List<Map<String, Object>> keyed = new ArrayList<>();
        if (params != null) {
            for (Map<String, Object> param : params) {
                for (Object value : param.values()) {
                    keyed.add(java.util.Collections.singletonMap("param_" + (keyed.size() + 1), value));
                }
            }
        }
        return new Object[]{sql + filter, keyed};
    }

    /** The source ids shared with the annotation's target (permissionTargetId, else, where it is null, currentUserId). */
    private static List<Long> sharedSourceIds(Map<String, String> annotation) {
        String permissionId = annotation.get("permissionId");
        String tenantKey = annotation.get("tenantKey");
        String target = java.util.Objects.toString(annotation.get("permissionTargetId"), annotation.get("currentUserId"));
        long employeeId;
        try {
            employeeId = Long.parseLong(String.valueOf(target).trim());
        } catch (NumberFormatException e) {
            employeeId = -1L;
        }
        final long id = employeeId;
        return PermissionShareService.rows().stream()
                .filter(b -> b.getDeleteType() == 0 && b.getSourceId() != null)
                .filter(b -> permissionId == null || permissionId.equals(b.getPermissionId()) || permissionId.equals(b.getModuleId()))
                .filter(b -> tenantKey == null || b.getTenantKey() == null || tenantKey.equals(b.getTenantKey()))
                .filter(b -> PermissionShareService.covers(b, id))
                .map(b -> b.getSourceId()).distinct().collect(Collectors.toList());
    }

    /** The condition alone: "alias.key in (shared source ids)" (1=2 when nothing is shared). */
    public String getPermissionSql(Map<String, String> annotation) {
        String alias = annotation.getOrDefault("mainDataTableAlias", "");
        String key = annotation.getOrDefault("primaryKey", "id");
        List<Long> ids = sharedSourceIds(annotation);
        String column = (alias == null || alias.isEmpty() ? "" : alias + ".") + key;
        return ids.isEmpty() ? " 1=2 " : " " + column + " in (" + ids.stream().map(String::valueOf).collect(Collectors.joining(",")) + ") ";
    }

    /** The same limit as a search condition: the key field (primaryKey) is one of the shared source ids. */
    public List<com.zalmevel.esearch.search.api.entity.BaseConditionEntity> getEsScript(List<Map<String, Object>> params, Map<String, String> annotation) {
        List<Long> ids = sharedSourceIds(annotation);
        List<Object> values = new ArrayList<>(ids.isEmpty() ? java.util.Collections.singletonList(-1L) : ids);
        List<com.zalmevel.esearch.search.api.entity.BaseConditionEntity> result = new ArrayList<>();
        result.add(new com.zalmevel.esearch.search.api.entity.BaseConditionEntity(annotation.getOrDefault("primaryKey", "id"), values,
                com.zalmevel.esearch.search.api.enums.QueryOpertorEnum.IN));
        return result;
    }
}
