// Stand-in for the platform's ModuleRoleResponse (com.zalmevel.common.mybatis.permission.transfer.entity); not this product's code.
package com.zalmevel.common.mybatis.permission.transfer.entity;

import java.io.Serializable;

public class ModuleRoleResponse implements Serializable {

    private String module;
    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }

    private String roleId;
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }

    private String roleName;
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }

    private boolean checkedFlag;
    public boolean isCheckedFlag() { return checkedFlag; }
    public void setCheckedFlag(boolean checkedFlag) { this.checkedFlag = checkedFlag; }
}
