/*
 * Carries one request's id, name variants, creation and last-operation times, status, current
 * nodes and per-node timing records, in a form Jackson can serialize. Every getter returns its
 * field directly and every setter overwrites it, with no checks or derived values. Each date-time
 * and its string form sit in separate fields, and nothing here formats one from the other, so both
 * must be set if both are read.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestFlowTimeEntity implements Serializable
{
    /**
     * ToStringSerializer makes Jackson write this long as a JSON string. For example,
     * 1234567890123456789 becomes "1234567890123456789", which keeps values above 2^53 exact for
     * clients that read JSON numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    /**
     * requestName and the date fields are protected, so subclasses can reach them directly.
     * requestNameHtml and requestNameTitle are independent strings with no link to requestName in
     * this class.
     */
    protected String requestName;
    private String requestNameHtml;

    private String requestNameTitle;
    protected LocalDateTime createDateTime;
    protected String createDateTimeStr;
    protected LocalDateTime lastOperateDateTime;
    protected String lastOperateDateTimeStr;

    /**
     * Like requestId, this is written as a JSON string so large values survive clients that parse
     * numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    private String workflowName;

    /**
     * Also serialized as a string. flowtimeStr is its own field and is never derived from this
     * value here.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long flowtime;

    private String flowtimeStr;

    /**
     * Protected like the name and date fields; it stays null until setFlowStatus is called.
     */
    protected RequestFlowStatusEnum flowStatus;

    private List<WfpNodeBaseEntity> currentNodes;

    /**
     * This field is package-private and uses a raw Map, so the compiler does not check element
     * keys or value types, and code in this package can reach it without the accessors.
     */
    List<Map> currentNodeAllOperators;

    private List<RequestNodeFlowTimeEntity> requestNodeFlowTimeEntities;

    /**
     * Starts as an empty HashMap, so getOtherDatas returns non-null unless setOtherDatas was given
     * null. It holds free-form key/value pairs beside the typed fields.
     */
    private Map<String,Object> otherDatas = new HashMap<>();
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getRequestNameHtml() {
        return requestNameHtml;
    }

    public void setRequestNameHtml(String requestNameHtml) {
        this.requestNameHtml = requestNameHtml;
    }

    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    public void setRequestNameTitle(String requestNameTitle) {
        this.requestNameTitle = requestNameTitle;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getCreateDateTimeStr() {
        return createDateTimeStr;
    }

    public void setCreateDateTimeStr(String createDateTimeStr) {
        this.createDateTimeStr = createDateTimeStr;
    }

    public LocalDateTime getLastOperateDateTime() {
        return lastOperateDateTime;
    }

    public void setLastOperateDateTime(LocalDateTime lastOperateDateTime) {
        this.lastOperateDateTime = lastOperateDateTime;
    }

    public String getLastOperateDateTimeStr() {
        return lastOperateDateTimeStr;
    }

    public void setLastOperateDateTimeStr(String lastOperateDateTimeStr) {
        this.lastOperateDateTimeStr = lastOperateDateTimeStr;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public long getFlowtime() {
        return flowtime;
    }

    public void setFlowtime(long flowtime) {
        this.flowtime = flowtime;
    }

    public String getFlowtimeStr() {
        return flowtimeStr;
    }

    public void setFlowtimeStr(String flowtimeStr) {
        this.flowtimeStr = flowtimeStr;
    }

    public RequestFlowStatusEnum getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(RequestFlowStatusEnum flowStatus) {
        this.flowStatus = flowStatus;
    }

    public List<WfpNodeBaseEntity> getCurrentNodes() {
        return currentNodes;
    }

    public void setCurrentNodes(List<WfpNodeBaseEntity> currentNodes) {
        this.currentNodes = currentNodes;
    }

    public List<Map> getCurrentNodeAllOperators() {
        return currentNodeAllOperators;
    }

    public void setCurrentNodeAllOperators(List<Map> currentNodeAllOperators) {
        this.currentNodeAllOperators = currentNodeAllOperators;
    }

    public List<RequestNodeFlowTimeEntity> getRequestNodeFlowTimeEntities() {
        return requestNodeFlowTimeEntities;
    }

    public void setRequestNodeFlowTimeEntities(List<RequestNodeFlowTimeEntity> requestNodeFlowTimeEntities) {
        this.requestNodeFlowTimeEntities = requestNodeFlowTimeEntities;
    }

    public Map<String, Object> getOtherDatas() {
        return otherDatas;
    }

    public void setOtherDatas(Map<String, Object> otherDatas) {
        this.otherDatas = otherDatas;
    }
}
