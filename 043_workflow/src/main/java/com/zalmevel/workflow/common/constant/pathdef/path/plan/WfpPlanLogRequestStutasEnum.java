/*
 * Ties each plan-log request status code to a Chinese description and a second int. A stored code
 * is resolved back to its constant by scanning values() linearly.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.plan;

public enum WfpPlanLogRequestStutasEnum {
	USUBMITT(0, "待提交",57951), SUBMITTED(1, "已提交",57720), EXCLUDE(2, "已删除",61087);
	
	private final int type;
	private final String desc;
	private final int labelid;

	WfpPlanLogRequestStutasEnum(int type, String desc, int labelid) {
		this.type = type;
		this.desc = desc;
		this.labelid = labelid;
	}

	public int getLabelid() {
		return labelid;
	}

	public int getType() {
		return type;
	}
	
	public String getDesc(){
		return desc;
	}
	
	public static WfpPlanLogRequestStutasEnum getType(int type) {
		for(WfpPlanLogRequestStutasEnum wfpPlanConfigEnum : WfpPlanLogRequestStutasEnum.values()) {
			if(wfpPlanConfigEnum.type == type) {
				return wfpPlanConfigEnum;
			}
		}
		// A code outside 0 to 2 falls through to null rather than throwing an exception.
		return null;
	}
}
