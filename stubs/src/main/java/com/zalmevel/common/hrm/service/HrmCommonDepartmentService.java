// Stand-in for the platform HR service's organisation unit queries; not this product's code.
// Answers from the HR stand-in's store (HrmOrgStore / ComInfoCache).
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.dto.department.HrmBelongToDepartmentCondition;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.transformation.HrmDepartmentTransProcessor;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@Component
public class HrmCommonDepartmentService {

    /** The units related to one unit as the query type says (without the unit itself). */
    public static List<Long> related(Long id, HrmOrgRelationQueryType type, boolean containDisabled) {
        if (type == null) {
            type = HrmOrgRelationQueryType.org_all_child_org;
        }
        switch (type) {
            case org_all_child_department:
                return HrmOrgStore.childOrgIds(id, true, "department", containDisabled);
            case org_all_child_subcompany:
                return HrmOrgStore.childOrgIds(id, true, "subcompany", containDisabled);
            case org_direct_department:
                return HrmOrgStore.childOrgIds(id, false, "department", containDisabled);
            case org_direct_subcompany:
                return HrmOrgStore.childOrgIds(id, false, "subcompany", containDisabled);
            case org_allSuper_org:
                return HrmOrgStore.superOrgIds(id, null, containDisabled);
            case org_allSuper_department:
                return HrmOrgStore.superOrgIds(id, "department", containDisabled);
            case org_allSuper_subcompany:
                return HrmOrgStore.superOrgIds(id, "subcompany", containDisabled);
            default:
                return HrmOrgStore.childOrgIds(id, true, null, containDisabled);
        }
    }

    private static Map<Long, List<Long>> relatedMap(HrmOrgRelationCodition c) {
        Map<Long, List<Long>> result = new LinkedHashMap<>();
        if (c == null || c.getIds() == null) {
            return result;
        }
        boolean containDisabled = c.getConstainDisableOrg() == null || c.getConstainDisableOrg();
        for (Long id : c.getIds()) {
            List<Long> ids = new ArrayList<>();
            if (Boolean.TRUE.equals(c.getContainCurrent())) {
                ids.add(id);
            }
            ids.addAll(related(id, c.getQueryType(), containDisabled));
            result.put(id, ids);
        }
        return result;
    }

    /** The related units of all the given units, each once. */
    /** The ids among the given organisation ids that are unknown, deleted or cancelled in the tenant. */
    public List<Long> getInvalidIds(List<Long> ids, String tenantKey) {
        List<Long> invalid = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                HrmDepartmentComInfo d = HrmOrgStore.org(id);
                if (d == null || !HrmOrgStore.sameTenant(d.getTenant_key(), tenantKey)
                        || Integer.valueOf(1).equals(d.getIs_delete()) || Integer.valueOf(1).equals(d.getCanceled())) {
                    invalid.add(id);
                }
            }
        }
        return invalid;
    }

    public List<Long> findRelationOrgIdByCondition(HrmOrgRelationCodition c) {
        Set<Long> result = new LinkedHashSet<>();
        relatedMap(c).values().forEach(result::addAll);
        return new ArrayList<>(result);
    }

    /** The related units themselves, the given units included. */
    public List<HrmDepartmentComInfo> findOrgRelationByCondtion(HrmOrgRelationCodition c) {
        Set<Long> ids = new LinkedHashSet<>();
        if (c != null && c.getIds() != null) {
            ids.addAll(c.getIds());
        }
        ids.addAll(findRelationOrgIdByCondition(c));
        return ids.stream().map(HrmOrgStore::org).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public Map<Long, Long> countReationOrgMapByCondition(HrmOrgRelationCodition c) {
        Map<Long, Long> result = new HashMap<>();
        relatedMap(c).forEach((id, ids) -> result.put(id, (long) ids.size()));
        return result;
    }

    /** For each given unit: its related units that are in the scope. */
    public Map<Long, List<Long>> findRelationOrgMapByCondition(HrmOrgRelationCodition c, List<Long> scopeIds) {
        Map<Long, List<Long>> result = new HashMap<>();
        relatedMap(c).forEach((id, ids) -> result.put(id, ids.stream()
                .filter(x -> scopeIds == null || scopeIds.contains(x)).collect(Collectors.toList())));
        return result;
    }

    /** For each given unit: whether any of its related units is in the scope. */
    public Map<Long, Boolean> checkRelationOrgMapByCondition(HrmOrgRelationCodition c, List<Long> scopeIds) {
        Map<Long, Boolean> result = new HashMap<>();
        findRelationOrgMapByCondition(c, scopeIds).forEach((id, ids) -> result.put(id, !ids.isEmpty()));
        return result;
    }

    public List<Long> getAllChild(String tenantKey, Long departmentId) {
        return HrmOrgStore.childOrgIds(departmentId, true, null, true);
    }

    public boolean ifBelongsToDepartment(Long employeeId, Long departmentId, String tenantKey, boolean containSub) {
        Set<Long> depts = HrmOrgStore.withChildren(java.util.Collections.singletonList(departmentId), containSub);
        HrmEmployeeComInfo e = HrmOrgStore.employee(employeeId);
        if (e != null) {
            return depts.contains(e.getDepartment());
        }
        HrmExtraOrgComInfo x = HrmOrgStore.extraOrg(employeeId);
        return x != null && depts.contains(x.getDepartment_id());
    }

    public boolean ifBeLongToDepartmentByCondition(HrmBelongToDepartmentCondition c, String tenantKey) {
        if (c == null || c.getEmployeeIds() == null || c.getDepartmentIds() == null) {
            return false;
        }
        Set<Long> depts = HrmOrgStore.withChildren(c.getDepartmentIds(), c.isDepartmetContainSub());
        for (Long id : c.getEmployeeIds()) {
            if (belongs(id, depts, c.isEmployeeInContainPartTime())) {
                return true;
            }
        }
        return false;
    }

    private static boolean belongs(Long id, Set<Long> depts, boolean partTime) {
        HrmEmployeeComInfo e = HrmOrgStore.employee(id);
        if (e != null && depts.contains(e.getDepartment())) {
            return true;
        }
        HrmExtraOrgComInfo x = HrmOrgStore.extraOrg(id);
        if (x != null) {
            return depts.contains(x.getDepartment_id());
        }
        return partTime && HrmOrgStore.extraOrgs(null).stream()
                .anyMatch(p -> id != null && p.getEmployee_id() == id && p.getStatus() != 0 && depts.contains(p.getDepartment_id()));
    }

    /**
     * The units the condition selects: as HrmDepartment records when resultType is given (e.g.
     * "BEAN"), as their ids (Long) when it is null.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> queryOrgsByCondidtion(HrmOrgCondition c, String resultType) {
        HrmDepartmentTransProcessor trans = new HrmDepartmentTransProcessor();
        List<HrmDepartment> units = HrmOrgStore.orgs(c == null ? null : c.getTenantKey()).stream()
                .filter(d -> c == null || c.getTypeList() == null || c.getTypeList().contains(d.getType()))
                .filter(d -> c == null || c.getNameLikeList() == null
                        || c.getNameLikeList().stream().anyMatch(n -> n != null && d.getName() != null && d.getName().contains(n)))
                .map(trans::transToHrmDepartment).collect(Collectors.toList());
        if (resultType == null) {
            return (List<T>) units.stream().map(HrmDepartment::getId).collect(Collectors.toList());
        }
        return (List<T>) units;
    }
}
