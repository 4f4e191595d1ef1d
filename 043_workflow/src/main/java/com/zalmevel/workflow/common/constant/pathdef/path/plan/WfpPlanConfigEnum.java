/*
 * Maps plan-config codes 0, 1 and 2 to ALL, INCLUDE and EXCLUDE, and maps them back.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.plan;

public enum WfpPlanConfigEnum {
	ALL(0), INCLUDE(1), EXCLUDE(2);
	
	private final int type;
	
	WfpPlanConfigEnum(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
	public static WfpPlanConfigEnum getType(int type) {
		for(WfpPlanConfigEnum wfpPlanConfigEnum : WfpPlanConfigEnum.values()) {
			if(wfpPlanConfigEnum.type == type) {
				return wfpPlanConfigEnum;
			}
		}
		// An unmatched code such as 3 yields null, so callers must check the result.
		return null;
	}
}
