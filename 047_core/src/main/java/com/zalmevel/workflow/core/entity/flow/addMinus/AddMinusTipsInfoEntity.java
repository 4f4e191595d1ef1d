/*
 * Describes the outcome of an add or minus approval for one node: a success flag, node id and
 * name, a message, the result type and free-form extra parameters. Each constructor fills more of
 * these fields than the last, and fields it leaves out keep the Java defaults false, 0 or null.
 * nodeId is written to JSON as a string through ToStringSerializer, so clients receive every digit
 * of a large id instead of a number that may lose precision.
 */
package com.zalmevel.workflow.core.entity.flow.addMinus;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ApiModel("加、减审节点提示信息对象")
public class AddMinusTipsInfoEntity implements Serializable {

	private static final long serialVersionUID = -1210000698781110569L;

	@ApiModelProperty("是否成功")
	private boolean status;

	@ApiModelProperty("节点id")
	@JsonSerialize(using = ToStringSerializer.class)
	private long nodeId;

	@ApiModelProperty("节点名称")
	private String nodeName;

	@ApiModelProperty("提示信息")
	private String resultMessage;

	@ApiModelProperty("流程操作后返回的结果类型")
	private RequestOperationResultTypeEnum resultType;

	/**
	 * hasFail reads the isPart flag from here; the field may be null until getExpandParam creates
	 * the map.
	 */
	@ApiModelProperty("扩展参数")
	private Map<String, Object> expandParam;

	public AddMinusTipsInfoEntity() {
	}

	/**
	 * getTipsByNodeId uses this to create a placeholder tip with status false that callers
	 * complete later.
	 */
	public AddMinusTipsInfoEntity(boolean status, long nodeId) {
		this.status = status;
		this.nodeId = nodeId;
	}

	public AddMinusTipsInfoEntity(boolean status, long nodeId, String nodeName, String resultMessage) {
		this.status = status;
		this.nodeId = nodeId;
		this.nodeName = nodeName;
		this.resultMessage = resultMessage;
	}

	public AddMinusTipsInfoEntity(boolean status, long nodeId, String nodeName, String resultMessage, RequestOperationResultTypeEnum resultType) {
		this.status = status;
		this.nodeId = nodeId;
		this.nodeName = nodeName;
		this.resultMessage = resultMessage;
		this.resultType = resultType;
	}

	public AddMinusTipsInfoEntity(boolean status, long nodeId, String nodeName, String resultMessage, RequestOperationResultTypeEnum resultType, Map<String, Object> expandParam) {
		this.status = status;
		this.nodeId = nodeId;
		this.nodeName = nodeName;
		this.resultMessage = resultMessage;
		this.resultType = resultType;
		this.expandParam = expandParam;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public RequestOperationResultTypeEnum getResultType() {
		return resultType;
	}

	public void setResultType(RequestOperationResultTypeEnum resultType) {
		this.resultType = resultType;
	}

	/**
	 * Creates and keeps an empty HashMap on the first call, so callers can put entries without a
	 * null check. The six-argument constructor or the setter may still store null, which the next
	 * call replaces.
	 */
	public Map<String, Object> getExpandParam() {
		if(expandParam == null){
			expandParam = new HashMap<String, Object>();
		}
		return expandParam;
	}

	public void setExpandParam(Map<String, Object> expandParam) {
		this.expandParam = expandParam;
	}
}
