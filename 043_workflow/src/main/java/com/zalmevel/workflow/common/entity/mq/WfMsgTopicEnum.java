/*
 * Names two message topics, one for a workflow saved as a new version or copy and one for
 * base-info changes, each with a code, a topic string and a Chinese description.
 */
package com.zalmevel.workflow.common.entity.mq;

public enum WfMsgTopicEnum {
	NEW_VERSION(0, "wf_new_version", "审批流存为新版/另存为"), BASE_INFO_CHANGE(1, "wf_base_info_change", "审批流基础信息变化");
	private int code;

	private String topic;

	private String desc;

	public int getCode() {
		return code;
	}

	public String getTopic() {
		return topic;
	}

	public String getDesc() {
		return desc;
	}

	WfMsgTopicEnum(int code, String topic, String desc) {
		this.code = code;
		this.topic = topic;
		this.desc = desc;
	}
}
