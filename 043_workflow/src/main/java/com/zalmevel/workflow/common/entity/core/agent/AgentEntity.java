/*
 * Carries one agent record between layers: the represented user with department, sub-company and
 * type, the active window, openness and range settings, back-out data, audit fields and tenant
 * key, plus child lists of identities, ranges and detail rows. Each constructor serves a distinct
 * use. One builds a new record from an AgentParamsEntity with id, tenant, creator and create time.
 * Another carries only a new time window. Two take full field sets, with or without creator data,
 * and one clones a template under a new id, user and department. copyProperties lets one instance
 * take over another's state with fresh child lists. No constructor sets agentStatus, agentType or
 * the child lists, so those keep their field defaults until set.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.workflow.common.entity.core.org.WfcMultiOrgEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * Declares no serialVersionUID, so Java serialization uses a value computed from the class shape,
 * and adding or removing a field makes previously serialized forms fail to deserialize.
 */
public class AgentEntity implements Serializable {

    /**
     * 代理主键id
     */
    private long id;

    /**
     * 代理模式
     */
    private int module = 0;

    /**
     * 用户ID
     */
    private long userId;

    /**
     * 用户名称
     */
    private String userName;

    /**
     * 用户部门
     */
    private long userDeptId;

    /**
     * 用户分部
     */
    private long userSubComId;

    /**
     * 用户类型
     */
    private int userType;

    /**
     * 代理类型
     */
    private int agentType ;

    /**
     * 代理身份
     */
    private List<AgentIdentityEntity> agentIdentityEntities;

    /**
     * 代理事由
     */
    private String agentExplain;

    /**
     * Starts at 1 and no constructor assigns it, so every constructed instance reports 1 until
     * setAgentStatus or copyProperties overwrites it.
     */
    private int agentStatus = 1;

    /**
     * 代理开始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime beginDateTime;

    /**
     * 代理结束时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime endDateTime;

    /**
     * 是否公开
     */
    private int agentOpen;

    /**
     * 代理忽略人
     */
    private long backOperator;

    /**
     * 代理忽略人类型
     */
    private int backOperatorType;

    /**
     * 代理忽略时间
     */
    private LocalDateTime backDateTime;

    /**
     * 代理范围
     */
    private int rangeType;

    /**
     * Not filled by any constructor; it stays null until setAgentRangeEntities or copyProperties
     * runs, so callers of the getter must handle null.
     */
    private List<AgentRangeEntity> agentRangeEntities;

    /**
     * Serialized with seconds, unlike the begin and end times above, whose minute-level pattern
     * drops seconds on output.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    /**
     * Only the time-window constructor sets this; the others leave it null.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;

    /**
     * Not set by any constructor, and the cloning constructor does not carry it over from its
     * template, so it stays 0 until set.
     */
    private int isAutoAgented;

    /**
     * 创建人id
     */
    private long creator;

    /**
     * 删除状态
     */
    private int deleteType;

    /**
     * Every constructor except the no-argument one fills this; the cloning one takes it from its
     * template.
     */
    private String tenantKey;

    /**
     * 是否已忽略
     */
    private int isback;

    /**
     * Like isback, written only through its setter or copyProperties; constructors leave it 0.
     */
    private int isprocessing;

    /**
     * Third child list handled by copyProperties; it is copied last, which the early return there
     * depends on.
     */
    private List<AgentDetailInfoEntity> agentDetailInfoEntities;

    // 是否为协助代理
    private int isAssistantAgent;

    // 被代理人list
    private List<WfcMultiOrgEntity> assistantBeAgentUser;

    public int getIsAssistantAgent() {
        return isAssistantAgent;
    }

    public void setIsAssistantAgent(int isAssistantAgent) {
        this.isAssistantAgent = isAssistantAgent;
    }

    public List<WfcMultiOrgEntity> getAssistantBeAgentUser() {
        return assistantBeAgentUser;
    }

    public void setAssistantBeAgentUser(List<WfcMultiOrgEntity> assistantBeAgentUser) {
        this.assistantBeAgentUser = assistantBeAgentUser;
    }

    public AgentEntity() {
    }

    /**
     * Maps request parameters onto a new record; agentParamsEntity must not be null. Fields it
     * does not read, such as userName, agentType and the child lists, stay at their defaults, and
     * module stays 0.
     */
    public AgentEntity(long id, AgentParamsEntity agentParamsEntity, String tenantKey, long creator,
        LocalDateTime createTime) {
        this.id = id;
        this.userId = agentParamsEntity.getUserId();
        this.userDeptId = agentParamsEntity.getUserDeptId();
        this.userSubComId = agentParamsEntity.getUserSubComId();
        this.userType = agentParamsEntity.getUserType();
        this.agentExplain = agentParamsEntity.getAgentExplain();
        this.beginDateTime = agentParamsEntity.getBeginDateTime();
        this.endDateTime = agentParamsEntity.getEndDateTime();
        this.agentOpen = agentParamsEntity.getAgentOpen();
        this.rangeType = agentParamsEntity.getRangeType();
        this.isAssistantAgent = agentParamsEntity.getIsAssistantAgent();
        this.tenantKey = tenantKey;
        this.creator = creator;
        this.createTime = createTime;
    }

    /**
     * Builds a partial record holding only id, the new window, tenant and update time; user fields
     * stay 0 and userName, creator data and lists stay unset.
     */
    public AgentEntity(long id, LocalDateTime beginDateTime, LocalDateTime endDateTime, String tenantKey,
        LocalDateTime updateTime) {
        this.id = id;
        this.beginDateTime = beginDateTime;
        this.endDateTime = endDateTime;
        this.tenantKey = tenantKey;
        this.updateTime = updateTime;
    }

    /**
     * Sets the main columns but not creator or createTime, which stay 0 and null.
     */
    public AgentEntity(long id, long userId, long userDeptId, long userSubComId,
        int userType, String agentExplain, LocalDateTime beginDateTime, LocalDateTime endDateTime,
        int agentOpen, int rangeType, String tenantKey) {
        this.id = id;
        this.userId = userId;
        this.userDeptId = userDeptId;
        this.userSubComId = userSubComId;
        this.userType = userType;
        this.agentExplain = agentExplain;
        this.beginDateTime = beginDateTime;
        this.endDateTime = endDateTime;
        this.agentOpen = agentOpen;
        this.rangeType = rangeType;
        this.tenantKey = tenantKey;
    }

    public AgentEntity(long id, long userId, long userDeptId, long userSubComId,
        int userType, String agentExplain, LocalDateTime beginDateTime, LocalDateTime endDateTime,
        int agentOpen, int rangeType, String tenantKey, long creator, LocalDateTime createTime) {
        // Reuses the eleven-argument constructor for the shared fields and then adds the audit
        // pair, so shared field handling lives in one place.
        this(id, userId, userDeptId, userSubComId,
            userType, agentExplain, beginDateTime, endDateTime,
            agentOpen, rangeType, tenantKey);
        this.creator = creator;
        this.createTime = createTime;
    }

    /**
     * Clones a template for another user: id, userId and userDeptId come from the arguments and
     * the rest from agentEntity, which must not be null. userSubComId is still taken from the
     * template. Not carried over: agentType, agentStatus (stays 1), isAssistantAgent, the back-out
     * and flag fields, and every list; copyProperties copies those.
     */
    public AgentEntity(long id, long userId, long userDeptId, AgentEntity agentEntity) {
        this.id = id;
        this.userId = userId;
        this.userDeptId = userDeptId;
        this.userName = agentEntity.getUserName();
        this.userSubComId = agentEntity.getUserSubComId();
        this.userType = agentEntity.getUserType();
        this.agentExplain = agentEntity.getAgentExplain();
        this.beginDateTime = agentEntity.getBeginDateTime();
        this.endDateTime = agentEntity.getEndDateTime();
        this.agentOpen = agentEntity.getAgentOpen();
        this.rangeType = agentEntity.getRangeType();
        this.tenantKey = agentEntity.getTenantKey();
        this.creator = agentEntity.getCreator();
        this.createTime = agentEntity.getCreateTime();
        // Unlike the other constructors, this one carries module over, so a clone keeps the
        // template's mode instead of 0.
        this.module = agentEntity.getModule();
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserDeptId() {
        return userDeptId;
    }

    public void setUserDeptId(long userDeptId) {
        this.userDeptId = userDeptId;
    }

    public long getUserSubComId() {
        return userSubComId;
    }

    public void setUserSubComId(long userSubComId) {
        this.userSubComId = userSubComId;
    }

    public int getAgentType() {
        return agentType;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public List<AgentIdentityEntity> getAgentIdentityEntities() {
        return agentIdentityEntities;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show through this
     * record.
     */
    public void setAgentIdentityEntities(List<AgentIdentityEntity> agentIdentityEntities) {
        this.agentIdentityEntities = agentIdentityEntities;
    }

    public String getAgentExplain() {
        return agentExplain;
    }

    public void setAgentExplain(String agentExplain) {
        this.agentExplain = agentExplain;
    }

    public LocalDateTime getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(LocalDateTime beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public LocalDateTime getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(LocalDateTime endDateTime) {
        this.endDateTime = endDateTime;
    }

    public int getAgentOpen() {
        return agentOpen;
    }

    public void setAgentOpen(int agentOpen) {
        this.agentOpen = agentOpen;
    }

    public long getBackOperator() {
        return backOperator;
    }

    public void setBackOperator(long backOperator) {
        this.backOperator = backOperator;
    }

    public int getBackOperatorType() {
        return backOperatorType;
    }

    public void setBackOperatorType(int backOperatorType) {
        this.backOperatorType = backOperatorType;
    }

    public LocalDateTime getBackDateTime() {
        return backDateTime;
    }

    public void setBackDateTime(LocalDateTime backDateTime) {
        this.backDateTime = backDateTime;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public List<AgentRangeEntity> getAgentRangeEntities() {
        return agentRangeEntities;
    }

    public void setAgentRangeEntities(List<AgentRangeEntity> agentRangeEntities) {
        this.agentRangeEntities = agentRangeEntities;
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

    public int getIsAutoAgented() {
        return this.isAutoAgented;
    }

    public void setIsAutoAgented(int isAutoAgented) {
        this.isAutoAgented = isAutoAgented;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<AgentDetailInfoEntity> getAgentDetailInfoEntities() {
        return agentDetailInfoEntities;
    }

    public void setAgentDetailInfoEntities(List<AgentDetailInfoEntity> agentDetailInfoEntities) {
        this.agentDetailInfoEntities = agentDetailInfoEntities;
    }


    /**
     * Overwrites this instance with every property of the source, which must not be null.
     * BeanUtils copies list fields by reference, so the identity, range and detail lists are then
     * replaced, in that order, by lists of per-element copies. A null source list stays null and
     * the later lists are still copied.
     * assistantBeAgentUser is always shared.
     */
    public void copyProperties(AgentEntity agentEntity){
        // Runs first so the loops below can replace the list references it has just shared;
        // reversing the order would let this call put the source's own lists back.
        BeanUtils.copyProperties(agentEntity,this);
        // 代理身份
        List<AgentIdentityEntity> agentIdentityEntityList = new ArrayList<>();
        // An empty source list yields an empty new list, not null; the list allocated just above
        // is discarded when the source is null.
        List<AgentIdentityEntity> agentIdentityEntitySorceList = agentEntity.getAgentIdentityEntities();
        if (agentIdentityEntitySorceList != null) {
            for (AgentIdentityEntity agentIdentityEntity : agentIdentityEntitySorceList) {
                AgentIdentityEntity targetAgentIdentityEntity = new AgentIdentityEntity();
                // AgentIdentityEntity holds only primitives and immutable values, so this
                // per-element copy fully detaches each identity from the source.
                BeanUtils.copyProperties(agentIdentityEntity, targetAgentIdentityEntity);
                agentIdentityEntityList.add(targetAgentIdentityEntity);
            }
            setAgentIdentityEntities(agentIdentityEntityList);
        }

        List<AgentRangeEntity> agentRangeEntityList = new ArrayList<>();
        List<AgentRangeEntity> agentRangeEntitySorceList = agentEntity.getAgentRangeEntities();
        if (agentRangeEntitySorceList != null) {
            for (AgentRangeEntity agentRangeEntity : agentRangeEntitySorceList) {
                AgentRangeEntity targetAgentRangeEntity = new AgentRangeEntity();
                // Copies each range's properties into a new instance, so edits to these range
                // objects do not reach the source's elements.
                BeanUtils.copyProperties(agentRangeEntity, targetAgentRangeEntity);
                agentRangeEntityList.add(targetAgentRangeEntity);
            }
            setAgentRangeEntities(agentRangeEntityList);
        }
        List<AgentDetailInfoEntity> agentDetailInfoEntityList = new ArrayList<>();
        List<AgentDetailInfoEntity> agentDetailInfoEntitySorceList = agentEntity.getAgentDetailInfoEntities();
        // Returning here works only because this is the last list handled; any step added after it
        // would be skipped whenever the source has no detail list.
        if (agentDetailInfoEntitySorceList == null) {
            return;
        }
        for (AgentDetailInfoEntity agentDetailInfoEntity : agentDetailInfoEntitySorceList) {
            AgentDetailInfoEntity targetAgentDetailInfoEntity = new AgentDetailInfoEntity();
            BeanUtils.copyProperties(agentDetailInfoEntity, targetAgentDetailInfoEntity);
            agentDetailInfoEntityList.add(targetAgentDetailInfoEntity);
        }
        setAgentDetailInfoEntities(agentDetailInfoEntityList);
    }

    public int getAgentStatus() {
        return agentStatus;
    }

    public void setAgentStatus(int agentStatus) {
        this.agentStatus = agentStatus;
    }

    public int getIsback() {
        return isback;
    }

    public void setIsback(int isback) {
        this.isback = isback;
    }

    public int getIsprocessing() {
        return isprocessing;
    }

    public void setIsprocessing(int isprocessing) {
        this.isprocessing = isprocessing;
    }
}
