/*
 * Lists client device kinds for business logs, each with a display code and a label id.
 */
package com.zalmevel.workflow.common.framework.constant;

import com.zalmevel.workflow.common.framework.util.SystemEnv;

/**
 * 设备类型
 */
public enum BizLogDeviceType  {

	/**
	 * The codes come from SystemEnv.getHtmlLabelName calls made when the enum loads. MOBILE_EC
	 * uses the literal "EM", and all four mobile kinds share label id 387689.
	 */
	PC("PC"+SystemEnv.getHtmlLabelName(10004056,1)+"", 382708), MOBILE(SystemEnv.getHtmlLabelName(504574,1)+"", 387689), MOBILE_DD(SystemEnv.getHtmlLabelName(128649,1)+"", 387689), MOBILE_WX(SystemEnv.getHtmlLabelName(32638,1)+"", 387689), MOBILE_EC("EM", 387689);
	
	protected String code = "";
	private int labelId;

	/**
	 * 
	 * @param code 内部编码 不一致的前台可考虑这里重新转一下
	 * @param labelId 页面展示内容
	 */
	private BizLogDeviceType(String code, int labelId) {
		this.code = code;
		this.labelId = labelId;
	}
	public int getLableId() {
		return this.labelId;
	}
	public String getCode() {
		return this.code;
	}
	
	private BizLogDeviceType(String code) {
		this.code=code;
	}
	
	public String toString() {
		return super.toString();
	}
}
