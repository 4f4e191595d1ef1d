/*
 * Defines the ranges over which comments may be modified, each with an integer code 0 to 6, a
 * label id and a Chinese description; constants can be looked up by code or by Java constant name,
 * and both lookups return null when nothing matches.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

public enum WfpModifyCommentRangeEnum {
	SELF(0,66480,"个人"),
	DEPT(1,98306,"同部门"),
	SUB_DEPT(2,84523,"下级部门"),
	SUB_COMP(3,98307,"同分部"),
	SUB_SUB_COMP(4,84527,"下级分部"),
	ASSIGN_DEPT(5,65259,"指定部门"),
	ASSIGN_SUB_COMP(6,65260,"指定分部");
	
	private int code;
	private int labelId;
	private String desc;
	
	private WfpModifyCommentRangeEnum(int code, int labelId, String desc) {
		this.code = code;
		this.labelId = labelId;
		this.desc = desc;
	}
	

	public int getCode() {
		return code;
	}

	/**
	 * Setting a field changes the shared constant, so every user of it sees the new value.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public int getLabelId() {
		return labelId;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public static WfpModifyCommentRangeEnum getCommentRangeByCode(int code) {
		for (WfpModifyCommentRangeEnum val : WfpModifyCommentRangeEnum.values()) {
			if (code == val.code) {
				return val;
			}
		}
		return null;
	}
	
	public static WfpModifyCommentRangeEnum getCommentRangeByName(String name) {
		for (WfpModifyCommentRangeEnum val : WfpModifyCommentRangeEnum.values()) {
			if (val.name().equals(name)) {
				return val;
			}
		}
		return null;
	}
}
