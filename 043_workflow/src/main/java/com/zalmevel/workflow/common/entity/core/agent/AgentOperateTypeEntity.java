/*
 * Describes one operate type tied to an agent and an agent detail row (agentId, agentdtId), with
 * audit fields and a tenant key. The constructors chain into the five-argument one, which sets id,
 * agentId, agentdtId, operateType and tenantKey. Each chained constructor then adds either creator
 * plus createTime or updateTime, so which audit field is filled depends on the constructor chosen.
 * Two constructors build a copy of another instance under new ids, and copyProperties overwrites
 * this object from another one through Spring's BeanUtils.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.springframework.beans.BeanUtils;

public class AgentOperateTypeEntity implements Serializable {

    private long id;
    private long agentId;
    private long agentdtId;
    /**
     * operateType is a plain int, so an unset value reads 0. creator and deleteType are boxed and
     * stay null until set.
     */
    private int operateType;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private Long creator;
    private Integer deleteType;
    private String tenantKey;
    public AgentOperateTypeEntity() {
    }

    /**
     * Takes only operateType from the given entity, reading its field directly. tenantKey, creator
     * and createTime come from the arguments, so the source's own tenant and audit values are
     * ignored. A null source throws NullPointerException.
     */
    public AgentOperateTypeEntity(long id, long agentId, long agentdtId, AgentOperateTypeEntity agentDetailInfoEntity, String tenantKey, long creator, LocalDateTime createTime) {
        this(id, agentId, agentdtId, agentDetailInfoEntity.operateType, tenantKey);
        this.creator = creator;
        this.createTime = createTime;
    }

    /**
     * Base constructor that the other id-taking constructors delegate to. It sets no audit field.
     */
    public AgentOperateTypeEntity(long id, long agentId, long agentdtId, int operateType, String tenantKey) {
        this.id = id;
        this.agentId = agentId;
        this.agentdtId = agentdtId;
        this.operateType = operateType;
        this.tenantKey = tenantKey;
    }

    /**
     * Adds creator and createTime. The long creator is boxed into the Long field, so along this
     * path creator is never null.
     */
    public AgentOperateTypeEntity(long id, long agentId, long agentdtId, int operateType, String tenantKey, long creator, LocalDateTime createTime) {
        this(id, agentId, agentdtId, operateType, tenantKey);
        this.creator = creator;
        this.createTime = createTime;
    }

    /**
     * Adds only updateTime, leaving creator and createTime null.
     */
    public AgentOperateTypeEntity(long id, long agentId, long agentdtId, int operateType, String tenantKey, LocalDateTime updateTime) {
        this(id, agentId, agentdtId, operateType, tenantKey);
        this.updateTime = updateTime;
    }

    /**
     * Copies operateType, tenantKey, creator and createTime from the source under new ids.
     * updateTime and deleteType are not copied and stay null. For example, a source with tenant T
     * and creator 7 gives a copy with the given id, tenant T and creator 7.
     */
    public AgentOperateTypeEntity(long id, long agentId, long agentdtId, AgentOperateTypeEntity agentOperateTypeEntity) {
        this.id = id;
        this.agentId = agentId;
        this.agentdtId = agentdtId;
        this.operateType = agentOperateTypeEntity.getOperateType();
        this.tenantKey = agentOperateTypeEntity.getTenantKey();
        this.creator = agentOperateTypeEntity.getCreator();
        this.createTime = agentOperateTypeEntity.getCreateTime();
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

    public long getAgentdtId() {
        return agentdtId;
    }

    public void setAgentdtId(long agentdtId) {
        this.agentdtId = agentdtId;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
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
     * Spring's BeanUtils.copyProperties copies each readable source property to the matching
     * writable property here, id included. Every field is overwritten, with nulls too, and a null
     * source throws IllegalArgumentException.
     */
    public void copyProperties(AgentOperateTypeEntity agentDetailInfoEntity) {
        BeanUtils.copyProperties(agentDetailInfoEntity, this);
    }
}
