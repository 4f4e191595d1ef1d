/*
 * Maps the two menu styles of the flow list to an int code and a string name; both static lookups
 * scan values() in declaration order and return null when nothing matches.
 */
package com.zalmevel.workflow.common.constant.list.usersetting;

/**
 * 流程左侧列表菜单类型
 *
 */
public enum FlowListMenuTypeEnum {

	select(0,"select"),
	tab(1,"tab");

	private int code;
	private String name;

	private FlowListMenuTypeEnum(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public static FlowListMenuTypeEnum getFlowListMenuTypeByCode(int code) {
		for (FlowListMenuTypeEnum flowListMenuTypeEnum : FlowListMenuTypeEnum.values()) {
			if (flowListMenuTypeEnum.getCode() == code) {
				return flowListMenuTypeEnum;
			}
		}
		return null;
	}

	/**
	 * Matches with getName().equals(name), so a null name finds nothing and yields null rather
	 * than throwing.
	 */
	public static FlowListMenuTypeEnum getFlowListMenuTypeByName(String name) {
		for (FlowListMenuTypeEnum flowListMenuTypeEnum : FlowListMenuTypeEnum.values()) {
			if (flowListMenuTypeEnum.getName().equals(name)) {
				return flowListMenuTypeEnum;
			}
		}
		return null;
	}

}
