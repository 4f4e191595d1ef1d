/*
 * Encodes whether a sub-workflow may be triggered from only one of the selected nodes (ONE, 1) or
 * from all of them (ALL, 2), with a labelId and a Chinese description per mode, and supports
 * lookup by code.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.subwf;

public enum WfpSubWfTriModeEnum {
	ONE(1, 294929, "任一节点触发后其余节点不可再触发"), ALL(2, 298911, "所选节点均可触发");

	private int code;
	private int labelId;
	private String desc;

	WfpSubWfTriModeEnum(int code, int labelId, String desc) {
		this.code = code;
		this.labelId = labelId;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public int getLabelId() {
		return labelId;
	}

	public String getDesc() {
		return desc;
	}

	public static WfpSubWfTriModeEnum getEnumByCode(int code) {
		WfpSubWfTriModeEnum[] enums = WfpSubWfTriModeEnum.values();
		for (WfpSubWfTriModeEnum e : enums) {
			if (e.getCode() == code) {
				return e;
			}
		}
		return null;
	}

}
