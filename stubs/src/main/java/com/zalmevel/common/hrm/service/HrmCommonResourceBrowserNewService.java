// Stand-in for the platform HR service's employee picker filters; not this product's code.
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserFilterType;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoFilterParam;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfoFilterResult;
import com.zalmevel.common.hrm.dto.browser.HrmBrowserFilterInfos;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Evaluates employee filters against the HR store (HrmOrgStore): each filter selects employees; a CONTAIN filter
 * joined with "OR" adds them, with "AND" keeps only them; an EXCLUDE filter removes them.
 */
@Service
public class HrmCommonResourceBrowserNewService {

    public HrmBrowserFilterInfoFilterResult processFilterInfoFilter(String tenantKey, SimpleEmployee employee,
                                                                    List<HrmBrowserFilterInfos> filterInfos,
                                                                    HrmBrowserFilterInfoFilterParam param) {
        List<HrmEmployeeComInfo> all = HrmOrgStore.employees(tenantKey);
        Set<Long> result = null;
        for (HrmBrowserFilterInfos info : filterInfos == null ? Collections.<HrmBrowserFilterInfos>emptyList() : filterInfos) {
            Set<Long> selected = select(all, info, employee);
            boolean and = "AND".equalsIgnoreCase(info.getFilterWith());
            if (info.getFilterRelation() == HrmFilterRelationEnum.EXCLUDE) {
                Set<Long> base = result != null ? result : all.stream().map(HrmEmployeeComInfo::getId).collect(Collectors.toCollection(LinkedHashSet::new));
                base.removeAll(selected);
                result = base;
            } else if (result == null) {
                result = selected;
            } else if (and) {
                result.retainAll(selected);
            } else {
                result.addAll(selected);
            }
        }
        HrmBrowserFilterInfoFilterResult filterResult = new HrmBrowserFilterInfoFilterResult();
        filterResult.setIdList(result == null ? new ArrayList<>() : new ArrayList<>(result));
        return filterResult;
    }

    private Set<Long> select(List<HrmEmployeeComInfo> all, HrmBrowserFilterInfos info, SimpleEmployee employee) {
        HrmBrowserFilterType type = info.getFilterType();
        List<Long> ids = info.getFilterIds() == null ? new ArrayList<>() : info.getFilterIds();
        HrmEmployeeComInfo identity = identity(info, employee);
        Long department = identity == null ? null : identity.getDepartment();
        Long branch = identity == null ? null : HrmOrgStore.subcompanyOfEmployee(identity);
        Collection<Long> units;
        boolean byBranch = false;
        if (type == null) {
            return new LinkedHashSet<>();
        }
        switch (type) {
            case SPECIFIED_PERSON:
                return all.stream().map(HrmEmployeeComInfo::getId).filter(ids::contains).collect(Collectors.toCollection(LinkedHashSet::new));
            case ALL_PERSON:
                return inSecLevel(all, info).stream().map(HrmEmployeeComInfo::getId).collect(Collectors.toCollection(LinkedHashSet::new));
            case SPECIFIED_ROLE:
                Set<Long> members = HrmOrgStore.ROLE_MEMBERS.stream().filter(m -> ids.contains(m.roleId))
                        .map(m -> m.employeeId).collect(Collectors.toSet());
                return inSecLevel(all, info).stream().map(HrmEmployeeComInfo::getId).filter(members::contains)
                        .collect(Collectors.toCollection(LinkedHashSet::new));
            case SPECIFIED_POSITION:
                Set<Long> positions = new LinkedHashSet<>(ids);
                if (info.getJobLevelRange() != null) {
                    info.getJobLevelRange().values().forEach(positions::addAll);
                }
                return all.stream().filter(e -> e.getPosition() != null && positions.contains(e.getPosition()))
                        .map(HrmEmployeeComInfo::getId).collect(Collectors.toCollection(LinkedHashSet::new));
            case SPECIFIED_DEPARTMENT:
                units = ids;
                break;
            case SPECIFIED_BRANCH:
                units = ids;
                byBranch = true;
                break;
            case CURRENT_DEPARTMENT:
                units = single(department);
                break;
            case DIRECT_SUP_DEPARTMENT:
                units = first(HrmOrgStore.superOrgIds(department, "department", false));
                break;
            case ALL_SUP_DEPARTMENT:
                units = HrmOrgStore.superOrgIds(department, "department", false);
                break;
            case SUB_DEPARTMENT:
                units = HrmOrgStore.childOrgIds(department, false, "department", false);
                break;
            case ALL_SUB_DEPARTMENT:
                units = HrmOrgStore.childOrgIds(department, true, "department", false);
                break;
            case CURRENT_BRANCH:
                units = single(branch);
                byBranch = true;
                break;
            case DIRECT_SUP_BRANCH:
                units = first(HrmOrgStore.superOrgIds(branch, "subcompany", false));
                byBranch = true;
                break;
            case ALL_SUP_BRANCH:
                units = HrmOrgStore.superOrgIds(branch, "subcompany", false);
                byBranch = true;
                break;
            case SUB_BRANCH:
                units = HrmOrgStore.childOrgIds(branch, false, "subcompany", false);
                byBranch = true;
                break;
            case ALL_SUB_BRANCH:
                units = HrmOrgStore.childOrgIds(branch, true, "subcompany", false);
                byBranch = true;
                break;
            default:
                return new LinkedHashSet<>();
        }
        Set<Long> unitSet = new LinkedHashSet<>(units);
        boolean branchUnits = byBranch;
        return inSecLevel(all, info).stream()
                .filter(e -> branchUnits ? unitSet.contains(HrmOrgStore.subcompanyOfEmployee(e)) : unitSet.contains(e.getDepartment()))
                .map(HrmEmployeeComInfo::getId).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    private HrmEmployeeComInfo identity(HrmBrowserFilterInfos info, SimpleEmployee employee) {
        HrmEmployeeComInfo identity = null;
        try {
            if (info.getIdentityId() != null && !info.getIdentityId().isEmpty()) {
                identity = HrmOrgStore.employee(Long.valueOf(info.getIdentityId()));
            }
        } catch (NumberFormatException ignored) {
            identity = null;
        }
        if (identity == null && employee != null) {
            identity = HrmOrgStore.employee(employee.getEmployeeId() != null ? employee.getEmployeeId() : employee.getId());
        }
        return identity;
    }

    private List<HrmEmployeeComInfo> inSecLevel(List<HrmEmployeeComInfo> all, HrmBrowserFilterInfos info) {
        if (info.getSecLevelRange() == null) {
            return all;
        }
        Integer from = info.getSecLevelRange().getFrom();
        Integer to = info.getSecLevelRange().getTo();
        return all.stream().filter(e -> {
            int level = e.getSec_level() == null ? 0 : e.getSec_level();
            return (from == null || level >= from) && (to == null || level <= to);
        }).collect(Collectors.toList());
    }

    private static List<Long> single(Long id) {
        return id == null ? new ArrayList<>() : Collections.singletonList(id);
    }

    private static List<Long> first(List<Long> ids) {
        return ids.isEmpty() ? ids : Collections.singletonList(ids.get(0));
    }
}
