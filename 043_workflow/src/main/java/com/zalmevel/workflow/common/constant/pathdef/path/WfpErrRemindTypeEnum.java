/*
 * Maps the integer codes 0 to 6 of error-reminder recipient kinds to constants with lowercase
 * names, where HRM is named "person"; getRemindObjectType scans values() and returns null for any
 * other code.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

public enum WfpErrRemindTypeEnum {
	DEFAULT_REMINDER(0,"default_reminder"),
	SYSTEMADMIN(1,"systemadmin"),
	ROLE(2,"role"),
	HRM(3,"person"),
	DEPT(4,"dept"),
	GROUP(5,"group"),
	ALL(6,"all");
	
	private int type;
	private String name;
	
	private WfpErrRemindTypeEnum(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
	
	public static WfpErrRemindTypeEnum getRemindObjectType(int type) {
        for (WfpErrRemindTypeEnum item : WfpErrRemindTypeEnum.values()) {
        	if(item.getType() == type){
        		return item;
        	}
		}
        
        return null;
    }
}
