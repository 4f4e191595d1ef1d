package com.zalmevel.teams.api.tenant;

/**
 * 第三方租户类型
 */
public enum TenantType {
	wechat,
	dingtalk
}
