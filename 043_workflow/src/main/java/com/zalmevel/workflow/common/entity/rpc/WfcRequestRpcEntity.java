/*
 * Describes one workflow request for RPC and API docs: its ids, workflow name and type, status,
 * titles, serial mark, security level, creator, flow status, current nodes, creation time and form
 * data. The Swagger annotations document each field, and the Jackson annotations control how ids
 * and the timestamp are written. Several fields are protected, so subclasses can read them
 * directly instead of going through the getters.
 */
package com.zalmevel.workflow.common.entity.rpc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.workflow.common.entity.formdef.RequestFormInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

@ApiModel(description = "流程基础信息对象")
public class WfcRequestRpcEntity implements Serializable {
	/**
	 * Ids are primitive longs written as JSON strings, for example 1001 becomes "1001", and they
	 * default to 0 when absent.
	 */
	@ApiModelProperty(value = "流程请求id")
	@JsonSerialize(using = ToStringSerializer.class)
	protected long requestId;
	@ApiModelProperty(value = "审批流id")
	@JsonSerialize(using = ToStringSerializer.class)
	protected long workflowId;
	@ApiModelProperty(value = "审批流名称")
	protected String workflowName;

	/**
	 * Like the other ids, the type is written as a JSON string.
	 */
	@ApiModelProperty(value = "审批流类型")
	@JsonSerialize(using = ToStringSerializer.class)
	protected long workflowType;
	@ApiModelProperty(value = "审批流状态")
	protected String status;
	@ApiModelProperty(value = "流程默认标题")
	protected String requestName;
	@ApiModelProperty(value = "流程自定义标题")
	private String requestNameHtml;
	@ApiModelProperty(value = "流程编号")
	protected String requestMark;
	@ApiModelProperty(value = "密级")
	private int secLevel;
	@JsonIgnore
	@ApiModelProperty(value = "是否测试流程数据")
	private boolean isTest;
	/**
	 * No ToStringSerializer is declared here, so unlike requestId and workflowId the creator id is
	 * written as a JSON number.
	 */
	@ApiModelProperty(value = "流程创建人")
	private long creator;
	// 流转状态
	@ApiModelProperty(value = "流程流转状态")
	private String flowStatus;
	/**
	 * Nodes the request currently sits on; the list may hold more than one entry and is null when
	 * unset.
	 */
	@ApiModelProperty(value = "流程当前节点列表")
	private List<WfpNodeEntity> currentNodeEntityList;
	/**
	 * The jsr310 serializer and deserializer are named directly, so this field uses those classes
	 * whatever date modules the ObjectMapper has registered.
	 */
	@ApiModelProperty(value = "流程创建时间")
	@JsonDeserialize(using = LocalDateTimeDeserializer.class)
	@JsonSerialize(using = LocalDateTimeSerializer.class)
	private LocalDateTime createTime;

	/****************************** 表单 **************************************/
	@ApiModelProperty(value = "表单及表单数据")
	protected List<RequestFormInfoEntity> formInfos;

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

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public long getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(long workflowType) {
		this.workflowType = workflowType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public String getRequestNameHtml() {
		return requestNameHtml;
	}

	public void setRequestNameHtml(String requestNameHtml) {
		this.requestNameHtml = requestNameHtml;
	}

	public String getRequestMark() {
		return requestMark;
	}

	public void setRequestMark(String requestMark) {
		this.requestMark = requestMark;
	}

	public int getSecLevel() {
		return secLevel;
	}

	public void setSecLevel(int secLevel) {
		this.secLevel = secLevel;
	}

	/**
	 * The accessor pair is isTest/setTest rather than getIsTest/setIsTest, following the bean
	 * convention for a boolean.
	 */
	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean test) {
		isTest = test;
	}

	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	public String getFlowStatus() {
		return flowStatus;
	}

	public void setFlowStatus(String flowStatus) {
		this.flowStatus = flowStatus;
	}

	public List<WfpNodeEntity> getCurrentNodeEntityList() {
		return currentNodeEntityList;
	}

	public void setCurrentNodeEntityList(List<WfpNodeEntity> currentNodeEntityList) {
		this.currentNodeEntityList = currentNodeEntityList;
	}

	public LocalDateTime getCreateTime() {
		return createTime;
	}

	public void setCreateTime(LocalDateTime createTime) {
		this.createTime = createTime;
	}

	public List<RequestFormInfoEntity> getFormInfos() {
		return formInfos;
	}

	public void setFormInfos(List<RequestFormInfoEntity> formInfos) {
		this.formInfos = formInfos;
	}
}
