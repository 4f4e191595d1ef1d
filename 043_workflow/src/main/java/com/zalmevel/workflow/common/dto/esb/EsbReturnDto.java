/*
 * Carries a result back to its caller: a success flag, tip and error texts, an untyped result
 * object, a batch key and codes, with no logic beyond plain getters and setters.
 */
package com.zalmevel.workflow.common.dto.esb;

import java.io.Serializable;

public class EsbReturnDto implements Serializable {
    /**
     * With isSuccess() and setSuccess(boolean) as its accessors, bean-based tools such as Jackson
     * see the property as success, not isSuccess; renaming the methods changes that key.
     */
    private boolean isSuccess;

    private String tipType;
    /**
     * Primitive int, so it reads 0 when unset, whereas executeCode is a boxed Integer that stays
     * null until set.
     */
    private int addActionExecuteLogTipType;

    private String addActionExecuteLogTipContent;

    private String tipInfo;
    private String outStatus;
    private String errorInfo;

    /**
     * Typed as Object, so readers must cast it, and Java serialization of this object needs its
     * runtime value to be serializable.
     */
    private Object esbResult;
    private String batchKey;
    private Integer executeCode;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getTipType() {
        return tipType;
    }

    public void setTipType(String tipType) {
        this.tipType = tipType;
    }

    public int getAddActionExecuteLogTipType() {
        return addActionExecuteLogTipType;
    }

    public void setAddActionExecuteLogTipType(int addActionExecuteLogTipType) {
        this.addActionExecuteLogTipType = addActionExecuteLogTipType;
    }

    public String getAddActionExecuteLogTipContent() {
        return addActionExecuteLogTipContent;
    }

    public void setAddActionExecuteLogTipContent(String addActionExecuteLogTipContent) {
        this.addActionExecuteLogTipContent = addActionExecuteLogTipContent;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }

    public String getOutStatus() {
        return outStatus;
    }

    public void setOutStatus(String outStatus) {
        this.outStatus = outStatus;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public Object getEsbResult() {
        return esbResult;
    }

    public void setEsbResult(Object esbResult) {
        this.esbResult = esbResult;
    }

    public String getBatchKey() {
        return batchKey;
    }

    public void setBatchKey(String batchKey) {
        this.batchKey = batchKey;
    }

    public Integer getExecuteCode() {
        return executeCode;
    }

    public void setExecuteCode(Integer executeCode) {
        this.executeCode = executeCode;
    }
}
