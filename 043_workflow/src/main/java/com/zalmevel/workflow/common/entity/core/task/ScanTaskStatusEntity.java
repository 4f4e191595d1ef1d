/*
 * Records which server, task key and service directory a scan task status refers to, on top of the
 * fields inherited from BaseEntity, through plain getters and setters.
 */
package com.zalmevel.workflow.common.entity.core.task;

import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * 任务服务器状态实体
 */
public class ScanTaskStatusEntity extends BaseEntity implements Serializable {
	// 服务器ip
	private String	serverIp;
	// 任务唯一标识
	private String	taskKey;
	// 服务目录
	private String	serviceDirectory;

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public String getServiceDirectory() {
		return serviceDirectory;
	}

	public void setServiceDirectory(String serviceDirectory) {
		this.serviceDirectory = serviceDirectory;
	}
}
