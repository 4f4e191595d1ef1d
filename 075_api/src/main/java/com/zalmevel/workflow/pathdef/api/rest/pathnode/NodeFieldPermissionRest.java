package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionEntity;

import java.util.HashMap;

/**
 * Only records a permission change. The caller supplies the before and after entities, and nothing
 * is returned.
 */
public interface NodeFieldPermissionRest {
    /**
     * 批量操作新建表格明细类型字段日志记录
     * @param oldPermission 修改前数据
     * @param newPermission 修改后数据
     * @param logInfo 日志基础信息
     */
    void nodeFieldPermissionLog(WfFieldPermissionEntity oldPermission, WfFieldPermissionEntity newPermission,
                                HashMap<String,Object> logInfo);
}
