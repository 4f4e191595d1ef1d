/*
 * Holds one agent template row as a mutable bean: who is represented (userId and userType), who
 * acts for them (agentUserId and agentUserType), which scope and operations the template covers, a
 * set of int switches, and audit and tenant columns. Three argument constructors form a chain. The
 * seventeen-argument one assigns the shared business fields, and the two longer ones call it first
 * and then add a timestamp or the creator. No constructor sets assistantType or module, so each
 * instance starts from their field initializers until a setter changes them.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;

import java.io.Serializable;
import java.time.LocalDateTime;

public class AgentTemplateEntity implements Serializable {

    private long id;
    private String name;
    private String userRange;
    private long userId;
    private int userType;
    private long agentUserId;
    private int agentUserType;
    private String agentExplain;
    /**
     * Defaults to the int code of AgentAssistantType.ASSISTANT_IN_TURN rather than zero. The
     * initializer runs before every constructor body and none of them assigns this field, so an
     * entity built with any constructor keeps this code until setAssistantType is called.
     */
    private int assistantType = AgentAssistantType.ASSISTANT_IN_TURN.getType();
    private int rangeType;
    /**
     * Paired with rangeType and stored as a single String, whose contents this class never parses
     * or checks.
     */
    private String rangeObjects;
    /**
     * The flag fields from here through isAgentPendingWf are plain ints that default to zero; no
     * constructor or setter restricts their values.
     */
    private int isAgentCreate;
    private int isAgentCreateSubWf;
    private int isAgentDeal;
    private int operateType;
    /**
     * Paired with operateType and, like rangeObjects, kept as opaque text.
     */
    private String operateObjects;
    private int isAgentPendingWf;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    /**
     * Stays zero unless setDeleteType is called, whichever constructor built the object, since
     * none of them assigns it.
     */
    private int deleteType;
    private String tenantKey;

    public AgentTemplateEntity() {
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public int getAgentUserType() {
        return agentUserType;
    }

    public void setAgentUserType(int agentUserType) {
        this.agentUserType = agentUserType;
    }

    public String getAgentExplain() {
        return agentExplain;
    }

    public void setAgentExplain(String agentExplain) {
        this.agentExplain = agentExplain;
    }

    public int getAssistantType() {
        return assistantType;
    }

    public void setAssistantType(int assistantType) {
        this.assistantType = assistantType;
    }

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public String getRangeObjects() {
        return rangeObjects;
    }

    public void setRangeObjects(String rangeObjects) {
        this.rangeObjects = rangeObjects;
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

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getOperateObjects() {
        return operateObjects;
    }

    public void setOperateObjects(String operateObjects) {
        this.operateObjects = operateObjects;
    }

    public int getIsAgentPendingWf() {
        return isAgentPendingWf;
    }

    public void setIsAgentPendingWf(int isAgentPendingWf) {
        this.isAgentPendingWf = isAgentPendingWf;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserRange() {
        return userRange;
    }

    public void setUserRange(String userRange) {
        this.userRange = userRange;
    }

    /**
     * Declared after the accessors, but it is initialized like the other fields, before any
     * constructor body runs. Zero stays in place for every constructor because none takes a module
     * argument.
     */
    private long module = 0;

    public long getModule() {
        return module;
    }

    public void setModule(long module) {
        this.module = module;
    }

    // the update time is stored as the creation time
    public AgentTemplateEntity(long id,String name,String userRange,long userId, int userType, long agentUserId, int agentUserType, String agentExplain, int rangeType, String rangeObjects, int isAgentCreate, int isAgentCreateSubWf, int isAgentDeal, int operateType, String operateObjects, int isAgentPendingWf, LocalDateTime updateTime, String tenantKey) {
        // Runs the seventeen-argument constructor first so all business fields are filled, then
        // sets only createTime from the updateTime argument. The updateTime field itself stays
        // null and creator stays zero.
        this(id,name,userRange,userId, userType,  agentUserId, agentUserType,  agentExplain,  rangeType,  rangeObjects,  isAgentCreate,  isAgentCreateSubWf,  isAgentDeal,  operateType, operateObjects,  isAgentPendingWf,  tenantKey);
        this.createTime = updateTime;
    }
    /**
     * Uses the same chain as the constructor above, but createTime comes from its own argument and
     * creator is also set; updateTime is still left null.
     */
    public AgentTemplateEntity(long id,String name,String userRange,long userId, int userType, long agentUserId, int agentUserType, String agentExplain, int rangeType, String rangeObjects, int isAgentCreate, int isAgentCreateSubWf, int isAgentDeal, int operateType, String operateObjects, int isAgentPendingWf, LocalDateTime createTime, long creator, String tenantKey) {
        this(id,name,userRange,userId, userType,  agentUserId, agentUserType,  agentExplain,  rangeType,  rangeObjects,  isAgentCreate,  isAgentCreateSubWf,  isAgentDeal,  operateType, operateObjects,  isAgentPendingWf,  tenantKey);
        this.createTime = createTime;
        this.creator = creator;
    }
    /**
     * Base of the constructor chain: it copies each argument straight into its field with no
     * validation, so null Strings are kept as null. Timestamps, creator, deleteType, assistantType
     * and module keep their initial values.
     */
    public AgentTemplateEntity(long id,String name,String userRange,long userId, int userType, long agentUserId, int agentUserType, String agentExplain, int rangeType,String rangeObjects, int isAgentCreate, int isAgentCreateSubWf, int isAgentDeal, int operateType, String operateObjects, int isAgentPendingWf,String tenantKey) {
        this.id = id;
        this.name = name;
        this.userRange = userRange;
        this.userId = userId;
        this.userType = userType;
        this.agentUserId = agentUserId;
        this.agentUserType = agentUserType;
        this.agentExplain = agentExplain;
        this.rangeType = rangeType;
        this.rangeObjects = rangeObjects;
        this.isAgentCreate = isAgentCreate;
        this.isAgentCreateSubWf = isAgentCreateSubWf;
        this.isAgentDeal = isAgentDeal;
        this.operateType = operateType;
        this.operateObjects = operateObjects;
        this.isAgentPendingWf = isAgentPendingWf;
        this.tenantKey = tenantKey;
    }


}
