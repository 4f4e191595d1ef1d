/*
 * Describes one overtime task for a request at a workflow node: its ids, tenant, module and
 * operator, plus the lists of current ids, remind tasks and handle tasks and two maps of long
 * values. Instances are plain mutable holders; equality rests on the three ids and the three
 * lists, while the maps, operator, module, task id, tenant and setting key play no part. The hash
 * uses only fields that equality also compares, so equal tasks always hash alike and can share a
 * hash set.
 */
package com.zalmevel.workflow.core.entity.overtime;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OvertimeTaskEntity implements Serializable {
    //request_id
    private long requestId;
    //所属模块
    private ModuleType moduleType;
    //当前用户
    private WeaUser oneRequestOperator;
    //nodeId
    private long nodeId;
    //workflowId
    private long workflowId;
    //当前扣时ID
    private long id;
    //租户编号
    private String tenantKey;

    //需要扣时的流程当前节点 id
    private List<Long> currentIdList;
    //扣除超时时间map<key:表ID ,超时时间>
    private Map<Long, Long> userIdMap;
    //提醒信息
    private List<RemindTaskEntity> remindTaskEntities;
    //加急信息
    private List<HandleTaskEntity> handleTaskEntities;

    private Map<Long, Long> overtimeMap;

    public Map<Long, Long> getOvertimeMap() {
        return overtimeMap;
    }

    public void setOvertimeMap(Map<Long, Long> overtimeMap) {
        this.overtimeMap = overtimeMap;
    }

    public WeaUser getOneRequestOperator() {
        return oneRequestOperator;
    }

    public void setOneRequestOperator(WeaUser oneRequestOperator) {
        this.oneRequestOperator = oneRequestOperator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * An int argument matches this overload exactly and is widened to long, storing the same value
     * setId(long) would.
     */
    public void setId(int id) {
        this.id = id;
    }

    public List<Long> getCurrentIdList() {
        return currentIdList;
    }

    public void setCurrentIdList(List<Long> currentIdList) {
        this.currentIdList = currentIdList;
    }

    public Map<Long, Long> getUserIdMap() {
        return userIdMap;
    }

    public void setUserIdMap(Map<Long, Long> userIdMap) {
        this.userIdMap = userIdMap;
    }

    public List<RemindTaskEntity> getRemindTaskEntities() {
        return remindTaskEntities;
    }

    public void setRemindTaskEntities(List<RemindTaskEntity> remindTaskEntities) {
        this.remindTaskEntities = remindTaskEntities;
    }

    public List<HandleTaskEntity> getHandleTaskEntities() {
        return handleTaskEntities;
    }

    public void setHandleTaskEntities(List<HandleTaskEntity> handleTaskEntities) {
        this.handleTaskEntities = handleTaskEntities;
    }

    /**
     *  @Description: 重写equals方法。
     *  @Return：是否相同
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            // A reference is never null inside its own method, so a null argument always yields
            // false.
            return this == null;
        }
        if(obj instanceof OvertimeTaskEntity) {
            OvertimeTaskEntity overtimeEntity = ( OvertimeTaskEntity ) obj;
            // The cheap id checks run first so differing tasks are rejected before any list is
            // compared.
            if(overtimeEntity.getNodeId() != this.nodeId) {
                return false;
            }
            if(overtimeEntity.getRequestId() != this.requestId) {
                return false;
            }
            if(overtimeEntity.getWorkflowId() != this.workflowId) {
                return false;
            }
            List<HandleTaskEntity> handleTaskEntities = overtimeEntity.getHandleTaskEntities();
            if(handleTaskEntities != null) {
                // List.equals needs the same size and equal elements in the same order, so
                // reordered remind or handle entries make tasks unequal, and the element classes
                // decide what equal means.
                if(!handleTaskEntities.equals(this.handleTaskEntities)) {
                    return false;
                }
            }
            else {
                // With the other list null, the tasks match only if this list is null too; an
                // empty list does not match a null one.
                if(handleTaskEntities != this.handleTaskEntities) {
                    return false;
                }
            }
            List<RemindTaskEntity> remindTaskEntities = overtimeEntity.getRemindTaskEntities();
            if(remindTaskEntities != null){
                if(!remindTaskEntities.equals(this.remindTaskEntities)) {
                    return false;
                }
            }
            else {
                if(remindTaskEntities != this.remindTaskEntities) {
                    return false;
                }
            }
            // Current ids follow the same rule: [3, 7] equals [3, 7] but not [7, 3].
            List<Long> currentIdList = overtimeEntity.getCurrentIdList();
            if(currentIdList != null){
                if(!currentIdList.equals(this.currentIdList)){
                    return false;
                }
            }
            else {
                if(currentIdList != this.currentIdList) {
                    return false;
                }
            }
            return true;
        }
        // Any object that is not an instance of this class or a subclass is unequal.
        return false;
    }



    @Override
    public int hashCode() {
        // Lists hash element by element, so two tasks whose current ids are [3, 7] hash alike even
        // when their remind or handle lists differ, which equality then tells apart.
        return Objects.hash(nodeId, requestId, workflowId, currentIdList);
    }

    /** Key of the overtime setting the task was made for; a task whose setting changed is skipped. */
    private String overtimeSetUniqueKey;

    /**
     * The key is not part of equality or the hash, so two tasks made for different settings can
     * still compare equal.
     */
    public String getOvertimeSetUniqueKey() {
        return overtimeSetUniqueKey;
    }

    public void setOvertimeSetUniqueKey(String overtimeSetUniqueKey) {
        this.overtimeSetUniqueKey = overtimeSetUniqueKey;
    }
}
