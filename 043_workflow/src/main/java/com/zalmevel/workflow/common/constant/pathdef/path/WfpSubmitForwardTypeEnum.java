/*
 * Defines what follows a submit, as codes 0 to 3 with lowercase names.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

public enum WfpSubmitForwardTypeEnum {
	NONE(0,"none"),
	CHART(1,"chart"),
	PROCESS_FLOW(2,"process_flow"),
	CUSTOME_PAGE(3,"custome_page");
	
	private int type;
	private String name;
	
	WfpSubmitForwardTypeEnum(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Static lookup beside the instance getter of the same name; for example 2 gives PROCESS_FLOW,
	 * and unknown codes give null.
	 */
	public static WfpSubmitForwardTypeEnum getType(int type) {
        for (WfpSubmitForwardTypeEnum item : WfpSubmitForwardTypeEnum.values()) {
        	if(item.getType() == type){
        		return item;
        	}
		}
        
        return null;
    }
}
