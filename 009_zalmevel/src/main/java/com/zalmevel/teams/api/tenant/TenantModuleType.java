package com.zalmevel.teams.api.tenant;

/**
 * 租户可购买的模块
 */
public enum TenantModuleType {
	workflow,
	document,
	customer,
	attend,
	email,
	sms;

	public static boolean contains(String name) {
		if (name == null) {
			return false;
		}
		for (TenantModuleType type : values()) {
			if (type.name().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
