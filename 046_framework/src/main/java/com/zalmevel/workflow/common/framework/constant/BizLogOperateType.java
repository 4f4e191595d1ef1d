/*
 * Lists operation kinds recorded in business logs, each pairing a stored numeric code with a label
 * id for display.
 */
package com.zalmevel.workflow.common.framework.constant;

/**
 * 操作类型
 */
public enum BizLogOperateType {
	/**
	 * The codes run from 1 to 44 without gaps and currently equal ordinal()+1. Reordering the
	 * constants would break that match, so look constants up by getCode rather than by position.
	 */
	ADD(1, 456), DELETE(2, 91), UPDATE(3, 17744), 
	IMPORT_ADD(4, 508629), IMPORT_DEL(5, 509545), IMPORT_UPD(6, 508628),
	SELECT(7, 30947), SAVE(8,30986), NEWSAVE(9,350),
	START(10, 26472), 
	SYNCHR(11, 19015), UPSYNC(12, 127001), COMPLSYNC(13, 127002),
	SEQUEST(14, 22151), UNSEQUEST(15, 22152), 
	SETE(16, 19650), SETM(17, 19909), SETS(18, 19910), 
	ADDUSEL(19, 84223), DELUSEL(20, 84224), APPROVE(21,142),
	COPY(22, 77), TEMPIMPORT(23, 34243), FINISH(24, 405), 
	SAVEASTEMP(25, 18418), 
	/**
	 * SEALUP and UNSEALING reuse the label ids of SEQUEST and UNSEQUEST (22151 and 22152). Label
	 * ids are therefore not unique and cannot identify a constant.
	 */
	SEALUP(26, 22151), UNSEALING(27, 22152), RECALL(28, 32025),PUBLISH(29,114), STOP(30, 18096), 
	MANUAL(31, 125582), AUTOMATION(32, 81855), ARCHIVED(33, 251), 
	LOGIN(34, 506994), LOGOUT(35, 25149), LOGFAILED(36, 386481), 
	PWDLOCK(37, 130547), EXPORT(38, 17416),
	MOVE(39, 80),
	DELCOVER(40, 516449), APPOINT(41, 17908),
	BATCH(42, 383940),
	FLOATAREA(43, 525696),
	UNIFIED(44, 525315);

	protected int code;
	
	private int labelId;

	/**
	 * 
	 * @param code 编码
	 * @param labelId 页面展示内容
	 */
	private BizLogOperateType(int code, int labelId) {
		this.code = code;
		this.labelId = labelId;
	}
	public int getLableId() {
		return this.labelId;
	}
	public int getCode() {
		return this.code;
	}
	
	private BizLogOperateType(int code) {
		this.code=code;
	}
	
	public String toString() {
		return super.toString();
	}
}
