/*
 * Defines four reminded-party roles (create, participants, primary, user), each holding a Chinese
 * display label.
 */
package com.zalmevel.teams.domain;

/**
 * 提醒对象类型
 */
public enum RemindedType {
	create("创建"),participants("参与"),primary("负责"),user("用户");
	
	private String desciption;
	
	RemindedType(String desciption){
		this.desciption = desciption;
	}

	public String getDesciption() {
		return desciption;
	}
}
