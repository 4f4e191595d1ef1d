/*
 * Lists the comparison operators a workflow browser query condition can use: equal, not-equal, in,
 * not-in and the four orderings. Each carries a number and a lowercase token such as "nin".
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * @descr: WfBrowserQueryConditionTypeEnum
 */
public enum  WfBrowserQueryConditionTypeEnum {

	EQ(0,"eq"),

	NEQ(1,"neq"),

	IN(2,"in"),

	NIN(3,"nin"),

	GT(4,"gt"),

	LT(5,"lt"),

	GE(6,"ge"),

	LE(7,"le");

	WfBrowserQueryConditionTypeEnum(int type, String name) {
		this.type = type;
		this.name = name;
	}

	private int type;

	private String name;

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the operator for a stored number, or null outside 0 to 7.
	 */
	public static WfBrowserQueryConditionTypeEnum getType(int type) {
		for (WfBrowserQueryConditionTypeEnum item : WfBrowserQueryConditionTypeEnum.values()) {
			if (item.getType() == type) {
				return item;
			}
		}
		return null;
	}


}
