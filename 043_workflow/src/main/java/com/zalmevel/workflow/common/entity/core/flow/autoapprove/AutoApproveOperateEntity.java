/*
 * Records one automatic operation on a request node. It holds the request, node, user and job ids,
 * the comment and signature texts, the operator as a WeaUser, the log message sender, the start
 * log entries and a map of further parameters. Three of the collection getters, for log ids,
 * content ids and other params, create their collection on first access. Callers can therefore add
 * to them without creating the collection first, while the remaining object fields stay null until
 * set.
 */
package com.zalmevel.workflow.common.entity.core.flow.autoapprove;

import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgSenderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自动操作数据实体类
 *
 */
public class AutoApproveOperateEntity implements Serializable {

    /**
     * Fixes the Java serialization stream version, so adding or removing fields does not by itself
     * make earlier serialized instances unreadable, while changing this number does.
     */
    private static final long serialVersionUID = 6828118350052389019L;
    /**
     * 流程请求ID
     */
    private long requestId;

    /**
     * 自动操作的当前节点ID
     */
    private long autoApproveNodeId;

    /**
     * 自动操作人ID
     */
    private long autoApproveUserId;

    /**
     * 自动操作人岗位ID
     */
    private long userJobId;

    /**
     * 是否记录过操作意见
     */
    private boolean isRecordComment;

    /**
     * 操作意见
     */
    private String remark;

    /**
     * 最近一次的操作意见
     */
    private String lastComment;

    /**
     * 操作产生的contentId
     */
    private List<Long> operateCID;

    /**
     * 手写签批批注
     */
    private String handWrittenSign;

    /**
     * 全文批注
     */
    private String fullTextAnnotation;

    /**
     * 自定义签名
     */
    private String customSignature;

    private boolean isPenetrate;
    /**
     * 自动操作人
     */
    private WeaUser autoApproveUser;

    /**
     * 流转日志消息发生器
     */
    private MsgSenderEntity msgSenderEntity;

    /**
     * 需要删掉的操作记录（包含流转日志、表单日志）的id
     */
    private Set<Long> operateLogIds;

    /**
     * The three start log entries are not created on demand; each getter returns null until its
     * setter is called.
     */
    private RequestLogEntity startRequestLog;

    private RequestLogEntity startVoteRequestLog;

    private RequestLogEntity startCcRequestLog;

    private Map<String, Object> otherParams;

    /**
     * Creates a HashSet on first access and stores it, so ids added through the returned set are
     * kept. Because it is a set, adding id 5 twice leaves one entry.
     */
    public Set<Long> getOperateLogIds() {
        if (operateLogIds == null) {
            operateLogIds = new HashSet<>();
        }
        return operateLogIds;
    }

    /**
     * Replaces the set by reference; passing null makes the next getOperateLogIds call start a new
     * empty set.
     */
    public void setOperateLogIds(Set<Long> operateLogIds) {
        this.operateLogIds = operateLogIds;
    }

    public RequestLogEntity getStartRequestLog() {
        return startRequestLog;
    }

    public void setStartRequestLog(RequestLogEntity startRequestLog) {
        this.startRequestLog = startRequestLog;
    }

    public RequestLogEntity getStartVoteRequestLog() {
        return startVoteRequestLog;
    }

    public void setStartVoteRequestLog(RequestLogEntity startVoteRequestLog) {
        this.startVoteRequestLog = startVoteRequestLog;
    }

    public RequestLogEntity getStartCcRequestLog() {
        return startCcRequestLog;
    }

    public void setStartCcRequestLog(RequestLogEntity startCcRequestLog) {
        this.startCcRequestLog = startCcRequestLog;
    }

    public long getAutoApproveNodeId() {
        return autoApproveNodeId;
    }

    public void setAutoApproveNodeId(long autoApproveNodeId) {
        this.autoApproveNodeId = autoApproveNodeId;
    }

    public long getAutoApproveUserId() {
        return autoApproveUserId;
    }

    public void setAutoApproveUserId(long autoApproveUserId) {
        this.autoApproveUserId = autoApproveUserId;
    }

    public long getUserJobId() {
        return userJobId;
    }

    public void setUserJobId(long userJobId) {
        this.userJobId = userJobId;
    }

    public String getLastComment() {
        return lastComment;
    }

    public void setLastComment(String lastComment) {
        this.lastComment = lastComment;
    }

    /**
     * Creates an ArrayList on first access and stores it. Unlike the log id set, it keeps
     * insertion order and duplicates, so adding 7 twice gives two entries.
     */
    public List<Long> getOperateCID() {
        if (operateCID == null) {
            operateCID = new ArrayList<>();
        }
        return operateCID;
    }

    public void setOperateCID(List<Long> operateCID) {
        this.operateCID = operateCID;
    }

    public String getHandWrittenSign() {
        return handWrittenSign;
    }

    public void setHandWrittenSign(String handWrittenSign) {
        this.handWrittenSign = handWrittenSign;
    }

    /**
     * The boolean field isPenetrate is exposed through isPenetrate and setPenetrate, so bean
     * introspection sees the property as penetrate. The same holds for isRecordComment, which
     * becomes recordComment.
     */
    public boolean isPenetrate() {
        return isPenetrate;
    }

    public void setPenetrate(boolean penetrate) {
        isPenetrate = penetrate;
    }

    public boolean isRecordComment() {
        return isRecordComment;
    }

    public void setRecordComment(boolean recordComment) {
        isRecordComment = recordComment;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public WeaUser getAutoApproveUser() {
        return autoApproveUser;
    }

    public void setAutoApproveUser(WeaUser autoApproveUser) {
        this.autoApproveUser = autoApproveUser;
    }

    public MsgSenderEntity getMsgSenderEntity() {
        return msgSenderEntity;
    }

    public void setMsgSenderEntity(MsgSenderEntity msgSenderEntity) {
        this.msgSenderEntity = msgSenderEntity;
    }

    /**
     * Creates a HashMap on first access and keeps it, so entries put into the returned map stay on
     * this object.
     */
    public Map<String, Object> getOtherParams() {
        if (otherParams == null) {
            otherParams = new HashMap<>();
        }
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public String getFullTextAnnotation() {
        return fullTextAnnotation;
    }

    public void setFullTextAnnotation(String fullTextAnnotation) {
        this.fullTextAnnotation = fullTextAnnotation;
    }

    public String getCustomSignature() {
        return customSignature;
    }

    public void setCustomSignature(String customSignature) {
        this.customSignature = customSignature;
    }
}
