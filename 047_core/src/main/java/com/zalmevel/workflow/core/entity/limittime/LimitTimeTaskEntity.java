package com.zalmevel.workflow.core.entity.limittime;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

/**
 * @description: 时限触发任务对象
 *
 */
public class LimitTimeTaskEntity implements Serializable {

    /**
     * 时限设置的唯一key
     */
    private String limittimeSetUniqueKey;

    /**
     * Not used by equals or hashCode, so two tasks that differ only in this value compare equal.
     */
    private long overtimeHandleMs;
    /**
     * 请求id
     */
    private long requestId;
    /**
     * 流程id
     */
    private long workflowId;
    /**
     * 时限id
     */
    private long limitTimeId;
    /**
     * 流程类型
     */
    private ModuleType moduleType;

    /**
     * 首个 待办人
     */
    private WeaUser oneTodoOperator;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 执行任务
     */
    private List<LimitTimeHandleTaskEntity> handleTaskEntities;
    /**
     * 提醒任务
     */
    private List<LimitTimeRemindTaskEntity> remindTaskEntities;

    /**
     * Leaves limittimeSetUniqueKey and both task lists null; the list getters supply empty lists
     * later.
     */
    public LimitTimeTaskEntity(long overtimeHandleMs,long requestId, long workflowId, long limitTimeId, ModuleType moduleType, WeaUser oneTodoOperator, String tenantKey) {
        this.overtimeHandleMs = overtimeHandleMs;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.limitTimeId = limitTimeId;
        this.moduleType = moduleType;
        this.oneTodoOperator = oneTodoOperator;
        this.tenantKey = tenantKey;
    }

    public String getLimittimeSetUniqueKey() {
        return limittimeSetUniqueKey;
    }

    public void setLimittimeSetUniqueKey(String limittimeSetUniqueKey) {
        this.limittimeSetUniqueKey = limittimeSetUniqueKey;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public WeaUser getOneTodoOperator() {
        return oneTodoOperator;
    }

    public void setOneTodoOperator(WeaUser oneTodoOperator) {
        this.oneTodoOperator = oneTodoOperator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Creates and stores an empty list on first call, so adding through the returned list changes
     * this task and therefore its hash.
     */
    public List<LimitTimeHandleTaskEntity> getHandleTaskEntities() {
        if(handleTaskEntities==null){
            handleTaskEntities = new ArrayList<>();
        }
        return handleTaskEntities;
    }

    public void setHandleTaskEntities(List<LimitTimeHandleTaskEntity> handleTaskEntities) {
        this.handleTaskEntities = handleTaskEntities;
    }

    public List<LimitTimeRemindTaskEntity> getRemindTaskEntities() {
        if(remindTaskEntities==null){
            remindTaskEntities = new ArrayList<>();
        }
        return remindTaskEntities;
    }

    public void setRemindTaskEntities(List<LimitTimeRemindTaskEntity> remindTaskEntities) {
        this.remindTaskEntities = remindTaskEntities;
    }

    public long getLimitTimeId() {
        return limitTimeId;
    }

    public void setLimitTimeId(long limitTimeId) {
        this.limitTimeId = limitTimeId;
    }

    /**
     * Each list contributes the sum of its element hashes, so a null list and an empty list both
     * add 0, matching equals. Example: handle entries hashing to 5 and 7 contribute 12 in either
     * order. Lists holding the same entries in a different order hash alike but are not equal,
     * which the hash contract allows.
     */
    @Override
    public int hashCode() {
        int handleTaskHashCode = 0;
        if(!CollectionUtils.isEmpty(handleTaskEntities)){
            for(LimitTimeHandleTaskEntity handleTaskEntity:handleTaskEntities){
                handleTaskHashCode+=handleTaskEntity.hashCode();
            }
        }
        int remindTaskHashCode=0;
        if(!CollectionUtils.isEmpty(remindTaskEntities)){
            for(LimitTimeRemindTaskEntity remindTaskEntity:remindTaskEntities){
                remindTaskHashCode+=remindTaskEntity.hashCode();
            }
        }
        return Objects.hash(requestId, workflowId, limitTimeId, handleTaskHashCode, remindTaskHashCode);
    }

    /**
     * Compares the three ids first and returns false at the first mismatch, then compares the
     * handling lists and the reminder lists with List.equals. Because the lists are read through
     * the getters, a call can replace a null list on either object with a new empty list.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument yields false.
        if(obj==null){
            return this==null;
        }else if(obj instanceof LimitTimeTaskEntity) {
            LimitTimeTaskEntity limitTimeTask = (LimitTimeTaskEntity)obj;
            if(limitTimeTask.getRequestId()!=this.requestId){
                return false;
            }else if(limitTimeTask.getWorkflowId()!=this.workflowId){
                return false;
            }else if(limitTimeTask.getLimitTimeId()!=this.limitTimeId){
                return false;
            }else {
                // Example: the other task has no handle list set and this task has an empty one;
                // both sides become empty lists and compare equal.
                List<LimitTimeHandleTaskEntity> handleTaskEntities = limitTimeTask.getHandleTaskEntities();
                if(handleTaskEntities!=null){
                    // 两侧都通过getter取值，使未设置的列表按空列表比较
                    if(!handleTaskEntities.equals(this.getHandleTaskEntities())){
                        return false;
                    }
                }else if(handleTaskEntities!=this.handleTaskEntities){
                    return false;
                }
                // Same rule for reminder tasks, reached only after the handle lists match.
                List<LimitTimeRemindTaskEntity> remindTaskEntities = limitTimeTask.getRemindTaskEntities();
                if(remindTaskEntities!=null){
                    if(!remindTaskEntities.equals(this.getRemindTaskEntities())){
                        return false;
                    }
                }else if(remindTaskEntities!=this.remindTaskEntities){
                    return false;
                }
            }
            // Reached only when the ids and both lists match; module type, tenant key, operator,
            // unique key and the millisecond value are never compared.
            return true;
        }
        return false;
    }

    public long getOvertimeHandleMs() {
        return overtimeHandleMs;
    }

    public void setOvertimeHandleMs(long overtimeHandleMs) {
        this.overtimeHandleMs = overtimeHandleMs;
    }
}
