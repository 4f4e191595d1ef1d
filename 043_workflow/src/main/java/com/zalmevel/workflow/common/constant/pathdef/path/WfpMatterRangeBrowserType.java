/*
 * Lists two browser types, each storing a description equal to its constant name.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

public enum WfpMatterRangeBrowserType {
	RelateMatter("RelateMatter"),
	SignComment("SignComment");
	
	private String desc;
	
	private WfpMatterRangeBrowserType(String desc) {
		this.desc = desc;
	}
}
