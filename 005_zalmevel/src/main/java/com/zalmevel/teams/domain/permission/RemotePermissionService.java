/*
 * Remote permission contract: getPermission returns an int for an employee and member, or for an
 * entity, member and EntityType; reportCanView returns a boolean.
 */
package com.zalmevel.teams.domain.permission;

import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.configuration.ConfigExt;

public  interface  RemotePermissionService{

	public int getPermission(Long employeeId, Long memberId);

	public int getPermission(Long entityId, Long memberId, EntityType type);

	public ConfigExt queryTenantConfigExt(String moduleKEy, String scopeId);

	public boolean reportCanView(Long reportId, Long employeeId);
}
