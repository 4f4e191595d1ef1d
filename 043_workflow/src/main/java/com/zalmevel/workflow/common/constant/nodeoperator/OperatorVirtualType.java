/*
 * Lists the organisation dimensions an operator can be taken from, each with a type code, a
 * Chinese description and a label id, and maps a type code back to its constant.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

public enum OperatorVirtualType {

	ADMINISTRATION(0, "行政组织", 65287),
	CUSTOMER(1, "客户维护", 65288),
	VIRTUAL(2, "虚拟分部", 65289),
	/**
	 * Here the type code and the label id are the same number.
	 */
	SINGLE_PROJECT_ORGANIZE(243950, "单项目组织维度", 243950);

	private int type;
	private String desc;
	private int labelId;

	OperatorVirtualType(int type, String desc, int labelId) {
		this.type = type;
		this.desc = desc;
		this.labelId = labelId;
	}

	public int getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}

	public int getLabelId() {
		return labelId;
	}

	public static OperatorVirtualType getOperatorVirtualType(int type) {
		for (OperatorVirtualType itemType : OperatorVirtualType.values()) {
			if (itemType.getType() == type)
				return itemType;
		}
		// Codes 3 to 243949 and any other unlisted value give null.
		return null;
	}
}
