// Stand-in for the platform's LoggerContext (com.zalmevel.common.elog.dto); not this product's code.
package com.zalmevel.common.elog.dto;

import java.io.Serializable;

public class LoggerContext implements Serializable {
    private String targetId;
    private String targetName;
    private String functionName;
    private String operateType;
    private String operateTypeName;
    private String operatedesc;
    private String groupId;
    private String groupNameLabel;
    private java.util.List<TableChangeBean> changeValues;
    private String operator;
    private String operatorName;
    private String tenant_key;
    private String clientIp;
    private boolean weakElogReocrd;

    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getTargetName() { return targetName; }
    public void setTargetName(String targetName) { this.targetName = targetName; }
    public String getFunctionName() { return functionName; }
    public void setFunctionName(String functionName) { this.functionName = functionName; }
    public String getOperateType() { return operateType; }
    public void setOperateType(String operateType) { this.operateType = operateType; }
    public String getOperateTypeName() { return operateTypeName; }
    public void setOperateTypeName(String operateTypeName) { this.operateTypeName = operateTypeName; }
    public String getOperatedesc() { return operatedesc; }
    public void setOperatedesc(String operatedesc) { this.operatedesc = operatedesc; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupNameLabel() { return groupNameLabel; }
    public void setGroupNameLabel(String groupNameLabel) { this.groupNameLabel = groupNameLabel; }
    public java.util.List<TableChangeBean> getChangeValues() { return changeValues; }
    public void setChangeValues(java.util.List<TableChangeBean> changeValues) { this.changeValues = changeValues; }
    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
    public String getOperatorName() { return operatorName; }
    public void setOperatorName(String operatorName) { this.operatorName = operatorName; }
    public String getTenant_key() { return tenant_key; }
    public void setTenant_key(String tenant_key) { this.tenant_key = tenant_key; }
    public String getClientIp() { return clientIp; }
    public void setClientIp(String clientIp) { this.clientIp = clientIp; }
    public boolean isWeakElogReocrd() { return weakElogReocrd; }
    public void setWeakElogReocrd(boolean weakElogReocrd) { this.weakElogReocrd = weakElogReocrd; }

    // The record's values before and after the change, and extra columns of the log row.
    private Object oldValues;
    private Object newValues;
    private java.util.Map<String, Object> customInfo;
    public Object getOldValues() { return oldValues; }
    public void setOldValues(Object oldValues) { this.oldValues = oldValues; }
    public Object getNewValues() { return newValues; }
    public void setNewValues(Object newValues) { this.newValues = newValues; }
    public java.util.Map<String, Object> getCustomInfo() { return customInfo; }
    public void setCustomInfo(java.util.Map<String, Object> customInfo) { this.customInfo = customInfo; }
    /** The change list itself (the same list as changeValues), created when there is none yet. */
    public java.util.List<TableChangeBean> getChangeList() {
        if (changeValues == null) {
            changeValues = new java.util.ArrayList<>();
        }
        return changeValues;
    }
}
