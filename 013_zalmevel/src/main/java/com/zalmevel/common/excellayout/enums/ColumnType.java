/*
 * Maps six constants onto three strings; each lowercase constant and its differently cased twin
 * return the same value.
 */
package com.zalmevel.common.excellayout.enums;

public enum ColumnType {
	
	fixed("fixed"), percent("percent"), auto("auto"), 
	
	Fixed("fixed"), PERCENT("percent"), AUTO("auto");

	private String value;
	
    ColumnType(String value) {
		this.value = value;
	}

	public String value() { 
    	return this.value; 
    }

}
