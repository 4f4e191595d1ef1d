/*
 * Holds the robot-node settings of one workflow node as a mutable, Serializable bean that Jackson
 * reads and writes through its getters and setters. Each field carries @ElogTransform metadata
 * with a display name and a label id, and fields that hold an int code list their allowed codes in
 * valuesKVPairs. Browser ids, browser row lists and the multi-language map are marked ignore =
 * true. Each browser selection comes as a set of an id, a list of row maps and a separate
 * ...LogName string, and only the string of each set lacks the ignore flag. Nothing here checks
 * values or keeps those sets in step, so callers fill each part themselves.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.robot;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * @Description 机器人设置实体类
 */
@ElogTransform(tablename = "wfp_node_robotset", name = "机器人设置表", labelId = 114922)
public class WfpNodeRobotSetEntity implements Serializable {

	/**
	 * 主键id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@ElogTransform(name = "主键", labelId = 11163, ignore = true)
	private long id;

	/**
	 * 创建时间
	 */
	@ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
	@JsonDeserialize(using = LocalDateTimeDeserializer.class)
	@JsonSerialize(using = LocalDateTimeSerializer.class)
	private LocalDateTime createTime;

	/**
	 * 更新时间
	 */
	@ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
	@JsonDeserialize(using = LocalDateTimeDeserializer.class)
	@JsonSerialize(using = LocalDateTimeSerializer.class)
	private LocalDateTime updateTime;

	/**
	 * 创建人
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@ElogTransform(name = "创建人", labelId = 56187, ignore = true)
	private long creator;

	/**
	 * 租户key
	 */
	@ElogTransform(name = "租户key", labelId = 70107)
	private String tenantKey;

	/**
	 * 删除类型
	 */
	@ElogTransform(name = "删除类型", labelId = 70106 )
	private int deleteType;

	/**
	 * 流程id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long workflowId;
	/**
	 * 节点id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long nodeId;
	/**
	 * 等待时间类型
	 */
	@ElogTransform(name = "等待类型", labelId = 110579, valuesKVPairs = "{\"0\":\"109334\",\"1\":\"110578\",\"2\":\"114286\"}")
	private int waitTimeType;

	/**
	 * The selected wait-time field as a list of browser row maps, marked ignore = true; the setter
	 * stores the caller's list itself, so later changes to that list show through the getter.
	 */
	@ElogTransform(name = "", labelId = -1, ignore = true)
	private List<Map<String, Object>> waitTimeFieldBrowser;

	/**
	 * Unlike the boxed Long browser ids below, this id is a primitive long, so an entity that
	 * never had it set reads 0 rather than null, and a check for a missing value must compare with
	 * 0.
	 */
	@ElogTransform(name = "", labelId = -1, ignore = true)
	private long waitTimeField;

	/**
	 * Readable name of the wait-time field, kept beside its id and row list; of those three
	 * members it is the only one not marked ignore = true, and its label id is the same one the
	 * waitTimeType pairs give for code 2.
	 */
	@ElogTransform(name = "表单字段", labelId = 114286)
	private String waitTimeFieldNameLog;
	/**
	 * 指令类型
	 */
	@ElogTransform(name = "选择指令", labelId = 228270, valuesKVPairs = "{\"0\":\"64817\",\"1\":\"228255\",\"2\":\"228268\"}")
	private int instructType;
	/**
	 * 等待时间
	 */
	@ElogTransform(name = "等待时间", labelId = 109335 )
	private int waitTimeValue;
	/**
	 * 意见留痕及操作启用自定义设置
	 */
	@ElogTransform(name = "意见留痕及操作启用自定义设置", labelId = 114920, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
	private int enableRemarkCustom;
	/**
	 * 意见留痕
	 */
	@ElogTransform(name = "意见留痕", labelId = 107360, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
	private int rnsRemarkType;
	/**
	 * 操作人显示名称
	 */
	@ElogTransform(name = "操作人显示名称", labelId = 109339 )
	private String rnsOperatorName;
	/**
	 * 操作类型
	 */
	@ElogTransform(name = "操作类型", labelId = 64900, valuesKVPairs = "{\"0\":\"57435\",\"1\":\"1074\",\"2\":\"1075\"}")
	private int rnsOperateType;
	/**
	 * 操作类型自定义显示名称
	 */
	@ElogTransform(name = "操作类型自定义显示名称", labelId = 109340 )
	private String rnsOperateTypeName;
	/**
	 * 意见内容
	 */
	@ElogTransform(name = "意见内容", labelId = 109341 )
	private String rnsRemarkContent;
	/**
	 * 提交下一节点失败时处理方式
	 */
	@ElogTransform(name = "提交下一节点失败时处理方式", labelId = 109342, valuesKVPairs = "{\"0\":\"109336\",\"1\":\"61627\",\"2\":\"58055\",\"3\":\"63576\"}")
	private int exceptionHandleType;
	/**
	 * 指定节点
	 */
	@ElogTransform(name = "指定节点", labelId = 56326, ignore = true)
	private Long assignNodeBrowser;
	/**
	 * Display-name counterpart of assignNodeBrowser, sharing label id 56326 with it and with the
	 * assignNode and submitAssignNode lists; of those four members only this string is not marked
	 * ignore = true, so there is one name string for both node lists.
	 */
	@ElogTransform(name = "指定节点", labelId = 56326 )
	private String assignNodeLogName;
	/**
	 * 退回指定节点 浏览按钮对象
	 */
	@ElogTransform(name = "退回指定节点浏览按钮对象", labelId = 56326, ignore = true)
	private List<Map<String, Object>> assignNode;
	/**
	 * 提交到指定节点 浏览按钮对象
	 */
	@ElogTransform(name = "提交到指定节点浏览按钮对象", labelId = 56326, ignore = true)
	private List<Map<String, Object>> submitAssignNode;
	/**
	 * 指定干预对象类型
	 */
	@ElogTransform(name = "指定干预对象类型", labelId = 63576, valuesKVPairs = "{\"0\":\"109337\",\"1\":\"57960\"}")
	private int interveneType;
	/**
	 * 组织多选
	 */
	@ElogTransform(name = "组织多选", labelId = 109337, ignore = true)
	private Long interveneMulitBrowser;
	/**
	 * Display-name counterpart of interveneMulitBrowser and interveneMulit; all three share label
	 * id 109337, which is also the label interveneType lists for code 0.
	 */
	@ElogTransform(name = "组织多选", labelId = 109337 )
	private String interveneMulitLogName;
	/**
	 * 组织多选 浏览按钮对象
	 */
	@ElogTransform(name = "组织多选浏览按钮对象", labelId = 109337, ignore = true)
	private List<Map<String, Object>> interveneMulit;
	/**
	 * 表单字段
	 */
	@ElogTransform(name = "表单字段", labelId = 57960, ignore = true)
	private Long interveneFieldBrowser;
	/**
	 * Display-name counterpart of interveneFieldBrowser and interveneField under label id 57960,
	 * the label interveneType lists for code 1; as with the other selections, only this string
	 * lacks the ignore flag.
	 */
	@ElogTransform(name = "表单字段", labelId = 57960 )
	private String interveneFieldLogName;
	/**
	 * 表单字段 浏览按钮对象
	 */
	@ElogTransform(name = "表单字段浏览按钮对象", labelId = 57960, ignore = true)
	private List<Map<String, Object>> interveneField;
	/**
	 * 异常处理意见内容
	 */
	@ElogTransform(name = "异常处理意见内容", labelId = 110583 )
	private String exceptionRemark;

	/**
	 * 意见内容多语言设置
	 */
	@ElogTransform(name = "意见内容多语言设置", labelId = -1, ignore = true)
	private Map<String,Object> rnsRemarkContentMultiLang;

	/**
	 * Returns the key as a Java long; JSON output writes it as a string through
	 * ToStringSerializer, so JavaScript clients keep all 64 bits instead of rounding values above
	 * 2^53.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Jackson reads and writes this value with the jsr310 LocalDateTime serializers, so it carries
	 * no time zone, and the caller decides which clock it reflects.
	 */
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

	/**
	 * Like id, workflowId and nodeId, the creator id is a primitive long written to JSON as a
	 * string, so an unset value reads 0.
	 */
	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public int getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(int deleteType) {
		this.deleteType = deleteType;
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

	public int getWaitTimeType() {
		return waitTimeType;
	}

	public void setWaitTimeType(int waitTimeType) {
		this.waitTimeType = waitTimeType;
	}

	public int getWaitTimeValue() {
		return waitTimeValue;
	}

	public void setWaitTimeValue(int waitTimeValue) {
		this.waitTimeValue = waitTimeValue;
	}

	public int getEnableRemarkCustom() {
		return enableRemarkCustom;
	}

	public void setEnableRemarkCustom(int enableRemarkCustom) {
		this.enableRemarkCustom = enableRemarkCustom;
	}

	public int getRnsRemarkType() {
		return rnsRemarkType;
	}

	public void setRnsRemarkType(int rnsRemarkType) {
		this.rnsRemarkType = rnsRemarkType;
	}

	public String getRnsOperatorName() {
		return rnsOperatorName;
	}

	public void setRnsOperatorName(String rnsOperatorName) {
		this.rnsOperatorName = rnsOperatorName;
	}

	public int getRnsOperateType() {
		return rnsOperateType;
	}

	public void setRnsOperateType(int rnsOperateType) {
		this.rnsOperateType = rnsOperateType;
	}

	public String getRnsOperateTypeName() {
		return rnsOperateTypeName;
	}

	public void setRnsOperateTypeName(String rnsOperateTypeName) {
		this.rnsOperateTypeName = rnsOperateTypeName;
	}

	public String getRnsRemarkContent() {
		return rnsRemarkContent;
	}

	public void setRnsRemarkContent(String rnsRemarkContent) {
		this.rnsRemarkContent = rnsRemarkContent;
	}

	/**
	 * The annotation lists codes 0 to 3 for this value, and code 3 shares label id 63576 with
	 * interveneType; the setter takes any int, so a code outside that range is stored as given.
	 */
	public int getExceptionHandleType() {
		return exceptionHandleType;
	}

	public void setExceptionHandleType(int exceptionHandleType) {
		this.exceptionHandleType = exceptionHandleType;
	}

	/**
	 * Boxed Long, so this returns null when no node has been chosen, and unboxing the result into
	 * a long without a null check throws NullPointerException.
	 */
	public Long getAssignNodeBrowser() {
		return assignNodeBrowser;
	}

	public void setAssignNodeBrowser(Long assignNodeBrowser) {
		this.assignNodeBrowser = assignNodeBrowser;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits by the caller change this entity; it
	 * returns null until the setter has run.
	 */
	public List<Map<String, Object>> getAssignNode() {
		return assignNode;
	}

	public void setAssignNode(List<Map<String, Object>> assignNode) {
		this.assignNode = assignNode;
	}

	/**
	 * The annotation lists only codes 0 and 1 for this value; the setter does no range check, so
	 * any other int is stored as given.
	 */
	public int getInterveneType() {
		return interveneType;
	}

	public void setInterveneType(int interveneType) {
		this.interveneType = interveneType;
	}

	public Long getInterveneMulitBrowser() {
		return interveneMulitBrowser;
	}

	public void setInterveneMulitBrowser(Long interveneMulitBrowser) {
		this.interveneMulitBrowser = interveneMulitBrowser;
	}

	public List<Map<String, Object>> getInterveneMulit() {
		return interveneMulit;
	}

	public void setInterveneMulit(List<Map<String, Object>> interveneMulit) {
		this.interveneMulit = interveneMulit;
	}

	public Long getInterveneFieldBrowser() {
		return interveneFieldBrowser;
	}

	public void setInterveneFieldBrowser(Long interveneFieldBrowser) {
		this.interveneFieldBrowser = interveneFieldBrowser;
	}

	public List<Map<String, Object>> getInterveneField() {
		return interveneField;
	}

	public void setInterveneField(List<Map<String, Object>> interveneField) {
		this.interveneField = interveneField;
	}

	public String getExceptionRemark() {
		return exceptionRemark;
	}

	public void setExceptionRemark(String exceptionRemark) {
		this.exceptionRemark = exceptionRemark;
	}

	public String getAssignNodeLogName() {
		return assignNodeLogName;
	}

	public void setAssignNodeLogName(String assignNodeLogName) {
		this.assignNodeLogName = assignNodeLogName;
	}

	public String getInterveneMulitLogName() {
		return interveneMulitLogName;
	}

	public void setInterveneMulitLogName(String interveneMulitLogName) {
		this.interveneMulitLogName = interveneMulitLogName;
	}

	public String getInterveneFieldLogName() {
		return interveneFieldLogName;
	}

	public void setInterveneFieldLogName(String interveneFieldLogName) {
		this.interveneFieldLogName = interveneFieldLogName;
	}

	public List<Map<String, Object>> getSubmitAssignNode() {
		return submitAssignNode;
	}

	public void setSubmitAssignNode(List<Map<String, Object>> submitAssignNode) {
		this.submitAssignNode = submitAssignNode;
	}

	/**
	 * Returns the same list reference the setter received, or null if it was never set; the rows
	 * are untyped maps, so callers must know the keys they read.
	 */
	public List<Map<String, Object>> getWaitTimeFieldBrowser() {
		return waitTimeFieldBrowser;
	}

	public void setWaitTimeFieldBrowser(List<Map<String, Object>> waitTimeFieldBrowser) {
		this.waitTimeFieldBrowser = waitTimeFieldBrowser;
	}

	public long getWaitTimeField() {
		return waitTimeField;
	}

	public void setWaitTimeField(long waitTimeField) {
		this.waitTimeField = waitTimeField;
	}

	public String getWaitTimeFieldNameLog() {
		return waitTimeFieldNameLog;
	}

	public void setWaitTimeFieldNameLog(String waitTimeFieldNameLog) {
		this.waitTimeFieldNameLog = waitTimeFieldNameLog;
	}

	/**
	 * The annotation lists codes 0, 1 and 2 for this value, and as with the other coded ints the
	 * setter stores any int without a check.
	 */
	public int getInstructType() {
		return instructType;
	}

	public void setInstructType(int instructType) {
		this.instructType = instructType;
	}

	/**
	 * Returns the stored multi-language map itself, or null; it is marked ignore = true while the
	 * plain rnsRemarkContent string is not, and nothing here keeps the two in step.
	 */
	public Map<String, Object> getRnsRemarkContentMultiLang() {
		return rnsRemarkContentMultiLang;
	}

	/**
	 * Stores the caller's map by reference, so later changes to that map are seen through the
	 * getter.
	 */
	public void setRnsRemarkContentMultiLang(Map<String, Object> rnsRemarkContentMultiLang) {
		this.rnsRemarkContentMultiLang = rnsRemarkContentMultiLang;
	}
}
