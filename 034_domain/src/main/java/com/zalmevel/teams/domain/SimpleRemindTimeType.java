/*
 * Defines minute, hour and day as the time units for simple reminders, each with a Chinese label.
 */
package com.zalmevel.teams.domain;

/**
 * 简单提醒时间单位
 */
public enum SimpleRemindTimeType {
	minute("分钟"), hour("小时"), day("天");
	
	private String desciption;
	
	SimpleRemindTimeType(String desciption){
		this.desciption = desciption;
	}

	public String getDesciption() {
		return desciption;
	}
}
