/*
 * Serializable holder for one agent detail row: the agent user with name, department, subcompany
 * and type, several int settings, an operate type, a rule id, a sort value, a batch number, tenant
 * key, audit fields and an optional list of AgentOperateTypeEntity. Its constructors fill
 * overlapping subsets of these fields, and the two that take another AgentDetailInfoEntity copy
 * different subsets from it. copyProperties instead copies every matching bean property and then
 * rebuilds the operate-type list from element copies, so the target shares no list or element with
 * its source.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class AgentDetailInfoEntity implements Serializable {
    private long id;
    /**
     * isAdd and sort are never set by a constructor or by either copying constructor; they change
     * only through their setters or copyProperties.
     */
    private int isAdd;
    private long agentId;
    private long agentUserId;
    private String agentUserName;
    private long agentUserDeptId;
    private long agentUserSubComId;
    private int agentUserType;
    private int isAgentCreate;
    private int isAgentCreateSubWf;
    private int isAgentDeal;
    private int isAgentPendingWf;
    private int operateType;
    /**
     * Null unless set through the setter or copyProperties, so getAgentOperateTypeEntities can
     * return null.
     */
    private List<AgentOperateTypeEntity> agentOperateTypeEntities;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    /**
     * creator and deleteType are boxed and may be null, while the primitive fields default to 0.
     */
    private Long creator;
    private Integer deleteType;
    private String tenantKey;
    private long ruleId;
    private long sort;
    private float agentBatch;
    private int agentUserIdentityType;
    private int assistantType;
    
    public int getAgentUserIdentityType() {
		return agentUserIdentityType;
	}
    
	public void setAgentUserIdentityType(int agentUserIdentityType) {
		this.agentUserIdentityType = agentUserIdentityType;
	}
	public int getAssistantType() {
		return assistantType;
	}
	
	public void setAssistantType(int assistantType) {
		this.assistantType = assistantType;
	}

	/**
	 * Leaves every field at its default: 0 for primitives, and null for the strings, times,
	 * creator, deleteType and the list.
	 */
	public AgentDetailInfoEntity() {
    }


    /**
     * Builds a row from a template detail under a new id and agentId, with tenant, creator and
     * create time taken from the arguments rather than from the template.
     */
    public AgentDetailInfoEntity(long id, long agentId, AgentDetailInfoEntity agentDetailInfoEntity, String tenantKey, long creator, LocalDateTime createTime) {
        // Reads the template's private fields directly, which is allowed inside the same class; a
        // null template throws NullPointerException here before any field is set.
        this(id, agentId, agentDetailInfoEntity.agentUserId, agentDetailInfoEntity.agentUserType, agentDetailInfoEntity.isAgentCreate, agentDetailInfoEntity.isAgentCreateSubWf, agentDetailInfoEntity.isAgentDeal, agentDetailInfoEntity.isAgentPendingWf, agentDetailInfoEntity.operateType, agentDetailInfoEntity.ruleId, agentDetailInfoEntity.agentBatch, tenantKey);
        // These two fields are not parameters of the base constructor, so they are copied after it
        // returns.
        assistantType = agentDetailInfoEntity.getAssistantType();
        agentUserIdentityType = agentDetailInfoEntity.getAgentUserIdentityType();
        // The long creator argument is autoboxed into the Long field, so this constructor never
        // leaves creator null.
        this.creator = creator;
        this.createTime = createTime;
    }

    /**
     * Base constructor that the other argument-taking constructors chain to, except the (id,
     * agentId, template) one; name, department, subcompany, audit fields, assistantType and
     * agentUserIdentityType stay at their defaults.
     */
    public AgentDetailInfoEntity(long id, long agentId, long agentUserId, int agentUserType, int isAgentCreate, int isAgentCreateSubWf, int isAgentDeal, int isAgentPendingWf, int operateType, long ruleId, float agentBatch, String tenantKey) {
        this.id = id;
        this.agentId = agentId;
        this.agentUserId = agentUserId;
        this.agentUserType = agentUserType;
        this.isAgentCreate = isAgentCreate;
        this.isAgentCreateSubWf = isAgentCreateSubWf;
        this.isAgentDeal = isAgentDeal;
        this.isAgentPendingWf = isAgentPendingWf;
        this.operateType = operateType;
        this.ruleId = ruleId;
        this.agentBatch = agentBatch;
        this.tenantKey = tenantKey;
    }

    /**
     * Differs from the next overload only in its trailing arguments (long creator plus create
     * time, against a single update time), so calls with twelve leading values pick by those.
     */
    public AgentDetailInfoEntity(long id, long agentId, long agentUserId, int agentUserType, int isAgentCreate, int isAgentCreateSubWf, int isAgentDeal, int isAgentPendingWf, int operateType, long ruleId, float agentBatch, String tenantKey, long creator, LocalDateTime createTime) {
        this(id,agentId,agentUserId,agentUserType,isAgentCreate,isAgentCreateSubWf,isAgentDeal,isAgentPendingWf,operateType,ruleId,agentBatch,tenantKey);
        this.creator  = creator;
        this.createTime = createTime;
    }
    public AgentDetailInfoEntity(long id, long agentId, long agentUserId, int agentUserType, int isAgentCreate, int isAgentCreateSubWf, int isAgentDeal, int isAgentPendingWf, int operateType, long ruleId, float agentBatch, String tenantKey,LocalDateTime updateTime) {
        this(id,agentId,agentUserId,agentUserType,isAgentCreate,isAgentCreateSubWf,isAgentDeal,isAgentPendingWf,operateType,ruleId,agentBatch,tenantKey);
        this.updateTime  = updateTime;
    }



    /**
     * Copies from the template through its getters rather than through the base constructor;
     * unlike the tenant-taking copy constructor it also copies name, department, subcompany,
     * tenant key, creator and create time, but not assistantType, agentUserIdentityType or the
     * operate-type list.
     */
    public AgentDetailInfoEntity(long id, long agentId, AgentDetailInfoEntity agentDetailInfoEntity) {
        this.id = id;
        this.agentId = agentId;
        this.agentUserId = agentDetailInfoEntity.getAgentUserId();
        this.agentUserName = agentDetailInfoEntity.getAgentUserName();
        this.agentUserDeptId = agentDetailInfoEntity.getAgentUserDeptId();
        this.agentUserSubComId = agentDetailInfoEntity.getAgentUserSubComId();
        this.agentUserType = agentDetailInfoEntity.getAgentUserType();
        this.isAgentCreate = agentDetailInfoEntity.getIsAgentCreate();
        this.isAgentCreateSubWf = agentDetailInfoEntity.getIsAgentCreateSubWf();
        this.isAgentDeal = agentDetailInfoEntity.getIsAgentDeal();
        this.isAgentPendingWf = agentDetailInfoEntity.getIsAgentPendingWf();
        this.operateType = agentDetailInfoEntity.getOperateType();
        this.ruleId = agentDetailInfoEntity.getRuleId();
        this.agentBatch = agentDetailInfoEntity.getAgentBatch();
        this.tenantKey = agentDetailInfoEntity.getTenantKey();
        // getCreator returns a Long, so a template with a null creator gives this copy a null
        // creator too.
        this.creator = agentDetailInfoEntity.getCreator();
        this.createTime = agentDetailInfoEntity.getCreateTime();
    }



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public String getAgentUserName() {
        return agentUserName;
    }

    public void setAgentUserName(String agentUserName) {
        this.agentUserName = agentUserName;
    }

    public long getAgentUserDeptId() {
        return agentUserDeptId;
    }

    public void setAgentUserDeptId(long agentUserDeptId) {
        this.agentUserDeptId = agentUserDeptId;
    }

    public long getAgentUserSubComId() {
        return agentUserSubComId;
    }

    public void setAgentUserSubComId(long agentUserSubComId) {
        this.agentUserSubComId = agentUserSubComId;
    }

    public int getAgentUserType() {
        return agentUserType;
    }

    public void setAgentUserType(int agentUserType) {
        this.agentUserType = agentUserType;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public int getIsAgentCreate() {
        return isAgentCreate;
    }

    public void setIsAgentCreate(int isAgentCreate) {
        this.isAgentCreate = isAgentCreate;
    }

    public int getIsAgentCreateSubWf() {
        return isAgentCreateSubWf;
    }

    public void setIsAgentCreateSubWf(int isAgentCreateSubWf) {
        this.isAgentCreateSubWf = isAgentCreateSubWf;
    }

    public int getIsAgentDeal() {
        return isAgentDeal;
    }

    public void setIsAgentDeal(int isAgentDeal) {
        this.isAgentDeal = isAgentDeal;
    }

    public int getIsAgentPendingWf() {
        return isAgentPendingWf;
    }

    public void setIsAgentPendingWf(int isAgentPendingWf) {
        this.isAgentPendingWf = isAgentPendingWf;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public List<AgentOperateTypeEntity> getAgentOperateTypeEntities() {
        return agentOperateTypeEntities;
    }

    public void setAgentOperateTypeEntities(List<AgentOperateTypeEntity> agentOperateTypeEntities) {
        this.agentOperateTypeEntities = agentOperateTypeEntities;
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

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public float getAgentBatch() {
        return agentBatch;
    }

    public void setAgentBatch(float agentBatch) {
        this.agentBatch = agentBatch;
    }



    /**
     * Turns this instance into a copy of the argument, including a per-element copy of its
     * operate-type list.
     */
    public void copyProperties(AgentDetailInfoEntity agentDetailInfoEntity) {
        // Spring copies each property that has a public getter on the source and a public setter
        // on this object with an assignable type, so the list reference is first copied as-is and
        // shared.
        BeanUtils.copyProperties(agentDetailInfoEntity, this);
        List<AgentOperateTypeEntity> agentOperateTypeEntityList = new ArrayList<>();
        List<AgentOperateTypeEntity> agentOperateTypeEntitySorceList = agentDetailInfoEntity.getAgentOperateTypeEntities();
        // When the source list is null, the copy above has already set this list to null, so
        // returning early leaves it null rather than empty.
        if (agentOperateTypeEntitySorceList == null) return;
        for (AgentOperateTypeEntity agentOperateTypeEntity : agentOperateTypeEntitySorceList) {
            // Each element is copied into a new instance, so later edits to the source's operate
            // types do not show up here; for example a source list of two entries yields a new
            // list holding two new objects with the same property values.
            AgentOperateTypeEntity targetAgentOperateTypeEntity = new AgentOperateTypeEntity();
            BeanUtils.copyProperties(agentOperateTypeEntity, targetAgentOperateTypeEntity);
            agentOperateTypeEntityList.add(targetAgentOperateTypeEntity);
        }
        // Replacing the shared reference copied earlier is what makes the copy independent of the
        // source list.
        this.setAgentOperateTypeEntities(agentOperateTypeEntityList);
    }


}
