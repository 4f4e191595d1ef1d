/*
 * Icon permission checks that return a boolean, with or without an entity id and entity type.
 */
package com.zalmevel.teams.service.permission;

public interface RemoteIconPermissionService {

    boolean hasPermission(Long employeeId, String iconGroupId, Long entityId, String entityType);

    boolean hasPermission(Long employeeId, String iconGroupId);
}
