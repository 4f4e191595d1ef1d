/*
 * Carries the filters for a query of user changes: a change time window, one status, a list of
 * user types, whether deleted users are included, a tenant key, and paging by page number and page
 * size. It holds values only, and every accessor reads or writes one field with no checks.
 * Defaults therefore come from Java: null for the objects, false for includeDelete, and 0 for
 * current and pageSize.
 */
package com.zalmevel.workflow.common.entity.org;

import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.org.WeaUserType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class WeaUserChangeDto implements Serializable {

    /** 变更起始时间 */
    private Date changeBeginDate;
    /** 变更结束时间 */
    private Date changeEndDate;
    /** 用户状态 */
    private WeaUserStatus status;
    /** 用户类别 */
    private List<WeaUserType> typeList;
    /** 是否包含已删除的用户 */
    private boolean includeDelete;
    /** 租户key */
    private String tenantKey;
    /** 当前页面 */
    private int current;
    /** 单页大小 */
    private int pageSize;

    public Date getChangeBeginDate() {
        return changeBeginDate;
    }

    public void setChangeBeginDate(Date changeBeginDate) {
        this.changeBeginDate = changeBeginDate;
    }

    public Date getChangeEndDate() {
        return changeEndDate;
    }

    public void setChangeEndDate(Date changeEndDate) {
        this.changeEndDate = changeEndDate;
    }

    public WeaUserStatus getStatus() {
        return status;
    }

    public void setStatus(WeaUserStatus status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also shows up in this
     * object.
     */
    public List<WeaUserType> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<WeaUserType> typeList) {
        this.typeList = typeList;
    }

    public boolean isIncludeDelete() {
        return includeDelete;
    }

    public void setIncludeDelete(boolean includeDelete) {
        this.includeDelete = includeDelete;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getCurrent() {
        return current;
    }

    /**
     * Any int is kept as given, including a page number of zero or below.
     */
    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
