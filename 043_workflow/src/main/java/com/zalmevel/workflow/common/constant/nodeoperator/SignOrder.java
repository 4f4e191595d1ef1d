/*
 * Lists how a node's operators sign, each with a numeric value, a label id and Chinese text.
 * Lookups work by value or by constant name. Helper methods classify a mode as carbon copy or
 * operator, or map it to the collaboration flow's sign value.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;

public enum SignOrder {

	NO_SIGN(0, 57996, "非会签"),
	SIGN(1, 57995, "会签"),
	IN_TURN(2, 58919, "依次逐个处理"),
	CC_NO_SUBMIT(3, 65290, "抄送(不需批注)"),
	CC_SUBMIT(4, 65291, "抄送(需批注)"),
	OR_SIGN(5, 65292, "或签");

	protected int value;
	protected int labelId;
	protected String desc;

	SignOrder(int value, int labelId, String desc) {
		this.value = value;
		this.labelId = labelId;
		this.desc = desc;
	}

	public int getValue() {
		return value;
	}

	public int getLabelId() {
		return labelId;
	}

	public String getDesc() {
		return desc;
	}

	public static SignOrder getSignOrder(int value) {
		for (SignOrder signOrder : SignOrder.values()) {
			if (signOrder.getValue() == value)
				return signOrder;
		}

		// A value with no constant that OperateUserSourceEnum.isParallel_shunt accepts falls back
		// to SIGN; anything else returns null.
		if (OperateUserSourceEnum.isParallel_shunt(value)) {
			return SignOrder.SIGN;
		}
		return null;
	}

	/**
	 * 转换为协作流程的签字意见
	 *
	 * @param signOrder
	 */
	public static int getCoSignOrder(SignOrder signOrder) {
		// A null argument makes this switch throw NullPointerException. NO_SIGN and SIGN pass
		// through as 0 and 1, IN_TURN also maps to 1, both carbon-copy modes give 6, and OR_SIGN
		// falls to the default 0.
		switch (signOrder) {
			case NO_SIGN:
			case SIGN:
				return signOrder.getValue();
			case IN_TURN:
				return 1;
			case CC_NO_SUBMIT:
			case CC_SUBMIT:
				return 6;
			default:
				return 0;
		}
	}

	/**
	 * OR_SIGN is neither carbon copy nor operator, so it is false both here and in isOperator.
	 */
	public static boolean isCc(SignOrder signOrder) {
		if (signOrder == null)
			return false;

		switch (signOrder) {
			case CC_NO_SUBMIT:
			case CC_SUBMIT:
				return true;
			default:
				return false;
		}
	}

	public static boolean isOperator(SignOrder signOrder) {
		if (signOrder == null)
			return false;

		switch (signOrder) {
			case NO_SIGN:
			case SIGN:
			case IN_TURN:
				return true;
			default:
				return false;
		}
	}

	/**
	 * 根据字符串获得对应的枚举
	 *
	 * @param name 枚举的名称，如 SIGN
	 */
	public static SignOrder getSignOrder(String name) {
		for (SignOrder signOrder : SignOrder.values()) {
			// The match is exact and case-sensitive, so "sign" or null returns null.
			if (signOrder.name().equals(name))
				return signOrder;
		}
		return null;
	}
}
