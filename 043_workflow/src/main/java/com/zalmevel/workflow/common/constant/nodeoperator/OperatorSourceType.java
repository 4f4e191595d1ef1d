/*
 * Lists the places an operator list can come from, each with a numeric type code, a Chinese label
 * and a label id. getOperatorSourceType maps a stored type code back to its constant.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

public enum OperatorSourceType {

	NODE_OPERATOR(1, "节点操作者",65268),
	OPERATOR_RULE(2, "人员规则",65285),
	OVERTIME_OPERATOR(3, "超时提醒人",65286),
	SUPERVISOR_OPERATOR(4, "督办者设置", 100929),
	COPY_CLEARLY_OPERATOR(5, "抄清操作者设置", 175348),
	VICARIOUS_RECORDING_OPERATOR(6, "代录操作者设置", 175349),
	LIMITED_TIME_OPERATOR(7, "限时办理提醒人设置", 236999),
	OVERTIME_CHOSE_OPERATOR(8, "超时指定操作者设置", 273677),
	CC_OPERATOR(9, "抄送人设置", 287422);

	protected int type;
	protected String label;
	protected int labelId;

	OperatorSourceType(int type, String label, int labelId) {
		this.type = type;
		this.label = label;
		this.labelId = labelId;
	}

	public int getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public int getLabelId() {
		return labelId;
	}

	/**
	 * Scans the constants in order; a code with no constant, such as 0 or 10, yields null rather
	 * than an exception.
	 */
	public static OperatorSourceType getOperatorSourceType(int type) {
		for (OperatorSourceType itemType : OperatorSourceType.values()) {
			if (itemType.getType() == type)
				return itemType;
		}
		return null;
	}
}
