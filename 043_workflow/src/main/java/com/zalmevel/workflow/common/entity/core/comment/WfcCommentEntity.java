/*
 * Carries one workflow comment or opinion record on top of the base Comment type. It adds node,
 * workflow and log references, delegation and co-signing persons, signature and source-protection
 * data, relate and upload settings, and flow-point data. The class holds no logic: each field has
 * a plain getter and setter, apart from forceDelete and rootId, whose accessors Lombok generates.
 * Entries nest through replyCommentList, which holds instances of this same class. Many long
 * identifiers carry ToStringSerializer, so Jackson writes them as JSON strings rather than
 * numbers, and the tampered flag accepts two JSON names on input.
 */
package com.zalmevel.workflow.common.entity.core.comment;

import lombok.Getter;
import lombok.Setter;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.WfcNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.flowpoint.LoadFlowPointDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public class WfcCommentEntity extends Comment {

    /**
     * 验证码日志
     */
    private boolean showVerificationLog;
    /**
     * Raw rows with untyped values; nothing here reads their keys. The list stays null until set,
     * and showVerificationLog is a separate flag that the caller keeps in step with it.
     */
    private List<Map<String, Object>> verificationLogList;

    /**
     * Written as a string so that JSON clients which parse numbers as doubles keep every digit of
     * ids above 2^53. As a primitive it reads 0 when never set, never null.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId; /** 工作流ID */
    private boolean enableComment;/** 是否启用流程评论功能*/

    /**
     * Holds replies as entries of this same type, so a reply can carry its own replies and
     * serializing walks every level of the tree. The field is null, not empty, until a list is
     * set.
     */
    private List<WfcCommentEntity> replyCommentList; /** 回复消息列表 */
    /**
     * Receiver names and ids are plain strings that are never parsed here, so any separator, and
     * any agreement between the names and ids strings, is up to whoever fills them. receiveHasMore
     * is set on its own and is not derived from these fields.
     */
    private String receivedPersons;
    private String receivedPersonIds;
    private String allReceivedPersonIds;
    private String allReceivedPersons;
    private boolean receiveHasMore; /** 是否有更多的接收人 */

    /**
     * Uses the same string serialization as workflowId; 0 is the default when no node was set.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId; /** 节点ID */

    /**多组织人员，所属组织人员**/
    @JsonSerialize(using = ToStringSerializer.class)
    private long department;
    /**
     * Set independently of department; nothing here looks the name up from the id.
     */
    private String departmentName;
    private UploadModuleDto signature; /** 签名对象 */

    private List<Map<String, Object>> userDataMap;

    /**
     * Boxed, unlike workflowId and nodeId, so it can be null. The string serializer only runs when
     * a value is present, and a null is written as JSON null.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long secondId;

    /**
     * Bean naming turns the isAgent() and setAgent accessors into a JSON property named agent, not
     * isAgent.
     */
    private boolean isAgent;

    /**
     * 转办/替换人员
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long agentUserId;
    /**
     * Paired by hand with agentUserId above. With leaderId and leaderName below, the two pairs
     * describe who took over and from whom, and nothing here checks one pair against the other.
     */
    private String agentUserName;

    /**
     * 协作操作
     */
    private int assistantOperate;

    /**
     * 被转办/替换人员
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long leaderId;
    private String leaderName;

    /**
     * 日志类型
     */
    private RequestLogTypeEnum logType;

    /**
     * 点评日志对应日志ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestLogId;
    private boolean showSmartLog;

    /**
     * 全文批注
     */
    private String fullTextAnnotation;

    /**
     * 驳回理由id
     */
    private Long rejectReasonId;
    /**
     * Stored beside rejectReasonId with no lookup between them; both stay null until set.
     */
    private String rejectReasonName;

    /**
     *自定义签章
     */
    private String customSignature;

    private String handWrittenSign;// 手写签名

    /**
     * 源文保护
     */
    private boolean isShowDataProtect;
    /**
     * The protection ids and certId are boxed Longs serialized as strings, so each is null when
     * absent and a string when present.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long protectImgFileId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long protectId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long certId;

    /**
     * Tampered
     */
    private boolean isTampered;

    /**
     * 意见关联事项
     */
    private boolean allowCommentRelate;
    /**
     * Int selector that defaults to 0. Neither it nor the companion range string below is
     * interpreted inside this class.
     */
    private int relateRangeSelect;
    private String relateMatterRangeValue;

    /**
     * 意见汇总文件上传
     */
    private boolean allowUpload;
    //文档目录
    @JsonSerialize(using = ToStringSerializer.class)
    private long uploadCatalog;

    /**
     * 加签等事件定位
     */
    private WfpNodeBaseEntity operateNode;
    /**
     * Kept beside operateNode; the list may be null and is never checked against the operate node
     * here.
     */
    private List<WfpNodeBaseEntity> destNodes;

    /**
     *
     *  同时卸签
     *  执行人员id
     *           名称
     *  被转办/替换人员
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long copyCleanUserId;
    private String copyCleanUserName;

    /**
     * Id and name of the replaced person for the simultaneous removal, set alongside
     * copyCleanUserId. Like the other primitive ids, it reads 0 when unset.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long copyCleanBeAgentUserId;
    private String copyCleanBeAgentUserName;

    /**
     * Held apart from the operateNode definition above; setting one never updates the other.
     */
    private WfcNodeInfoEntity operateNodeInfo;

    /**
     * Plain string; nothing here checks that it names an existing class.
     */
    private String className;
    
    /**
     * Kept apart from logType, and setting one never updates the other. Callers that fill both
     * must keep the enum and its numeric code consistent.
     */
    private int logTypeCode;
    
    private List<LoadFlowPointDto> flowPoint;
    
    /**
     * Jackson writes and reads this as text in the given pattern, to the second and with no time
     * zone, so fractional seconds are dropped on output.
     */
    @JsonFormat(pattern ="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime receiveDatetime;//接收时间
    
    private String machiningRemark;

    public int getAssistantOperate() {
        return assistantOperate;
    }
    public void setAssistantOperate(int assistantOperate) {
        this.assistantOperate = assistantOperate;
    }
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
    public int getLogTypeCode() {
		return logTypeCode;
	}
	public void setLogTypeCode(int logTypeCode) {
		this.logTypeCode = logTypeCode;
	}
	public LocalDateTime getReceiveDatetime() {
		return receiveDatetime;
	}
	public void setReceiveDatetime(LocalDateTime receiveDatetime) {
		this.receiveDatetime = receiveDatetime;
	}
	public RequestLogTypeEnum getLogType() {
		return logType;
	}
	public void setLogType(RequestLogTypeEnum logType) {
		this.logType = logType;
	}
	public long getCopyCleanBeAgentUserId() {
        return copyCleanBeAgentUserId;
    }
    public void setCopyCleanBeAgentUserId(long copyCleanBeAgentUserId) {
        this.copyCleanBeAgentUserId = copyCleanBeAgentUserId;
    }

    public String getCopyCleanBeAgentUserName() {
        return copyCleanBeAgentUserName;
    }
    public void setCopyCleanBeAgentUserName(String copyCleanBeAgentUserName) {
        this.copyCleanBeAgentUserName = copyCleanBeAgentUserName;
    }

    public long getCopyCleanUserId() {
        return copyCleanUserId;
    }

    public void setCopyCleanUserId(long copyCleanUserId) {
        this.copyCleanUserId = copyCleanUserId;
    }

    public String getCopyCleanUserName() {
        return copyCleanUserName;
    }

    public void setCopyCleanUserName(String copyCleanUserName) {
        this.copyCleanUserName = copyCleanUserName;
    }
    public boolean isShowVerificationLog() {
        return showVerificationLog;
    }

    public void setShowVerificationLog(boolean showVerificationLog) {
        this.showVerificationLog = showVerificationLog;
    }

    public List<Map<String, Object>> getVerificationLogList() {
        return verificationLogList;
    }

    public void setVerificationLogList(List<Map<String, Object>> verificationLogList) {
        this.verificationLogList = verificationLogList;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isEnableComment() {
        return enableComment;
    }
	public void setEnableComment(boolean enableComment) {
	    this.enableComment = enableComment;
	}

    /**
     * Returns the stored list itself, so changes made through the returned list alter this
     * entity's replies.
     */
    public List<WfcCommentEntity> getReplyCommentList() {
        return replyCommentList;
    }

    public void setReplyCommentList(List<WfcCommentEntity> replyCommentList) {
        this.replyCommentList = replyCommentList;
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

	public String getAllReceivedPersonIds() {
		return allReceivedPersonIds;
	}

	public void setAllReceivedPersonIds(String allReceivedPersonIds) {
		this.allReceivedPersonIds = allReceivedPersonIds;
	}

	public String getAllReceivedPersons() {
        return allReceivedPersons;
    }

    public void setAllReceivedPersons(String allReceivedPersons) {
        this.allReceivedPersons = allReceivedPersons;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getDepartment() {
        return department;
    }

    public void setDepartment(long department) {
        this.department = department;
    }
	public String getDepartmentName(){return departmentName;}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public boolean isReceiveHasMore() {
        return receiveHasMore;
    }

    public void setReceiveHasMore(boolean receiveHasMore) {
        this.receiveHasMore = receiveHasMore;
    }

	public Long getSecondId() {
		return secondId;
	}

	public void setSecondId(Long secondId) {
		this.secondId = secondId;
	}

    public UploadModuleDto getSignature() {
        return signature;
    }

    public void setSignature(UploadModuleDto signature) {
        this.signature = signature;
    }

    public List<Map<String, Object>> getUserDataMap() {
        return userDataMap;
    }

    public void setUserDataMap(List<Map<String, Object>> userDataMap) {
        this.userDataMap = userDataMap;
    }

    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public String getAgentUserName() {
        return agentUserName;
    }

    public void setAgentUserName(String agentUserName) {
        this.agentUserName = agentUserName;
    }

    public Long getRequestLogId() {
        return requestLogId;
    }

    public void setRequestLogId(Long requestLogId) {
        this.requestLogId = requestLogId;
    }

    public boolean isShowSmartLog() {
        return showSmartLog;
    }

    public void setShowSmartLog(boolean showSmartLog) {
        this.showSmartLog = showSmartLog;
    }

    public String getFullTextAnnotation() {
        return fullTextAnnotation;
    }

    public void setFullTextAnnotation(String fullTextAnnotation) {
        this.fullTextAnnotation = fullTextAnnotation;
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

    public String getCustomSignature() {
        return customSignature;
    }
    public void setCustomSignature(String customSignature) {
        this.customSignature = customSignature;
    }
    public String getHandWrittenSign() {
        return handWrittenSign;
    }

    public void setHandWrittenSign(String handWrittenSign) {
        this.handWrittenSign = handWrittenSign;
    }

    /**
     * As with isAgent, the JSON property name follows the accessors and comes out as
     * showDataProtect.
     */
    public boolean isShowDataProtect() {
		return isShowDataProtect;
	}

	public void setShowDataProtect(boolean showDataProtect) {
		isShowDataProtect = showDataProtect;
	}

	public Long getProtectImgFileId() {
		return protectImgFileId;
	}

	public void setProtectImgFileId(Long protectImgFileId) {
		this.protectImgFileId = protectImgFileId;
	}

	public Long getProtectId() {
		return protectId;
	}

	public void setProtectId(Long protectId) {
		this.protectId = protectId;
	}

	public Long getCertId() {
		return certId;
	}

	public void setCertId(Long certId) {
		this.certId = certId;
	}

	public boolean isTampered() {
		return isTampered;
	}

	/**
	 * The setter name does not follow bean rules, so the explicit name maps it to the same
	 * tampered property that the isTampered() getter exposes. The alias also accepts isTampered on
	 * input. Removing either annotation would drop one of those two accepted names.
	 */
	@JsonProperty("tampered")
	@JsonAlias("isTampered")
	public void setisTampered(boolean tampered) {
		isTampered = tampered;
	}

    /**
     * Jackson treats a get-prefixed boolean accessor as a getter too, so the JSON name is
     * allowCommentRelate, just as with an is prefix; getAllowUpload below works the same way.
     */
    public boolean getAllowCommentRelate() {
        return allowCommentRelate;
    }

    public void setAllowCommentRelate(boolean allowCommentRelate) {
        this.allowCommentRelate = allowCommentRelate;
    }
    public int getRelateRangeSelect() {
        return relateRangeSelect;
    }

    public void setRelateRangeSelect(int relateRangeSelect) {
        this.relateRangeSelect = relateRangeSelect;
    }

    public String getRelateMatterRangeValue() {
        return relateMatterRangeValue;
    }

    public void setRelateMatterRangeValue(String relateMatterRangeValue) {
        this.relateMatterRangeValue = relateMatterRangeValue;
    }

    public boolean getAllowUpload() {
        return allowUpload;
    }

    public void setAllowUpload(boolean allowUpload) {
        this.allowUpload = allowUpload;
    }

    /**
     * The catalog id defaults to 0 when unset and, like the other primitive ids, is written as a
     * string.
     */
    public long getUploadCatalog() {
        return uploadCatalog;
    }

    public void setUploadCatalog(long uploadCatalog) {
        this.uploadCatalog = uploadCatalog;
    }

    public WfpNodeBaseEntity getOperateNode() {
        return operateNode;
    }

    public void setOperateNode(WfpNodeBaseEntity operateNode) {
        this.operateNode = operateNode;
    }

    public List<WfpNodeBaseEntity> getDestNodes() {
        return destNodes;
    }

    public void setDestNodes(List<WfpNodeBaseEntity> destNodes) {
        this.destNodes = destNodes;
    }

    public WfcNodeInfoEntity getOperateNodeInfo() {
        return operateNodeInfo;
    }

    public void setOperateNodeInfo(WfcNodeInfoEntity operateNodeInfo) {
        this.operateNodeInfo = operateNodeInfo;
    }

	/**
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	public String getMachiningRemark() {
		return machiningRemark;
	}

	public void setMachiningRemark(String machiningRemark) {
		this.machiningRemark = machiningRemark;
	}

	public List<LoadFlowPointDto> getFlowPoint() {
		return flowPoint;
	}

	public void setFlowPoint(List<LoadFlowPointDto> flowPoint) {
		this.flowPoint = flowPoint;
	}

    /**
     * Lombok generates isForceDelete and setForceDelete for this primitive flag, which defaults to
     * false.
     */
    @Getter @Setter private boolean forceDelete;
    /**
     * Lombok generates getRootId and setRootId, and the boxed id stays null until set. Unlike the
     * other Long ids here it has no ToStringSerializer, so it is written as a JSON number.
     */
    @Getter @Setter private Long rootId;
}
