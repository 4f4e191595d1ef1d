/*
 * Lists the kinds of item a multi-value scene can hold, each with a numeric id and a Chinese
 * label; getId(int) maps a stored id back to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * @descr: MultiDataTypeEnum
 */
public enum MultiDataTypeEnum {

	PATH(0, "路径"),
	PATH_NODE(1, "路径节点"),
	PATH_LINK(2, "路径出口"),
	FORM(3, "表单"),
	FORM_FIELD(4, "表单字段"),
	PERSON(5, "人员"),
	DOCUMENT(6, "文档"),
	JOB(7, "岗位"),
	/**
	 * 上下文id的类型
	 */
	CONTEXT_ID(8, "上下文id"),

	/**
	 * 操作类型
	 */
	OPERATE_TYPE(9, "操作类型");
	
	private int id;
	
	private String desc;

	private MultiDataTypeEnum(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}
	
	public int getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}
	
	/**
	 * Despite the getter-like name, returns the constant whose id matches, or null for any id
	 * outside 0 to 9.
	 */
	public static MultiDataTypeEnum getId(int id) {
		for (MultiDataTypeEnum item : MultiDataTypeEnum.values()) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}
	
}
