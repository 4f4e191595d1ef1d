/*
 * Links one identity id to an agent record through agentId, with audit fields and a tenant key.
 * Every argument-taking constructor chains to the four-argument one and then adds either creation
 * data (creator, createTime) or an update time, and copyProperties overwrites an instance from
 * another.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.springframework.beans.BeanUtils;

public class AgentIdentityEntity implements Serializable {

    /**
     * 主键ID
     */
    private long id;

    /**
     * 代理id
     */
    private long agentId;

    /**
     * 身份ID
     */
    private long identityid;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    /**
     * Boxed, so it is null until a creating constructor or the setter fills it; the constructors
     * autobox a primitive long.
     */
    private Long creator;

    /**
     * No constructor sets it, so it stays null unless set explicitly.
     */
    private Integer deleteType;

    private String tenantKey;

    public AgentIdentityEntity() {
    }

    /**
     * Takes only identityid from the given entity, which must not be null; its id, agentId, tenant
     * and audit values are ignored.
     */
    public AgentIdentityEntity(long id, long agentId, AgentIdentityEntity agentIdentityEntity,
        String tenantKey, long creator, LocalDateTime createTime) {
        this(id, agentId, agentIdentityEntity.identityid, tenantKey);

        this.creator = creator;
        this.createTime = createTime;
    }

    public AgentIdentityEntity(long id, long agentId, long identityid,
        String tenantKey) {
        this.id = id;
        this.agentId = agentId;
        this.identityid = identityid;
        this.tenantKey = tenantKey;
    }

    public AgentIdentityEntity(long id, long agentId, long identityid,
        String tenantKey, long creator, LocalDateTime createTime) {
        this(id, agentId, identityid, tenantKey);

        this.creator = creator;
        this.createTime = createTime;
    }

    /**
     * Update variant: creator and createTime stay null.
     */
    public AgentIdentityEntity(long id, long agentId, long identityid,
        String tenantKey, LocalDateTime updateTime) {
        this(id, agentId, identityid, tenantKey);

        this.updateTime = updateTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public long getIdentityid() {
        return identityid;
    }

    public void setIdentityid(long identityid) {
        this.identityid = identityid;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Shallow BeanUtils copy that overwrites every matching property, id and tenantKey included,
     * with the source's values; null source values are copied as null.
     */
    public void copyProperties(AgentIdentityEntity agentDetailInfoEntity){
        BeanUtils.copyProperties(agentDetailInfoEntity,this);
    }
}
