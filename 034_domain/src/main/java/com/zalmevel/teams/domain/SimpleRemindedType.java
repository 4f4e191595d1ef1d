/*
 * Holds the same four roles and labels as RemindedType, kept as a separate type for simple
 * reminders.
 */
package com.zalmevel.teams.domain;

/**
 * 简单提醒对象类型
 */
public enum SimpleRemindedType {
	create("创建"),participants("参与"),primary("负责"),user("用户");
	
	private String desciption;
	
	SimpleRemindedType(String desciption){
		this.desciption = desciption;
	}

	public String getDesciption() {
		return desciption;
	}
}
