package com.zalmevel.teams.api.tenant;

/**
 * 租户名称认证状态
 */
public enum AuthenticationStatus {
	unauthenticated,
	authenticating,
	authenticated,
	rejected
}
