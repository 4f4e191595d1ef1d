package com.zalmevel.teams.api.tenant;

/**
 * 租户状态
 */
public enum TenantStatus {
	normal,
	probation,
	registered,
	free,
	outFreeUserInweek,
	outFreeUserOutweek,
	outFreeRoom,
	outFreePayRoom,
	prepaid,
	outPayTime,
	outPayUserInweek,
	outPayUserOutweek,
	outPayRoom,
	outPayTimeUserInweek,
	outPayTimeUserOutweek,
	outPayTimeRoom
}
