/*
 * Records one consult step on a request node batch: who consulted (user, agent, type) and whom
 * (target user, agent, type), three cid links, reply state and time, permission flags, time-limit
 * parts, audit fields, tenant, and the resolved operator and target user lists. It is a
 * Serializable holder with plain accessors and no logic; its JSON form writes most long ids as
 * strings.
 */
package com.zalmevel.workflow.common.entity.core.flow.consul;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateUserEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class OperateConsulLogEntity implements Serializable {

    /**
     * ToStringSerializer writes the id as a JSON string, which keeps JavaScript clients, whose
     * integers are exact only up to 2^53, from rounding it: 9007199254740993 sent as a number
     * would be read back as 9007199254740992. The same holds for each annotated long below.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long batchId;

    /**
     * rootCid, takeCid and targetCid are longs that default to 0 when never set, which a reader
     * cannot tell from a stored 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long rootCid;

    @JsonSerialize(using = ToStringSerializer.class)
    private long takeCid;

    @JsonSerialize(using = ToStringSerializer.class)
    private long targetCid;

    /**
     * Starts at -1 rather than 0, so a log never marked as replied or not can be told apart from
     * one set to 0.
     */
    private int isReply = -1;

    private int consulationLevel;

    @JsonSerialize(using = ToStringSerializer.class)
    private long userId;

    /**
     * agentUserId and targetAgentUserId default to 0 until set; being primitives they cannot hold
     * null, so absence and 0 look the same.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long agentUserId;

    /**
     * Type codes stay JSON numbers; only the id fields are string-serialized.
     */
    private int userType;

    @JsonSerialize(using = ToStringSerializer.class)
    private long targetUserId;

    @JsonSerialize(using = ToStringSerializer.class)
    private long targetAgentUserId;

    private int targetUserType;

    /**
     * No format annotation is set, so the JSON form of these LocalDateTime values depends on the
     * ObjectMapper's java.time setup; they carry no time zone.
     */
    private LocalDateTime operateDateTime;

    /**
     * Null until set; it is independent of isReply, and nothing here keeps the two consistent.
     */
    private LocalDateTime replyDateTime;

    /**
     * Permission flags are ints, not booleans, and this class does not limit them to 0 and 1.
     */
    private int allowModify;

    private int allowMultiConsult;

    private int allowTranfer;

    /**
     * Limit parts are stored as given, so 90 minutes stays 90 and is not carried into hours here.
     */
    private int isOpenTimeLimit;
    private int limitDay;
    private int limitHour;
    private int limitMinute;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    /**
     * Unlike the ids above, creator has no ToStringSerializer and goes to JSON as a plain number.
     */
    private long creator;

    /**
     * Starts at -1 like isReply, so an unset delete state differs from 0.
     */
    private int deleteType = -1;

    private String tenantKey;

    /**
     * Null until set; the getter returns this same list, so callers adding to it change this log.
     */
    private List<OperateUserEntity> operateUsers;

    private List<OperateUserEntity> targetUsers;

    /**
     * Also lacks ToStringSerializer, so a large value is open to the rounding described for id.
     */
    private long operateLogId;

    public List<OperateUserEntity> getOperateUsers() {
        return operateUsers;
    }

    public void setOperateUsers(List<OperateUserEntity> operateUsers) {
        this.operateUsers = operateUsers;
    }

    public List<OperateUserEntity> getTargetUsers() {
        return targetUsers;
    }

    public void setTargetUsers(List<OperateUserEntity> targetUsers) {
        this.targetUsers = targetUsers;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public long getTargetAgentUserId() {
        return targetAgentUserId;
    }

    public void setTargetAgentUserId(long targetAgentUserId) {
        this.targetAgentUserId = targetAgentUserId;
    }

    public int getIsOpenTimeLimit() {
        return isOpenTimeLimit;
    }

    public void setIsOpenTimeLimit(int isOpenTimeLimit) {
        this.isOpenTimeLimit = isOpenTimeLimit;
    }

    public int getLimitDay() {
        return limitDay;
    }

    public void setLimitDay(int limitDay) {
        this.limitDay = limitDay;
    }

    public int getLimitHour() {
        return limitHour;
    }

    public void setLimitHour(int limitHour) {
        this.limitHour = limitHour;
    }

    public int getLimitMinute() {
        return limitMinute;
    }

    public void setLimitMinute(int limitMinute) {
        this.limitMinute = limitMinute;
    }
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public long getRootCid() {
        return rootCid;
    }

    public void setRootCid(long rootCid) {
        this.rootCid = rootCid;
    }

    public long getTakeCid() {
        return takeCid;
    }

    public void setTakeCid(long takeCid) {
        this.takeCid = takeCid;
    }

    public long getTargetCid() {
        return targetCid;
    }

    public void setTargetCid(long targetCid) {
        this.targetCid = targetCid;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public int getConsulationLevel() {
        return consulationLevel;
    }

    public void setConsulationLevel(int consulationLevel) {
        this.consulationLevel = consulationLevel;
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

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public int getTargetUserType() {
        return targetUserType;
    }

    public void setTargetUserType(int targetUserType) {
        this.targetUserType = targetUserType;
    }

    public LocalDateTime getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(LocalDateTime operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public LocalDateTime getReplyDateTime() {
        return replyDateTime;
    }

    public void setReplyDateTime(LocalDateTime replyDateTime) {
        this.replyDateTime = replyDateTime;
    }

    public int getAllowModify() {
        return allowModify;
    }

    public void setAllowModify(int allowModify) {
        this.allowModify = allowModify;
    }

    public int getAllowMultiConsult() {
        return allowMultiConsult;
    }

    public void setAllowMultiConsult(int allowMultiConsult) {
        this.allowMultiConsult = allowMultiConsult;
    }

    public int getAllowTranfer() {
        return allowTranfer;
    }

    public void setAllowTranfer(int allowTranfer) {
        this.allowTranfer = allowTranfer;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }
}
