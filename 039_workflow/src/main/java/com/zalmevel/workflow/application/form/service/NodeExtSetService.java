package com.zalmevel.workflow.application.form.service;

import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.workflow.application.form.entity.NodeExtSet;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

/**
 * 节点字段权限
 **/
public interface NodeExtSetService {

    /**
     * 节点字段权限保存
     *
     * @param nodeExtSet
     * @param user
     * @return
     */
    FieldPermission saveNodeExtSet(NodeExtSet nodeExtSet, WeaUser user);

    /**
     * 节点字段权限获取
     * @deprecated 废弃
     * @param workflowId
     * @param nodeId
     * @param userId
     * @param user
     * @return
     */
    @Deprecated
    Map<String,Object> getFieldPermissionViewDataById(Long workflowId, Long nodeId, Long userId, WeaUser user);
}
