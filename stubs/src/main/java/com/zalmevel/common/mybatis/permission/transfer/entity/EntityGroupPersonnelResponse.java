// Stand-in for the platform's EntityGroupPersonnelResponse (com.zalmevel.common.mybatis.permission.transfer.entity); not this product's code.
package com.zalmevel.common.mybatis.permission.transfer.entity;

import java.io.Serializable;

public class EntityGroupPersonnelResponse implements Serializable {

    private String role;
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }

    private long id;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    private com.zalmevel.common.mybatis.permission.model.PermissionShareBean permissionShareBean;
    public com.zalmevel.common.mybatis.permission.model.PermissionShareBean getPermissionShareBean() { return permissionShareBean; }
    public void setPermissionShareBean(com.zalmevel.common.mybatis.permission.model.PermissionShareBean permissionShareBean) { this.permissionShareBean = permissionShareBean; }
}
