// Stand-in for the platform's LoggerContext (com.zalmevel.common.elog.dto); not this product's code.
package com.zalmevel.common.elog.dto;

import java.io.Serializable;

/** T: the kind of custom info the caller attaches (not used by the log itself). */
public class LoggerContext<T> implements Serializable {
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
    private T customInfo;
    public Object getOldValues() { return oldValues; }
    public void setOldValues(Object oldValues) { this.oldValues = oldValues; }
    public Object getNewValues() { return newValues; }
    public void setNewValues(Object newValues) { this.newValues = newValues; }
    /** Extra columns of the log row (a map, or the caller's own info object of type T). */
    public T getCustomInfo() { return customInfo; }
    public void setCustomInfo(T customInfo) { this.customInfo = customInfo; }
    /** The change list itself (the same list as changeValues), created when there is none yet. */
    public java.util.List<TableChangeBean> getChangeList() {
        if (changeValues == null) {
            changeValues = new java.util.ArrayList<>();
        }
        return changeValues;
    }

    private long id;
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    private java.util.Map<String, Object> params;
    public java.util.Map<String, Object> getParams() { return params; }
    public void setParams(java.util.Map<String, Object> params) { this.params = params; }

    /** What the log links to (a LinkType name) and the id it linked to before. */
    private String link_type;
    private Long old_link_id;
    public String getLink_type() { return link_type; }
    public void setLink_type(String link_type) { this.link_type = link_type; }
    public Long getOld_link_id() { return old_link_id; }
    public void setOld_link_id(Long old_link_id) { this.old_link_id = old_link_id; }

    /** Columns of the log row: the id linked to, the outcome, timing, the request's terminal, undo/redo data. */
    private long link_id;
    private boolean esFunction;
    private String redoContextStr;
    private String cancelContextStr;
    private String result;
    private String resultDesc;
    private long totalRunTime;
    private java.util.Date date;
    private java.util.Date create_time;
    private int delete_type;
    private Long creator;
    private String requestUrl;
    private String requestUri;
    private String device;
    private String fromTerminal;
    private String old_content;
    public long getLink_id() { return link_id; }
    public void setLink_id(long link_id) { this.link_id = link_id; }
    public boolean isEsFunction() { return esFunction; }
    public void setEsFunction(boolean esFunction) { this.esFunction = esFunction; }
    public String getRedoContextStr() { return redoContextStr; }
    public void setRedoContextStr(String redoContextStr) { this.redoContextStr = redoContextStr; }
    public String getCancelContextStr() { return cancelContextStr; }
    public void setCancelContextStr(String cancelContextStr) { this.cancelContextStr = cancelContextStr; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getResultDesc() { return resultDesc; }
    public void setResultDesc(String resultDesc) { this.resultDesc = resultDesc; }
    public long getTotalRunTime() { return totalRunTime; }
    public void setTotalRunTime(long totalRunTime) { this.totalRunTime = totalRunTime; }
    public java.util.Date getDate() { return date; }
    public void setDate(java.util.Date date) { this.date = date; }
    public java.util.Date getCreate_time() { return create_time; }
    public void setCreate_time(java.util.Date create_time) { this.create_time = create_time; }
    public int getDelete_type() { return delete_type; }
    public void setDelete_type(int delete_type) { this.delete_type = delete_type; }
    public Long getCreator() { return creator; }
    public void setCreator(Long creator) { this.creator = creator; }
    public String getRequestUrl() { return requestUrl; }
    public void setRequestUrl(String requestUrl) { this.requestUrl = requestUrl; }
    public String getRequestUri() { return requestUri; }
    public void setRequestUri(String requestUri) { this.requestUri = requestUri; }
    public String getDevice() { return device; }
    public void setDevice(String device) { this.device = device; }
    public String getFromTerminal() { return fromTerminal; }
    public void setFromTerminal(String fromTerminal) { this.fromTerminal = fromTerminal; }
    public String getOld_content() { return old_content; }
    public void setOld_content(String old_content) { this.old_content = old_content; }
}
