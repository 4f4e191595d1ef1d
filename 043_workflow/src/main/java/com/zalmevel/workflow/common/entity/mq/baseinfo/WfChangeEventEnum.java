/*
 * Five kinds of workflow base-info change, coded 1 to 5, used as the event of
 * WfChangeBaseInfoMessage. Only the code has a getter.
 */
package com.zalmevel.workflow.common.entity.mq.baseinfo;

public enum  WfChangeEventEnum {
	CREATE(1,"新建审批流"),
	UPDATE_STOP_FLOW_DATA(2,"修改审批流停用开关"),
	DELETE_TYPE_CHANGE(3,"审批流删除类型改变"),
	CHANGE_FORM(4,"工作流切换表单"),
	CHANGE_STATUS(5,"修改工作流状态");

	private int code;
	private String desc;

	public int getCode() {
		return code;
	}

	WfChangeEventEnum(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
}
