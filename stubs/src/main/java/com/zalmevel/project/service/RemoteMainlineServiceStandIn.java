// Stand-in for the project service's project (kept in this process); not this product's code.
package com.zalmevel.project.service;

import com.zalmevel.project.entity.SimpleMainline;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the records by id in memory. */
@Service
public class RemoteMainlineServiceStandIn implements RemoteMainlineService {

    private final Map<Long, SimpleMainline> records = new ConcurrentHashMap<>();

    @Override
    public List<SimpleMainline> getMainlinesByIds(List<Long> ids, SimpleEmployee employee) {
        List<SimpleMainline> result = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                SimpleMainline record = id == null ? null : records.get(id);
                if (record != null) {
                    result.add(record);
                }
            }
        }
        return result;
    }

    /** Organization switch per tenant (off unless set), custom roles per tenant, role members per projectId + "_" + roleId. */
    private final Map<String, Boolean> organizationOpen = new ConcurrentHashMap<>();
    private final Map<String, Map<Long, Map<String, Object>>> customRoles = new ConcurrentHashMap<>();
    private final Map<String, List<Object>> roleMembers = new ConcurrentHashMap<>();

    public void putMainline(SimpleMainline mainline) {
        records.put(mainline.getId(), mainline);
    }

    public void setOrganizationOpen(String tenantKey, boolean open) {
        organizationOpen.put(tenantKey, open);
    }

    public void putCustomRole(String tenantKey, long roleId, Map<String, Object> role, long projectId, List<Object> memberIds) {
        customRoles.computeIfAbsent(tenantKey, k -> new ConcurrentHashMap<>()).put(roleId, role);
        roleMembers.put(projectId + "_" + roleId, memberIds);
    }

    @Override
    public Map<Long, List<SimpleEmployee>> queryMainlineEmployees(com.zalmevel.project.entity.share.ProjectShareType shareType, List<Long> ids, String tenantKey) {
        Map<Long, List<SimpleEmployee>> result = new java.util.HashMap<>();
        if (ids == null) {
            return result;
        }
        for (Long id : ids) {
            SimpleMainline m = id == null ? null : records.get(id);
            if (m == null || m.isDelete() || m.getShareEntrys() == null) {
                continue;
            }
            List<SimpleEmployee> people = new ArrayList<>();
            for (com.zalmevel.project.entity.share.ProjectShareEntry e : m.getShareEntrys()) {
                if ((shareType == null || shareType == e.getShareType()) && e.getEntryType() == com.zalmevel.project.entity.share.ProjectEntryType.user) {
                    SimpleEmployee employee = new SimpleEmployee();
                    employee.setId(Long.valueOf(e.getSid()));
                    people.add(employee);
                }
            }
            result.put(id, people);
        }
        return result;
    }

    @Override
    public SimpleMainline queryMainlineBack(long id, SimpleEmployee employee) {
        return records.get(id);
    }

    @Override
    public com.zalmevel.common.base.entity.result.WeaResult<Boolean> queryProjectOrganizationOpenStatus(String tenantKey) {
        return com.zalmevel.common.base.entity.result.WeaResult.success(organizationOpen.getOrDefault(tenantKey, false));
    }

    @Override
    public com.zalmevel.common.base.entity.result.WeaResult<List<Object>> queryCustomRoleMembers(Map<String, String> params, String tenantKey) {
        String key = params.get("mainlineId") + "_" + params.get("customRoleId");
        return com.zalmevel.common.base.entity.result.WeaResult.success(new ArrayList<>(roleMembers.getOrDefault(key, new ArrayList<>())));
    }

    @Override
    public com.zalmevel.common.base.entity.result.WeaResult<Map<Long, Map<String, Object>>> queryCustomRole(List<Long> roleIds, boolean includeDeleted, String tenantKey) {
        Map<Long, Map<String, Object>> result = new java.util.HashMap<>();
        Map<Long, Map<String, Object>> roles = customRoles.getOrDefault(tenantKey, new ConcurrentHashMap<>());
        if (roleIds != null) {
            for (Long id : roleIds) {
                if (id != null && roles.containsKey(id)) {
                    result.put(id, roles.get(id));
                }
            }
        }
        return com.zalmevel.common.base.entity.result.WeaResult.success(result);
    }

    /** tenant|type -> project id -> linked entity ids */
    private final Map<String, Map<Long, List<Long>>> links = new ConcurrentHashMap<>();

    public void linkTarget(String tenantKey, Enum<?> targetType, long mainlineId, long targetId) {
        links.computeIfAbsent(tenantKey + "|" + targetType, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(mainlineId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(targetId);
    }

    @Override
    public Map<Long, List<Long>> queryTargetIdByMainlineIds(List<Long> mainlineIds, Enum<?> targetType, String tenantKey) {
        Map<Long, List<Long>> result = new java.util.HashMap<>();
        Map<Long, List<Long>> byProject = links.getOrDefault(tenantKey + "|" + targetType, new ConcurrentHashMap<>());
        if (mainlineIds != null) {
            for (Long id : mainlineIds) {
                if (byProject.containsKey(id)) {
                    result.put(id, new java.util.ArrayList<>(byProject.get(id)));
                }
            }
        }
        return result;
    }

    @Override
    public int linkMainlinePermission(long targetId, Long userId, String tenantKey, Object targetType) {
        Map<Long, List<Long>> byProject = links.getOrDefault(tenantKey + "|" + targetType, new ConcurrentHashMap<>());
        for (List<Long> targets : byProject.values()) {
            if (targets.contains(targetId)) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public List<Long> queryByMainlines(Long[] mainlineIds, Enum<?> targetType, String tenantKey) {
        List<Long> targetIds = new java.util.ArrayList<>();
        if (mainlineIds != null) {
            queryTargetIdByMainlineIds(java.util.Arrays.asList(mainlineIds), targetType, tenantKey).values()
                    .forEach(ids -> ids.stream().filter(id -> !targetIds.contains(id)).forEach(targetIds::add));
        }
        return targetIds;
    }
}
