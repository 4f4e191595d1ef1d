/*
 * Pairs one workflow id with its list of PermissionShareBean entries, forming a unit of share data
 * for syncing. The workflowId is 0 and the list is null until set, and the setter stores the
 * caller's list.
 */
package com.zalmevel.workflow.common.entity.right;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.io.Serializable;
import java.util.List;

public class WflShareInfo4SyncDto implements Serializable {

    private long workflowId;

    private List<PermissionShareBean> permissionShareBeanList;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public List<PermissionShareBean> getPermissionShareBeanList() {
        return permissionShareBeanList;
    }

    public void setPermissionShareBeanList(List<PermissionShareBean> permissionShareBeanList) {
        this.permissionShareBeanList = permissionShareBeanList;
    }
}
