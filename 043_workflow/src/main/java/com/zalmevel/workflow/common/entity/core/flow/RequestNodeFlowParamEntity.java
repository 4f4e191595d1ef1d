/*
 * Request parameters for sending a flow request to a chosen target node, described to Swagger
 * through ApiParam annotations. required = true only documents the field; nothing here enforces
 * it, and the boxed Long ids may be null. When not set, auto-approve is true and isTest is 0,
 * which the field note marks as the mode that changes data.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;

import io.swagger.annotations.ApiParam;

import java.io.Serializable;

/**
 * 流程操作   RequestNodeFlowParamEntity
 */
public class RequestNodeFlowParamEntity implements Serializable {

	/**
	 * An explicit fixed value keeps Java serialization compatible across edits to the class for as
	 * long as it is left unchanged.
	 */
	private static final long serialVersionUID = -1L;
	/**
	 * 主键
	 */
	@ApiParam(required = true)
	private Long requestId;
	/**
	 * 目标节点ID,需要走向的目标节点
	 */
	@ApiParam(required = true)
	private Long targetNodeId;
	/**
	 * 是否允许自动同意
	 */
	@ApiParam
	private boolean isAllowAutoApprove = true;

	/**
	 * 租户管理
	 */
	@ApiParam(required = true)
	private String tenantKey;
	/**
	 * 备注内容
	 */
	@ApiParam(required = true)
	private String remarkContent;

	/**
	 * 操作小类型
	 */
	@ApiParam(required = true)
	private OperateSmallTypeEnum operateSmallType;

	/**
	 * 触发来源，该字段给API使用
	 */
	@ApiParam
	private ApiTriggerSourceEnum apiTriggerSource;

	/**
	 * 操作来源
	 */
	@ApiParam
	private FlowOperateSourceEnum flowOperateSourceEnum;

	/**
	 * 是否仅仅读取数据，不修改数据
	 *          1 仅仅读取数据
	 *          0 修改数据
	 */
	@ApiParam
	private int isTest = 0;

	/**
	 * The getter keeps the Enum suffix of the field name, so bean tools expose the property as
	 * flowOperateSourceEnum.
	 */
	public FlowOperateSourceEnum getFlowOperateSourceEnum() {
		return flowOperateSourceEnum;
	}

	public void setFlowOperateSourceEnum(FlowOperateSourceEnum flowOperateSourceEnum) {
		this.flowOperateSourceEnum = flowOperateSourceEnum;
	}

	public ApiTriggerSourceEnum getApiTriggerSource() {
		return apiTriggerSource;
	}

	public void setApiTriggerSource(ApiTriggerSourceEnum apiTriggerSource) {
		this.apiTriggerSource = apiTriggerSource;
	}

	/**
	 * Boxed, so it returns null when absent even though documented as required; unboxing that null
	 * into a long throws NullPointerException.
	 */
	public Long getRequestId() {
		return requestId;
	}

	public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}

	public Long getTargetNodeId() {
		return targetNodeId;
	}

	public void setTargetNodeId(Long targetNodeId) {
		this.targetNodeId = targetNodeId;
	}

	/**
	 * Returns true unless setAllowAutoApprove(false) was called, because the field starts as true.
	 */
	public boolean isAllowAutoApprove() {
		return isAllowAutoApprove;
	}

	public void setAllowAutoApprove(boolean allowAutoApprove) {
		isAllowAutoApprove = allowAutoApprove;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public String getRemarkContent() {
		return remarkContent;
	}

	public void setRemarkContent(String remarkContent) {
		this.remarkContent = remarkContent;
	}

	public OperateSmallTypeEnum getOperateSmallType() {
		return operateSmallType;
	}

	public void setOperateSmallType(OperateSmallTypeEnum operateSmallType) {
		this.operateSmallType = operateSmallType;
	}

	/**
	 * Any int is accepted; values other than 0 and 1 are not rejected here.
	 */
	public int getIsTest() {
		return isTest;
	}

	public void setIsTest(int isTest) {
		this.isTest = isTest;
	}

}
