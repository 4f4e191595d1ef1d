package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfShardPermissionEntity;

import java.util.HashMap;

/**
 * 转发共享权限
 **/
public interface SharePermissionRest {

    /**
     * 保存日志
     *
     * @param oldSharePermission
     * @param newSharePermission
     * @param params
     */
    void sharePermissionLog(WfShardPermissionEntity oldSharePermission, WfShardPermissionEntity newSharePermission,
            HashMap<String, Object> params);
}
