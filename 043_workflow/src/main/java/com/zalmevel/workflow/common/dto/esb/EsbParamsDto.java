/*
 * Carries the data of one workflow request event as a plain serializable bean: ids and names for
 * the request, its workflow and type, levels, timing, the triggering node or link, operators, form
 * fields and extra parameters. It holds no logic beyond getters and setters, so a caller fills it
 * through setters and a consumer reads it back. Four getters, those for secondDevParams,
 * formFields, singleLineField and arriveInfo, create and store an empty mutable collection when
 * the field is null, so they never return null. Every other getter returns the field as stored.
 */
package com.zalmevel.workflow.common.dto.esb;

import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.metadata.field.FormField;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable, so writing an instance with Java serialization also needs every stored
 * value to be serializable, including the Object values held in nodeOperator, arriveInfo and
 * secondDevParams.
 */
public class EsbParamsDto implements Serializable {
    private String requestName;
    /**
     * Primitive long, like the other ids declared long here: an unset value reads as 0 and can
     * never be null, so 0 cannot be told apart from an id that was never set.
     */
    private long dataId;
    private int flowStatus;
    private LocalDateTime createDateTime;
    private String operateType;
    private long operatorId;
    private long requestId;
    private long workflowId;
    private String workflowName;
    private long workflowTypeId;
    private String workflowTypeName;
    private String workflowDesc;
    /**
     * Starts at -1 while every other primitive long field starts at 0, so code testing whether a
     * request level was supplied must compare with -1; setRequestLevelId overwrites it with any
     * value, 0 included.
     */
    private long requestLevelId = -1;
    private String requestLevelName;
    private long secLevelId;
    private String secLevelName;
    /**
     * Held as a String, not a number, so any count arrives as text and must be parsed by whoever
     * needs arithmetic on it.
     */
    private String printCount;
    private LocalDateTime finishTime;
    private String module;
    /**
     * Boxed Long, as are requestLogId, currentNodeId and the four DepartMentId and SubComId
     * fields: each stays null until set, and unboxing it into a long at that point throws
     * NullPointerException.
     */
    private Long triggerNode;
    private Long requestLogId;
    private LocalDateTime operateDatetime;
    private String serialNumber;
    private long creatorId;
    private String applicationId;
    /**
     * Unlike formFields or arriveInfo, its getter has no null check, so it returns null until
     * setNodeOperator supplies a map; arriveNodeOperator behaves the same way.
     */
    private Map<String, Object> nodeOperator;

    private List<String> arriveNodeOperator;
    /**
     * formFields holds FormField objects while singleLineField holds FormFieldDto objects; the two
     * lists are separate and both getters build an empty list on first read.
     */
    private List<FormField> formFields;

    private List<FormFieldDto> singleLineField;
    private Long currentNodeId;

    private String remark;

    @ApiModelProperty(value = "对应WfpRelateFormType枚举的name")
    private String formType;

    @ApiModelProperty(value = "对应WfpOvertimeHandleType枚举的type")
    private String overtimeHandleType;

    @ApiModelProperty(value = "二开相关参数")
    private Map<String, Object> secondDevParams = new HashMap<>();

    private String remarkContent;
    private long formId;
    private String triggerType;
    /**
     * Stored as free text rather than a LocalDateTime like triggerTime and finishTime, so this
     * class applies no format or time zone to it.
     */
    private String executeTime;
    /**
     * A primitive long kept apart from the Long triggerNode field; setting one never changes the
     * other, so a caller filling both must set each.
     */
    private long triggerNodeOrLinkId;
    private String triggerNodeOrLinkName;
    /**
     * Each list entry is a map whose keys this class does not define; the getter turns a null list
     * into an empty one.
     */
    private List<Map<String, Object>> arriveInfo;
    private LocalDateTime triggerTime;
    private Long creatorDepartMentId;
    private Long curOperatorDepartMentId;
    private Long creatorSubComId;
    private Long curOperatorSubComId;

    /**
     * Returns the live map, never a copy: if the field is null it first stores a new empty
     * HashMap, so a caller may put entries into the result and they remain on this object.
     */
    public Map<String, Object> getSecondDevParams() {
        if(secondDevParams == null) {
            secondDevParams = new HashMap<>();
        }
        return secondDevParams;
    }

    public void setSecondDevParams(Map<String, Object> secondDevParams) {
        // Keeps the caller's map reference as is, so later changes the caller makes to that map
        // show up here, and null is allowed until the next getSecondDevParams call replaces it.
        this.secondDevParams = secondDevParams;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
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

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Long getTriggerNode() {
        return triggerNode;
    }

    public void setTriggerNode(Long triggerNode) {
        this.triggerNode = triggerNode;
    }

    public Long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(Long requestLogId) {
        this.requestLogId = requestLogId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public long getWorkflowTypeId() {
        return workflowTypeId;
    }

    public void setWorkflowTypeId(long workflowTypeId) {
        this.workflowTypeId = workflowTypeId;
    }

    public String getWorkflowTypeName() {
        return workflowTypeName;
    }

    public void setWorkflowTypeName(String workflowTypeName) {
        this.workflowTypeName = workflowTypeName;
    }

    public String getWorkflowDesc() {
        return workflowDesc;
    }

    public void setWorkflowDesc(String workflowDesc) {
        this.workflowDesc = workflowDesc;
    }

    public long getRequestLevelId() {
        return requestLevelId;
    }

    public void setRequestLevelId(long requestLevelId) {
        this.requestLevelId = requestLevelId;
    }

    public String getRequestLevelName() {
        return requestLevelName;
    }

    public void setRequestLevelName(String requestLevelName) {
        this.requestLevelName = requestLevelName;
    }

    public long getSecLevelId() {
        return secLevelId;
    }


    public void setSecLevelId(long secLevelId) {
        this.secLevelId = secLevelId;
    }

    public String getSecLevelName() {
        return secLevelName;
    }

    public void setSecLevelName(String secLevelName) {
        this.secLevelName = secLevelName;
    }

    public String getPrintCount() {
        return printCount;
    }

    public void setPrintCount(String printCount) {
        this.printCount = printCount;
    }

    public LocalDateTime getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(LocalDateTime finishTime) {
        this.finishTime = finishTime;
    }

    public Map<String, Object> getNodeOperator() {
        return nodeOperator;
    }

    public void setNodeOperator(Map<String, Object> nodeOperator) {
        this.nodeOperator = nodeOperator;
    }

    public LocalDateTime getOperateDatetime() {
        return operateDatetime;
    }

    public void setOperateDatetime(LocalDateTime operateDatetime) {
        this.operateDatetime = operateDatetime;
    }

    public List<String> getArriveNodeOperator() {
        return arriveNodeOperator;
    }

    public void setArriveNodeOperator(List<String> arriveNodeOperator) {
        this.arriveNodeOperator = arriveNodeOperator;
    }

    public List<FormField> getFormFields() {
        // A null field is replaced by a new empty ArrayList and stored, so two calls return the
        // same list and items added to it stay on the object.
        if(formFields == null) {
            formFields = new ArrayList<>();
        }
        return formFields;
    }

    public void setFormFields(List<FormField> formFields) {
        // Accepts null; the next getFormFields call then swaps in an empty list, so a cleared
        // field reads as empty, not null.
        this.formFields = formFields;
    }

    public List<FormFieldDto> getSingleLineField() {
        if(singleLineField == null) {
            singleLineField = new ArrayList<>();
        }
        return singleLineField;
    }

    public void setSingleLineField(List<FormFieldDto> singleLineField) {
        this.singleLineField = singleLineField;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getOvertimeHandleType() {
        return overtimeHandleType;
    }

    public void setOvertimeHandleType(String overtimeHandleType) {
        this.overtimeHandleType = overtimeHandleType;
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    public String getTriggerNodeOrLinkName() {
        return triggerNodeOrLinkName;
    }

    public void setTriggerNodeOrLinkName(String triggerNodeOrLinkName) {
        this.triggerNodeOrLinkName = triggerNodeOrLinkName;
    }

    public List<Map<String, Object>> getArriveInfo() {
        // Same lazy creation as getFormFields: a null field becomes an empty stored ArrayList
        // before it is returned.
        if(arriveInfo == null) {
            arriveInfo = new ArrayList<>();
        }
        return arriveInfo;
    }

    public void setArriveInfo(List<Map<String, Object>> arriveInfo) {
        this.arriveInfo = arriveInfo;
    }

    public void setRemarkContent(String remarkContent) {
        this.remarkContent = remarkContent;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public long getTriggerNodeOrLinkId() {
        return triggerNodeOrLinkId;
    }

    public void setTriggerNodeOrLinkId(long triggerNodeOrLinkId) {
        this.triggerNodeOrLinkId = triggerNodeOrLinkId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public LocalDateTime getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(LocalDateTime triggerTime) {
        this.triggerTime = triggerTime;
    }

    public Long getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(Long currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    public Long getCreatorDepartMentId() {
        return creatorDepartMentId;
    }

    public void setCreatorDepartMentId(Long creatorDepartMentId) {
        this.creatorDepartMentId = creatorDepartMentId;
    }

    public Long getCurOperatorDepartMentId() {
        return curOperatorDepartMentId;
    }

    public void setCurOperatorDepartMentId(Long curOperatorDepartMentId) {
        this.curOperatorDepartMentId = curOperatorDepartMentId;
    }

    public Long getCreatorSubComId() {
        return creatorSubComId;
    }

    public void setCreatorSubComId(Long creatorSubComId) {
        this.creatorSubComId = creatorSubComId;
    }

    public Long getCurOperatorSubComId() {
        return curOperatorSubComId;
    }

    public void setCurOperatorSubComId(Long curOperatorSubComId) {
        this.curOperatorSubComId = curOperatorSubComId;
    }
}
