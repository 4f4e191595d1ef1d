// Stand-in for the platform HR service's part-time post (extra organisation) queries; not this product's code.
package com.zalmevel.common.hrm.service.extra;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@Component
public class HrmCommonExtraOrganizationService {

    public static HrmExtraOrganization toEntity(HrmExtraOrgComInfo x) {
        HrmExtraOrganization o = new HrmExtraOrganization();
        o.setId(x.getId());
        o.setEmployeeId(x.getEmployee_id());
        o.setDepartmentId(x.getDepartment_id());
        o.setSubcompanyId(HrmOrgStore.subcompanyOfOrg(x.getDepartment_id()));
        o.setPositionId(x.getPosition_id());
        o.setSuperiorId(x.getSuperior_id());
        o.setRemark(x.getRemark());
        o.setStatus(x.getStatus());
        o.setTenantKey(x.getTenant_key());
        return o;
    }

    public static QueryExtraBaseInfoResult toInfo(HrmExtraOrgComInfo x) {
        QueryExtraBaseInfoResult r = new QueryExtraBaseInfoResult();
        r.setExtraInfoId(x.getId());
        r.setEmployeeId(x.getEmployee_id());
        r.setDepartmentId(x.getDepartment_id());
        HrmDepartmentComInfo d = HrmOrgStore.org(x.getDepartment_id());
        r.setDepartmentName(d == null ? null : d.getName());
        r.setPositionId(x.getPosition_id());
        HrmPositionComInfo p = x.getPosition_id() == null ? null : (HrmPositionComInfo) ComInfoCache.table(HrmPositionComInfo.class).get(x.getPosition_id());
        r.setPositionName(p == null ? null : p.getName());
        Long subId = HrmOrgStore.subcompanyOfOrg(x.getDepartment_id());
        r.setSubcompanyId(subId);
        HrmDepartmentComInfo sub = HrmOrgStore.org(subId);
        r.setSubcompanyName(sub == null ? null : sub.getName());
        return r;
    }

    private static List<HrmExtraOrgComInfo> active(Long employeeId, String tenantKey) {
        return HrmOrgStore.extraOrgs(tenantKey).stream()
                .filter(x -> employeeId != null && x.getEmployee_id() == employeeId && x.getStatus() != 0).collect(Collectors.toList());
    }

    public List<HrmExtraOrganization> batchQueryExtraOrg(List<Long> employeeIds, String tenantKey) {
        return HrmOrgStore.extraOrgs(tenantKey).stream()
                .filter(x -> employeeIds != null && employeeIds.contains(x.getEmployee_id()) && x.getStatus() != 0)
                .map(HrmCommonExtraOrganizationService::toEntity).collect(Collectors.toList());
    }

    public List<Long> getAllExtraDepartment(Long employeeId, String tenantKey) {
        return active(employeeId, tenantKey).stream().map(HrmExtraOrgComInfo::getDepartment_id).filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }

    public List<Long> getAllExtraPosition(Long employeeId, String tenantKey) {
        return active(employeeId, tenantKey).stream().map(HrmExtraOrgComInfo::getPosition_id).filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }

    public List<QueryExtraBaseInfoResult> getAllExtraOrgInfos(Long employeeId, String tenantKey) {
        return active(employeeId, tenantKey).stream().map(HrmCommonExtraOrganizationService::toInfo).collect(Collectors.toList());
    }

    /** The part-time post ids of the employee, with containMain the employee's own id first. */
    public List<Long> getAllOrgIds(Long employeeId, String tenantKey, boolean containMain) {
        List<Long> result = new ArrayList<>();
        if (containMain) {
            result.add(employeeId);
        }
        active(employeeId, tenantKey).forEach(x -> result.add(x.getId()));
        return result;
    }

    public Map<Long, List<Long>> batchQueryAllOrgIds(List<Long> employeeIds, String tenantKey, Boolean containMain) {
        Map<Long, List<Long>> result = new LinkedHashMap<>();
        if (employeeIds != null) {
            for (Long id : employeeIds) {
                result.put(id, getAllOrgIds(id, tenantKey, Boolean.TRUE.equals(containMain)));
            }
        }
        return result;
    }

    /** The part-time post ids in the given departments or subcompanies (the units themselves, not those below). */
    public List<Long> getPartTimeEmployeeInfosByDeptId(List<Long> orgIds, HrmIntegrationDataType type, String tenantKey) {
        HrmExtraOrganizationCondition c = new HrmExtraOrganizationCondition();
        if (type == HrmIntegrationDataType.subcompany) {
            c.setSubcompanyList(orgIds);
        } else {
            c.setDepartmentList(orgIds);
        }
        return queryByCondition(c, tenantKey).stream().map(HrmExtraOrganization::getId).collect(Collectors.toList());
    }

    public List<HrmExtraOrganization> queryByCondition(HrmExtraOrganizationCondition c, String tenantKey) {
        boolean sub = c != null && Boolean.TRUE.equals(c.getContainSubordinates());
        Set<Long> depts = c == null || c.getDepartmentList() == null || c.getDepartmentList().isEmpty() ? null : HrmOrgStore.withChildren(c.getDepartmentList(), sub);
        Set<Long> subs = c == null || c.getSubcompanyList() == null || c.getSubcompanyList().isEmpty() ? null : HrmOrgStore.withChildren(c.getSubcompanyList(), sub);
        return HrmOrgStore.extraOrgs(tenantKey).stream()
                .filter(x -> x.getStatus() != 0)
                .filter(x -> depts == null || depts.contains(x.getDepartment_id()))
                .filter(x -> subs == null || subs.contains(HrmOrgStore.subcompanyOfOrg(x.getDepartment_id())))
                .filter(x -> c == null || c.getPositionList() == null || c.getPositionList().isEmpty() || c.getPositionList().contains(x.getPosition_id()))
                .filter(x -> c == null || c.getSuperiorIdList() == null || c.getSuperiorIdList().isEmpty() || c.getSuperiorIdList().contains(x.getSuperior_id()))
                .filter(x -> c == null || c.getEmployeeIdList() == null || c.getEmployeeIdList().contains(x.getEmployee_id()))
                .map(HrmCommonExtraOrganizationService::toEntity).collect(Collectors.toList());
    }
}
