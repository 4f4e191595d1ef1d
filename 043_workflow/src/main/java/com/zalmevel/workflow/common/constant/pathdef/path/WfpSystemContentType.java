/*
 * Maps system field keys, all prefixed "sys_", to Chinese display names such as process ID and
 * creator.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

public enum WfpSystemContentType {
	
	REQUESTID("sys_requestid","流程ID"),
	REQUESTNAME("sys_requestname","流程标题"),
	REQUESTLEVEL("sys_requestlevel","紧急程度"),
	CREATER("sys_creater","创建人"),
	CREATEDATE("sys_createdate","创建日期"),
	CREATETIME("sys_createtime","创建时间");
	
	private String name;
	private String type;
	
	/**
	 * Takes the key first and the display name second, the reverse of the field order.
	 */
	WfpSystemContentType(String type,String name){
		this.type = type;
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Matches the key exactly, so "sys_creater" gives CREATER and unknown keys give null.
	 */
	public static WfpSystemContentType getSystemContentType(String type){
	    for (WfpSystemContentType item : WfpSystemContentType.values()) {
	        if(item.getType().equals(type)){
	            return item;
	        }
	    }
	    return null;
	}
}
