/*
 * Serializable record of one circulation or send-back step in a request's log. It holds who
 * operated, who received, the node, the log ids and the display names, plus agent fields for when
 * one user acts for another. Values pass in and out only through getters and setters; no method
 * derives or checks anything. Every long id is annotated so Jackson writes it as a JSON string,
 * while the int count, the date and the text fields keep their usual JSON form.
 */
package com.zalmevel.workflow.core.entity.operate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateUserEntity;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class CirculateBackDataEntity implements Serializable {
    /**
     * ToStringSerializer writes the long as a quoted string, for example "1234567890123456789", so
     * JavaScript clients, whose numbers lose precision above 2^53, keep every digit. Each
     * annotated id below is written the same way.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long operateId;     //操作人id
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetCId;      //待办人(接收人)
    @JsonSerialize(using = ToStringSerializer.class)
    private long userId;
    /**
     * The id fields are primitive longs, so an id that was never set reads as 0 rather than null
     * and is serialized as "0".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long operateBeAgentUserId;  //有代理时 真实操作人id=被代理人
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetUserId;   // 操作接收人 被代理人
    @JsonSerialize(using = ToStringSerializer.class)
    private long receiveBeAgentUserId; //代理时，操作人代理操作，接收待办代理接收(并且标识接收人)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestLogId;
    /**
     * Declared as long although its comment gives only 1 and 0. Like the other ids it is written
     * as a string, so clients receive "1" or "0", not a number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long receiveAgentCid; //代理接收类型，1：标识接收 0：接收
    @JsonSerialize(using = ToStringSerializer.class)
    private long receiveAgentUserId; //代理接收时，待办接收人user
    /**
     * The name fields are plain display strings; nothing here keeps them in step with their
     * matching id fields.
     */
    private String receiveAgentUserName; //代理接收时，待办接收人name
    /**
     * Serialized in whatever LocalDateTime form Jackson is configured for, unlike operateDate,
     * which is already a preformatted string.
     */
    private LocalDateTime circulateDateTime;
    private String nodeName;
    private String operateUser;
    private String operateBeAgentUser;
    private String receiveUser;   //标识接收显示为 日志里的操作人，接收显示为流转人  接收显示为流转人 (流转人不一定是当前待发人)
    private String receiveBeAgentUser;
    private String operateDate;
    //最终打回次数
    private int operateBatchBackCount;
    //最终获取日志的id
    @JsonSerialize(using = ToStringSerializer.class)
    private long formOperateLogId;
    //消息流转，对日志比较特殊的参数
    private List<OperateUserEntity> targetUsers;


    public List<OperateUserEntity> getTargetUsers() {
        return targetUsers;
    }

    public void setTargetUsers(List<OperateUserEntity> targetUsers) {
        this.targetUsers = targetUsers;
    }

    public long getFormOperateLogId() {
        return formOperateLogId;
    }

    public void setFormOperateLogId(long formOperateLogId) {
        this.formOperateLogId = formOperateLogId;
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

    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }

    public long getTargetCId() {
        return targetCId;
    }

    public void setTargetCId(long targetCId) {
        this.targetCId = targetCId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public LocalDateTime getCirculateDateTime() {
        return circulateDateTime;
    }

    public void setCirculateDateTime(LocalDateTime circulateDateTime) {
        this.circulateDateTime = circulateDateTime;
    }



    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public String getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(String receiveUser) {
        this.receiveUser = receiveUser;
    }

    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }

    /**
     * Only the setter changes this count; nothing in this class increments it.
     */
    public int getOperateBatchBackCount() {
        return operateBatchBackCount;
    }

    public void setOperateBatchBackCount(int operateBatchBackCount) {
        this.operateBatchBackCount = operateBatchBackCount;
    }

    public long getOperateBeAgentUserId() {
        return operateBeAgentUserId;
    }

    public void setOperateBeAgentUserId(long operateBeAgentUserId) {
        this.operateBeAgentUserId = operateBeAgentUserId;
    }

    public long getReceiveBeAgentUserId() {
        return receiveBeAgentUserId;
    }

    public void setReceiveBeAgentUserId(long receiveBeAgentUserId) {
        this.receiveBeAgentUserId = receiveBeAgentUserId;
    }

    public String getOperateBeAgentUser() {
        return operateBeAgentUser;
    }

    public void setOperateBeAgentUser(String operateBeAgentUser) {
        this.operateBeAgentUser = operateBeAgentUser;
    }

    public String getReceiveBeAgentUser() {
        return receiveBeAgentUser;
    }

    public void setReceiveBeAgentUser(String receiveBeAgentUser) {
        this.receiveBeAgentUser = receiveBeAgentUser;
    }

    public long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(long requestLogId) {
        this.requestLogId = requestLogId;
    }

    public long getReceiveAgentCid() {
        return receiveAgentCid;
    }

    public void setReceiveAgentCid(long receiveAgentCid) {
        this.receiveAgentCid = receiveAgentCid;
    }

    public long getReceiveAgentUserId() {
        return receiveAgentUserId;
    }

    public void setReceiveAgentUserId(long receiveAgentUserId) {
        this.receiveAgentUserId = receiveAgentUserId;
    }

    public String getReceiveAgentUserName() {
        return receiveAgentUserName;
    }

    public void setReceiveAgentUserName(String receiveAgentUserName) {
        this.receiveAgentUserName = receiveAgentUserName;
    }
}
