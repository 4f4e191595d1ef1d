/*
 * Carries the parameters for one monitor setting's detail on a single workflow: the setting id,
 * the workflow id, and a map from permission type to whether that type is checked.
 */
package com.zalmevel.workflow.common.entity.right.monitorset;

import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * @description: 流程监控- 监控设置配置参数
 */
public class RequestMonitorSettingDetailParamEntity implements Serializable {


    private static final long serialVersionUID = 4775372327995481968L;
    /**
     * 配置id
     */
    private long monitorSettingId;
    /**
     * 流程id
     */
    private long workflowId;

    /**
     * key:权限类型（参考RequestMonitorPermissionTypeEnum）
     * value:是否勾选 true 显示
     */
    private Map<RequestMonitorPermissionTypeEnum, Boolean> permissionTypeMap;

    public RequestMonitorSettingDetailParamEntity() {
    }

    /**
     * Sets only the two ids, so permissionTypeMap stays null until setPermissionTypeMap is called.
     */
    public RequestMonitorSettingDetailParamEntity(long monitorSettingId, long workflowId) {
        this.monitorSettingId = monitorSettingId;
        this.workflowId = workflowId;
    }

    public long getMonitorSettingId() {
        return monitorSettingId;
    }

    public void setMonitorSettingId(long monitorSettingId) {
        this.monitorSettingId = monitorSettingId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Returns the stored map itself, or null if it was never set. A permission type absent from
     * the map has no entry, and looking it up yields null rather than false.
     */
    public Map<RequestMonitorPermissionTypeEnum, Boolean> getPermissionTypeMap() {
        return permissionTypeMap;
    }

    public void setPermissionTypeMap(Map<RequestMonitorPermissionTypeEnum, Boolean> permissionTypeMap) {
        this.permissionTypeMap = permissionTypeMap;
    }
}
