// Stand-in for the task service's task (kept in this process); not this product's code.
package com.zalmevel.task.service;

import com.zalmevel.task.entity.SimpleTask;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the records by id in memory. */
@Service
public class RemoteTaskServiceStandIn implements RemoteTaskService {

    private final Map<Long, SimpleTask> records = new ConcurrentHashMap<>();

    @Override
    public List<SimpleTask> queryRelates(List<Long> ids, SimpleEmployee employee) {
        List<SimpleTask> result = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                SimpleTask record = id == null ? null : records.get(id);
                if (record != null) {
                    result.add(record);
                }
            }
        }
        return result;
    }

    /** Custom roles per tenant, and role members per task id + "_" + role id. */
    private final Map<String, List<Map<String, Object>>> customRoles = new ConcurrentHashMap<>();
    private final Map<String, List<SimpleEmployee>> roleMembers = new ConcurrentHashMap<>();

    public void putTask(SimpleTask task) {
        records.put(task.getId(), task);
    }

    public void putCustomRole(String tenantKey, Map<String, Object> role) {
        customRoles.computeIfAbsent(tenantKey, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(role);
    }

    public void putCustomRoleMembers(long taskId, long customRoleId, List<SimpleEmployee> members) {
        roleMembers.put(taskId + "_" + customRoleId, members);
    }

    @Override
    public SimpleTask get(long taskId) {
        return records.get(taskId);
    }

    @Override
    public List<Map<String, Object>> listAllTaskCustomRoles(String tenantKey) {
        return new ArrayList<>(customRoles.getOrDefault(tenantKey, new ArrayList<>()));
    }

    @Override
    public List<SimpleEmployee> getCustomRoleInfoByTaskIdAndCustomRoleId(long taskId, long customRoleId, String tenantKey) {
        SimpleTask task = records.get(taskId);
        if (task == null || (task.getTenantKey() != null && !task.getTenantKey().equals(tenantKey))) {
            return new ArrayList<>();
        }
        return new ArrayList<>(roleMembers.getOrDefault(taskId + "_" + customRoleId, new ArrayList<>()));
    }
}
