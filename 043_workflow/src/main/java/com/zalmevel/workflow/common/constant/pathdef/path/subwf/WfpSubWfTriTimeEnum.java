/*
 * Chooses whether a sub-workflow triggers on arriving at a node (1) or on leaving it (2), each
 * paired with an int held in name.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.subwf;

public enum WfpSubWfTriTimeEnum {
	ARRIVE_NODE(1, 1076), LEAVE_NODE(2, 1077);
	private int code;
	private int name;

	WfpSubWfTriTimeEnum(int code, int name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public int getName() {
		return name;
	}

	public static WfpSubWfTriTimeEnum getEnumByCode(int code) {
		WfpSubWfTriTimeEnum[] enums = WfpSubWfTriTimeEnum.values();
		for (WfpSubWfTriTimeEnum e : enums) {
			if (e.getCode() == code) {
				return e;
			}
		}
		// Any other code, such as 0, returns null.
		return null;
	}
}
