/*
 * Defines the reminder channels SMS, email and system message with type codes 0 to 2, a lowercase
 * name, a Chinese description and a label id; getRemindType scans values() and returns null for
 * any other code.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

public enum WfpRemindTypeEnum {
	SMS(0,"sms","短信提醒",1064),
	EMAIL(1,"email","邮件提醒",1065),
	SYSTEM(2,"system","系统消息提醒",107911);
	
	private int type;
	private String name;
	private String desc;
	private int lableId;
	
	private WfpRemindTypeEnum(int type, String name, String desc, int lableId) {
		this.type = type;
		this.name = name;
		this.desc = desc;
		this.lableId = lableId;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}

	public int getLableId() {
		return lableId;
	}

	public static WfpRemindTypeEnum getRemindType(int type) {
        for (WfpRemindTypeEnum item : WfpRemindTypeEnum.values()) {
        	if(item.getType() == type){
        		return item;
        	}
		}
        
        return null;
    }
}
