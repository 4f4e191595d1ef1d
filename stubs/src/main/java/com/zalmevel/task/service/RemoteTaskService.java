// Stand-in for the task service's task RPC interface; not this product's code.
package com.zalmevel.task.service;

import com.zalmevel.task.entity.SimpleTask;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface RemoteTaskService {

    /** The records of the given ids that exist. */
    List<SimpleTask> queryRelates(List<Long> ids, SimpleEmployee employee);

    /** One task, or null when it is unknown. */
    SimpleTask get(long taskId);

    /** The custom roles of tasks of a tenant (maps with id and name). */
    List<java.util.Map<String, Object>> listAllTaskCustomRoles(String tenantKey);

    /** The members holding a custom role on a task. */
    List<SimpleEmployee> getCustomRoleInfoByTaskIdAndCustomRoleId(long taskId, long customRoleId, String tenantKey);
}
