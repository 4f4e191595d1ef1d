/*
 * Lists the top-level modules for business logs, each with a numeric code and a label id.
 */
package com.zalmevel.workflow.common.framework.constant;

/**
 * 后台日志 大系统配置类型
 */
public enum BizLogType {
	WORKFLOW(1,2118),
	WORKFLOW_ENGINE(2,33636),
	HRM(3,179),
	HRM_ENGINE(4,179),
	PORTAL(5,582),
	PORTAL_ENGINE(6,33637),
	DOC(7,2115),
	DOC_ENGINE(8,33638),
	MEETING(9,34076),
	MEETING_ENGINE(10,34076),
	WKP(11,83995),
	WKP_ENGINE(12,83995),
	LANG(13,16066),
	LANG_ENGINE(14,84641),
	INTEGRATION_ENGINE(15,32269),
	ODOC(16,27618),
	ODOC_ENGINE(17,27618),
	SYSTEM(18,16686),
	SYSTEM_ENGINE(19,16686),
	BLOG(20,26467),
	BLOG_ENGINE(21,26467),	
	/**
	 * The codes skip 22, so from COWORK onward a code no longer equals ordinal()+1. Many engine
	 * entries share the label id of their base module, for example HRM and HRM_ENGINE with 179.
	 */
	COWORK(23,30047) ,
	COWORK_ENGINE(24,30047) ,
	EMAIL(25,71) ,
	EMAIL_ENGINE(26,71) ,
	TODO(27,23750) ,
	TODO_ENGINE(28,23750) ,
	VOTING(29,15109),		
	CUBE(30,30235) ,
	CUBE_ENGINE(31,30235) ,
	HDPANEL(32,388024),
	WORKRELATE(33, 22824),
	WORKRELATE_ENGINE(34, 22824),
	FULLSEARCH(35, 31953),
	ESB_ENGINE(36,132216),
	SMS_ENGINE(37,22825),
	DATA_ENCRYPT(38,524741);

	protected int code;
	protected int labelId;
	
	public int getCode() {
		return code;
	}

	public int getLableId() {
		return labelId;
	}
	
	/**
	 * Enum constructors are implicitly private, so the constant list above is the only set of
	 * values.
	 */
	BizLogType(int code,int labelId) {
		this.code = code;
		this.labelId = labelId;
	}
}
