/*
 * Fixed catalogue of the object kinds a receiver range can be built from. Each constant carries an
 * int code, a display name and a lableId. The codes run from 0 to 29 with no gaps or repeats, so
 * getScene maps each of those codes to exactly one constant and returns null for any other code.
 * Code that stores only the int relies on this mapping, so a new constant must take a code not
 * already used here.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver;

/**
 * 设置范围对象类型
 * */
public enum ReceiverRangeObjTypeEnum {

	DEPT(0, "本部门",65216),
	
	UPPER_DEPT(1, "直接上级部门", 84521),
	
	ALL_UPPER_DEPT(2, "所有上级部门", 84522),
	
	SUB_DEPT(3, "下级部门", 84523),
	
	ALL_SUB_DEPT(4, "所有下级部门", 84524),
	
	
	BRANCH_DEPT(5, "本分部", 65219),
	
	UPPER_BRANCH_DEPT(6, "直接上级分部", 84525),
	
	ALL_UPPER_BRANCH_DEPT(7, "所有上级分部", 84526),
	
	SUB_BRANCH_DEPT(8, "下级分部", 84527),
	
	ALL_SUB_BRANCH_DEPT(9, "所有下级分部", 84528),
	
	
	ASSIGN_DEPT(10, "指定部门", 65259),
	
	
	ASSIGN_BRANCH_DEPT(11, "指定分部", 65260),
	
	
	ASSIGN_PERSON(12, "指定人员", 1060),
	
	
	ASSIGN_ROLE(13, "指定角色", 65261),
	
	
	ASSIGN_JOB(14, "指定岗位", 65262),
	
	
	ALL(15, "所有人", 58881),
	
	
	NODE_OPERATOR(16, "节点操作者", 65268),
	
	
	CREATE_USER(17, "流程发起人", 62881),

	/**
	 * Codes 18 to 29 continue the numbering without gaps after ASSIGN_JOB, ALL, NODE_OPERATOR and
	 * CREATE_USER, so a new constant would take 30.
	 */
	ASSIGN_DEPT_UPPER_DEPT(18,"指定部门的直接上级部门",273943),

	ASSIGN_DEPT_ALL_UPPER_DEPT(19,"指定部门的所有上级部门",273945),

	ASSIGN_DEPT_SUB_DEPT(20,"指定部门的直接下级部门",273947),

	ASSIGN_DEPT_ALL_SUB_DEPT(21,"指定部门的所有下级部门",273949),

	ASSIGN_BRANCH_DEPT_UPPER(22,"指定分部的直接上级分部",273950),

	ASSIGN_BRANCH_DEPT_ALL_UPPER(23,"指定分部的所有上级分部",273951),

	ASSIGN_BRANCH_DEPT_SUB(24,"指定分部的直接下级分部",273952),

	ASSIGN_BRANCH_DEPT_ALL_SUB(25,"指定分部的所有下级分部",273953),

	SAME_LEVEL_DEPT(26,"所在部门及同级部门",273954),

	SAME_LEVEL_DEPT_ALL_SUB(27,"所在部门及同级部门（含所有下级部门）",273955),

	BRANCH_DEPT_SAME_LEVEL(28,"本分部及同级分部",275084),

	BRANCH_DEPT_SAME_LEVEL_ALL_SUB(29,"本分部及同级分部（含所有下级）",275085);

	
	//编号
	private int code;
	
	//名称
	private String name;
	
	//lableId
	private int lableId;

	
	/**
	 * Every constant listed here uses this three-argument form.
	 */
	ReceiverRangeObjTypeEnum(int code,String name,int lableId) {
		this.code = code;
		this.name = name;
		this.lableId = lableId;
	}
	
	/**
	 * No constant here uses this form; a constant built with it would keep lableId at the int
	 * default of 0.
	 */
	ReceiverRangeObjTypeEnum(int code,String name) {
		this.code = code;
		this.name = name;
	}

	
	public int getCode() {
		return code;
	}
	
	public String getName() {
		return name;
	}
	
	public int getLableId() {
		return lableId;
	}

	
	/**
	 * Does a linear scan over values(), comparing codes in declaration order. For example,
	 * getScene(26) returns SAME_LEVEL_DEPT on the 27th comparison. getScene(30) or getScene(-1)
	 * matches nothing and falls through to null, so callers must check the result.
	 */
	public static ReceiverRangeObjTypeEnum getScene(int code) {
		for(ReceiverRangeObjTypeEnum item:ReceiverRangeObjTypeEnum.values()) {
			if(item.getCode() == code) {
				return item;
			}
		}
		return null;
	}
	
	



}
