/*
 * Serializable holder for the logged-in user's identity: tenant key, user and employee ids, eteams
 * id, account, and a second employee id. It has plain getters and setters with no checks, and
 * every field starts as null and may stay null.
 */
package com.zalmevel.common.cas.context;

import java.io.Serializable;

public class WeaverCasBasicInfo implements Serializable {

    /**
     * A fixed serialVersionUID lets stored instances deserialize after recompiling while fields
     * stay compatible; changing it makes earlier serialized objects unreadable.
     */
    private static final long serialVersionUID = -8144877421532761298L;

    private String tenantKey;

    // 当前登录用户的user id
    private Long userId;

    // 当前登录用户的员工人员id
    private Long employeeId;

    // eteams id
    private String eteamsId;

    // 登录账号
    private String account;

    /**
     * A boxed Long like employeeId, so null means unset rather than zero.
     */
    private Long secondEmpId;

    public Long getSecondEmpId() {
        return secondEmpId;
    }

    public void setSecondEmpId(Long secondEmpId) {
        this.secondEmpId = secondEmpId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getEteamsId() {
        return eteamsId;
    }

    public void setEteamsId(String eteamsId) {
        this.eteamsId = eteamsId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Prints every field, null ones as null, with the string fields wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "WeaverCasBasicInfo{" +
            "tenantKey='" + tenantKey + '\'' +
            ", userId=" + userId +
            ", employeeId=" + employeeId +
            ", eteamsId='" + eteamsId + '\'' +
            ", account='" + account + '\'' +
            ", secondEmpId=" + secondEmpId +
            '}';
    }
}
