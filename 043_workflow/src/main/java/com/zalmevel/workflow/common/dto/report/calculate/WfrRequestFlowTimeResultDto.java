/*
 * Holds one request's identifiers, creator details, status flags, timing totals and
 * creation-period fields as a mutable serializable bean, along with lists of per-operation and
 * per-node result objects. Every field is read and written only through a plain getter and setter
 * pair. No accessor validates, converts or derives anything, so a value comes back exactly as it
 * was set. The list accessors pass references straight through, so one list instance can be shared
 * by the code that set it and every later reader. toString prints the scalar fields and the
 * exclusion list but leaves out both nested result lists.
 */
package com.zalmevel.workflow.common.dto.report.calculate;

import cn.hutool.core.lang.Pair;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if every element of the three lists is itself
 * serializable. No serialVersionUID is declared, so the JVM derives one from the class structure,
 * and adding, removing or retyping a field changes that value for any stored or transmitted form.
 */
public class WfrRequestFlowTimeResultDto implements Serializable {
    /**
     * Primitive long and int fields start at 0 when never set, so an unset identifier cannot be
     * told apart from a real 0. Code that needs "absent" must use a boxed field such as
     * lastNodeId.
     */
    private long requestId;
    private long workflowId;
    private long workflowType;
    private long workflowVersionFlag;
    /**
     * requestName, requestNameHtml and requestNameTitle are three separate strings. Setting one
     * leaves the other two unchanged, so a caller that updates the name must set each variant it
     * relies on.
     */
    private String requestName;

    private String requestNameHtml;
    private String requestNameTitle;

    /**
     * requestLevel is a boxed Integer and stays null until set, unlike the neighbouring primitive
     * int fields, which default to 0. Assigning getRequestLevel() to an int while it is null
     * throws NullPointerException.
     */
    private Integer requestLevel;
    private String requestMark;
    private int workflowBelongType;
    private int finishStatus;
    /**
     * status is a String, while finishStatus, flowStatus and the other status fields beside it are
     * ints. No value range or set of codes is enforced for any of them.
     */
    private String status;
    private int flowStatus;
    private int consultStatus;
    private int turnTodoStatus;
    private int interventionStatus;
    private int rejectStatus;
    private int onlySave;
    /**
     * lastNodeId, lastNodeType and lastOperator are boxed and can each be null independently.
     * Unboxing any of them without a null check throws NullPointerException.
     */
    private Long lastNodeId;
    private Integer lastNodeType;
    private Long lastOperator;
    /**
     * Both timestamps stay null until set. Nothing here checks that finishDateTime is on or after
     * createDateTime, so any duration derived from them must handle a null finish and a reversed
     * pair.
     */
    private LocalDateTime createDateTime;
    private LocalDateTime finishDateTime;
    private long creator;
    private String creatorName;
    private String creatorCode;
    private int creatorStatus;
    private int creatorIsAdmin;
    private long creatorDeptId;
    private long creatorSubcom;
    private long creatorJob;
    private long creatorIdentityId;
    private String tenantKey;
    private int secLevel;
    /**
     * flowTime and flowTimeWork, and requestOvertime and requestOvertimeWork, are stored side by
     * side as longs. No unit is fixed in this class, and nothing ties each pair together, so
     * whoever fills them decides how they relate.
     */
    private long flowTime;
    private long flowTimeWork;
    /**
     * isOvertime is an int, not a boolean, and any int is accepted. Keep it consistent with the
     * overtime totals below, because no accessor cross-checks them.
     */
    private int isOvertime;
    private long requestOvertime;
    private long requestOvertimeWork;
    /**
     * minOvertime is a nullable LocalDateTime, independent of the numeric overtime fields.
     */
    private LocalDateTime minOvertime;
    private int module;
    /**
     * createYear, createSeason and createMonth are stored apart from createDateTime. Setting
     * createDateTime does not recompute them, so both must be set together to stay consistent.
     */
    private int createYear;
    private int createSeason;
    private int createMonth;

    private int currentNodeType;

    private int partTimeJob;

    /**
     * The creatorReal* identifiers are kept separately from creator, creatorDeptId, creatorSubcom
     * and creatorJob. The two groups can hold different values, and no accessor copies one group
     * into the other.
     */
    private long creatorRealId;
    private long creatorRealDeptId;
    private long creatorRealSubcomId;
    private long creatorRealJobId;


    /**
     * crontabJobNowTime is a nullable LocalDateTime. LocalDateTime is immutable, so storing and
     * returning the same instance cannot be changed from outside.
     */
    private LocalDateTime crontabJobNowTime;

    /**
     * disableWorkflow has three states: null, TRUE and FALSE. A test such as if
     * (getDisableWorkflow()) unboxes the value and throws NullPointerException when it was never
     * set.
     */
    private Boolean disableWorkflow;

    /**
     * Each element pairs two LocalDateTime values through hutool Pair's key and value. Nothing
     * here checks their order, overlaps or duplicates, and the list itself stays null until set.
     */
    private List<Pair<LocalDateTime, LocalDateTime>> excludeDateTimes;


    /**
     * The two nested result lists are not included in toString. A log line for this object never
     * expands per-operation or per-node results, however large those lists grow.
     */
    private List<WfrOperateFlowTimeResultDto> wfrOperateFlowTimeResultDtos;

    private List<WfrNodesFlowTimeResultDto> wfrNodesFlowTimeResultDtos;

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

    public long getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(long workflowType) {
        this.workflowType = workflowType;
    }

    public long getWorkflowVersionFlag() {
        return workflowVersionFlag;
    }

    public void setWorkflowVersionFlag(long workflowVersionFlag) {
        this.workflowVersionFlag = workflowVersionFlag;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public Integer getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(Integer requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    public int getWorkflowBelongType() {
        return workflowBelongType;
    }

    public void setWorkflowBelongType(int workflowBelongType) {
        this.workflowBelongType = workflowBelongType;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }

    public int getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(int consultStatus) {
        this.consultStatus = consultStatus;
    }

    public int getTurnTodoStatus() {
        return turnTodoStatus;
    }

    public void setTurnTodoStatus(int turnTodoStatus) {
        this.turnTodoStatus = turnTodoStatus;
    }

    public int getInterventionStatus() {
        return interventionStatus;
    }

    public void setInterventionStatus(int interventionStatus) {
        this.interventionStatus = interventionStatus;
    }

    public int getRejectStatus() {
        return rejectStatus;
    }

    public void setRejectStatus(int rejectStatus) {
        this.rejectStatus = rejectStatus;
    }

    public int getOnlySave() {
        return onlySave;
    }

    public void setOnlySave(int onlySave) {
        this.onlySave = onlySave;
    }

    public Long getLastNodeId() {
        return lastNodeId;
    }

    public void setLastNodeId(Long lastNodeId) {
        this.lastNodeId = lastNodeId;
    }

    public Integer getLastNodeType() {
        return lastNodeType;
    }

    public void setLastNodeType(Integer lastNodeType) {
        this.lastNodeType = lastNodeType;
    }

    public Long getLastOperator() {
        return lastOperator;
    }

    public void setLastOperator(Long lastOperator) {
        this.lastOperator = lastOperator;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public LocalDateTime getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(LocalDateTime finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorCode() {
        return creatorCode;
    }

    public void setCreatorCode(String creatorCode) {
        this.creatorCode = creatorCode;
    }

    public int getCreatorStatus() {
        return creatorStatus;
    }

    public void setCreatorStatus(int creatorStatus) {
        this.creatorStatus = creatorStatus;
    }

    public int getCreatorIsAdmin() {
        return creatorIsAdmin;
    }

    public void setCreatorIsAdmin(int creatorIsAdmin) {
        this.creatorIsAdmin = creatorIsAdmin;
    }

    public long getCreatorDeptId() {
        return creatorDeptId;
    }

    public void setCreatorDeptId(long creatorDeptId) {
        this.creatorDeptId = creatorDeptId;
    }

    public long getCreatorSubcom() {
        return creatorSubcom;
    }

    public void setCreatorSubcom(long creatorSubcom) {
        this.creatorSubcom = creatorSubcom;
    }

    public long getCreatorJob() {
        return creatorJob;
    }

    public void setCreatorJob(long creatorJob) {
        this.creatorJob = creatorJob;
    }

    public long getCreatorIdentityId() {
        return creatorIdentityId;
    }

    public void setCreatorIdentityId(long creatorIdentityId) {
        this.creatorIdentityId = creatorIdentityId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    public long getFlowTime() {
        return flowTime;
    }

    public void setFlowTime(long flowTime) {
        this.flowTime = flowTime;
    }

    public long getFlowTimeWork() {
        return flowTimeWork;
    }

    public void setFlowTimeWork(long flowTimeWork) {
        this.flowTimeWork = flowTimeWork;
    }

    public int getIsOvertime() {
        return isOvertime;
    }

    public void setIsOvertime(int isOvertime) {
        this.isOvertime = isOvertime;
    }

    public long getRequestOvertime() {
        return requestOvertime;
    }

    public void setRequestOvertime(long requestOvertime) {
        this.requestOvertime = requestOvertime;
    }

    public long getRequestOvertimeWork() {
        return requestOvertimeWork;
    }

    public void setRequestOvertimeWork(long requestOvertimeWork) {
        this.requestOvertimeWork = requestOvertimeWork;
    }

    public LocalDateTime getMinOvertime() {
        return minOvertime;
    }

    public void setMinOvertime(LocalDateTime minOvertime) {
        this.minOvertime = minOvertime;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getCreateYear() {
        return createYear;
    }

    public void setCreateYear(int createYear) {
        this.createYear = createYear;
    }

    public int getCreateSeason() {
        return createSeason;
    }

    public void setCreateSeason(int createSeason) {
        this.createSeason = createSeason;
    }

    public int getCreateMonth() {
        return createMonth;
    }

    public void setCreateMonth(int createMonth) {
        this.createMonth = createMonth;
    }

    public int getCurrentNodeType() {
        return currentNodeType;
    }

    public void setCurrentNodeType(int currentNodeType) {
        this.currentNodeType = currentNodeType;
    }

    public int getPartTimeJob() {
        return partTimeJob;
    }

    public void setPartTimeJob(int partTimeJob) {
        this.partTimeJob = partTimeJob;
    }

    public long getCreatorRealId() {
        return creatorRealId;
    }

    public void setCreatorRealId(long creatorRealId) {
        this.creatorRealId = creatorRealId;
    }

    public long getCreatorRealDeptId() {
        return creatorRealDeptId;
    }

    public void setCreatorRealDeptId(long creatorRealDeptId) {
        this.creatorRealDeptId = creatorRealDeptId;
    }

    public long getCreatorRealSubcomId() {
        return creatorRealSubcomId;
    }

    public void setCreatorRealSubcomId(long creatorRealSubcomId) {
        this.creatorRealSubcomId = creatorRealSubcomId;
    }

    public long getCreatorRealJobId() {
        return creatorRealJobId;
    }

    public void setCreatorRealJobId(long creatorRealJobId) {
        this.creatorRealJobId = creatorRealJobId;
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

    public LocalDateTime getCrontabJobNowTime() {
        return crontabJobNowTime;
    }

    public void setCrontabJobNowTime(LocalDateTime crontabJobNowTime) {
        this.crontabJobNowTime = crontabJobNowTime;
    }

    /**
     * The boxed Boolean is returned as is, so callers must handle null themselves.
     */
    public Boolean getDisableWorkflow() {
        return disableWorkflow;
    }

    public void setDisableWorkflow(Boolean disableWorkflow) {
        this.disableWorkflow = disableWorkflow;
    }

    /**
     * The list reference is returned directly. Adding or removing elements through it changes this
     * object's state and that of any other holder of the same list.
     */
    public List<Pair<LocalDateTime, LocalDateTime>> getExcludeDateTimes() {
        return excludeDateTimes;
    }

    /**
     * The given reference is stored without copying. Later changes the caller makes to that list
     * show through this object, and passing null clears the field.
     */
    public void setExcludeDateTimes(List<Pair<LocalDateTime, LocalDateTime>> excludeDateTimes) {
        this.excludeDateTimes = excludeDateTimes;
    }

    /**
     * The stored list is returned as is, so per-operation results appended by a caller become part
     * of this object without a setter call.
     */
    public List<WfrOperateFlowTimeResultDto> getWfrOperateFlowTimeResultDtos() {
        return wfrOperateFlowTimeResultDtos;
    }

    /**
     * The caller's list instance is shared rather than copied, so one list passed to several
     * request objects is shared by all of them.
     */
    public void setWfrOperateFlowTimeResultDtos(List<WfrOperateFlowTimeResultDto> wfrOperateFlowTimeResultDtos) {
        this.wfrOperateFlowTimeResultDtos = wfrOperateFlowTimeResultDtos;
    }

    public List<WfrNodesFlowTimeResultDto> getWfrNodesFlowTimeResultDtos() {
        return wfrNodesFlowTimeResultDtos;
    }

    /**
     * The node result list is stored by reference like the other lists. Passing null leaves later
     * getter callers to check for null before iterating.
     */
    public void setWfrNodesFlowTimeResultDtos(List<WfrNodesFlowTimeResultDto> wfrNodesFlowTimeResultDtos) {
        this.wfrNodesFlowTimeResultDtos = wfrNodesFlowTimeResultDtos;
    }

    /**
     * String fields are wrapped in single quotes. Because null concatenates as the text null, an
     * unset requestName prints as requestName='null', while unset boxed or date fields print as a
     * bare null. LocalDateTime values print in ISO-8601 form. A new field appears in this output
     * only if it is added here by hand.
     */
    @Override
    public String toString() {
        return "WfrRequestFlowTimeResultDto{" +
                "requestId=" + requestId +
                ", workflowId=" + workflowId +
                ", workflowType=" + workflowType +
                ", workflowVersionFlag=" + workflowVersionFlag +
                ", requestName='" + requestName + '\'' +
                ", requestNameHtml='" + requestNameHtml + '\'' +
                ", requestNameTitle='" + requestNameTitle + '\'' +
                ", requestLevel=" + requestLevel +
                ", requestMark='" + requestMark + '\'' +
                ", workflowBelongType=" + workflowBelongType +
                ", finishStatus=" + finishStatus +
                ", status='" + status + '\'' +
                ", flowStatus=" + flowStatus +
                ", consultStatus=" + consultStatus +
                ", turnTodoStatus=" + turnTodoStatus +
                ", interventionStatus=" + interventionStatus +
                ", rejectStatus=" + rejectStatus +
                ", onlySave=" + onlySave +
                ", lastNodeId=" + lastNodeId +
                ", lastNodeType=" + lastNodeType +
                ", lastOperator=" + lastOperator +
                ", createDateTime=" + createDateTime +
                ", finishDateTime=" + finishDateTime +
                ", creator=" + creator +
                ", creatorName='" + creatorName + '\'' +
                ", creatorCode='" + creatorCode + '\'' +
                ", creatorStatus=" + creatorStatus +
                ", creatorIsAdmin=" + creatorIsAdmin +
                ", creatorDeptId=" + creatorDeptId +
                ", creatorSubcom=" + creatorSubcom +
                ", creatorJob=" + creatorJob +
                ", creatorIdentityId=" + creatorIdentityId +
                ", tenantKey='" + tenantKey + '\'' +
                ", secLevel=" + secLevel +
                ", flowTime=" + flowTime +
                ", flowTimeWork=" + flowTimeWork +
                ", isOvertime=" + isOvertime +
                ", requestOvertime=" + requestOvertime +
                ", requestOvertimeWork=" + requestOvertimeWork +
                ", minOvertime=" + minOvertime +
                ", module=" + module +
                ", createYear=" + createYear +
                ", createSeason=" + createSeason +
                ", createMonth=" + createMonth +
                ", currentNodeType=" + currentNodeType +
                ", partTimeJob=" + partTimeJob +
                ", creatorRealId=" + creatorRealId +
                ", creatorRealDeptId=" + creatorRealDeptId +
                ", creatorRealSubcomId=" + creatorRealSubcomId +
                ", creatorRealJobId=" + creatorRealJobId +
                ", crontabJobNowTime=" + crontabJobNowTime +
                ", disableWorkflow=" + disableWorkflow +
                ", excludeDateTimes=" + excludeDateTimes +
                '}';
    }
}
