/*
 * Holds one supervision setting that ties a request and its workflow to a target (type plus id), a
 * level range, department and sub-company types, a tenant key and a module, plus audit fields.
 * There are two families of constructors. The full-field ones copy stored values as given. The
 * creation ones fill id, createTime and deleteType themselves. Equality and hashing look only at
 * the eight configuration fields, so two settings that differ only in id, request, creator,
 * timestamps, deleteType or module count as the same setting.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.common.distribution.genid.IdGenerator;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

/**
 * Has no equals-relevant identity of its own: the database id is ignored by equals and hashCode,
 * so a HashSet or map keyed by these objects keeps one entry per configuration.
 */
public class RequestListSuperviseSettingEntity implements Serializable {

    /**
     * Primary key; excluded from equals and hashCode.
     */
    private Long id;
    /**
     * Excluded from equals and hashCode, so the same configuration on two requests compares equal.
     */
    private Long requestId;
    private Long workflowId;
    private Integer targetType;
    private Long targetId;
    private Integer minLevel;
    private Integer maxLevel;
    private Integer deptType;
    private Integer subcomType;
    /**
     * Jackson reads and writes this field with second precision, so any fractional seconds are
     * dropped on output and input without seconds will not match the pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
    /**
     * Excluded from equals and hashCode.
     */
    private Long creator;
    /**
     * Set to 0 by the creation constructors; left null by the no-arg constructor.
     */
    private Integer deleteType;
    private String tenantKey;
    /**
     * Optional: only the module-taking constructors and the setter assign it, and equals ignores
     * it.
     */
    private Integer module;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Integer getTargetType() {
        return targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Integer getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(Integer minLevel) {
        this.minLevel = minLevel;
    }

    public Integer getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(Integer maxLevel) {
        this.maxLevel = maxLevel;
    }

    public Integer getDeptType() {
        return deptType;
    }

    public void setDeptType(Integer deptType) {
        this.deptType = deptType;
    }

    public Integer getSubcomType() {
        return subcomType;
    }

    public void setSubcomType(Integer subcomType) {
        this.subcomType = subcomType;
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

    public Integer getModule() {
        return module;
    }

    public void setModule(Integer module) {
        this.module = module;
    }

    /**
     * Leaves every field null, including deleteType and createTime, which the creation
     * constructors would otherwise fill.
     */
    public RequestListSuperviseSettingEntity() {

    }

    /**
     * Copies stored values without defaults; module stays null here.
     */
    public RequestListSuperviseSettingEntity(Long id, Long requestId, Long workflowId, Integer targetType, Long targetId, Integer minLevel, Integer maxLevel, Integer deptType, Integer subcomType, LocalDateTime createTime, LocalDateTime updateTime, Long creator, Integer deleteType, String tenantKey) {
        this.id = id;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.deptType = deptType;
        this.subcomType = subcomType;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.creator = creator;
        this.deleteType = deleteType;
        this.tenantKey = tenantKey;
    }

    /**
     * Reuses the fourteen-argument constructor, then adds module, so both full-field paths assign
     * fields the same way.
     */
    public RequestListSuperviseSettingEntity(Long id, Long requestId, Long workflowId, Integer targetType, Long targetId, Integer minLevel, Integer maxLevel, Integer deptType, Integer subcomType, LocalDateTime createTime, LocalDateTime updateTime, Long creator, Integer deleteType, String tenantKey, Integer module) {
        this(id, requestId, workflowId, targetType, targetId, minLevel, maxLevel, deptType, subcomType, createTime, updateTime, creator, deleteType, tenantKey);
        this.module = module;
    }

    /**
     * Creation path: id comes from IdGenerator.generate(), createTime is the current time and
     * deleteType is 0. updateTime and module stay null.
     */
    public RequestListSuperviseSettingEntity(Long requestId, Long workflowId, Integer targetType, Long targetId, Integer minLevel, Integer maxLevel, Integer deptType, Integer subcomType, Long creator, String tenantKey) {
        this.id = IdGenerator.generate();
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.deptType = deptType;
        this.subcomType = subcomType;
        this.creator = creator;
        this.tenantKey = tenantKey;
        // Uses the JVM's default clock and time zone, with no offset stored, because LocalDateTime
        // holds none.
        this.createTime = LocalDateTime.now();
        this.deleteType = 0;
    }

    /**
     * Delegates to the creation constructor, so id, createTime and deleteType are set the same
     * way, then adds module.
     */
    public RequestListSuperviseSettingEntity(Long requestId, Long workflowId, Integer targetType, Long targetId, Integer minLevel, Integer maxLevel, Integer deptType, Integer subcomType, Long creator, String tenantKey, Integer module) {
        this(requestId, workflowId, targetType, targetId, minLevel, maxLevel, deptType, subcomType, creator, tenantKey);
        this.module = module;
    }

    /**
     * Uses an exact class match rather than instanceof, so a subclass instance never equals a base
     * instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RequestListSuperviseSettingEntity that = (RequestListSuperviseSettingEntity) o;
        // For example, two objects with workflowId 10, targetType 1, targetId 5, levels 1 to 3,
        // equal deptType, subcomType and tenantKey are equal even if their requestId and id
        // differ; null fields match only null.
        return Objects.equals(workflowId, that.workflowId) &&
                Objects.equals(targetType, that.targetType) &&
                Objects.equals(targetId, that.targetId) &&
                Objects.equals(minLevel, that.minLevel) &&
                Objects.equals(maxLevel, that.maxLevel) &&
                Objects.equals(deptType, that.deptType) &&
                Objects.equals(subcomType, that.subcomType) &&
                Objects.equals(tenantKey, that.tenantKey);
    }

    /**
     * Hashes the same eight fields that equals compares; adding or removing a field in one method
     * requires the same change in the other, or hash-based collections break.
     */
    @Override
    public int hashCode() {
        return Objects.hash(workflowId, targetType, targetId, minLevel, maxLevel,
                deptType, subcomType, tenantKey);
    }
}
