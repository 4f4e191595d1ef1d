/*
 * Holds the base definition of a workflow for passing between services and to JSON clients: its
 * name, description, type, owning sub-company, form and related settings. The only constructor
 * fills the id, name, description, type and form id. belongType, status and relateType start at
 * fixed defaults taken from constant enums. Every other field stays at 0, null or 0.0 until it is
 * set. Long ids marked with ToStringSerializer go out as JSON strings.
 */
package com.zalmevel.workflow.common.dto.pathdef.global;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;

import java.io.Serializable;
import java.util.Map;

/**
 * 流程基础信息数据传输模型
 **/
public class WfpBaseInfoDto extends WfpOpenBaseDto implements Serializable {
	
	/**
	 * Written as a JSON string rather than a number, so ids beyond 2^53 are not rounded by clients
	 * that parse JSON numbers as doubles, such as JavaScript.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private long id;
	
	private String workflowName;
	
	private String workflowDesc;
	
	@JsonSerialize(using = ToStringSerializer.class)
	private long workflowType;
	
	/**
	 * Defaults to the COMPANY code, so a workflow built without calling setBelongType counts as
	 * company-owned.
	 */
	private int belongType = WfpBelongType.COMPANY.getCode();
	
	/**
	 * Defaults to the VALID code; setStatus overrides it.
	 */
	private int status = WfpBaseStatus.VALID.getCode();
	
	@JsonSerialize(using = ToStringSerializer.class)
	private long subCompanyId;
	
	@JsonSerialize(using = ToStringSerializer.class)
	private long formId;
	
	/**
	 * 表单中转类型
	 */
	private String relateType = WfpRelateFormType.WEA_FORM.getCode();
	
	/**
	 * A plain int with no initializer, so it starts at 0.
	 */
	private int isFree;
	
	/**
	 * Being a float, it can hold fractional sort positions such as 1.5.
	 */
	private float orderId;

	/**
	 * Unlike the ids above, it has no ToStringSerializer, so Jackson writes it as a plain JSON
	 * number.
	 */
	private long authRespId;

	/**
	 * 桥接服务
	 */
	private String bridgeService;
	
	/**
	 * 其他参数
	 */
	private Map<String, Object> otherParams;

	/**
	 * Takes only the identifying and descriptive fields; everything else keeps its default. For
	 * example, status stays VALID and otherParams stays null.
	 */
	public WfpBaseInfoDto(long id, String workflowName, String workflowDesc,
						  long workflowType, long formId) {
		this.id = id;
		this.workflowName = workflowName;
		this.workflowDesc = workflowDesc;
		this.workflowType = workflowType;
		this.formId = formId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public String getWorkflowDesc() {
		return workflowDesc;
	}

	public void setWorkflowDesc(String workflowDesc) {
		this.workflowDesc = workflowDesc;
	}

	public long getWorkflowType() {
		return workflowType;
	}

	public void setWorkflowType(long workflowType) {
		this.workflowType = workflowType;
	}

	public int getBelongType() {
		return belongType;
	}

	public void setBelongType(int belongType) {
		this.belongType = belongType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getSubCompanyId() {
		return subCompanyId;
	}

	public void setSubCompanyId(long subCompanyId) {
		this.subCompanyId = subCompanyId;
	}

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

	public String getRelateType() {
		return relateType;
	}

	public void setRelateType(String relateType) {
		this.relateType = relateType;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public float getOrderId() {
		return orderId;
	}

	public void setOrderId(float orderId) {
		this.orderId = orderId;
	}

	public long getAuthRespId() {
		return authRespId;
	}

	public void setAuthRespId(long authRespId) {
		this.authRespId = authRespId;
	}

	public String getBridgeService() {
		return bridgeService;
	}

	public void setBridgeService(String bridgeService) {
		this.bridgeService = bridgeService;
	}

	public Map<String, Object> getOtherParams() {
		return otherParams;
	}

	public void setOtherParams(Map<String, Object> otherParams) {
		this.otherParams = otherParams;
	}

	/**
	 * Builds the text by appending each field in turn. otherParams appears through the map's own
	 * toString and prints as null when unset.
	 */
	@Override
	public String toString() {
		return (new StringBuilder()).append("WfpBaseInfoDto{")
				.append("id=").append(id)
				.append(", workflowName='").append(workflowName).append('\'')
				.append(", workflowDesc='").append(workflowDesc).append('\'')
				.append(", workflowType=").append(workflowType)
				.append(", belongType=").append(belongType)
				.append(", status=").append(status)
				.append(", subCompanyId=").append(subCompanyId)
				.append(", formId=").append(formId)
				.append(", relateType='").append(relateType).append('\'')
				.append(", isFree=").append(isFree)
				.append(", authRespId=").append(authRespId)
				.append(", orderId=").append(orderId)
				.append(", otherParams=").append(otherParams)
				.append('}')
				.toString();
	}
}
