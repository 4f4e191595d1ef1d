/*
 * Marks sub-workflow triggering as AUTO (1) or MANUAL (2), each with an int held in name, and maps
 * a stored code back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.subwf;

public enum WfpSubWfTriTypeEnum {
	AUTO(1, 1078), MANUAL(2, 1079);
	private int code;
	private int name;

	WfpSubWfTriTypeEnum(int code, int name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public int getName() {
		return name;
	}

	public static WfpSubWfTriTypeEnum getEnumByCode(int code) {
		WfpSubWfTriTypeEnum[] enums = WfpSubWfTriTypeEnum.values();
		for (WfpSubWfTriTypeEnum e : enums) {
			if (e.getCode() == code) {
				return e;
			}
		}
		// An unknown code returns null.
		return null;
	}

}
