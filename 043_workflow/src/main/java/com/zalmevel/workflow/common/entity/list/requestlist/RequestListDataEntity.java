/*
 * Holds one row of a workflow request list for a single user and node, moved between layers as a
 * Java object and as JSON. Jackson reads and writes it through the getters and setters. Long
 * identifiers carry ToStringSerializer, so they are written as JSON strings, and LocalDateTime
 * fields are written in the "yyyy-MM-dd HH:mm:ss" pattern. Two id pairs mirror each other:
 * requestid with requestId, and workflowid with workflowId. Their setters copy each value into its
 * twin, so the field set last wins. toString prints most fields for logging.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * No constructor is declared, so the implicit no-argument constructor is the one Jackson and Java
 * serialization use, followed by setter calls or field restoration. Adding a constructor with
 * arguments would remove it unless a no-argument one is also written.
 */
public class RequestListDataEntity implements Serializable {

	/**
	 * Java deserialization compares this value with the one stored in the stream. Changing it
	 * makes instances serialized earlier fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1896343104857516087L;
	/**
	 * ToStringSerializer writes the long as a JSON string, for example 9007199254740993 becomes
	 * "9007199254740993". A JavaScript client parsing it as a number would lose precision above
	 * 2^53.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long id;
	@JsonSerialize(using = ToStringSerializer.class)
	private long requestid;
	@JsonSerialize(using = ToStringSerializer.class)
	private long workflowtype;
	@JsonSerialize(using = ToStringSerializer.class)
	private long workflowid;
	/**
	 * 当前所在节点
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long nodeid;
	@JsonSerialize(using = ToStringSerializer.class)
	private long userid;
	/**
	 * This int and the other unannotated numeric fields are written as plain JSON numbers. When
	 * absent from the input, they stay at 0.
	 */
	private int showorder;
	/**
	 * The same pattern applies to every date-time field here, so output keeps whole seconds and
	 * drops any fractional part. Input strings must match this pattern to be read back.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime receivedatetime;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime operatedatetime;
	private int isprocessed;
	private int needwfback;
	/**
	 * 被退回发起人可编辑
	 */
	private int isbereject;
	private int isremark;
	private int preisremark;
	/**
	 * 新建状态信息标识 0新建 1提交 2抄送提交
	 */
	private int isremarktype;
	/**
	 * 任务查阅时间
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime viewdatetime;
	/**
	 * 督办状态
	 */
	private int supervisionstatus;
	@JsonSerialize(using = ToStringSerializer.class)
	private long requestlogid;
	/**
	 * 代办任务的超时日期
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime overtimedatetime;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime nodeoverdatetime;
	/**
	 * 是否允许转发1允许转发，2不允许转发
	 */
	private int forwardright;
	@JsonSerialize(using = ToStringSerializer.class)
	private long cid;
	/**
	 * 节点类型 0表示创建节点 1表示审批节点 2表示归档节点 3表示流程抄送节点 4表示重新打开节点
	 */
	private int nodetype;
	@JsonSerialize(using = ToStringSerializer.class)
	private long creater;
	/**
	 * Boxed Long, so it can be null, unlike the primitive id fields that default to 0. Jackson
	 * writes a null value as JSON null rather than passing it to ToStringSerializer.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long sourceUserid;
	/**
	 * Free text, and also quoted in toString. Null prints there as 'null'.
	 */
	private String status;
	private String requestname;
	/**
	 * 表格top对应的html信息
	 */
	private String requestnamehtml;
	/**
	 * 标题html对应的title信息
	 */
	private String requestnametitle;
	private String requestmark;
	private int requestlevel;
	private int seclevel;
	/**
	 * Boxed Integer, so null means "not set", which the primitive int fields cannot express.
	 */
	private Integer wfStatus;
	private Integer wfVersion;
	/**
	 * 归属模块
	 */
	private Integer belongType;
	/**
	 * 流程是否激活
	 */
	private Boolean activeWf;
	/**
	 * 最后反馈人
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long lastfeedbackoperator;
	/**
	 * 最后反馈时间
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime lastfeedbackdatetime;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdatetime;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime finishdatetime;
	/**
	 * 0 未结束 1 被后缀处理 2 已结束
	 */
	private int flowstatus;
	private String creatorcode;
	@JsonSerialize(using = ToStringSerializer.class)
	private long creatorsubcom;
	@JsonSerialize(using = ToStringSerializer.class)
	private long creatordept;
	@JsonSerialize(using = ToStringSerializer.class)
	private long creatorjob;
	@JsonSerialize(using = ToStringSerializer.class)
	private long beagentuserid;
	private int datasrc;
	private int module;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createTime;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime updateTime;
	@JsonSerialize(using = ToStringSerializer.class)
	private long creator;
	/**
	 *  0未删除 1删除
	 */
	private int deleteType;
	private String tenantKey;
	/**
	 * 最新的操作时间，包含：查看、反馈、转发时间
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime lastCommonDateTime;
	/**
	 * 节点最小超时时间
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime minOverDateTime;
	/**
	 * Boxed twin of requestid without ToStringSerializer, so JSON carries this one as a number and
	 * requestid as a string. Both are exposed as separate properties, "requestid" and "requestId".
	 */
	private Long requestId;
	/**
	 * Boxed twin of workflowid, kept in step with it by setWorkflowid and setWorkflowId. Like
	 * requestId, it is written as a JSON number.
	 */
	private Long workflowId;
	/**
	 * 首次查看时间
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime firstViewDateTime;
	/**
	 * 触发来源 1：创建 2：提交 3：重新提交
	 */
	private int triggerSource;
	/**
	 * 用户来源 1：相同 2：多账号
	 */
	private int userSource;
	private String secValidity;
	/**
	 * 多账号专用，保存主账号id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long creatorMasterId;
	/**
	 * 多账号专用，保存主账号部门id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long creatorMasterDeptId;
	/**
	 * Serialized as a string, like creatorMasterId and creatorMasterDeptId.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long userMasterId;

	/**
	 * The JSON property name comes from the getter getCreaterMasterSubcomId, spelled as it stands.
	 * Renaming either the field accessors or the getter changes the key clients see.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long createrMasterSubcomId;

	/**
	 * Exposed as "creatorMasterJodId" through its getter. The spelling is part of the JSON
	 * contract.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long creatorMasterJodId;

	private int printFlag;
	private String sysCode;
	private String requestCode;
	private int viewType;
	/**
	 * Boxed and unannotated, so JSON carries it as a number, or as null when unset.
	 */
	private Long sysId;
	private String workflowCode;

	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime planFinishDatetime;

	/**
	 * targetId, fromOperateLogId and fromOperateNodeId are primitive longs without
	 * ToStringSerializer. Unlike most ids here, they are written as JSON numbers.
	 */
	private long targetId;
	/**
	 * 是否绑定主键
	 */
	private int bindKey;

	/**
	 * String value that goes with the bindKey flag. No code in this class links the two.
	 */
	private String bindValue;

	private String requestnameorder;
	/**
	 * Boxed, so it can be null, separate from the primitive nodeid, which defaults to 0. The two
	 * are not synchronized by any setter.
	 */
	private Long currentNodeId;

	private int noDisturbFlag;

	private long fromOperateLogId;

	private long fromOperateNodeId;

	/**
	 * Returns 0 when never set, because the field is a primitive long.
	 */
	public long getFromOperateLogId() {
		return fromOperateLogId;
	}

	public void setFromOperateLogId(long fromOperateLogId) {
		this.fromOperateLogId = fromOperateLogId;
	}

	public long getFromOperateNodeId() {
		return fromOperateNodeId;
	}

	public void setFromOperateNodeId(long fromOperateNodeId) {
		this.fromOperateNodeId = fromOperateNodeId;
	}

	/**
	 * Stored as given. Nothing in this class derives it from requestname.
	 */
	public String getRequestnameorder() {
		return requestnameorder;
	}

	public void setRequestnameorder(String requestnameorder) {
		this.requestnameorder = requestnameorder;
	}

	public Long getCurrentNodeId() {
		return currentNodeId;
	}

	public void setCurrentNodeId(Long currentNodeId) {
		this.currentNodeId = currentNodeId;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getRequestid() {
		return requestid;
	}
	public void setRequestid(long requestid) {
		this.requestid = requestid;
		// Also boxes the value into requestId, so getRequestId() matches at once. For example,
		// setRequestid(5) makes both getters return 5.
		this.requestId = requestid;
	}
	public long getWorkflowtype() {
		return workflowtype;
	}
	public void setWorkflowtype(long workflowtype) {
		this.workflowtype = workflowtype;
	}
	public long getWorkflowid() {
		return workflowid;
	}
	public void setWorkflowid(long workflowid) {
		this.workflowid = workflowid;
		// Mirrors the value into workflowId, so both getters agree after this call. For example,
		// setWorkflowid(12) makes getWorkflowId() return 12.
		this.workflowId = workflowid;
	}

	/**
	 * May return null. Assigning the result to an int unboxes it and throws NullPointerException
	 * when the field was never set.
	 */
	public Integer getBelongType() {
		return belongType;
	}

	public void setBelongType(Integer belongType) {
		this.belongType = belongType;
	}

	/**
	 * May return null. Using it directly in an if condition throws NullPointerException in that
	 * case, so compare with Boolean.TRUE instead.
	 */
	public Boolean getActiveWf() {
		return activeWf;
	}

	public void setActiveWf(Boolean activeWf) {
		this.activeWf = activeWf;
	}

	public long getNodeid() {
		return nodeid;
	}
	public void setNodeid(long nodeid) {
		this.nodeid = nodeid;
	}

	/**
	 * Null when unset. Callers needing a primitive must check for null before unboxing.
	 */
	public Long getSourceUserid() {
		return sourceUserid;
	}

	public void setSourceUserid(Long sourceUserid) {
		this.sourceUserid = sourceUserid;
	}

	public long getUserid() {
		return userid;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getUserSource() {
		return userSource;
	}

	public void setUserSource(int userSource) {
		this.userSource = userSource;
	}

	public int getShoworder() {
		return showorder;
	}
	public void setShoworder(int showorder) {
		this.showorder = showorder;
	}
	public LocalDateTime getReceivedatetime() {
		return receivedatetime;
	}
	public void setReceivedatetime(LocalDateTime receivedatetime) {
		this.receivedatetime = receivedatetime;
	}
	public LocalDateTime getOperatedatetime() {
		return operatedatetime;
	}
	public void setOperatedatetime(LocalDateTime operatedatetime) {
		this.operatedatetime = operatedatetime;
	}
	public int getIsprocessed() {
		return isprocessed;
	}
	public void setIsprocessed(int isprocessed) {
		this.isprocessed = isprocessed;
	}
	public int getNeedwfback() {
		return needwfback;
	}
	public void setNeedwfback(int needwfback) {
		this.needwfback = needwfback;
	}
	public int getIsbereject() {
		return isbereject;
	}
	public void setIsbereject(int isbereject) {
		this.isbereject = isbereject;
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
	public int getIsremarktype() {
		return isremarktype;
	}
	public void setIsremarktype(int isremarktype) {
		this.isremarktype = isremarktype;
	}
	public LocalDateTime getViewdatetime() {
		return viewdatetime;
	}
	public void setViewdatetime(LocalDateTime viewdatetime) {
		this.viewdatetime = viewdatetime;
	}
	public int getSupervisionstatus() {
		return supervisionstatus;
	}
	public void setSupervisionstatus(int supervisionstatus) {
		this.supervisionstatus = supervisionstatus;
	}
	public long getRequestlogid() {
		return requestlogid;
	}
	public void setRequestlogid(long requestlogid) {
		this.requestlogid = requestlogid;
	}
	public LocalDateTime getOvertimedatetime() {
		return overtimedatetime;
	}
	public void setOvertimedatetime(LocalDateTime overtimedatetime) {
		this.overtimedatetime = overtimedatetime;
	}
	public LocalDateTime getNodeoverdatetime() {
		return nodeoverdatetime;
	}
	public void setNodeoverdatetime(LocalDateTime nodeoverdatetime) {
		this.nodeoverdatetime = nodeoverdatetime;
	}
	public int getForwardright() {
		return forwardright;
	}
	public void setForwardright(int forwardright) {
		this.forwardright = forwardright;
	}

	public long getCid() {
		return cid;
	}
	public void setCid(long cid) {
		this.cid = cid;
	}
	public long getCreater() {
		return creater;
	}
	public void setCreater(long creater) {
		this.creater = creater;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getRequestname() {
		return requestname;
	}
	public void setRequestname(String requestname) {
		this.requestname = requestname;
	}
	public String getRequestnamehtml() {
		return requestnamehtml;
	}
	public void setRequestnamehtml(String requestnamehtml) {
		this.requestnamehtml = requestnamehtml;
	}
	public String getRequestmark() {
		return requestmark;
	}
	public void setRequestmark(String requestmark) {
		this.requestmark = requestmark;
	}
	public int getRequestlevel() {
		return requestlevel;
	}
	public void setRequestlevel(int requestlevel) {
		this.requestlevel = requestlevel;
	}
	public int getSeclevel() {
		return seclevel;
	}
	public void setSeclevel(int seclevel) {
		this.seclevel = seclevel;
	}
	/**
	 * Nullable like wfVersion. Null-check before comparing with an int literal, since == unboxes.
	 */
	public Integer getWfStatus() {
		return wfStatus;
	}
	public void setWfStatus(Integer wfStatus) {
		this.wfStatus = wfStatus;
	}
	public Integer getWfVersion() {
		return wfVersion;
	}
	public void setWfVersion(Integer wfVersion) {
		this.wfVersion = wfVersion;
	}
	public long getLastfeedbackoperator() {
		return lastfeedbackoperator;
	}
	public void setLastfeedbackoperator(long lastfeedbackoperator) {
		this.lastfeedbackoperator = lastfeedbackoperator;
	}
	public LocalDateTime getLastfeedbackdatetime() {
		return lastfeedbackdatetime;
	}
	public void setLastfeedbackdatetime(LocalDateTime lastfeedbackdatetime) {
		this.lastfeedbackdatetime = lastfeedbackdatetime;
	}
	public LocalDateTime getCreatedatetime() {
		return createdatetime;
	}
	public void setCreatedatetime(LocalDateTime createdatetime) {
		this.createdatetime = createdatetime;
	}
	public LocalDateTime getFinishdatetime() {
		return finishdatetime;
	}
	public void setFinishdatetime(LocalDateTime finishdatetime) {
		this.finishdatetime = finishdatetime;
	}
	public int getFlowstatus() {
		return flowstatus;
	}
	public void setFlowstatus(int flowstatus) {
		this.flowstatus = flowstatus;
	}
	public String getCreatorcode() {
		return creatorcode;
	}
	public void setCreatorcode(String creatorcode) {
		this.creatorcode = creatorcode;
	}
	public long getCreatorsubcom() {
		return creatorsubcom;
	}
	public void setCreatorsubcom(long creatorsubcom) {
		this.creatorsubcom = creatorsubcom;
	}
	public long getCreatordept() {
		return creatordept;
	}
	public void setCreatordept(long creatordept) {
		this.creatordept = creatordept;
	}
	public long getCreatorjob() {
		return creatorjob;
	}
	public void setCreatorjob(long creatorjob) {
		this.creatorjob = creatorjob;
	}
	public long getBeagentuserid() {
		return beagentuserid;
	}
	public void setBeagentuserid(long beagentuserid) {
		this.beagentuserid = beagentuserid;
	}
	public int getDatasrc() {
		return datasrc;
	}
	public void setDatasrc(int datasrc) {
		this.datasrc = datasrc;
	}
	public int getModule() {
		return module;
	}
	public void setModule(int module) {
		this.module = module;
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
	public LocalDateTime getLastCommonDateTime() {
		return lastCommonDateTime;
	}
	public void setLastCommonDateTime(LocalDateTime lastCommonDateTime) {
		this.lastCommonDateTime = lastCommonDateTime;
	}
	public LocalDateTime getMinOverDateTime() {
		return minOverDateTime;
	}
	public void setMinOverDateTime(LocalDateTime minOverDateTime) {
		this.minOverDateTime = minOverDateTime;
	}
	public int getTriggerSource() {
		return triggerSource;
	}
	public void setTriggerSource(int triggerSource) {
		this.triggerSource = triggerSource;
	}
	/**
	 * Returns the boxed twin. It equals getRequestid() unless setRequestId(null) was called after
	 * a non-null value.
	 */
	public Long getRequestId() {
		return requestId;
	}
	public void setRequestId(Long requestId) {
		// The primitive requestid cannot hold null, so it keeps its old value when null is passed,
		// while requestId becomes null. For example, setRequestid(7) then setRequestId(null)
		// leaves getRequestid() at 7 and getRequestId() at null.
		if(requestId != null){
			this.requestid = requestId;
		}
		// Assigned last, so a null argument still clears the boxed field. When Jackson reads JSON
		// containing both "requestid" and "requestId", the property appearing later in the input
		// decides the final values.
		this.requestId = requestId;
	}
	public Long getWorkflowId() {
		return workflowId;
	}
	public void setWorkflowId(Long workflowId) {
		// Same rule as setRequestId. A null argument leaves workflowid unchanged but still nulls
		// workflowId, so the pair can disagree afterwards.
		if(workflowId != null){
			this.workflowid = workflowId;
		}
		// Assigned whether or not the argument is null, which makes the boxed field reflect the
		// latest call exactly.
		this.workflowId = workflowId;
	}
	public String getRequestnametitle() {
		return requestnametitle;
	}
	public void setRequestnametitle(String requestnametitle) {
		this.requestnametitle = requestnametitle;
	}
	public LocalDateTime getFirstViewDateTime() {
		return firstViewDateTime;
	}
	public void setFirstViewDateTime(LocalDateTime firstViewDateTime) {
		this.firstViewDateTime = firstViewDateTime;
	}
	public int getNodetype() {
		return nodetype;
	}
	public void setNodetype(int nodetype) {
		this.nodetype = nodetype;
	}
	public String getSecValidity() {
		return secValidity;
	}
	public void setSecValidity(String secValidity) {
		this.secValidity = secValidity;
	}
	/**
	 * Primitive, so 0 stands for "not set". Callers cannot tell an unset master id from an id of
	 * 0.
	 */
	public long getCreatorMasterId() {
		return creatorMasterId;
	}
	public void setCreatorMasterId(long creatorMasterId) {
		this.creatorMasterId = creatorMasterId;
	}
	public long getCreatorMasterDeptId() {
		return creatorMasterDeptId;
	}
	public void setCreatorMasterDeptId(long creatorMasterDeptId) {
		this.creatorMasterDeptId = creatorMasterDeptId;
	}
	public long getUserMasterId() {
		return userMasterId;
	}
	public void setUserMasterId(long userMasterId) {
		this.userMasterId = userMasterId;
	}
	public int getPrintFlag() {
		return printFlag;
	}
	public void setPrintFlag(int printFlag) {
		this.printFlag = printFlag;
	}
	public String getSysCode() {
		return sysCode;
	}
	public void setSysCode(String sysCode) {
		this.sysCode = sysCode;
	}
	public String getRequestCode() {
		return requestCode;
	}
	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}
	public int getViewType() {
		return viewType;
	}
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	public Long getSysId() {
		return sysId;
	}
	public void setSysId(Long sysId) {
		this.sysId = sysId;
	}
	public String getWorkflowCode() {
		return workflowCode;
	}
	public void setWorkflowCode(String workflowCode) {
		this.workflowCode = workflowCode;
	}
	/**
	 * Pairs with creatorsubcom in the same way creatorMasterDeptId pairs with creatordept. The
	 * setter copies nothing between the pairs.
	 */
	public long getCreaterMasterSubcomId() {
		return createrMasterSubcomId;
	}
	public void setCreaterMasterSubcomId(long createrMasterSubcomId) {
		this.createrMasterSubcomId = createrMasterSubcomId;
	}
	public long getCreatorMasterJodId() {
		return creatorMasterJodId;
	}
	public void setCreatorMasterJodId(long creatorMasterJodId) {
		this.creatorMasterJodId = creatorMasterJodId;
	}
	public LocalDateTime getPlanFinishDatetime() {
		return planFinishDatetime;
	}
	public void setPlanFinishDatetime(LocalDateTime planFinishDatetime) {
		this.planFinishDatetime = planFinishDatetime;
	}
	/**
	 * Plain JSON number on output, unlike the string-serialized ids above it.
	 */
	public long getTargetId() {
		return targetId;
	}
	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}
	public int getBindKey() {
		return bindKey;
	}
	public void setBindKey(int bindKey) {
		this.bindKey = bindKey;
	}
	public String getBindValue() {
		return bindValue;
	}
	public void setBindValue(String bindValue) {
		this.bindValue = bindValue;
	}

	/**
	 * Defaults to 0 when never set. Nothing in this class constrains its range.
	 */
	public int getNoDisturbFlag() {
		return noDisturbFlag;
	}

	public void setNoDisturbFlag(int noDisturbFlag) {
		this.noDisturbFlag = noDisturbFlag;
	}

	/**
	 * Builds the string by concatenation, so null objects print as null and strings appear in
	 * single quotes. It does not include sourceUserid, userSource, createrMasterSubcomId,
	 * creatorMasterJodId, requestnameorder, currentNodeId, noDisturbFlag, fromOperateLogId or
	 * fromOperateNodeId. Add them here if log output should show them.
	 */
	@Override
	public String toString() {
		// requestnamehtml and requestnametitle are printed verbatim. Any markup they contain ends
		// up in the log line unchanged.
		return "RequestListDataEntity{" +
				"id=" + id +
				", requestid=" + requestid +
				", workflowtype=" + workflowtype +
				", workflowid=" + workflowid +
				", nodeid=" + nodeid +
				", userid=" + userid +
				", showorder=" + showorder +
				", receivedatetime=" + receivedatetime +
				", operatedatetime=" + operatedatetime +
				", isprocessed=" + isprocessed +
				", needwfback=" + needwfback +
				", isbereject=" + isbereject +
				", isremark=" + isremark +
				", preisremark=" + preisremark +
				", isremarktype=" + isremarktype +
				", viewdatetime=" + viewdatetime +
				", supervisionstatus=" + supervisionstatus +
				", requestlogid=" + requestlogid +
				", overtimedatetime=" + overtimedatetime +
				", nodeoverdatetime=" + nodeoverdatetime +
				", forwardright=" + forwardright +
				", cid=" + cid +
				", nodetype=" + nodetype +
				", creater=" + creater +
				", status='" + status + '\'' +
				", requestname='" + requestname + '\'' +
				", requestnamehtml='" + requestnamehtml + '\'' +
				", requestnametitle='" + requestnametitle + '\'' +
				", requestmark='" + requestmark + '\'' +
				", requestlevel=" + requestlevel +
				", seclevel=" + seclevel +
				", wfStatus=" + wfStatus +
				", wfVersion=" + wfVersion +
				", belongType=" + belongType +
				", activeWf=" + activeWf +
				", lastfeedbackoperator=" + lastfeedbackoperator +
				", lastfeedbackdatetime=" + lastfeedbackdatetime +
				", createdatetime=" + createdatetime +
				", finishdatetime=" + finishdatetime +
				", flowstatus=" + flowstatus +
				", creatorcode='" + creatorcode + '\'' +
				", creatorsubcom=" + creatorsubcom +
				", creatordept=" + creatordept +
				", creatorjob=" + creatorjob +
				", beagentuserid=" + beagentuserid +
				", datasrc=" + datasrc +
				", module=" + module +
				", createTime=" + createTime +
				", updateTime=" + updateTime +
				", creator=" + creator +
				", deleteType=" + deleteType +
				", tenantKey='" + tenantKey + '\'' +
				", lastCommonDateTime=" + lastCommonDateTime +
				", minOverDateTime=" + minOverDateTime +
				", requestId=" + requestId +
				", workflowId=" + workflowId +
				", firstViewDateTime=" + firstViewDateTime +
				", triggerSource=" + triggerSource +
				", secValidity='" + secValidity + '\'' +
				", creatorMasterId=" + creatorMasterId +
				", creatorMasterDeptId=" + creatorMasterDeptId +
				", userMasterId=" + userMasterId +
				", printFlag=" + printFlag +
				", sysCode='" + sysCode + '\'' +
				", requestCode='" + requestCode + '\'' +
				", viewType=" + viewType +
				", sysId=" + sysId +
				", workflowCode='" + workflowCode + '\'' +
				", planFinishDatetime=" + planFinishDatetime +
				", targetId=" + targetId +
				", bindKey=" + bindKey +
				", bindValue='" + bindValue + '\'' +
				'}';
	}
}
