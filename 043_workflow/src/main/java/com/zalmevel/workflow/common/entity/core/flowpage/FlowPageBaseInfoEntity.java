/*
 * Carries the context of a flow page: whether the request is new and whether the client is mobile,
 * the request, workflow, node and employee ids, the node type, the tenant key, the module and the
 * submit permission. Fixed values live in typed fields, and any other values go into the
 * otherParams map, which appendOtherParams fills one key at a time. toString prints every field,
 * so the whole context can be logged on one line.
 */
package com.zalmevel.workflow.common.entity.core.flowpage;

import com.zalmevel.workflow.common.constant.ModuleType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>流程页面基础信息Entity</p>
 */
public class FlowPageBaseInfoEntity implements Serializable {

    /**
     * 是否新建
     */
    private boolean isCreate;

    /**
     * 是否移动端
     */
    private boolean isMobile;

    /**
     * 请求id
     */
    private long requestId;

    /**
     * 工作流id
     */
    private long workflowId;

    /**
     * 节点id
     */
    private long nodeId;

    /**
     * 节点类型
     */
    private int nodeType;

    /**
     * 人员id
     */
    private long employeeId;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 所属模块
     */
    private ModuleType module;

    /**
     * 是否有提交权限
     */
    private boolean hasSubmitPermission;

    /**
     * 其他注入参数, 可根据具体需求，填入自定义kv值
     * 其中统一比较固定的kv置于实体的属性
     */
    private Map<String, Object> otherParams;

    /**
     * Under JavaBeans naming, isCreate/setCreate expose a property called create, not isCreate;
     * isMobile/setMobile likewise expose the property mobile.
     */
    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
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

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public ModuleType getModule() {
        return module;
    }

    public void setModule(ModuleType module) {
        this.module = module;
    }

    public boolean isHasSubmitPermission() {
        return hasSubmitPermission;
    }

    public void setHasSubmitPermission(boolean hasSubmitPermission) {
        this.hasSubmitPermission = hasSubmitPermission;
    }

    /**
     * Returns null until setOtherParams or appendOtherParams has supplied a map; unlike
     * appendOtherParams, it never creates one.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    /**
     * Creates a HashMap on first use, then puts the pair. A repeated key replaces its earlier
     * value. A map given to setOtherParams is written into directly, so that map must accept put.
     */
    public void appendOtherParams(String key, Object value) {
        if (otherParams == null) {
            otherParams = new HashMap<>();
        }
        otherParams.put(key, value);
    }

    /**
     * otherParams is rendered through the map's own toString and prints null when no map exists.
     */
    @Override
    public String toString() {
        return "FlowPageBaseInfoEntity{" +
                "isCreate=" + isCreate +
                ", isMobile=" + isMobile +
                ", requestId=" + requestId +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", nodeType=" + nodeType +
                ", employeeId=" + employeeId +
                ", tenantKey='" + tenantKey + '\'' +
                ", module=" + module +
                ", hasSubmitPermission=" + hasSubmitPermission +
                ", otherParams=" + otherParams +
                '}';
    }
}
