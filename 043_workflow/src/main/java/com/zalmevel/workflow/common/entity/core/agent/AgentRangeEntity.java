/*
 * Describes one range entry of an agent: the workflow type, workflow id and node id it covers,
 * with audit fields and a tenant key. The six-argument constructor sets the id, agent, range
 * fields and tenant. The other constructors chain into it and add createTime, creator plus
 * createTime, or updateTime. Three constructors build a row from another instance, each copying a
 * different subset of fields, and copyProperties overwrites all properties through Spring's
 * BeanUtils.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.springframework.beans.BeanUtils;

public class AgentRangeEntity implements Serializable {

    private long id;
    private long agentId;
    /**
     * workflowtype, workflowid and nodeid are primitive longs, so an unset level reads 0 rather
     * than null.
     */
    private long workflowtype;
    private long workflowid;
    private long nodeid;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    /**
     * creator and deleteType are boxed and stay null unless set. The constructors that take a long
     * creator always give it a value.
     */
    private Long creator;
    private Integer deleteType;
    private String tenantKey;

    public AgentRangeEntity() {
    }

    /**
     * Copies agentId, the range fields and tenantKey from the source and sets createTime. creator
     * is not copied and stays null. Unlike the next constructor, the agent id comes from the
     * source.
     */
    public AgentRangeEntity(long id, AgentRangeEntity agentRangeEntity, LocalDateTime createTime) {
        this(id, agentRangeEntity.getAgentId(), agentRangeEntity.getWorkflowtype(), agentRangeEntity.getWorkflowid(), agentRangeEntity.getNodeid(), agentRangeEntity.getTenantKey());
        this.createTime = createTime;
    }

    /**
     * Reads the three range fields directly from the source, while agentId, tenantKey, creator and
     * createTime come from the arguments. For example, a source with workflowid 12 under agent 3,
     * called with agentId 9, gives a row for agent 9 covering workflow 12.
     */
    public AgentRangeEntity(long id, long agentId, AgentRangeEntity agentDetailInfoEntity, String tenantKey, long creator, LocalDateTime createTime) {
        this(id, agentId, agentDetailInfoEntity.workflowtype, agentDetailInfoEntity.workflowid, agentDetailInfoEntity.nodeid, tenantKey);
        this.creator = creator;
        this.createTime = createTime;
    }

    /**
     * Base constructor for the chain. It fills no audit field.
     */
    public AgentRangeEntity(long id, long agentId, long workflowtype, long workflowid, long nodeid, String tenantKey) {
        this.id = id;
        this.agentId = agentId;
        this.workflowtype = workflowtype;
        this.workflowid = workflowid;
        this.nodeid = nodeid;
        this.tenantKey = tenantKey;
    }

    /**
     * Adds creator and createTime on top of the base fields.
     */
    public AgentRangeEntity(long id, long agentId, long workflowtype, long workflowid, long nodeid, String tenantKey, long creator, LocalDateTime createTime) {
        this(id, agentId, workflowtype, workflowid, nodeid, tenantKey);
        this.creator = creator;
        this.createTime = createTime;
    }

    /**
     * Adds only updateTime, so creator and createTime stay null.
     */
    public AgentRangeEntity(long id, long agentId, long workflowtype, long workflowid, long nodeid, String tenantKey, LocalDateTime updateTime) {
        this(id, agentId, workflowtype, workflowid, nodeid, tenantKey);
        this.updateTime = updateTime;
    }

    /**
     * Copies the range fields, tenantKey, creator and createTime, keeping the source's audit
     * values under a new id and agent. updateTime and deleteType are not copied.
     */
    public AgentRangeEntity(long id, long agentId, AgentRangeEntity agentRangeEntity) {
        this.id = id;
        this.agentId = agentId;
        this.workflowtype = agentRangeEntity.getWorkflowtype();
        this.workflowid = agentRangeEntity.getWorkflowid();
        this.nodeid = agentRangeEntity.getNodeid();
        this.tenantKey = agentRangeEntity.getTenantKey();
        this.creator = agentRangeEntity.getCreator();
        this.createTime = agentRangeEntity.getCreateTime();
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

    public long getWorkflowtype() {
        return workflowtype;
    }

    public void setWorkflowtype(long workflowtype) {
        this.workflowtype = workflowtype;
    }

    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    public long getNodeid() {
        return nodeid;
    }

    public void setNodeid(long nodeid) {
        this.nodeid = nodeid;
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
    public void copyProperties(AgentRangeEntity agentDetailInfoEntity) {
        BeanUtils.copyProperties(agentDetailInfoEntity, this);
    }
}
