// Stand-in for the platform HR service's organisation link cache; not this product's code.
package com.zalmevel.common.hrm.cache.innerface;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@Component
public class HrmBaseCache {

    /** The units related to the given ones as the query type says; containSelf: the given units first. */
    public List<Long> deplinkCache(String tenantKey, HrmOrgRelationQueryType type, List<Long> ids, boolean containSelf) {
        Set<Long> result = new LinkedHashSet<>();
        if (ids != null) {
            for (Long id : ids) {
                if (containSelf && HrmOrgStore.org(id) != null) {
                    result.add(id);
                }
                result.addAll(HrmCommonDepartmentService.related(id, type, true));
            }
        }
        return new ArrayList<>(result);
    }

    /** The subcompanies below the subcompany (containDisabled: disabled ones too). */
    public List<HrmDepartmentComInfo> findChildsBySubcompanyId(long subcompanyId, boolean containDisabled, String tenantKey) {
        return HrmOrgStore.childOrgIds(subcompanyId, true, "subcompany", containDisabled).stream()
                .map(HrmOrgStore::org).filter(Objects::nonNull).collect(Collectors.toList());
    }
}
