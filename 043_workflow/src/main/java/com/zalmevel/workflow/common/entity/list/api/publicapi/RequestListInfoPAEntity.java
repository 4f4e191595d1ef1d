/*
 * Carries one workflow request row of a list response as a serializable bean: ids of the request,
 * workflow, creator, current user and node, display names, status flags, timestamps, links and
 * nested operator, node and form data. The fifteen-argument constructor fills the core fields and
 * setters fill the rest, with no logic between them, so calls can come in any order. On output
 * Jackson writes most long ids as strings through ToStringSerializer and every LocalDateTime
 * through one shared pattern. The nested UnOperatorResDto, WfpNodeBaseEntity list and
 * RequestListFormDataEntity are written by their own mappings.
 */
package com.zalmevel.workflow.common.entity.list.api.publicapi;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorResDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListFormDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class RequestListInfoPAEntity implements Serializable{
    private static final long serialVersionUID = 7172352567869299236L;

    /**
     * requestid goes out as a string, so 1234567890123456789 keeps every digit for JavaScript
     * clients, whose numbers are exact only up to 2^53; the same holds for the other annotated
     * ids.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long requestid;
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowid;
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowType;
    private String workflowName;
    private String workflowTypeName;
    /**
     * secLevel is a boxed Integer, so it can be null and is then written as JSON null, while the
     * int fields below fall back to 0 when never set.
     */
    private Integer secLevel;
    private String requestname;
    private String requestnamehtml;
    private String requestnametitle;
    /**
     * flowStatus is a plain int with no serializer annotation, so it is written as a JSON number.
     */
    private int flowStatus;
    @JsonSerialize(using= ToStringSerializer.class)
    private long creatorId;
    private String creatorName;
    @JsonSerialize(using= ToStringSerializer.class)
    private long creatorSubCompanyId;
    /**
     * creatorSubCompanyName is already a String, so ToStringSerializer writes the same text the
     * default would; creatorDepartmentName below is handled the same way.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private String creatorSubCompanyName;
    @JsonSerialize(using= ToStringSerializer.class)
    private long creatorDepartmentId;
    @JsonSerialize(using= ToStringSerializer.class)
    private String creatorDepartmentName;
    /**
     * The pattern writes the time as year-month-day, a space, then 24-hour hours, minutes and
     * seconds. Any fraction of a second is left out of the output, and reading JSON back expects
     * this exact shape.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    /**
     * minoverTime and planFinishDatetime share the pattern of createTime and are written as JSON
     * null when unset.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime minoverTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime planFinishDatetime;
    @JsonSerialize(using= ToStringSerializer.class)
    private long lastOperatorId;
    private String lastOperatorName;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastOperateTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime receiveTime;
    private String sysName;
    private String requestMark;
    @JsonSerialize(using= ToStringSerializer.class)
    private long userDepartmentId;
    private String userDepartmentName;
    @JsonSerialize(using= ToStringSerializer.class)
    private long userSubCompanyId;
    private String userSubCompanyName;
    /**
     * userType, like the other int flags here, is written as a plain JSON number.
     */
    private int userType;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime viewDatetime;
    private int isbereject;
    private int isProcessed;
    private int agentType;
    @JsonSerialize(using= ToStringSerializer.class)
    private long beagentuserid;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime operateTime;
    private int readMark;
    @JsonSerialize(using= ToStringSerializer.class)
    private long targetId;
    private int bindKey;
    private String bindValue;
    /**
     * The field name starts with a capital letter, but Jackson takes the property name from
     * getUnOperators, so the JSON key is unOperators.
     */
    private UnOperatorResDto UnOperators;
    /**
     * currentNodeInfo holds the list reference as passed to the setter, so later changes to that
     * list show up in this object.
     */
    private List<WfpNodeBaseEntity> currentNodeInfo;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long moduleDataId;
    private int triggerSource;
    private String businessData;
    private RequestListFormDataEntity formDatas;
    /**
     * sdkModule has no ToStringSerializer, so unlike the ids above it is written as a JSON number.
     */
    private long sdkModule;
    private String workflowCode;
    private String requestCode;
    /**
     * pcUrl and appUrl are plain strings set only through their setters; the class neither builds
     * nor checks them.
     */
    private String pcUrl;
    private String appUrl;
    private String sysCode;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime finishDateTime;
    private int requestLevel;
    private String status;
    private int dataSrc;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long userid;
    private String userName;
    @JsonSerialize(using= ToStringSerializer.class)
    private Long userMasterId;
    @JsonSerialize(using= ToStringSerializer.class)
    private long dataId;
    @JsonSerialize(using= ToStringSerializer.class)
    private long formId;
    private int isremark;
    private int preisremark;
    @JsonSerialize(using= ToStringSerializer.class)
    private long nodeid;
    @JsonSerialize(using= ToStringSerializer.class)
    private long cid;
    /**
     * The no-argument constructor lets Jackson build an instance and then fill it through setters
     * when reading JSON.
     */
    public RequestListInfoPAEntity(){

    }

    /**
     * Sets fifteen fields; workflowid, workflowType, names, URLs, user fields, nested objects and
     * the rest keep 0 or null. creatorSubCompanyName and creatorDepartmentName are not derived
     * from the ids passed in and stay null until their setters run.
     */
    public RequestListInfoPAEntity(long requestid, String requestname,  int flowStatus, long creatorId, String creatorName, long creatorSubCompanyId, long creatorDepartmentId, LocalDateTime createTime, LocalDateTime receiveTime, String requestMark, LocalDateTime viewDatetime, int isbereject, int isProcessed, long beagentuserid, LocalDateTime operateTime) {
        this.requestid = requestid;
        this.requestname = requestname;
        this.flowStatus = flowStatus;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
        this.creatorSubCompanyId = creatorSubCompanyId;
        this.creatorDepartmentId = creatorDepartmentId;
        this.createTime = createTime;
        this.receiveTime = receiveTime;
        this.requestMark = requestMark;
        this.viewDatetime = viewDatetime;
        this.isbereject = isbereject;
        this.isProcessed = isProcessed;
        this.beagentuserid = beagentuserid;
        this.operateTime = operateTime;
    }

    public long getRequestid() {
        return requestid;
    }

    public void setRequestid(long requestid){
        this.requestid = requestid;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getCreatorSubCompanyId() {
        return creatorSubCompanyId;
    }

    public void setCreatorSubCompanyId(long creatorSubCompanyId) {
        this.creatorSubCompanyId = creatorSubCompanyId;
    }

    public long getCreatorDepartmentId() {
        return creatorDepartmentId;
    }

    public void setCreatorDepartmentId(long creatorDepartmentId) {
        this.creatorDepartmentId = creatorDepartmentId;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    /**
     * lastOperatorId, lastOperatorName and lastOperateTime are set only through setters, so after
     * the fifteen-argument constructor they stay 0 or null.
     */
    public long getLastOperatorId() {
        return lastOperatorId;
    }

    public void setLastOperatorId(long lastOperatorId) {
        this.lastOperatorId = lastOperatorId;
    }

    public String getLastOperatorName() {
        return lastOperatorName;
    }

    public void setLastOperatorName(String lastOperatorName) {
        this.lastOperatorName = lastOperatorName;
    }

    public LocalDateTime getLastOperateTime() {
        return lastOperateTime;
    }

    public void setLastOperateTime(LocalDateTime lastOperateTime) {
        this.lastOperateTime = lastOperateTime;
    }

    public LocalDateTime getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(LocalDateTime receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * setViewDatetime and setOperateTime sit apart from their getters further down; Jackson pairs
     * them by name, so their position does not matter.
     */
    public void setViewDatetime(LocalDateTime viewDatetime) {
        this.viewDatetime = viewDatetime;
    }

    public void setOperateTime(LocalDateTime operateTime) {
        this.operateTime = operateTime;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    public long getUserDepartmentId() {
        return userDepartmentId;
    }

    public void setUserDepartmentId(long userDepartmentId) {
        this.userDepartmentId = userDepartmentId;
    }

    public long getUserSubCompanyId() {
        return userSubCompanyId;
    }

    public void setUserSubCompanyId(long userSubCompanyId) {
        this.userSubCompanyId = userSubCompanyId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getIsbereject() {
        return isbereject;
    }

    public void setIsbereject(int isbereject) {
        this.isbereject = isbereject;
    }

    public int getIsProcessed() {
        return isProcessed;
    }

    public void setIsProcessed(int isProcessed) {
        this.isProcessed = isProcessed;
    }

    public int getAgentType() {
        return agentType;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    /**
     * Returns 0 for an instance built with the no-argument constructor that was never given a
     * value.
     */
    public long getBeagentuserid() {
        return beagentuserid;
    }

    public void setBeagentuserid(long beagentuserid) {
        this.beagentuserid = beagentuserid;
    }

    public LocalDateTime getViewDatetime() {
        return viewDatetime;
    }

    public LocalDateTime getOperateTime() {
        return operateTime;
    }

    public String getRequestname() {
        return requestname;
    }

    public void setRequestname(String requestname) {
        this.requestname = requestname;
    }

    public String getRequestnamehtml() {
        return requestnamehtml;
    }

    public void setRequestnamehtml(String requestnamehtml) {
        this.requestnamehtml = requestnamehtml;
    }

    public String getRequestnametitle() {
        return requestnametitle;
    }

    public void setRequestnametitle(String requestnametitle) {
        this.requestnametitle = requestnametitle;
    }

    public int getReadMark() {
        return readMark;
    }

    public void setReadMark(int readMark) {
        this.readMark = readMark;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public int getBindKey() {
        return bindKey;
    }

    public void setBindKey(int bindKey) {
        this.bindKey = bindKey;
    }

    /**
     * bindValue is a free string stored next to the int bindKey; the class keeps no link between
     * the two.
     */
    public String getBindValue() {
        return bindValue;
    }

    public void setBindValue(String bindValue) {
        this.bindValue = bindValue;
    }

    public UnOperatorResDto getUnOperators() {
        return UnOperators;
    }

    /**
     * Assigns the capitalized field directly; the parameter name differs only in case, so no this
     * qualifier is needed.
     */
    public void setUnOperators(UnOperatorResDto unOperators) {
        UnOperators = unOperators;
    }

    /**
     * Returns the stored list itself, not a copy, and null if setCurrentNodeInfo was never called.
     */
    public List<WfpNodeBaseEntity> getCurrentNodeInfo() {
        return currentNodeInfo;
    }

    public void setCurrentNodeInfo(List<WfpNodeBaseEntity> currentNodeInfo) {
        this.currentNodeInfo = currentNodeInfo;
    }

    public Long getModuleDataId() {
        return moduleDataId;
    }

    public void setModuleDataId(Long moduleDataId) {
        this.moduleDataId = moduleDataId;
    }

    public int getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(int triggerSource) {
        this.triggerSource = triggerSource;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    /**
     * Returns the stored form data object itself, so changes made through it alter this row.
     */
    public RequestListFormDataEntity getFormDatas() {
        return formDatas;
    }

    public void setFormDatas(RequestListFormDataEntity formDatas) {
        this.formDatas = formDatas;
    }

    /**
     * Returns the raw long that Jackson writes as a number; values above 2^53 can lose digits in
     * JavaScript clients that read it.
     */
    public long getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(long sdkModule) {
        this.sdkModule = sdkModule;
    }

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getWorkflowTypeName() {
        return workflowTypeName;
    }

    public void setWorkflowTypeName(String workflowTypeName) {
        this.workflowTypeName = workflowTypeName;
    }

    public LocalDateTime getMinoverTime() {
        return minoverTime;
    }

    public void setMinoverTime(LocalDateTime minoverTime) {
        this.minoverTime = minoverTime;
    }

    public LocalDateTime getPlanFinishDatetime() {
        return planFinishDatetime;
    }

    public void setPlanFinishDatetime(LocalDateTime planFinishDatetime) {
        this.planFinishDatetime = planFinishDatetime;
    }

    /**
     * Returns null when secLevel was never set, so unboxing the result into an int throws a
     * NullPointerException.
     */
    public Integer getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(Integer secLevel) {
        this.secLevel = secLevel;
    }

    /**
     * finishDateTime uses the same pattern as the other timestamps and stays null until
     * setFinishDateTime runs; no constructor sets it.
     */
    public LocalDateTime getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(LocalDateTime finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * dataSrc is a plain int, written as a JSON number and 0 when unset.
     */
    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(Long userMasterId) {
        this.userMasterId = userMasterId;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getUserDepartmentName() {
        return userDepartmentName;
    }

    public void setUserDepartmentName(String userDepartmentName) {
        this.userDepartmentName = userDepartmentName;
    }

    public String getUserSubCompanyName() {
        return userSubCompanyName;
    }

    public void setUserSubCompanyName(String userSubCompanyName) {
        this.userSubCompanyName = userSubCompanyName;
    }

    public String getCreatorSubCompanyName() {
        return creatorSubCompanyName;
    }

    public void setCreatorSubCompanyName(String creatorSubCompanyName) {
        this.creatorSubCompanyName = creatorSubCompanyName;
    }

    public String getCreatorDepartmentName() {
        return creatorDepartmentName;
    }

    public void setCreatorDepartmentName(String creatorDepartmentName) {
        this.creatorDepartmentName = creatorDepartmentName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * formId and dataId are primitive longs, so an unset value reads as 0 and is written as the
     * string "0" rather than null.
     */
    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    /**
     * isremark and preisremark are separate int fields with no link in this class; setting one
     * leaves the other unchanged.
     */
    public int getIsremark() {
        return isremark;
    }

    public void setIsremark(int isremark) {
        this.isremark = isremark;
    }

    public int getPreisremark() {
        return preisremark;
    }

    public void setPreisremark(int preisremark) {
        this.preisremark = preisremark;
    }

    public long getNodeid() {
        return nodeid;
    }

    public void setNodeid(long nodeid) {
        this.nodeid = nodeid;
    }

    /**
     * cid, like nodeid above, is written as a string in JSON and reads as 0 when never set.
     */
    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }
}
