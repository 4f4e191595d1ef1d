/*
 * Result of a create-new-version call. It holds a success flag, the new workflow id, a message,
 * and two maps that pair old node ids and path link ids with new ones. The class only stores these
 * values; nothing in it checks that the maps are filled when success is true.
 */
package com.zalmevel.workflow.common.entity.rpc;

import java.io.Serializable;
import java.util.Map;

/**
 * @description: 创建新版本的返回结果
 *
 */
public class WfpCreateNewVersionResult implements Serializable {

	private boolean success;
	/**
	 * A primitive long, so it reads 0 when not set, for example after a failed call that never
	 * assigned it.
	 */
	private long newWorkflowId;
	private String msg;
	/**
	 * 节点id映射关系
	 */
	private Map<Long, Long> nodeIdMapping;
	/**
	 * 路径id映射关系
	 */
	private Map<Long, Long> linkIdMapping;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public long getNewWorkflowId() {
		return newWorkflowId;
	}

	public void setNewWorkflowId(long newWorkflowId) {
		this.newWorkflowId = newWorkflowId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Map<Long, Long> getNodeIdMapping() {
		return nodeIdMapping;
	}

	public void setNodeIdMapping(Map<Long, Long> nodeIdMapping) {
		this.nodeIdMapping = nodeIdMapping;
	}

	public Map<Long, Long> getLinkIdMapping() {
		return linkIdMapping;
	}

	public void setLinkIdMapping(Map<Long, Long> linkIdMapping) {
		this.linkIdMapping = linkIdMapping;
	}

	@Override
	public String toString() {
		// The maps print with their own toString, so a mapping of 1 to 2 appears as {1=2}, and
		// unset maps or msg appear as null.
		return "WfpCreateNewVersionResult{" +
				"success=" + success +
				", newWorkflowId=" + newWorkflowId +
				", msg='" + msg + '\'' +
				", nodeIdMapping=" + nodeIdMapping +
				", linkIdMapping=" + linkIdMapping +
				'}';
	}
}
