// Stand-in for the platform's permission share service (share target types and share transfer); not this product's code.
package com.zalmevel.common.mybatis.permission.service;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferResponse;
import org.springframework.stereotype.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Moves share rows from one person to another in the share store. */
@Component
public class PermissionShareServiceE10 {

    /** The share target type of a transfer type: "resource" (a person) is target type 1. */
    public String getTargetTypeByTransferType(String transferType) {
        return "resource".equals(transferType) || transferType == null ? "1" : transferType;
    }

    /** Gives the person-targeted share rows of the table and permission from targetIdFrom to targetIdTo. */
    public PermissionTransferResponse transfer(PermissionTransferRequest request, String tenantKey, String mainDataTable, String permissionId) {
        PermissionTransferResponse response = new PermissionTransferResponse();
        response.setId(request.getId());
        List<PermissionShareBean> moved = new ArrayList<>();
        for (PermissionShareBean bean : PermissionShareService.rows()) {
            boolean match = bean.getDeleteType() == 0 && "1".equals(String.valueOf(bean.getTargetType()))
                    && Objects.equals(bean.getTargetId(), request.getTargetIdFrom())
                    && (tenantKey == null || tenantKey.equals(bean.getTenantKey()))
                    && (mainDataTable == null || mainDataTable.equals(bean.getTableName()))
                    && (permissionId == null || permissionId.equals(bean.getPermissionId()) || permissionId.equals(bean.getModuleId()));
            if (match) {
                bean.setTargetId(request.getTargetIdTo());
                moved.add(bean);
            }
        }
        response.setSuccessBeans(moved);
        response.setCount(moved.size());
        response.setCountSuccess(moved.size());
        response.setCountFailed(0);
        response.setFinished(true);
        return response;
    }
}
