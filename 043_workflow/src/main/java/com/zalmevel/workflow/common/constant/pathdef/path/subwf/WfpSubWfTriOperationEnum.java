/*
 * Codes 1 to 4 name the trigger operations LAST_NODE_APPRIVE, LAST_NODE_REJECT, APPRIVE and
 * REJECT, each paired with an int held in name.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.subwf;

public enum WfpSubWfTriOperationEnum {
	LAST_NODE_APPRIVE(1, 1072), LAST_NODE_REJECT(2, 1073), APPRIVE(3, 1074), REJECT(4, 1075);

	private int code;
	private int name;

	WfpSubWfTriOperationEnum(int code, int name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public int getName() {
		return name;
	}

	public static WfpSubWfTriOperationEnum getEnumByCode(int code) {
		WfpSubWfTriOperationEnum[] enums = WfpSubWfTriOperationEnum.values();
		for (WfpSubWfTriOperationEnum e : enums) {
			if (e.getCode() == code) {
				return e;
			}
		}
		// Codes outside 1 to 4 return null.
		return null;
	}
}
