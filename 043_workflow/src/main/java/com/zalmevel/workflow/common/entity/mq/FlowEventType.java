/*
 * Two flow event kinds, restore and soft delete, each carrying a fixed Chinese description that is
 * read through getDesciption.
 */
package com.zalmevel.workflow.common.entity.mq;

public enum FlowEventType {
    recover("还原"), 
    delete("软删除");
	

	private String desciption;

	private FlowEventType(String desciption) {
		this.desciption = desciption;
	}

	public String getDesciption() {
		return desciption;
	}
	

	
	
}
