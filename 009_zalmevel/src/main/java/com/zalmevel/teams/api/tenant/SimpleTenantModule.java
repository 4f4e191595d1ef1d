package com.zalmevel.teams.api.tenant;

import lombok.Getter;

import java.util.Date;

/**
 * Read-only copy of a tenant's module subscription.
 */
@Getter
public class SimpleTenantModule implements TenantModule {

	private static final long serialVersionUID = 1L;

	private final String tenantKey;

	private final TenantModuleType module;

	private final String moduleStr;

	private final ModulePayStatus status;

	private final int maxLicense;

	private final int usedLicense;

	private final Date probationExpire;

	public SimpleTenantModule(TenantModuleInfo info) {
		this.tenantKey = info.getTenantKey();
		this.module = info.getModule();
		this.moduleStr = info.getModuleStr();
		this.status = info.getStatus();
		this.maxLicense = info.getMaxLicense();
		this.usedLicense = info.getUsedLicense();
		this.probationExpire = info.getProbationExpire();
	}
}
