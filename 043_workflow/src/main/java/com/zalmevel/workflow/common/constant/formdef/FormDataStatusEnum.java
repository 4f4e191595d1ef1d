/*
 * Gives form data states as integer codes: 0 normal, 1 in the recycle bin, 3 awaiting physical
 * deletion, -2 test request.
 */
package com.zalmevel.workflow.common.constant.formdef;

/**
 * 表单数据变更
 *
 */
public enum FormDataStatusEnum {
	/**
	 * 流程创建成功的正常数据
	 */
	CREATESUCESS(0,"流程创建成功的正常数据"),
	/**
	 * 删除流程进入回收站
	 */
	DELETE(1,"删除流程进入回收站"),
	/**
	 * 从回收站恢复数据
	 */
	RECOVER(0,"从回收站恢复数据"),
	/**
	 * 彻底删除表单数据状态（定时扫描物理删除）
	 */
	PHYSICALDELETION(3,"彻底删除表单数据状态（定时扫描物理删除）"),

	/**
	 * 流程测试创建的流程
	 */
	TESTREQUEST(-2,"流程测试创建的流程"),
	;

	/**
	 * CREATESUCESS and RECOVER both use code 0, so deleteType alone cannot tell these two
	 * constants apart.
	 */
	FormDataStatusEnum(int deleteType,String desc) {
		this.deleteType = deleteType;
		this.desc = desc;
	}
	private int deleteType;

	private String desc;

	public int getDeleteType() {
		return deleteType;
	}

	public String getDesc() {
		return desc;
	}



}
