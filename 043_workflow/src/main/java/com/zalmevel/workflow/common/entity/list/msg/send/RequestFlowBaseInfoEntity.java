/*
 * Carries the request-level facts about one workflow request that accompany a sent message. It
 * holds the request and workflow ids, the names in plain, HTML and title form plus a
 * multi-language list, the creator, the times, the levels and two status representations. Nothing
 * here computes or checks values: every field is set and read through accessors. The numeric ids
 * are primitive longs that read 0 when unset, and toString prints every field for logging.
 */
package com.zalmevel.workflow.common.entity.list.msg.send;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * None of the long or int fields can be null, so 0 is the only signal that a value was never
 * filled in; LocalDateTime, String, enum, list and map fields stay null until set.
 */
public class RequestFlowBaseInfoEntity implements Serializable {

    /**
     * 序列化UID
     */
    private static final long serialVersionUID = 7425008912193127464L;

    /**
     * 流程ID
     */
    private long requestId;

    /**
    * 流程类型ID
    */
    private long workflowId;

    /**
     * 流程名称 多语言
     */
    private List<RequestMsgMuliLangEntity> muliWorkflowNameList;

    /**
     * 流程名称
     */
    private String workflowName;

    /**
     * 当前流程引用的流程类型id
     */
    private long workflowType;

    /**
     * 创建人
     */
    private long userId;

    /**
     * 创建人操作对象类型
     */
    @JsonIgnore
    private int userType;

    /**
     * 创建节点ID
     */
    private long startNodeId;

    /**
     * 创建时间
     */
    private LocalDateTime createDateTime;

    /**
     * 流程状态
     */
    private String status;

    /**
     * 请求名称
     */
    private String requestName;

    /**
     * 请求名称 HTML形式
     */
    private String requestNameHtml;

    /**
     * 请求名称 标题
     */
    private String requestNameTitle;

    /**
     * 请求级别
     */
    private int requestLevel;

    /**
     * 请求号
     */
    private String requestMark;

    /**
     * 保密级别
     */
    private int secLevel;

    /**
     * 流程状态
     */
    private RequestFlowStatusEnum flowStatus;

    /**
     * 流程结束时间
     */
    private LocalDateTime finishDateTime;

    /**
     * 流程版本id
     */
    private long fixedVersionId;

    /**
     * 触发来源
     */
    private TriggerSourceEnum triggerSource;

    /**
     * 其他扩展属性 根据场景不同而不同
     */
    private Map<String, Object> otherInfo;

    /**
     * Primitive long; returns 0 for an entity whose request id was never assigned.
     */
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * Only affects Java-side use and toString, because Jackson neither writes nor reads this
     * value.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getStartNodeId() {
        return startNodeId;
    }

    public void setStartNodeId(long startNodeId) {
        this.startNodeId = startNodeId;
    }

    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    /**
     * Free-form String status, not tied to getFlowStatus; the code never synchronizes the two, so
     * callers choose which one to trust.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * Third form of the request name next to requestName and requestNameTitle; the three are set
     * independently and may differ.
     */
    public String getRequestNameHtml() {
        return requestNameHtml;
    }

    public void setRequestNameHtml(String requestNameHtml) {
        this.requestNameHtml = requestNameHtml;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getRequestMark() {
        return requestMark;
    }

    public void setRequestMark(String requestMark) {
        this.requestMark = requestMark;
    }

    public int getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    /**
     * Enum status held separately from the String status field; it is null until set.
     */
    public RequestFlowStatusEnum getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(RequestFlowStatusEnum flowStatus) {
        this.flowStatus = flowStatus;
    }

    public LocalDateTime getFinishDateTime() {
        return finishDateTime;
    }

    public void setFinishDateTime(LocalDateTime finishDateTime) {
        this.finishDateTime = finishDateTime;
    }

    public long getFixedVersionId() {
        return fixedVersionId;
    }

    public void setFixedVersionId(long fixedVersionId) {
        this.fixedVersionId = fixedVersionId;
    }

    /**
     * Returns the stored list without copying, so changes made through it show up in this entity
     * and in toString.
     */
    public List<RequestMsgMuliLangEntity> getMuliWorkflowNameList() {
        return muliWorkflowNameList;
    }

    public void setMuliWorkflowNameList(List<RequestMsgMuliLangEntity> muliWorkflowNameList) {
        this.muliWorkflowNameList = muliWorkflowNameList;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getRequestNameTitle() {
        return requestNameTitle;
    }

    public void setRequestNameTitle(String requestNameTitle) {
        this.requestNameTitle = requestNameTitle;
    }

    public TriggerSourceEnum getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(TriggerSourceEnum triggerSource) {
        this.triggerSource = triggerSource;
    }

    /**
     * Returns the stored map itself or null; keys and value types are not fixed by this class and
     * vary by caller.
     */
    public Map<String, Object> getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(Map<String, Object> otherInfo) {
        this.otherInfo = otherInfo;
    }

    @Override
    public String toString() {
        // Concatenates all fields in declaration-like order. String fields are wrapped in single
        // quotes, so a null workflowName prints as workflowName='null', while lists, maps, enums
        // and times use their own toString.
        return "RequestFlowBaseInfoEntity{" +
                "requestId=" + requestId +
                ", workflowId=" + workflowId +
                ", muliWorkflowNameList=" + muliWorkflowNameList +
                ", workflowName='" + workflowName + '\'' +
                ", workflowType=" + workflowType +
                ", userId=" + userId +
                ", userType=" + userType +
                ", startNodeId=" + startNodeId +
                ", createDateTime=" + createDateTime +
                ", status='" + status + '\'' +
                ", requestName='" + requestName + '\'' +
                ", requestNameHtml='" + requestNameHtml + '\'' +
                ", requestNameTitle='" + requestNameTitle + '\'' +
                ", requestLevel=" + requestLevel +
                ", requestMark='" + requestMark + '\'' +
                ", secLevel=" + secLevel +
                ", flowStatus=" + flowStatus +
                ", finishDateTime=" + finishDateTime +
                ", fixedVersionId=" + fixedVersionId +
                ", triggerSource=" + triggerSource +
                ", otherInfo=" + otherInfo +
                '}';
    }
}
