// Stand-in for the platform's converter of share-component input into share rows; not this product's code.
package com.zalmevel.common.mybatis.permission.tool;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ToolPermissionShareBeanTransfer {

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static Long lng(Object o) {
        String s = str(o);
        return s == null || s.trim().isEmpty() ? null : Long.valueOf(s.trim());
    }

    private static Object first(Map<?, ?> m, String... keys) {
        for (String k : keys) {
            if (m.get(k) != null) {
                return m.get(k);
            }
        }
        return null;
    }

    /**
     * One row per target: the targets come from the list under "shareList"/"datas"/"targets"
     * (maps with targetType/obj_type, targetId/obj_id, level), or the params themselves are one target.
     * permissionId, permissionType, sourceId, tableName and shareKey come from the params.
     */
    @SuppressWarnings("unchecked")
    public List<PermissionShareBean> transferList(Map<String, Object> params) {
        List<PermissionShareBean> list = new ArrayList<>();
        if (params == null) {
            return list;
        }
        Object targets = first(params, "shareList", "datas", "targets");
        List<Map<String, Object>> rows = targets instanceof List ? (List<Map<String, Object>>) targets
                : Collections.singletonList(params);
        for (Map<String, Object> row : rows) {
            PermissionShareBean b = new PermissionShareBean();
            b.setId(lng(first(row, "id")));
            b.setPermissionId(str(first(params, "permissionId")));
            b.setModuleId(str(first(params, "moduleId", "permissionId")));
            b.setTableName(str(first(params, "tableName")));
            b.setTenantKey(str(first(params, "tenantKey")));
            b.setPermissionType(str(first(params, "permissionType")));
            b.setSourceId(lng(first(params, "sourceId")));
            b.setShareKey(str(first(params, "shareKey")));
            b.setTargetType(str(first(row, "targetType", "obj_type", "objType", "type")));
            b.setTargetId(lng(first(row, "targetId", "obj_id", "objId")));
            Object level = first(row, "targetRoleLevel", "level");
            b.setTargetRoleLevel(level == null || str(level).isEmpty() ? null : Integer.valueOf(str(level)));
            list.add(b);
        }
        return list;
    }
}
