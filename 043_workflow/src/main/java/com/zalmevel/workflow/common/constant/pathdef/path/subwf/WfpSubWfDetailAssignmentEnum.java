/*
 * Pairs the detail-assignment codes 0 (ALL_DATA) and 1 (TRI_DATA) with an int held in name, and
 * resolves a stored code to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.subwf;

public enum WfpSubWfDetailAssignmentEnum {

	ALL_DATA(0, 93342), TRI_DATA(1, 93343);

	private int code;
	private int name;

	WfpSubWfDetailAssignmentEnum(int code, int name) {
		this.code = code;
		this.name = name;
	}

	public static WfpSubWfDetailAssignmentEnum getEnumByCode(int code) {
		WfpSubWfDetailAssignmentEnum[] enums = WfpSubWfDetailAssignmentEnum.values();
		for (WfpSubWfDetailAssignmentEnum e : enums) {
			if (e.getCode() == code) {
				return e;
			}
		}
		// Any other code returns null.
		return null;
	}

	public int getCode() {
		return code;
	}

	public int getName() {
		return name;
	}
}
