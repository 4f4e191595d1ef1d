/*
 * Describes one recipient of a workflow message: who receives it, for which request and node, with
 * read and operate marks, timestamps and a free-form parameter map. Jackson annotations turn every
 * long id into a JSON string and format the date-times. The two operate marks use fastjson
 * annotations instead, so the two JSON libraries treat those fields differently. A sending
 * envelope carries a list of these, one per recipient, and toString prints every field, including
 * the nested user.
 */
package com.zalmevel.workflow.common.entity.list.msg.send;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.list.msg.send.RequestFlowMsgTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListReadMarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All long and int fields are primitives that read 0 when unset. otherParams starts as an empty
 * HashMap rather than null, while every other reference field starts as null.
 */
public class RequestFlowSendMsgDetailEntity implements Serializable {
    /**
     * 序列化UID
     */
    private static final long serialVersionUID = 84002596732073582L;

    /**
     * 流程ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestid;

    /**
     * cid
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long cid;

    /**
     * 用户ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userId;


    /**
     * 用户ID 多主数据账号id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userMasterId;

    /**
     * 阅读人ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long readUserId;


    /**
     * ToStringSerializer makes Jackson write this object as the string returned by its toString,
     * not as a nested JSON object with its own fields.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private WeaUser user;
    /**
     * 被代理人ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long beAgentUserId;

    /**
     * 到达时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime receiveDateTime;

    /**
     * 操作时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime operateDateTime;

    /**
     * 阅读标记
     */
    private RequestListReadMarkEnum readMark;

    /**
     * 操作标记
     */
    @JSONField(serializeUsing = ToIsremarkCodeSerializer.class, deserializeUsing = ToIsremarkCodeSerializer.class)
    private OperateRemarkEnum isremark;

    /**
     * 上一节点操作标记
     */
    @JSONField(serializeUsing = ToIsremarkCodeSerializer.class, deserializeUsing = ToIsremarkCodeSerializer.class)
    private OperateRemarkEnum preisremark;

    /**
     * 环节ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * 环节名称 多语言
     */
    private List<RequestMsgMuliLangEntity> muliNodeNameList;

    /**
     * 环节名
     */
    private String nodeName;

    /**
     * 节点类型
     */
    private WfpNodeType nodeType;

    /**
     * 消息类型
     */
    private RequestFlowMsgTypeEnum msgType;

    /**
     * 是否允许反馈
     */
    private int needwfback;

    /**
     * 是否需要处理
     */
    private int isprocessed;

    /**
     * 删除状态
     */
    private int deleteType;

    /**
     * 查看时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime viewdatetime;

    /**
     * 首次查看时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime firstviewdatetime;

    /**
     * 其他额外参数
     */
    private Map<String, Object> otherParams = new HashMap<>();

    /**
     * Returns the stored user object, or null when none was set; the class keeps it independent of
     * userId and userMasterId.
     */
    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    /**
     * One of four separate person ids, alongside userMasterId, readUserId and beAgentUserId;
     * nothing here keeps them consistent, and each is written to JSON as a string, for example 7
     * becomes "7".
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 when no agency applies or when the value was simply never set; the code does not
     * distinguish the two.
     */
    public long getBeAgentUserId() {
        return beAgentUserId;
    }

    public void setBeAgentUserId(long beAgentUserId) {
        this.beAgentUserId = beAgentUserId;
    }

    public LocalDateTime getReceiveDateTime() {
        return receiveDateTime;
    }

    public void setReceiveDateTime(LocalDateTime receiveDateTime) {
        this.receiveDateTime = receiveDateTime;
    }

    public LocalDateTime getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(LocalDateTime operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public RequestListReadMarkEnum getReadMark() {
        return readMark;
    }

    public void setReadMark(RequestListReadMarkEnum readMark) {
        this.readMark = readMark;
    }

    public OperateRemarkEnum getIsremark() {
        return isremark;
    }

    public void setIsremark(OperateRemarkEnum isremark) {
        this.isremark = isremark;
    }

    /**
     * Same fastjson conversion as isremark; the two marks are stored independently and nothing
     * orders or compares them here.
     */
    public OperateRemarkEnum getPreisremark() {
        return preisremark;
    }

    public void setPreisremark(OperateRemarkEnum preisremark) {
        this.preisremark = preisremark;
    }

    public long getRequestid() {
        return requestid;
    }

    public void setRequestid(long requestid) {
        this.requestid = requestid;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public WfpNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(WfpNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public RequestFlowMsgTypeEnum getMsgType() {
        return msgType;
    }

    public void setMsgType(RequestFlowMsgTypeEnum msgType) {
        this.msgType = msgType;
    }

    /**
     * Plain int flag defaulting to 0; the class does not restrict it to particular values.
     */
    public int getNeedwfback() {
        return needwfback;
    }

    public void setNeedwfback(int needwfback) {
        this.needwfback = needwfback;
    }

    public int getIsprocessed() {
        return isprocessed;
    }

    public void setIsprocessed(int isprocessed) {
        this.isprocessed = isprocessed;
    }

    /**
     * Independent of firstviewdatetime; nothing in the class enforces that the first view comes
     * before or equals this one.
     */
    public LocalDateTime getViewdatetime() {
        return viewdatetime;
    }

    public void setViewdatetime(LocalDateTime viewdatetime) {
        this.viewdatetime = viewdatetime;
    }

    public LocalDateTime getFirstviewdatetime() {
        return firstviewdatetime;
    }

    public void setFirstviewdatetime(LocalDateTime firstviewdatetime) {
        this.firstviewdatetime = firstviewdatetime;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public List<RequestMsgMuliLangEntity> getMuliNodeNameList() {
        return muliNodeNameList;
    }

    public void setMuliNodeNameList(List<RequestMsgMuliLangEntity> muliNodeNameList) {
        this.muliNodeNameList = muliNodeNameList;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(long userMasterId) {
        this.userMasterId = userMasterId;
    }

    public long getReadUserId() {
        return readUserId;
    }

    public void setReadUserId(long readUserId) {
        this.readUserId = readUserId;
    }

    /**
     * Never null on a fresh object, so callers can put entries straight into the returned map; it
     * is the live map, not a copy.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    /**
     * Replaces the map reference; passing null undoes the empty-map default, and later callers of
     * getOtherParams then get null.
     */
    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    @Override
    public String toString() {
        // Prints every field, with only nodeName quoted; a null nodeName shows as nodeName='null',
        // and user appears through its own toString.
        return "RequestFlowSendMsgDetailEntity{" +
                "requestid=" + requestid +
                ", cid=" + cid +
                ", userId=" + userId +
                ", userMasterId=" + userMasterId +
                ", readUserId=" + readUserId +
                ", user=" + user +
                ", beAgentUserId=" + beAgentUserId +
                ", receiveDateTime=" + receiveDateTime +
                ", operateDateTime=" + operateDateTime +
                ", readMark=" + readMark +
                ", isremark=" + isremark +
                ", preisremark=" + preisremark +
                ", nodeId=" + nodeId +
                ", muliNodeNameList=" + muliNodeNameList +
                ", nodeName='" + nodeName + '\'' +
                ", nodeType=" + nodeType +
                ", msgType=" + msgType +
                ", needwfback=" + needwfback +
                ", isprocessed=" + isprocessed +
                ", deleteType=" + deleteType +
                ", viewdatetime=" + viewdatetime +
                ", firstviewdatetime=" + firstviewdatetime +
                ", otherParams=" + otherParams +
                '}';
    }
}
