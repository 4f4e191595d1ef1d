// Stand-in for the platform HR service's part-time post lists by employee; not this product's code.
package com.zalmevel.common.hrm.service.extra;

import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Component
public class HrmCommonEmpExtraOrgHandler {

    /** For each employee with part-time posts: the posts with the names of their units (langId: not used, names as stored). */
    public Map<Long, List<QueryExtraBaseInfoResult>> listExtraOrgByEmployee(List<Long> employeeIds, String tenantKey, Integer langId, boolean onlyActive) {
        Map<Long, List<QueryExtraBaseInfoResult>> result = new LinkedHashMap<>();
        HrmOrgStore.extraOrgs(tenantKey).stream()
                .filter(x -> employeeIds != null && employeeIds.contains(x.getEmployee_id()) && (!onlyActive || x.getStatus() != 0))
                .forEach(x -> result.computeIfAbsent(x.getEmployee_id(), k -> new ArrayList<>()).add(HrmCommonExtraOrganizationService.toInfo(x)));
        return result;
    }
}
