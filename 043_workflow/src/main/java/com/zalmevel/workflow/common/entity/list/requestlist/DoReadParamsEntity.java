/*
 * Holds the input for marking a workflow request as read, and @ApiModel describes it to Swagger.
 * The four-argument constructor fills the request, node, dataSrc and workflow ids. The remaining
 * fields are set afterwards through setters: requestCode for fork and merge nodes, workflowCode,
 * isRemark, the proxied employee and the row id. module and isRemark are primitive ints, so they
 * read 0 when never set, while the Long, Integer and String fields stay null.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

@ApiModel(description = "标记为已读入参实体")
public class DoReadParamsEntity implements Serializable {

	private static final long serialVersionUID = 6198874759784551787L;

	/**
	 * 请求ID
	 */
	private Long requestId;

	/**
	 * 节点id
	 */
	private Long nodeId;

	/**
	 * 附加操作类型 2 重新打开 3：转发 4：抄送 分发与抄送用同一个已读
	 */
	private Integer dataSrc;

	/**
	 * 流程ID
	 */
	private Long workflowId;

	/**
	 * 模块类型
	 */
	private int module;

	/**
	 * 当节点为流程节点的分叉汇聚节点时 需要传分叉的节点编码过来 否则后台已读时无法处理
	 */
	private String requestCode;


	private String workflowCode;

	/**
	 * 是否只看相关的标记
	 */
	private int isRemark;


	/**
	 * 被代理人
	 */
	private Long secondEmpId;

	private Long id;

	/**
	 * Leaves module and isRemark at 0 and requestCode, workflowCode, secondEmpId and id at null; a
	 * caller that needs them must call the setters after construction.
	 */
	public DoReadParamsEntity(Long requestId, Long nodeId, Integer dataSrc, Long workflowId) {
		this.requestId = requestId;
		this.nodeId = nodeId;
		this.dataSrc = dataSrc;
		this.workflowId = workflowId;
	}
	public DoReadParamsEntity() {
	}

	public Long getRequestId() {
		return requestId;
	}

	public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * Returns the Integer as stored, so it is null when nothing has set it; unboxing the result
	 * into an int would then throw NullPointerException.
	 */
	public Integer getDataSrc() {
		return dataSrc;
	}

	public Long getSecondEmpId() {
		return secondEmpId;
	}

	public void setSecondEmpId(Long secondEmpId) {
		this.secondEmpId = secondEmpId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setDataSrc(Integer dataSrc) {
		this.dataSrc = dataSrc;
	}

	public Long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		this.module = module;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(String requestCode) {
		this.requestCode = requestCode;
	}

	public String getWorkflowCode() {
		return workflowCode;
	}

	public void setWorkflowCode(String workflowCode) {
		this.workflowCode = workflowCode;
	}

	public int getIsRemark() {
		return isRemark;
	}

	public void setIsRemark(int isRemark) {
		this.isRemark = isRemark;
	}
}
