package com.zalmevel.teams.api.tenant;

import java.io.Serializable;

/**
 * 租户模块: a module of a tenant and its pay status.
 */
public interface TenantModule extends Serializable {

	String getTenantKey();

	TenantModuleType getModule();

	ModulePayStatus getStatus();
}
