/*
 * Enumerates the sources that can start a request, each paired with a numeric code and a
 * description.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum RequestTriggerSourceEnum {

	NORMAL(1, "正常"),
	INTERFACE_TRIGGER(2, "通过接口触发"),
	WF_PLAN_TRIGGER(3, "流程计划触发"),
	;
	private int code;
	private String desc;
	RequestTriggerSourceEnum(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
}
