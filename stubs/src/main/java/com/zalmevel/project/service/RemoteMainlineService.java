// Stand-in for the project service's project RPC interface; not this product's code.
package com.zalmevel.project.service;

import com.zalmevel.project.entity.SimpleMainline;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface RemoteMainlineService {

    /** The records of the given ids that exist. */
    List<SimpleMainline> getMainlinesByIds(List<Long> ids, SimpleEmployee employee);

    /** Per project id, the people holding the given share type on it (all types when null). */
    java.util.Map<Long, List<SimpleEmployee>> queryMainlineEmployees(com.zalmevel.project.entity.share.ProjectShareType shareType, List<Long> ids, String tenantKey);

    /** One project (also when deleted), or null when it is unknown. */
    SimpleMainline queryMainlineBack(long id, SimpleEmployee employee);

    /** Whether the project organization (custom roles) is switched on for the tenant. */
    com.zalmevel.common.base.entity.result.WeaResult<Boolean> queryProjectOrganizationOpenStatus(String tenantKey);

    /** The user ids holding a custom project role (params: mainlineId, customRoleId, queryType). */
    com.zalmevel.common.base.entity.result.WeaResult<List<Object>> queryCustomRoleMembers(java.util.Map<String, String> params, String tenantKey);

    /** The custom project roles of the given ids (id to its fields). */
    com.zalmevel.common.base.entity.result.WeaResult<java.util.Map<Long, java.util.Map<String, Object>>> queryCustomRole(List<Long> roleIds, boolean includeDeleted, String tenantKey);

    /** Per project id, the ids of the entities of the type linked to it. */
    java.util.Map<Long, List<Long>> queryTargetIdByMainlineIds(List<Long> mainlineIds, Enum<?> targetType, String tenantKey);

    /** 1 when the target (e.g. a request) is linked to a project the user may see, else 0. */
    int linkMainlinePermission(long targetId, Long userId, String tenantKey, Object targetType);

    /** The ids of the entities of the type linked to any of the projects. */
    List<Long> queryByMainlines(Long[] mainlineIds, Enum<?> targetType, String tenantKey);
}
