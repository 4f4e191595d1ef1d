/*
 * Lists who creates a triggered sub-workflow, with codes 1 to 4, each paired with an int kept in
 * name, and looks a constant up by code.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.subwf;

public enum WfpSubWfCreatorTypeEnum {
	MAIN_REQ_CURRENT_OPERATOR(1, 1049), MAIN_REQ_CREATOR(2, 53455), MAIN_REQ_FIELD(3, 98967), FINAL_CREATOR(4, 1060);
	private int code;
	private int name;

	WfpSubWfCreatorTypeEnum(int code, int name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public int getName() {
		return name;
	}

	public static WfpSubWfCreatorTypeEnum getEnumByCode(int code) {
		WfpSubWfCreatorTypeEnum[] enums = WfpSubWfCreatorTypeEnum.values();
		for (WfpSubWfCreatorTypeEnum e : enums) {
			if (e.getCode() == code) {
				return e;
			}
		}
		// Any code outside 1 to 4, including 0, returns null.
		return null;
	}
}
