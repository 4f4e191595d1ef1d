/*
 * Registers the library's PermissionExternalImpl under a workflow-list bean name, overriding
 * findPermission only to forward to the parent.
 */
package com.zalmevel.workflow.list.api.rest.impl.right;

import com.zalmevel.common.mybatis.permission.external.PermissionExternalImpl;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowList_PermissionExternalImpl")
public class WflRequestSharePermissionShareService extends PermissionExternalImpl {
    
    /**
     * 最外层转发 无实际意义
     * @param permissionShareBean
     * @return
     */
    @ApiOperation(value = "已废弃接口 做一层转发 无实际意义")
    @Override
    public List<PermissionShareBean> findPermission(PermissionShareBean permissionShareBean) {
        // A pure pass-through: the result is exactly what the parent implementation returns.
        return super.findPermission(permissionShareBean);
    }
}
