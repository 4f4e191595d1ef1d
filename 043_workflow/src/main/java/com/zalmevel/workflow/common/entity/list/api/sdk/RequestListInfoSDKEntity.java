/*
 * Holds one row of a workflow request list as a serializable bean that Jackson turns into JSON. A
 * row records the request and node it belongs to, its creator and assigned user, its agent and
 * remark flags, and several timestamps. Beyond the no-argument and ten-argument constructors, it
 * is filled field by field through setters. No method reads one field to derive another, so
 * whoever fills a row must keep related fields consistent.
 */
package com.zalmevel.workflow.common.entity.list.api.sdk;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

public class RequestListInfoSDKEntity implements Serializable {
    /**
     * Changing this value breaks Java deserialization of rows serialized before the change.
     */
    private static final long serialVersionUID = 9127449878694609710L;
    /**
     * Ids marked with ToStringSerializer are written as JSON strings, not numbers, so JavaScript
     * clients keep all 64 bits: requestid 9007199254740993 goes out as "9007199254740993", whereas
     * as a JSON number it would be read back as 9007199254740992.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestid;
    /**
     * The ten-argument constructor fills cid but not this field, so workflowid stays 0 unless
     * setWorkflowid is called.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowid;
    /**
     * 请求名称
     */
    private String requestname;
    /**
     * 待办/已办 用户id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long userid;
    /**
     * 待办/已办 用户名字
     */
    private String username;
    /**
     * 工作流类型(工作流id）
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long cid;

    /**
     * 当前节点id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeid;
    /**
     * 流程状态
     */
    private int flowStatus;

    /**
     * 创建人ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorId;
    /**
     * 创建人姓名
     */
    private String creatorName;
    /**
     * 申请人分部id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorSubCompanyId;
    /**
     * 申请人部门id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorDepartmentId;
    /**
     * 创建时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createDateTime;
    /**
     * 最后处理人id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long lastOperatorId;
    /**
     * 处理时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastOperateDateTime;
    /**
     *接收时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime receiveDateTime;
    /**
     * 所属系统名称
     */
    private String sysName;
    /**
     * 流程requestmark
     */
    private String requestMark;
    /**
     * 用户部门id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userDepartmentId;
    /**
     * 用户分部id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userSubCompanyId;
    /**
     * 用户权类型
     */
    private int userType;
    /**
     * 打开时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime viewDatetime;
    /**
     * 被退回标记
     */
    private int isbereject;
    /**
     * 是否已处理 (0未处理、1已处理，2已办结)
     */
    private int isProcessed;
    /**
     * 0：非代理，1：被代理，2：代理人
     */
    private int agentType;
    /**
     * 代理明细表id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long agentorbyagentid;

    /**
     * 当前节点停留时间
     */
    private String operateTime;

    /*
	 流程是否已查看（0：未查看；1：已提交待反馈；2：已提交已反馈）
	 */
    private int isremark;
    /**
     * 反馈标识
     */
    private int preisremark;
    /**
     * 请求等级
     */
    private int requestLevel;
    /**
     * 当前节点名称
     */
    private String currentNode;

    /**
     * 是否为抄送参数
     */
    private boolean copy;

    /**
     * 流程状态
     */
    private String flowStatusShow;

    /**
     * Leaves every id and int flag at 0, every string and timestamp null and copy false; the row
     * is then filled through the setters.
     */
    public RequestListInfoSDKEntity() {
    }

    /**
     * Parameters run in alphabetical order, not field order. cid, nodeid and requestid are all
     * long, and isremark, preisremark and requestLevel are all int, so swapping two of the same
     * type still compiles and silently stores the wrong value. Fields not named here, such as
     * workflowid, the creator and timestamp fields and flowStatus, keep their defaults.
     */
    public RequestListInfoSDKEntity(long cid, int isremark, long nodeid, int preisremark, long requestid, int requestLevel, String requestmark, String requestname, Long userId, String userName) {
        this.cid = cid;
        this.isremark = isremark;
        this.nodeid = nodeid;
        this.preisremark = preisremark;
        this.requestid = requestid;
        this.requestLevel = requestLevel;
        this.requestMark = requestmark;
        this.requestname = requestname;
        // userId may be null here because the field is a boxed Long.
        this.userid = userId;
        this.username = userName;
    }

    /**
     * flowStatus, an int, and flowStatusShow, a String, are separate fields with independent
     * setters; setting one never updates the other.
     */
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

    public long getLastOperatorId() {
        return lastOperatorId;
    }

    public void setLastOperatorId(long lastOperatorId) {
        this.lastOperatorId = lastOperatorId;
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

    /**
     * Stored as given; agentorbyagentid is a separate field, so changing the agent type neither
     * sets nor clears it.
     */
    public int getAgentType() {
        return agentType;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
    }

    public long getAgentorbyagentid() {
        return agentorbyagentid;
    }

    public void setAgentorbyagentid(long agentorbyagentid) {
        this.agentorbyagentid = agentorbyagentid;
    }

    /**
     * operateTime is held as text and never parsed here, so its format is whatever the code that
     * fills the row wrote.
     */
    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    /**
     * Returns 0, not null, when no request id was set, because the field is a primitive long.
     */
    public long getRequestid() {
        return requestid;
    }

    public void setRequestid(long requestid) {
        this.requestid = requestid;
    }

    public String getRequestname() {
        return requestname;
    }

    public void setRequestname(String requestname) {
        this.requestname = requestname;
    }

    /**
     * userid is the only boxed id, so a caller that assigns it to a long must handle null or get a
     * NullPointerException on unboxing.
     */
    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getNodeid() {
        return nodeid;
    }

    public void setNodeid(long nodeid) {
        this.nodeid = nodeid;
    }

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

    /**
     * The four LocalDateTime fields use the pattern yyyy-MM-dd HH:mm:ss in JSON, so they carry no
     * time zone and seconds are the finest unit written.
     */
    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public LocalDateTime getLastOperateDateTime() {
        return lastOperateDateTime;
    }

    public void setLastOperateDateTime(LocalDateTime lastOperateDateTime) {
        this.lastOperateDateTime = lastOperateDateTime;
    }

    public LocalDateTime getReceiveDateTime() {
        return receiveDateTime;
    }

    public void setReceiveDateTime(LocalDateTime receiveDateTime) {
        this.receiveDateTime = receiveDateTime;
    }

    /**
     * This accessor keeps the lower-case t of viewDatetime, unlike createDateTime and the other
     * timestamps, and the JSON property name follows this spelling.
     */
    public LocalDateTime getViewDatetime() {
        return viewDatetime;
    }

    public void setViewDatetime(LocalDateTime viewDatetime) {
        this.viewDatetime = viewDatetime;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(String currentNode) {
        this.currentNode = currentNode;
    }

    /**
     * copy is a primitive boolean, so it is false unless setCopy(true) is called; Jackson derives
     * the property name copy from this is-prefixed accessor.
     */
    public boolean isCopy() {
        return copy;
    }

    public void setCopy(boolean copy) {
        this.copy = copy;
    }

    public String getFlowStatusShow() {
        return flowStatusShow;
    }

    public void setFlowStatusShow(String flowStatusShow) {
        this.flowStatusShow = flowStatusShow;
    }

    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }
}
