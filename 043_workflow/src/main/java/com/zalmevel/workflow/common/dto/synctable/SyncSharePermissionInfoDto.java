/*
 * Bundles a list of PermissionShareBean entries with an operation type, a list of data IDs and a
 * tenant key, as the serializable payload of a share permission sync. The accessors only store and
 * return the references passed in.
 */
package com.zalmevel.workflow.common.dto.synctable;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.io.Serializable;
import java.util.List;

/**
 * @descript: 同步共享权限Dto
 **/
public class SyncSharePermissionInfoDto implements Serializable {

    private List<PermissionShareBean> permissionShareBeanList;
    /**
     * A bare int code with no range check. It reads 0 until set, and this class gives no meaning
     * to any value.
     */
    private int operationType;

    /**
     * A list of IDs that stays null, not empty, until setDataId is called.
     */
    private List<Long> dataId;

    private String tenantKey;

    public List<PermissionShareBean> getPermissionShareBeanList() {
        return permissionShareBeanList;
    }

    public void setPermissionShareBeanList(List<PermissionShareBean> permissionShareBeanList) {
        this.permissionShareBeanList = permissionShareBeanList;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<Long> getDataId() {
        return dataId;
    }

    public void setDataId(List<Long> dataId) {
        this.dataId = dataId;
    }
}
