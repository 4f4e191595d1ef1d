/*
 * Carries one link between a no-disturb record and its related data as a mutable bean: the
 * no-disturb id, a delete type, a tenant key and an update time, each read and written through a
 * plain getter and setter.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import java.time.LocalDateTime;

/**
 * 免打扰与流程关联数据实体类
 */
public class WflNoDisturbRWorkflowDto {

    /**
     * 免打扰id
     */
    private Long noDisturbId;

    /**
     * 关联的数据的删除类型
     */
    private Integer deleteType;

    /**
     * 租户key
     */
    private String tenantKey;


    /**
     * 更新时间
     */
    private LocalDateTime updateTime;


    public Long getNoDisturbId() {
        return noDisturbId;
    }

    public void setNoDisturbId(Long noDisturbId) {
        this.noDisturbId = noDisturbId;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    /**
     * Any Integer, null included, is stored as given, because no range of delete types is checked
     * here.
     */
    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    /**
     * The class never fills this time itself, so it stays null until a caller sets it.
     */
    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }
}
