/*
 * Carries one workflow entry tied to a request: system and workflow codes, workflow name, display
 * order, cancel state, tenant, module and an init flag. It is a plain mutable bean with no checks
 * and no links between fields. Callers fill it through the setters and read it back through the
 * getters, and toString prints each of the eight instance fields.
 */
package com.zalmevel.workflow.common.dto.ofs;

import java.io.Serializable;

/**
 * 请求对应的流程信息
 */
public class RequestIutWorkflowDto implements Serializable {

    /**
     * A fixed serialization ID keeps older serialized copies readable after compatible field
     * changes; changing the ID makes those copies fail to deserialize.
     */
    private static final long serialVersionUID = -6932061284508090913L;

    /**
     * 系统编码
     */
    private String sysCode;

    /**
     * 流程名称
     */
    private String workflowName;

    /**
     *  流程编码
     */
    private String workflowCode;

    /**
     * 排序
     */
    private float dsporder;

    /**
     * 状态
     */
    private Integer isCancel;

    /**
     *  租户key
     */
    private String tenantKey;

    /**
     *  模式
     */
    private int module;

    /**
     *  是否来自初始化
     */
    private boolean fromInit;

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    /**
     * The order is a float, so a value such as 1.5 is kept as is; an order never set reads as 0.0.
     */
    public float getDsporder() {
        return dsporder;
    }

    public void setDsporder(float dsporder) {
        this.dsporder = dsporder;
    }

    /**
     * isCancel is boxed, so it returns null when never set, unlike the primitive module and
     * fromInit, which read 0 and false.
     */
    public Integer getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(Integer isCancel) {
        this.isCancel = isCancel;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public boolean isFromInit() {
        return fromInit;
    }

    public void setFromInit(boolean fromInit) {
        this.fromInit = fromInit;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes while numbers, booleans and isCancel print
        // bare, so an unset sysCode shows as 'null' and an unset isCancel shows as null.
        return "RequestIutWorkflowDto{" +
                "sysCode='" + sysCode + '\'' +
                ", workflowName='" + workflowName + '\'' +
                ", workflowCode='" + workflowCode + '\'' +
                ", dsporder=" + dsporder +
                ", isCancel=" + isCancel +
                ", tenantKey='" + tenantKey + '\'' +
                ", module=" + module +
                ", fromInit=" + fromInit +
                '}';
    }
}
