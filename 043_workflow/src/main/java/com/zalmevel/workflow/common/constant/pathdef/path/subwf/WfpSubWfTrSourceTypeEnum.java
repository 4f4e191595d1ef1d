/*
 * Distinguishes a MAIN (0) trigger source from a DETAIL (1) one, and resolves a stored code back
 * to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.subwf;

public enum WfpSubWfTrSourceTypeEnum {
	MAIN(0), DETAIL(1);

	private int code;

	WfpSubWfTrSourceTypeEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static WfpSubWfTrSourceTypeEnum getEnumByCode(int code) {
		WfpSubWfTrSourceTypeEnum[] enums = WfpSubWfTrSourceTypeEnum.values();
		for (WfpSubWfTrSourceTypeEnum e : enums) {
			if (e.getCode() == code) {
				return e;
			}
		}
		// Any other code returns null.
		return null;
	}
}
