/*
 * Repeats RemindEntryType's two constants and labels as a separate enum for simple reminders.
 */
package com.zalmevel.teams.domain;

/**
 * 简单提醒事项类型
 */
public enum SimpleRemindEntryType {
	entity("事项"), personal("个人");
	
	private String desciption;
	
	SimpleRemindEntryType(String desciption){
		this.desciption = desciption;
	}

	public String getDesciption() {
		return desciption;
	}
}
