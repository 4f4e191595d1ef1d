/*
 * Mutable holder that carries one request's identifiers (request, workflow, node, tenant, module
 * type) together with its operator, task and settings objects and its working collections. The
 * constructor fills the identifiers and operator, and every other value arrives later through
 * setters or the lazy list getters. Storing the apply settings also copies their skipUnWorkTime
 * flag into this object, so the order of those two setter calls decides which value wins. The
 * three task and reminder list getters create their list on first use and then hand back that same
 * list, so callers fill it by adding to what the getter returns.
 */
package com.zalmevel.workflow.core.entity.overtime;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OvertimeTempDataEntity {
    private long requestId;

    private long workflowId;

    private long nodeId;

    private String tenantKey;

    // 是否输出日志
    private boolean logBug;

    private ModuleType moduleType;

    private WfcOperatorEntity wfcOperatorEntity;

    private WeaUser oneRequestOperator;

    private OvertimeTaskEntity overtimeTaskEntity;

    private OvertimeApplySetingEntity overtimeApplySetingEntity;

    private OvertimeSetEntity overtimeSetEntity;

    private List<Long> needOvertimeIdList;

    private List<Long> needOvertimeHandleIdList;

    private boolean skipUnWorkTime;

    /**
     * This map and the four fields after it are package-private, so code in the same package can
     * read or assign them without the accessors and then see null where the lazy getters below
     * would have made an empty list.
     */
    Map<Long, Long> handletimeMap;

    Map<Long, Long> handleWorktimemap;

    List<Long> overtimeReminMsList;

    List<RemindTaskEntity> RemindTaskEntityList;

    List<HandleTaskEntity> handleTaskEntityList;

    /**
     * Only these six values are taken here; logBug and skipUnWorkTime start false, and every other
     * object, list and map field starts null until a setter or a lazy getter fills it.
     */
    public OvertimeTempDataEntity(long requestId,
        long workflowId,
        long nodeId,
        String tenantKey,
        ModuleType moduleType,
        WfcOperatorEntity wfcOperatorEntity) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.tenantKey = tenantKey;
        this.moduleType = moduleType;
        this.wfcOperatorEntity = wfcOperatorEntity;
    }

    public boolean isLogBug() {
        return logBug;
    }

    public void setLogBug(boolean logBug) {
        this.logBug = logBug;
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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public WfcOperatorEntity getWfcOperatorEntity() {
        return wfcOperatorEntity;
    }

    public void setWfcOperatorEntity(WfcOperatorEntity wfcOperatorEntity) {
        this.wfcOperatorEntity = wfcOperatorEntity;
    }

    public WeaUser getOneRequestOperator() {
        return oneRequestOperator;
    }

    public void setOneRequestOperator(WeaUser oneRequestOperator) {
        this.oneRequestOperator = oneRequestOperator;
    }

    public OvertimeTaskEntity getOvertimeTaskEntity() {
        return overtimeTaskEntity;
    }

    public void setOvertimeTaskEntity(OvertimeTaskEntity overtimeTaskEntity) {
        this.overtimeTaskEntity = overtimeTaskEntity;
    }

    public OvertimeApplySetingEntity getOvertimeApplySetingEntity() {
        return overtimeApplySetingEntity;
    }

    /**
     * Overwrites any value set earlier through setSkipUnWorkTime, e.g. setSkipUnWorkTime(true)
     * followed by a setting whose isSkipUnWorkTime() is false leaves the flag false; a null
     * setting clears the reference but leaves the flag as it was (true in that example).
     */
    public void setOvertimeApplySetingEntity(OvertimeApplySetingEntity overtimeApplySetingEntity) {
        if (overtimeApplySetingEntity != null) {
            this.skipUnWorkTime = overtimeApplySetingEntity.isSkipUnWorkTime();
        }
        this.overtimeApplySetingEntity = overtimeApplySetingEntity;
    }

    public OvertimeSetEntity getOvertimeSetEntity() {
        return overtimeSetEntity;
    }

    public void setOvertimeSetEntity(OvertimeSetEntity overtimeSetEntity) {
        this.overtimeSetEntity = overtimeSetEntity;
    }

    /**
     * Unlike the three list getters at the end, this one creates nothing: it returns null until
     * setNeedOvertimeIdList runs, so a caller must check before iterating; the same holds for the
     * handle id list and both maps.
     */
    public List<Long> getNeedOvertimeIdList() {
        return needOvertimeIdList;
    }

    public void setNeedOvertimeIdList(List<Long> needOvertimeIdList) {
        this.needOvertimeIdList = needOvertimeIdList;
    }

    public List<Long> getNeedOvertimeHandleIdList() {
        return needOvertimeHandleIdList;
    }

    public void setNeedOvertimeHandleIdList(List<Long> needOvertimeHandleIdList) {
        this.needOvertimeHandleIdList = needOvertimeHandleIdList;
    }

    public boolean isSkipUnWorkTime() {
        return skipUnWorkTime;
    }

    public void setSkipUnWorkTime(boolean skipUnWorkTime) {
        this.skipUnWorkTime = skipUnWorkTime;
    }

    public Map<Long, Long> getHandletimeMap() {
        return handletimeMap;
    }

    public void setHandletimeMap(Map<Long, Long> handletimeMap) {
        this.handletimeMap = handletimeMap;
    }

    public Map<Long, Long> getHandleWorktimemap() {
        return handleWorktimemap;
    }

    public void setHandleWorktimemap(Map<Long, Long> handleWorktimemap) {
        this.handleWorktimemap = handleWorktimemap;
    }

    /**
     * Makes an empty ArrayList on the first call and stores it, so a second call returns the same
     * instance and values added through getOvertimeReminMsList().add(...) stay on this object;
     * there is no setter, so the list is only replaced by assigning the field directly.
     */
    public List<Long> getOvertimeReminMsList() {
        if (overtimeReminMsList == null) {
            overtimeReminMsList = new ArrayList<>();
        }
        return overtimeReminMsList;
    }

    /**
     * Same lazy pattern as above: the first call stores a new empty list, and later calls hand
     * back that stored list.
     */
    public List<RemindTaskEntity> getRemindTaskEntityList() {
        if (RemindTaskEntityList == null) {
            RemindTaskEntityList = new ArrayList<>();
        }
        return RemindTaskEntityList;
    }

    /**
     * Same lazy pattern, so handle tasks are appended to the returned list rather than set.
     */
    public List<HandleTaskEntity> getHandleTaskEntityList() {
        if (handleTaskEntityList == null) {
            handleTaskEntityList = new ArrayList<>();
        }
        return handleTaskEntityList;
    }

}
