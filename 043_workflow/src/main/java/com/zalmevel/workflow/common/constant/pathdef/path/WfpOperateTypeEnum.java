/*
 * Lists the single and batch operation kinds, each keyed by a lowercase name.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

public enum WfpOperateTypeEnum {
	ADD("add"),
	UPDATE("update"),
	SELECT("select"),
	DELETE("delete"),
	ROLLBACK("rollback"),
	BATCH_ADD("batch_add"),
	BATCH_DELETE("batch_delete"),
	BATCH_UPDATE("batch_update"),
	BATCH_ROLLBACK("batch_rollback");
	
	private String name;
	
	public String getName() {
		return name;
	}

	WfpOperateTypeEnum(String name){
		this.name = name;
	};
	
	 /**
	  * Matches the name exactly and case-sensitively, so "batch_add" gives BATCH_ADD while
	  * "BATCH_ADD" or null gives null.
	  */
	 public static WfpOperateTypeEnum getType(String name) {
	        for (WfpOperateTypeEnum operateTypeEnum : WfpOperateTypeEnum.values()) {
	        	if(operateTypeEnum.getName().equals(name)){
	        		return operateTypeEnum;
	        	}
			}
	        
	        return null;
	    }
}
