// Stand-in for the platform's base entity; not this product's code.
package com.zalmevel.common.base.entity.base;

import java.io.Serializable;
import java.util.Date;

/** Common columns of a stored record: id, tenant, creator, times and the soft-delete flag. */
public class BaseEntity implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String tenantKey;
    private Long creator;
    private Date createTime;
    private Date updateTime;
    private int deleteType;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
    public Long getCreator() { return creator; }
    public void setCreator(Long creator) { this.creator = creator; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public Date getUpdateTime() { return updateTime; }
    public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
    public int getDeleteType() { return deleteType; }
    public void setDeleteType(int deleteType) { this.deleteType = deleteType; }

    private com.zalmevel.teams.domain.user.SimpleEmployee baseEmployee;
    public com.zalmevel.teams.domain.user.SimpleEmployee getBaseEmployee() { return baseEmployee; }
    public void setBaseEmployee(com.zalmevel.teams.domain.user.SimpleEmployee baseEmployee) { this.baseEmployee = baseEmployee; }
}
