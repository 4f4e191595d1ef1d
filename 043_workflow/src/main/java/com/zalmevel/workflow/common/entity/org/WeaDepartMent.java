/*
 * Describes a department of an enterprise as a mutable bean: name, id, code, tenant, delete state,
 * display order, full path, owning sub-company and a free-form map of extra parameters. Accessors
 * read and write their field directly with no checks or derived values.
 */
package com.zalmevel.workflow.common.entity.org;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Map;

/**
 * 企业内的部门
 */
public class WeaDepartMent implements Serializable {
    //部门名称
    private String  departMentName;
    //部门ID
    @JsonSerialize(using = ToStringSerializer.class)
    private long departMentId;
    //部门编码
    private String departMentMark;
    // 租户
    private String tenantKey;
    //是否删除
    private int deleteType;
    //显示顺序
    private Long orders;
    //全路径
    private String fullName;
    //从属公司id
    private Long subCompanyId;

    //这中间存放一些附加参数
    private Map<String, Object> otherParams;

    public String getDepartMentName() {
        return departMentName;
    }

    public void setDepartMentName(String departMentName) {
        this.departMentName = departMentName;
    }

    public String getDepartMentMark() {
        return departMentMark;
    }

    public void setDepartMentMark(String departMentMark) {
        this.departMentMark = departMentMark;
    }

    /**
     * Returns the stored map itself, or null if none was set; unlike WeaUser it does not create an
     * empty map, so callers must check for null.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    /**
     * The id is a primitive long, so an unset department reports 0; Jackson writes it as a JSON
     * string via ToStringSerializer.
     */
    public long getDepartMentId() {
        return departMentId;
    }

    public void setDepartMentId(long departMentId) {
        this.departMentId = departMentId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * A primitive int, so it reads 0 until a setter runs.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Orders and subCompanyId are nullable Longs, so unlike the id and delete type they can be
     * absent.
     */
    public Long getOrders() {
        return orders;
    }

    public void setOrders(Long orders) {
        this.orders = orders;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(Long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }
}
