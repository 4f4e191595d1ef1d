/*
 * Maps the integer chart-type codes 0, 1 and 2 to normal, forecast and complete forecast chart
 * views, each with a description.
 */
package com.zalmevel.workflow.common.constant.forecast;

/**
 * 普通流程图/预测流程图 颜色等标示枚举值
 *
 */
public enum IconColorTypeEnum {

	NORMAL_CHART(0, "普通流程图"),
	FORECAST_CHART(1, "预测流程图"),
	FORECAST_COMPLETE_CHART(2, "预测完整视图"),
	;

	/**
	 * 图标颜色类别
	 */
	private int type;

	/**
	 * 类别描述
	 */
	private String desc;

	IconColorTypeEnum(int type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	public int getType(){
		return this.type;
	}

	public String getDesc(){
		return this.desc;
	}

	/**
	 * Scans values() in order, so 1 gives FORECAST_CHART; any other code, such as 3, returns null.
	 */
	public static IconColorTypeEnum getIconColorTypeEnum(int type) {
		for (IconColorTypeEnum iconColorTypeEnum: values()) {
			if (type == iconColorTypeEnum.getType()) {
				return iconColorTypeEnum;
			}
		}
		return null;
	}

}
