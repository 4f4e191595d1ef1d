// Stand-in for the platform's external query interface of permission share rows; not this product's code.
package com.zalmevel.common.mybatis.permission.external;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.util.List;

public interface PermissionExternal {

    /** The share rows matching the given bean's set fields. */
    List<PermissionShareBean> findPermission(PermissionShareBean permissionShareBean);

    /** One page of the share rows matching the given bean's set fields. */
    Page<PermissionShareBean> findPermissionByPage(com.zalmevel.common.component.table.page.Page<PermissionShareBean> page,
                                                   PermissionShareBean permissionShareBean);

    /** What the employee may do with the file of the record refId (a document), by operation. */
    java.util.Map<com.zalmevel.eteams.file.client.constant.FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long employeeId,
                                                                                           java.util.Map<String, Object> otherParams);
}
