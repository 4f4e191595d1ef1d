// Stand-in for the platform's permission share service (external lookup over the share store); not this product's code.
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The live share rows matching every field set on the example (module, table, tenant, source, target). A module
 * extends it as its bean (not a bean itself, so the module's subclass is the one bean of the type).
 */
public class PermissionExternalImpl implements PermissionExternal {

    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBean example) {
        return PermissionShareService.rows().stream()
                .filter(b -> b.getDeleteType() == 0)
                .filter(b -> example == null || (
                        same(example.getPermissionId(), b.getPermissionId()) && same(example.getModuleId(), b.getModuleId())
                        && same(example.getTableName(), b.getTableName()) && same(example.getTenantKey(), b.getTenantKey())
                        && same(example.getSourceId(), b.getSourceId()) && same(example.getTargetType(), b.getTargetType())
                        && same(example.getTargetId(), b.getTargetId())
                        && (example.getIdList() == null || example.getIdList().isEmpty() || example.getIdList().contains(b.getSourceId()))))
                .collect(Collectors.toList());
    }

    @Override
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<PermissionShareBean> findPermissionByPage(
            com.zalmevel.common.component.table.page.Page<PermissionShareBean> page, PermissionShareBean example) {
        List<PermissionShareBean> all = findPermission(example);
        long size = page == null || page.getPageSize() <= 0 ? Math.max(all.size(), 1) : page.getPageSize();
        long current = page == null || page.getCurrent() <= 0 ? 1 : page.getCurrent();
        com.baomidou.mybatisplus.extension.plugins.pagination.Page<PermissionShareBean> result =
                new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>(current, size, all.size());
        int from = (int) Math.min(all.size(), (current - 1) * size);
        int to = (int) Math.min(all.size(), from + size);
        result.setRecords(all.subList(from, to));
        return result;
    }

    private static boolean same(Object wanted, Object value) {
        return wanted == null || Objects.equals(wanted, value);
    }

    /** Every operation is allowed when a live share row gives the record (refId) to the employee, none otherwise. */
    @Override
    public java.util.Map<com.zalmevel.eteams.file.client.constant.FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long employeeId,
                                                                                                  java.util.Map<String, Object> otherParams) {
        boolean shared = PermissionShareService.rows().stream()
                .anyMatch(b -> b.getDeleteType() == 0 && Objects.equals(String.valueOf(b.getSourceId()), String.valueOf(refId))
                        && Objects.equals(String.valueOf(b.getTargetId()), String.valueOf(employeeId)));
        java.util.Map<com.zalmevel.eteams.file.client.constant.FileOpType, Boolean> rights = new java.util.HashMap<>();
        for (com.zalmevel.eteams.file.client.constant.FileOpType op : com.zalmevel.eteams.file.client.constant.FileOpType.values()) {
            rights.put(op, shared);
        }
        return rights;
    }
}
