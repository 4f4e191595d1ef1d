/*
 * Holds one log record of an action taken on a workflow request: who acted and for whom, on which
 * node, when, from which client, and with what remark, signature, attachments and recipients. The
 * constructors fill the core fields and derive operateType from logType through getOperateType.
 * The variant taking a params map also turns a "comment" entry into a Comment and uses its
 * imAtContent as the remark. Jackson annotations write the long ids as JSON strings and the
 * datetimes as "yyyy-MM-dd HH:mm:ss". The agent flag is stored as an int and is also exposed as a
 * boolean.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain mutable bean. Apart from the derived operateType, nothing keeps fields in step with each
 * other, so callers must set related pairs such as logType and logTypeCode themselves.
 */
public class RequestLogEntity implements Serializable {
    private static Logger log = LoggerFactory.getLogger(RequestLogEntity.class);

    /**
     * Instances serialized with Java serialization only deserialize while this value matches, so
     * changing it makes existing serialized copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1614219244390L;

    //ID
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    //リクエスト ID
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    //フロー ID
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    //ノード ID
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    //意見ID
    @JsonSerialize(using = ToStringSerializer.class)
    private long commentId;
    //ノード提出タイプ
    private RequestLogTypeEnum logType;

    /**
     * Int code kept beside logType. No constructor and neither setLogType nor setLogTypeCode sets
     * the other field, so it stays 0 unless a caller sets it.
     */
    @ApiModelProperty("意见类型code")
    private int logTypeCode;
    //ノードの提出タイプ
    private RequestOperateTypeEnum operateType;
    //操作者 ID
    @JsonSerialize(using = ToStringSerializer.class)
    private long userId;
    //エージェントフラグ（0：エージェントではない、1：エージェント)
    private int isAgent;
    //被代理人 ID
    @JsonSerialize(using = ToStringSerializer.class)
    private long beAgentUserId;
    //ユーザータイプ
    private int usertype;
    //操作日時
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime operateDatetime;
    //操作者ユーザー部門
    @JsonSerialize(using = ToStringSerializer.class)
    private long operatorDept;
    //操作者ユーザー支社/子会社
    @JsonSerialize(using = ToStringSerializer.class)
    private long operatorSub;
    //操作者ユーザーポジション
    @JsonSerialize(using = ToStringSerializer.class)
    private long operatorJob;
    //IPaddress
    private String clientIp;
    //意見のソート用フィールド
    private int showOrder;
    //意見内容
    private String remark;
    //デバイスソース
    private int clientType;
    //手書き印鑑
    private String handWrittenSign;
    //音声による意見
    private String speechAttachment;
    //全文注釈
    private String fullTextAnnotation;
    //意見の位置情報
    private String remarkLocation;
    //カスタム署名
    private String customSignature;
    //受信者名
    private String receivedPersons;
    //受信者 IDs
    private String receivedPersonIds;
    //全受信者 ID と全受信者名
    private String allReceivedPersonIds;
    /**
     * Pairs with allReceivedPersonIds, as the comment above it describes: names here, ids there,
     * each as a single String.
     */
    private String allReceivedPersons;

    //ユーザーナンバー
    private String userCode;

    private String userName;

    //部門名
    private String deptName;

    //ポジション名
    private String jobName;

    //支社/会社名
    private String subComName;

    //コメントコンポーネントのデータ
    private Comment comment;

    private long customBtnId;

    /**
     * Int flag with its own accessors. Nothing in this class reads it, and it defaults to 0.
     */
    private int needWfBack;

    private String nodeName;

    /**
     * Display text held apart from the operateType enum. The constructors do not fill it in when
     * they derive operateType, so it stays null until a caller sets it.
     */
    private String operateTypeName;

    /**
     * Boxed, so it is null until set, which is different from false. Because its accessors are
     * getUpdateRemark/setUpdateRemark, bean tools and Jackson see the property as "updateRemark",
     * not "isUpdateRemark".
     */
    private Boolean isUpdateRemark;

    /**
     * May return null. Callers that unbox the result into a boolean without a check get a
     * NullPointerException.
     */
    public  Boolean getUpdateRemark() {
        return isUpdateRemark;
    }

    public void setUpdateRemark(Boolean updateRemark) {
        isUpdateRemark = updateRemark;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getOperateTypeName() {
        return operateTypeName;
    }

    public void setOperateTypeName(String operateTypeName) {
        this.operateTypeName = operateTypeName;
    }

    //投票ログID
    private long voteLogId;
    //投票意見ID
    private long voteCommentId;

    //作成時間
    private LocalDateTime createTime;

    //更新時間
    private LocalDateTime updateTime;

    //作成者
    private long creator;

    //削除タイプ
    private Integer deleteType;

    //テナントid
    private String tenantKey;

    //グループ化キー
    private String groupId;

    public long getVoteLogId() {
        return voteLogId;
    }

    public void setVoteLogId(long voteLogId) {
        this.voteLogId = voteLogId;
    }

    public long getVoteCommentId() {
        return voteCommentId;
    }

    public void setVoteCommentId(long voteCommentId) {
        this.voteCommentId = voteCommentId;
    }

    public int getNeedWfBack() {
        return needWfBack;
    }

    public void setNeedWfBack(int needWfBack) {
        this.needWfBack = needWfBack;
    }

    /**
     * 操作ラウンド
     */
    private int operateRound = 1;

    /**
     * 差し戻し理由id
     */
    private long rejectReasonId;

    /**
     * 差し戻し理由の名前
     */
    private String rejectReasonName;


    /**
     * バッチ番号
     */
    private Long batchNumber;

    /**
     * フロー受信時間
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("流程接收时间")
    private LocalDateTime receiveDatetime;


    /**
     * Primitive, so an unset value reads as 0, not null. ToStringSerializer writes it as a JSON
     * string such as "0".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("拟签意见抄清人id")
    private long copyCleanUserId;

    /**
     * Same handling as copyCleanUserId: defaults to 0 and is written to JSON as a string.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty("拟签意见抄清被代理人id")
    private long copyCleanBeAgentUserId;

    public long getCopyCleanBeAgentUserId() {
        return copyCleanBeAgentUserId;
    }

    public void setCopyCleanBeAgentUserId(long copyCleanBeAgentUserId) {
        this.copyCleanBeAgentUserId = copyCleanBeAgentUserId;
    }

    public long getCopyCleanUserId() {
        return copyCleanUserId;
    }

    public void setCopyCleanUserId(long copyCleanUserId) {
        this.copyCleanUserId = copyCleanUserId;
    }

    public LocalDateTime getReceiveDatetime() {
        return receiveDatetime;
    }

    public void setReceiveDatetime(LocalDateTime receiveDatetime) {
        this.receiveDatetime = receiveDatetime;
    }

    public long getRejectReasonId() {
        return rejectReasonId;
    }

    /**
     * Accepts a boxed Long but stores a primitive long. Null therefore becomes 0 instead of
     * failing on unboxing: setRejectReasonId(null) followed by getRejectReasonId() returns 0.
     */
    public void setRejectReasonId(Long rejectReasonId) {
        this.rejectReasonId = Optional.ofNullable(rejectReasonId).orElse(0L);
    }

    public String getRejectReasonName() {
        return rejectReasonName;
    }

    public void setRejectReasonName(String rejectReasonName) {
        this.rejectReasonName = rejectReasonName;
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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public RequestLogTypeEnum getLogType() {
        return logType;
    }

    public void setLogType(RequestLogTypeEnum logType) {
        this.logType = logType;
    }

    public int getLogTypeCode() {
        return logTypeCode;
    }

    public void setLogTypeCode(int logTypeCode) {
        this.logTypeCode = logTypeCode;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Boolean view of the int field, converted by BoolTransUtil.toBool. Together with getIsAgent
     * this gives bean tools two properties over one field: "agent" as a boolean and "isAgent" as
     * an int.
     */
    public boolean isAgent() {
        return BoolTransUtil.toBool(isAgent);
    }

    /**
     * Takes an int, not a boolean, and writes the same field as setIsAgent. Both setters therefore
     * overwrite each other.
     */
    public void setAgent(int agent) {
        isAgent = agent;
    }

    /**
     * Raw stored flag. The field comment gives 0 for not an agent and 1 for an agent.
     */
    public int getIsAgent() {
        return isAgent;
    }

    public void setIsAgent(int isAgent) {
        this.isAgent = isAgent;
    }


    public long getBeAgentUserId() {
        return beAgentUserId;
    }

    public void setBeAgentUserId(long beAgentUserId) {
        this.beAgentUserId = beAgentUserId;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public LocalDateTime getOperateDatetime() {
        return operateDatetime;
    }

    public void setOperateDatetime(LocalDateTime operateDatetime) {
        this.operateDatetime = operateDatetime;
    }

    public long getOperatorDept() {
        return operatorDept;
    }

    public void setOperatorDept(long operatorDept) {
        this.operatorDept = operatorDept;
    }

    public long getOperatorSub() {
        return operatorSub;
    }

    public void setOperatorSub(long operatorSub) {
        this.operatorSub = operatorSub;
    }

    public long getOperatorJob() {
        return operatorJob;
    }

    public void setOperatorJob(long operatorJob) {
        this.operatorJob = operatorJob;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * Sort key for remarks. This class only stores it and never orders anything by it.
     */
    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getHandWrittenSign() {
        return handWrittenSign;
    }

    public void setHandWrittenSign(String handWrittenSign) {
        this.handWrittenSign = handWrittenSign;
    }

    public String getSpeechAttachment() {
        return speechAttachment;
    }

    public void setSpeechAttachment(String speechAttachment) {
        this.speechAttachment = speechAttachment;
    }

    public String getFullTextAnnotation() {
        return fullTextAnnotation;
    }

    public void setFullTextAnnotation(String fullTextAnnotation) {
        this.fullTextAnnotation = fullTextAnnotation;
    }

    public String getRemarkLocation() {
        return remarkLocation;
    }

    public void setRemarkLocation(String remarkLocation) {
        this.remarkLocation = remarkLocation;
    }

    public String getCustomSignature() {
        return customSignature;
    }

    public void setCustomSignature(String customSignature) {
        this.customSignature = customSignature;
    }

    public String getReceivedPersons() {
        return receivedPersons;
    }

    public void setReceivedPersons(String receivedPersons) {
        this.receivedPersons = receivedPersons;
    }

    public String getReceivedPersonIds() {
        return receivedPersonIds;
    }

    public void setReceivedPersonIds(String receivedPersonIds) {
        this.receivedPersonIds = receivedPersonIds;
    }

    public String getAllReceivedPersons() {
        return allReceivedPersons;
    }

    public void setAllReceivedPersons(String allReceivedPersons) {
        this.allReceivedPersons = allReceivedPersons;
    }

    public String getAllReceivedPersonIds() {
        return allReceivedPersonIds;
    }

    public void setAllReceivedPersonIds(String allReceivedPersonIds) {
        this.allReceivedPersonIds = allReceivedPersonIds;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getSubComName() {
        return subComName;
    }

    public void setSubComName(String subComName) {
        this.subComName = subComName;
    }

    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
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

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * The Comment may be null when the params constructor could not parse one or when nobody set
     * it.
     */
    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public long getCustomBtnId() {
        return customBtnId;
    }

    public void setCustomBtnId(long customBtnId) {
        this.customBtnId = customBtnId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(int operateRound) {
        this.operateRound = operateRound;
    }

    /**
     * Never returns null, even though the field may be null: after setBatchNumber(null) this
     * returns 0L. Callers cannot use this getter to tell "unset" from "batch 0".
     */
    public Long getBatchNumber() {
        return Optional.ofNullable(batchNumber).orElse(0L);
    }

    /**
     * Stores null as given. The null is replaced by 0 only when read through getBatchNumber.
     */
    public void setBatchNumber(Long batchNumber) {
        this.batchNumber = batchNumber;
    }

    /**
     * Leaves every field at its Java default, except operateRound, which starts at 1 from its
     * initializer. operateType stays null because no logType has been given.
     */
    public RequestLogEntity() {
    }

    /**
     * Copies the arguments one to one, with three exceptions. The boolean isAgent is turned into
     * the int flag with BoolTransUtil.toInt. operateType is derived from logType. currentDateTime
     * is stored as createTime, separate from operateDatetime. logTypeCode, commentId, the operator
     * department, sub-company and position, and the other fields it does not take keep their
     * defaults.
     */
    public RequestLogEntity(long id, long requestId, long workflowId, long nodeId, RequestLogTypeEnum logType, long userId, int usertype, boolean isAgent, long beAgentUserId, LocalDateTime operateDatetime, String clientIp, String remark, int clientType, String receivedPersons, String receivedPersonIds, String allReceivedPersonIds, String allReceivedPersons, String tenantKey, LocalDateTime currentDateTime) {
        this.id = id;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.logType = logType;
        this.userId = userId;
        this.isAgent = BoolTransUtil.toInt(isAgent);
        this.beAgentUserId = beAgentUserId;
        this.usertype = usertype;
        this.operateDatetime = operateDatetime;
        this.clientIp = clientIp;
        this.remark = remark;
        this.clientType = clientType;
        this.receivedPersons = receivedPersons;
        this.receivedPersonIds = receivedPersonIds;
        this.allReceivedPersonIds = allReceivedPersonIds;
        this.allReceivedPersons = allReceivedPersons;
        // Depends on logType having been assigned earlier. A logType with no mapping, or a null
        // one, leaves operateType null.
        this.operateType = getOperateType(logType);
        this.tenantKey = tenantKey;
        this.createTime = currentDateTime;
    }

    /**
     * Builds the same base state as the constructor above, then tries to read a Comment from
     * params. The base fields are set first, so they stay in place even if reading the comment
     * fails.
     */
    public RequestLogEntity(long id, long requestId, long workflowId, long nodeId, RequestLogTypeEnum logType, long userId, int usertype, boolean isAgent, long beAgentUserId, LocalDateTime operateDatetime, String clientIp, String remark, int clientType, String receivedPersons, String receivedPersonIds, String allReceivedPersonIds, String allReceivedPersons, String tenantKey, LocalDateTime currentDateTime, Map<String, Object> params) {
        this.id = id;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.logType = logType;
        this.userId = userId;
        this.isAgent = BoolTransUtil.toInt(isAgent);
        this.beAgentUserId = beAgentUserId;
        this.usertype = usertype;
        this.operateDatetime = operateDatetime;
        this.clientIp = clientIp;
        this.remark = remark;
        this.clientType = clientType;
        this.receivedPersons = receivedPersons;
        this.receivedPersonIds = receivedPersonIds;
        this.allReceivedPersonIds = allReceivedPersonIds;
        this.allReceivedPersons = allReceivedPersons;
        this.operateType = getOperateType(logType);
        this.tenantKey = tenantKey;
        this.createTime = currentDateTime;

        // The entry is serialized to JSON and parsed back, so any value shaped like a Comment,
        // such as a Map from a request body, becomes a Comment instance.
        Comment comment = null;
        // An exception is raised inside this block in several cases: a null params map, a missing
        // "comment" entry (which yields a null Comment and then a NullPointerException on
        // getImAtContent), or JSON that does not fit Comment. All of them are handled by the catch
        // below.
        try {
            comment = JSONObject.parseObject(JSONObject.toJSONString(params.get("comment")), Comment.class);
            // Replaces the remark argument with the comment's imAtContent. This happens only when
            // parsing succeeds, and then the remark is overwritten even if imAtContent is null.
            this.remark = comment.getImAtContent();
        } catch (Exception e) {
            // Leaves the constructor early without rethrowing or logging. The object keeps the
            // remark argument and a null comment, while all other fields set above stay valid.
            return;
        }
        // Reached only when parsing succeeded, so comment and the derived remark always come from
        // the same parsed object.
        this.comment = comment;

    }

    /**
     * Sets only the comment, remark and signature. Ids stay 0, logType and operateType stay null,
     * createTime stays null, and operateRound is 1.
     */
    public RequestLogEntity(Comment comment, String remark, String handWrittenSign){
        this.comment = comment;
        this.remark = remark;
        this.handWrittenSign = handWrittenSign;
    }

    /**
     * Reduces the detailed log type to the coarser operation type. Some log types share a target:
     * SUBMIT and APPROVE both give SUBMIT, and FORWARD_ANNOTATION and ANNOTATION both give
     * ANNOTATION. The method reads only its argument, not instance state. Because it takes a
     * parameter, bean tools do not treat it as a getter.
     */
    public RequestOperateTypeEnum getOperateType(RequestLogTypeEnum logType) {
        // Needed because a switch on a null enum value throws NullPointerException. Null input
        // gives null output.
        if (logType == null) {
            return null;
        }
        switch (logType) {
            // An approval is logged as a submit: getOperateType(APPROVE) returns
            // RequestOperateTypeEnum.SUBMIT.
            case SUBMIT:
            case APPROVE:
                return RequestOperateTypeEnum.SUBMIT;
            case SAVE:
                return RequestOperateTypeEnum.SAVE;
            case REJECT:
                return RequestOperateTypeEnum.REJECT;
            case FORWARD:
                return RequestOperateTypeEnum.FORWARD;
            case FORWARD_ANNOTATION:
            case ANNOTATION:
                return RequestOperateTypeEnum.ANNOTATION;
            case CONSULTATION:
                return RequestOperateTypeEnum.CONSULTATION;
            case REPLY:
                return RequestOperateTypeEnum.REPLY;
            // Some targets have different names from their sources: CC gives MANUAL_CC, AGENT
            // gives MANUAL_AGENT, WITHDRAW gives WITH_DRAW, and COMMENT gives INSTRUCTION.
            case CC:
                return RequestOperateTypeEnum.MANUAL_CC;
            case AGENT:
                return RequestOperateTypeEnum.MANUAL_AGENT;
            case REJECT_APPLY:
                return RequestOperateTypeEnum.REJECT_APPLY;
            case REJECT_APPLY_REFUSE:
                return RequestOperateTypeEnum.REJECT_APPLY_REFUSE;
            case REJECT_APPLY_AGREE:
                return RequestOperateTypeEnum.REJECT_APPLY_AGREE;
            case WITHDRAW:
                return RequestOperateTypeEnum.WITH_DRAW;
            case COMMENT:
                return RequestOperateTypeEnum.INSTRUCTION;
            // Any log type not listed above gives null. A caller that adds a RequestLogTypeEnum
            // value without a case here gets a null operateType from both constructors that derive
            // it.
            default:
                return null;
        }
    }
}
