// Stand-in for the platform ESB's business (outer) form record; not this product's code.
package com.zalmevel.esb.common.sdk.businessForm.entity;

import com.zalmevel.common.distribution.genid.IdGenerator;

import java.io.Serializable;
import java.time.LocalDateTime;

/** One outer form of a business module (its type and the id of what it belongs to). */
public class OutFormEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String tenantKey;
    private Long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String formType;
    private String businessModule;
    private Long customId;

    /** A new record of the tenant made by the user: a fresh id and the times of now. */
    public void init(String tenantKey, Long userId) {
        this.id = IdGenerator.generate();
        this.tenantKey = tenantKey;
        this.creator = userId;
        this.createTime = LocalDateTime.now();
        this.updateTime = this.createTime;
        this.deleteType = 0;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
    public Long getCreator() { return creator; }
    public void setCreator(Long creator) { this.creator = creator; }
    public LocalDateTime getCreateTime() { return createTime; }
    public void setCreateTime(LocalDateTime createTime) { this.createTime = createTime; }
    public LocalDateTime getUpdateTime() { return updateTime; }
    public void setUpdateTime(LocalDateTime updateTime) { this.updateTime = updateTime; }
    public int getDeleteType() { return deleteType; }
    public void setDeleteType(int deleteType) { this.deleteType = deleteType; }
    public String getFormType() { return formType; }
    public void setFormType(String formType) { this.formType = formType; }
    public String getBusinessModule() { return businessModule; }
    public void setBusinessModule(String businessModule) { this.businessModule = businessModule; }
    public Long getCustomId() { return customId; }
    public void setCustomId(Long customId) { this.customId = customId; }
}
