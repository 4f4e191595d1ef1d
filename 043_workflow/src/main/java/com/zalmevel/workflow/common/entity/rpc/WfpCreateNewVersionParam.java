/*
 * Parameters for creating a new version of a workflow: the base workflow id and a version
 * description. The checkAuth, checkPay and src values are inherited from WfpRpcBaseParam.
 */
package com.zalmevel.workflow.common.entity.rpc;

import java.io.Serializable;

/**
 * @description: 创建新版本的参数
 *
 */
public class WfpCreateNewVersionParam extends WfpRpcBaseParam implements Serializable {

	/**
	 * 基础流程id
	 */
	private long workflowId;
	/**
	 * 版本描述
	 */
	private String versionDesc;

	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	@Override
	public String toString() {
		return "WfpCreateNewVersionParam{" +
				"workflowId=" + workflowId +
				", versionDesc='" + versionDesc + '\'' +
				", checkAuth=" + isCheckAuth() +
				", checkPay=" + isCheckPay() +
				", src='" + getSrc() + '\'' +
				'}';
	}
}
