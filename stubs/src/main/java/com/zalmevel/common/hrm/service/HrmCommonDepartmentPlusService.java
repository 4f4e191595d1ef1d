// Stand-in for the platform HR service's further organisation unit queries; not this product's code.
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.transformation.HrmDepartmentTransProcessor;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Component
public class HrmCommonDepartmentPlusService {

    private final HrmDepartmentTransProcessor trans = new HrmDepartmentTransProcessor();

    /** The top unit of the tenant (the first unit without a parent); an empty record when there is none. */
    public HrmDepartment findTopDepartment(String tenantKey) {
        return HrmOrgStore.orgs(tenantKey).stream().filter(d -> d.getParent() == null && (d.getVirtualid() == null || d.getVirtualid() == 1L))
                .findFirst().map(trans::transToHrmDepartment).orElse(new HrmDepartment());
    }

    /** The subcompany and the subcompanies above it, the top one first. */
    public List<HrmDepartment> findSupersBySubcompanyId(long subcompanyId, String tenantKey) {
        List<Long> ids = new ArrayList<>(HrmOrgStore.superOrgIds(subcompanyId, "subcompany", true));
        java.util.Collections.reverse(ids);
        ids.add(subcompanyId);
        return ids.stream().map(HrmOrgStore::org).filter(Objects::nonNull).map(trans::transToHrmDepartment).collect(Collectors.toList());
    }
}
