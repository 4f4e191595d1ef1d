/*
 * Lists audit categories for business logs, each with a numeric code and a label id.
 */
package com.zalmevel.workflow.common.framework.constant;

/**
 * 审计方式操作类型
 */
public enum BizLogOperateAuditType {
	/**
	 * The codes run from 1 to 5. AUTO shares label id 81855 with BizLogOperateType.AUTOMATION.
	 */
	AUTO(1, 81855),
	INFO(2, 33361),
	ERROR(3, 127353),
	WARNING(4, 127354), 
	EVENT(5, 382057);

	protected int code;
	
	private int labelId;

	/**
	 * 
	 * @param code 编码
	 * @param labelId 页面展示内容
	 */
	private BizLogOperateAuditType(int code, int labelId) {
		this.code = code;
		this.labelId = labelId;
	}
	public int getLableId() {
		return this.labelId;
	}
	public int getCode() {
		return this.code;
	}
	
	private BizLogOperateAuditType(int code) {
		this.code=code;
	}
	
	public String toString() {
		return super.toString();
	}
}
