/*
 * Defines two remind entry kinds, entity and personal, each holding a Chinese display label.
 */
package com.zalmevel.teams.domain;

/**
 * 提醒事项类型
 */
public enum RemindEntryType {
	entity("事项"), personal("个人");
	
	private String desciption;
	
	RemindEntryType(String desciption){
		this.desciption = desciption;
	}

	public String getDesciption() {
		return desciption;
	}
}
