// Stand-in for the platform's SQL transfer of permission shares (limits a query to the rows shared with one target);
// not this product's code. Share rows come from the in-process PermissionShareService store.
package com.zalmevel.common.mybatis.permission.transfer.tool;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferModuleChange;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ToolPermissionTransfer {

    /**
     * Returns {sql, params}: the SQL with "and <alias> in (source ids)" appended, the source ids being those
     * of the live share rows of the change's permission/table/tenant whose target is the change's target
     * (and of its type, when given). With no such row the SQL matches nothing.
     */
    public Object[] getSql(String sql, List<Object> params, PermissionTransferModuleChange change) {
        List<Long> sourceIds = PermissionShareService.rows().stream()
                .filter(b -> b.getDeleteType() == 0)
                .filter(b -> change.getPermissionId() == null || change.getPermissionId().equals(b.getPermissionId())
                        || change.getPermissionId().equals(b.getModuleId()))
                .filter(b -> change.getTableName() == null || b.getTableName() == null || change.getTableName().equals(b.getTableName()))
                .filter(b -> change.getTenantKey() == null || b.getTenantKey() == null || change.getTenantKey().equals(b.getTenantKey()))
                .filter(b -> change.getTargetId() == null || Objects.equals(change.getTargetId(), b.getTargetId()))
                .filter(b -> change.getType() == null || change.getType().isEmpty() || change.getType().equals(String.valueOf(b.getPermissionType()))
                        || change.getType().equals(String.valueOf(b.getTargetType())))
                .map(PermissionShareBean::getSourceId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        String alias = change.getAlias() == null || change.getAlias().isEmpty() ? "id" : change.getAlias();
        String cond = sourceIds.isEmpty() ? " 1=2 "
                : " " + alias + " in (" + sourceIds.stream().map(String::valueOf).collect(Collectors.joining(",")) + ") ";
        String upper = sql.toUpperCase();
        String result = upper.contains(" WHERE ") || upper.contains("\nWHERE ") ? sql + " AND" + cond : sql + " WHERE" + cond;
        return new Object[]{result, params};
    }
}
