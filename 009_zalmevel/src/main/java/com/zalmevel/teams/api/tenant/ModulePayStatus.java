package com.zalmevel.teams.api.tenant;

/**
 * 模块付费状态
 */
public enum ModulePayStatus {
	/** 未购买 */
	unpaid,
	/** 试用 */
	probation,
	/** 已购买 */
	paid,
	/** 已过期 */
	expired
}
