/*
 * Says whether operators within a single organisation unit countersign, with a value, a label id
 * and a description whose {0} placeholder takes the unit name.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;

public enum OrganizeSignOrder {

	NO_SIGN(0, 223013, "单个{0}内非会签"),
	SIGN(1, 223012, "单个{0}内会签");

	protected int value;
	protected int labelId;
	protected String desc;

	OrganizeSignOrder(int value, int labelId, String desc) {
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

	public static OrganizeSignOrder getOrganizeSignOrder(int value) {
		for (OrganizeSignOrder signOrder : OrganizeSignOrder.values()) {
			if (signOrder.getValue() == value)
				return signOrder;
		}

		// A value other than 0 or 1 that OperateUserSourceEnum.isParallel_shunt accepts is treated
		// as countersigning; every other value yields null.
		if (OperateUserSourceEnum.isParallel_shunt(value)) {
			return OrganizeSignOrder.SIGN;
		}
		return null;
	}

}
