/*
 * Display item for one entry in a form's sign-opinion list: who acted, in which step, with what
 * remark, attachments and signature data. The static buildEntity copies the core fields from a
 * RequestLogEntity. It remaps combined add-sign and join-sign log types and routes the proxy user
 * either to the assistant fields or to the agent fields. Fields it does not touch, such as
 * stepName, ordering, node, attachment and reject-reason data, stay at their defaults for the
 * caller to fill. Long ids are written to JSON as strings, and operateDatetime uses a fixed
 * date-time pattern.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.formlog;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.flowpoint.LoadFlowPointDto;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public class ResponseFormLogGroupItemEntity implements Serializable {
    /**
     * Boxed, and it stays null when buildEntity takes the assistant branch. Two accessor pairs
     * reach this field: getIsAgent/setIsAgent and getAgent/setAgent. Jackson therefore sees it
     * under the property names "isAgent" and "agent".
     */
    private Boolean isAgent;
    /**
     * ToStringSerializer writes the Long as a JSON string, so 1234567890123456789 becomes
     * "1234567890123456789". JavaScript clients then keep every digit of large ids. The other Long
     * ids annotated the same way behave identically.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long beAgentUserId;
    /**
     * Not filled by buildEntity, so the caller sets it when it resolves the agent's display name.
     */
    private String beAgentUserName;
    /**
     * 步骤名称
     */
    private String stepName;
    /**
     * 日志类型
     */
    private RequestLogTypeEnum logType;

    /**
     * Not filled by buildEntity.
     */
    private String commentName;
    /**
     * 操作类型
     */
    private RequestOperateTypeEnum operateType;
    /**
     * 操作人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long operator;
    /**
     * 操作人姓名
     */
    private String userName;
    /**
     * 账号
     */
    private String userCode;
    /**
     * 操作人usertype
     */
    private Integer usertype;
    /**
     * 操作人岗位
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long operatorJob;
    /**
     * 操作人部门
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long operatorDept;
    /**
     * 操作人部门名称
     */
    private String deptName;
    /**
     * 操作人岗位名称
     */
    private String jobName;
    /**
     * 操作人分部
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long operatorSub;
    /**
     * 操作人分部名
     */
    private String subComName;

    /**
     * Filled by buildEntity from the source log's id, which makes it the link back to the stored
     * log row.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long logId;
    /**
     * 审批意见
     */
    private String content;
    /**
     * 点赞人
     */
    private String atContent;
    /**
     * 点赞人openid
     */
    private String atLinkMap;
    /**
     * 审批时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime operateDatetime;
    /**
     * 客户端ip
     */
    private String clientIp;
    /**
     * 客户端类型
     */
    private String clientType;
    /**
     * 手写签批
     */
    private String handWrittenSign;

    /**
     * 手写签批文件
     */
    private UploadModuleDto handWrittenSignFile;

    /**
     * 图片文件意见
     */
    private UploadModuleDto imageFile;

    /**
     * 语音附件
     */
    private String speechAttachment;
    /**
     * 全文批注
     */
    private String fullTextAnnotation;
    /**
     * 位置
     */
    private String remarkLocation;
    /**
     * 地址
     */
    private String remarkAddress;

    /**
     * 自定义签章信息
     */
    private String customSignature;

    /**
     * Primitive, so it reads 0.0 until a caller assigns it. buildEntity leaves it unset.
     */
    private float showOrder;

    /**
     * Primitive int that defaults to 0. buildEntity does not set it.
     */
    private int sevLevel;

    /**
     * A float that defaults to 0.0. buildEntity leaves it unset, like nodeId.
     */
    private float nodeOrderId;
    /**
     * Primitive long, so an unset value serializes as the string "0" rather than being omitted or
     * null.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * buildEntity copies this value unchanged from the log. When logType is remapped, for example
     * ADDSTEP_AND_APPROVE shown as ADD_SIGN, this code is not remapped with it.
     */
    private int logTypeCode;

    /**
     * Null unless a caller sets it. buildEntity copies no attachments.
     */
    private List<FileObj> attachments;
    /**
     * Serialized as a string. Both reject-reason fields are left null by buildEntity.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long rejectReasonId;

    private String rejectReasonName;
    /**
     * Null unless a caller fills it.
     */
    private List<SimpleRelevance> relevanceList;
    /**
     * 自定义信息
     */
    private Map<String,String> customInfoMap;

    /**
     * 流程触点
     */
    private List<LoadFlowPointDto> flowPoint;

    /**
     * 被助理操作
     */
    private int assistantOperate;

    /**
     * 主导操作人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long leaderId;

    /**
     * 主导操作人姓名
     */
    private String leaderName;

    /**
     * 1 when buildEntity saw proxy code 9 on the log, otherwise left at 0.
     */
    public int getAssistantOperate() {
        return assistantOperate;
    }

    public void setAssistantOperate(int assistantOperate) {
        this.assistantOperate = assistantOperate;
    }

    /**
     * Set by buildEntity only in the assistant branch, where it takes the log's beAgentUserId. The
     * leader's name in leaderName is never filled there.
     */
    public Long getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(Long leaderId) {
        this.leaderId = leaderId;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    /**
     * Reads the same field as getAgent. Both exist so either property name resolves.
     */
    public Boolean getIsAgent() {
        return isAgent;
    }

    public void setIsAgent(Boolean isAgent) {
        this.isAgent = isAgent;
    }

    public Long getBeAgentUserId() {
        return beAgentUserId;
    }

    public void setBeAgentUserId(Long beAgentUserId) {
        this.beAgentUserId = beAgentUserId;
    }

    public RequestLogTypeEnum getLogType() {
        return logType;
    }

    public void setLogType(RequestLogTypeEnum logType) {
        this.logType = logType;
    }

    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    public Long getOperator() {
        return operator;
    }

    public void setOperator(Long operator) {
        this.operator = operator;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Integer getUsertype() {
        return usertype;
    }

    public void setUsertype(Integer usertype) {
        this.usertype = usertype;
    }

    public Long getOperatorJob() {
        return operatorJob;
    }

    public void setOperatorJob(Long operatorJob) {
        this.operatorJob = operatorJob;
    }

    public Long getOperatorDept() {
        return operatorDept;
    }

    public void setOperatorDept(Long operatorDept) {
        this.operatorDept = operatorDept;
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

    public Long getOperatorSub() {
        return operatorSub;
    }

    public void setOperatorSub(Long operatorSub) {
        this.operatorSub = operatorSub;
    }

    public String getSubComName() {
        return subComName;
    }

    public void setSubComName(String subComName) {
        this.subComName = subComName;
    }

    public Long getLogId() {
        return logId;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LocalDateTime getOperateDatetime() {
        return operateDatetime;
    }

    public void setOperateDatetime(LocalDateTime operateDatetime) {
        this.operateDatetime = operateDatetime;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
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

    public String getBeAgentUserName() {
        return beAgentUserName;
    }

    public void setBeAgentUserName(String beAgentUserName) {
        this.beAgentUserName = beAgentUserName;
    }

    public String getAtContent() {
        return atContent;
    }

    public void setAtContent(String atContent) {
        this.atContent = atContent;
    }

    /**
     * Alias of getIsAgent/setIsAgent over the same isAgent field. Writing through either pair
     * changes what both getters return.
     */
    public Boolean getAgent() {
        return isAgent;
    }

    public void setAgent(Boolean agent) {
        isAgent = agent;
    }

    public String getAtLinkMap() {
        return atLinkMap;
    }

    public void setAtLinkMap(String atLinkMap) {
        this.atLinkMap = atLinkMap;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public UploadModuleDto getImageFile() {
        return imageFile;
    }

    public void setImageFile(UploadModuleDto imageFile) {
        this.imageFile = imageFile;
    }

    public float getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(float showOrder) {
        this.showOrder = showOrder;
    }

    public int getSevLevel() {
        return sevLevel;
    }

    public void setSevLevel(int sevLevel) {
        this.sevLevel = sevLevel;
    }

    public float getNodeOrderId() {
        return nodeOrderId;
    }

    public void setNodeOrderId(float nodeOrderId) {
        this.nodeOrderId = nodeOrderId;
    }

    public int getLogTypeCode() {
        return logTypeCode;
    }

    public void setLogTypeCode(int logTypeCode) {
        this.logTypeCode = logTypeCode;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public List<FileObj> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<FileObj> attachments) {
        this.attachments = attachments;
    }

    public List<SimpleRelevance> getRelevanceList() {
        return relevanceList;
    }

    public void setRelevanceList(List<SimpleRelevance> relevanceList) {
        this.relevanceList = relevanceList;
    }

    public UploadModuleDto getHandWrittenSignFile() {
        return handWrittenSignFile;
    }

    public void setHandWrittenSignFile(UploadModuleDto handWrittenSignFile) {
        this.handWrittenSignFile = handWrittenSignFile;
    }

    public Long getRejectReasonId() {
        return rejectReasonId;
    }

    public void setRejectReasonId(Long rejectReasonId) {
        this.rejectReasonId = rejectReasonId;
    }

    public String getRejectReasonName() {
        return rejectReasonName;
    }

    public void setRejectReasonName(String rejectReasonName) {
        this.rejectReasonName = rejectReasonName;
    }

    public String getRemarkAddress() {
        return remarkAddress;
    }

    public void setRemarkAddress(String remarkAddress) {
        this.remarkAddress = remarkAddress;
    }

    public Map<String,String> getCustomInfoMap() {
        return customInfoMap;
    }

    public void setCustomInfoMap(Map<String,String> customInfoMap) {
        this.customInfoMap = customInfoMap;
    }

    public List<LoadFlowPointDto> getFlowPoint() {
        return flowPoint;
    }

    public void setFlowPoint(List<LoadFlowPointDto> flowPoint) {
        this.flowPoint = flowPoint;
    }

    /**
     * Builds a display item from one stored log record. logEntity must not be null, because its
     * getters are called without a check. The remapping and the proxy branch below are the only
     * places that do more than a straight field copy.
     */
    public static ResponseFormLogGroupItemEntity buildEntity(RequestLogEntity logEntity) {
        ResponseFormLogGroupItemEntity requestFormLogGroupItemEntity = new ResponseFormLogGroupItemEntity();

        requestFormLogGroupItemEntity.setLogId(logEntity.getId());
        //需要把加签取出来 显示为加签和会签不作为一个处理意见显示
        RequestLogTypeEnum logType = logEntity.getLogType();
        // Combined add-step or join-step approvals are shown as plain add-sign or join-sign
        // entries. This keeps them as separate opinions instead of folding them into one. Other
        // log types pass through unchanged.
        if (logType == RequestLogTypeEnum.ADDSTEP_AND_APPROVE) {
            logType = RequestLogTypeEnum.ADD_SIGN;
        } else if (logType == RequestLogTypeEnum.JOINSTEP_AND_APPROVE) {
            logType = RequestLogTypeEnum.JOIN_SIGN;
        }
        requestFormLogGroupItemEntity.setLogType(logType);
        // Copied as stored, not derived from the possibly remapped logType above.
        requestFormLogGroupItemEntity.setLogTypeCode(logEntity.getLogTypeCode());
        requestFormLogGroupItemEntity.setContent(logEntity.getRemark());
        requestFormLogGroupItemEntity.setClientIp(logEntity.getClientIp());
        // The raw proxy code chooses which set of fields receives the log's beAgentUserId.
        int isAgent = logEntity.getIsAgent();

        //9 为辅助身份操作
        if(9 == isAgent){
            // Assistant branch: for a log with code 9 and beAgentUserId 42, the item gets
            // assistantOperate 1 and leaderId 42. isAgent and beAgentUserId stay null.
            requestFormLogGroupItemEntity.setAssistantOperate(1);
            requestFormLogGroupItemEntity.setLeaderId(logEntity.getBeAgentUserId());
        }else {
            //原有代理
            requestFormLogGroupItemEntity.setIsAgent(logEntity.isAgent());
            // Agent branch: the proxy flag comes from the log's own isAgent() accessor rather than
            // from the int code. leaderId stays null and assistantOperate stays 0.
            requestFormLogGroupItemEntity.setBeAgentUserId(logEntity.getBeAgentUserId());
        }
        // 自定义签章信息
        requestFormLogGroupItemEntity.setCustomSignature(logEntity.getCustomSignature());
        // 全文批注信息
        requestFormLogGroupItemEntity.setFullTextAnnotation(logEntity.getFullTextAnnotation());
        // 手写签名
        requestFormLogGroupItemEntity.setHandWrittenSign(logEntity.getHandWrittenSign());
        //批注时间
        requestFormLogGroupItemEntity.setOperateDatetime(logEntity.getOperateDatetime());
        //意见人
        requestFormLogGroupItemEntity.setOperator(logEntity.getUserId());
        //意见人类型
        requestFormLogGroupItemEntity.setUsertype(logEntity.getUsertype());
        //意见人姓名
        requestFormLogGroupItemEntity.setUserName(logEntity.getUserName());
        //意见人部门
        requestFormLogGroupItemEntity.setOperatorDept(logEntity.getOperatorDept());
        //意见人部门名称
        requestFormLogGroupItemEntity.setDeptName(logEntity.getDeptName());
        //意见人岗位
        requestFormLogGroupItemEntity.setOperatorJob(logEntity.getOperatorJob());
        //意见人岗位名称
        requestFormLogGroupItemEntity.setJobName(logEntity.getJobName());
        //意见人分部
        requestFormLogGroupItemEntity.setOperatorSub(logEntity.getOperatorSub());
        //意见人分部名称
        requestFormLogGroupItemEntity.setSubComName(logEntity.getSubComName());
        //意见位置
        requestFormLogGroupItemEntity.setRemarkLocation(logEntity.getRemarkLocation());
        //语音意见
        requestFormLogGroupItemEntity.setSpeechAttachment(logEntity.getSpeechAttachment());

        // The returned item has no stepName, commentName, operateType, userCode, ordering, node or
        // attachment data. Callers that display those fields must set them afterwards.
        return requestFormLogGroupItemEntity;
    }
}
