// Stand-in for the platform HR service's superior links in organisation dimensions; not this product's code.
package com.zalmevel.common.hrm.service.virtual;

import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLink;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkCondition;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkType;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

@Component
public class HrmEmpVirtualLinkService {

    /** Along the superior field of the dimension records: every superior (all_super) or subordinate (all_subordinate). */
    public List<HrmEmpVirtualLink> queryLinkByCondition(HrmEmpVirtualLinkCondition c, String tenantKey) {
        List<HrmEmpVirtualLink> result = new ArrayList<>();
        if (c == null || c.getIds() == null || c.getVirtualIds() == null) {
            return result;
        }
        for (Long virtualId : c.getVirtualIds()) {
            for (Long id : c.getIds()) {
                if (c.getLinkType() == HrmEmpVirtualLinkType.all_subordinate) {
                    Set<Long> frontier = new LinkedHashSet<>();
                    frontier.add(id);
                    Set<Long> seen = new LinkedHashSet<>(frontier);
                    while (!frontier.isEmpty()) {
                        Set<Long> next = new LinkedHashSet<>();
                        for (HrmEmployeeVirtual v : HrmOrgStore.VIRTUAL_RECORDS) {
                            if (Objects.equals(v.getVirtualid(), virtualId) && frontier.contains(v.getSuperior()) && seen.add(v.getEmployeeid())) {
                                next.add(v.getEmployeeid());
                                result.add(link(virtualId, id, v.getEmployeeid()));
                            }
                        }
                        frontier = next;
                    }
                } else {
                    Set<Long> seen = new LinkedHashSet<>();
                    seen.add(id);
                    Long current = id;
                    while (current != null) {
                        Long cur = current;
                        HrmEmployeeVirtual v = HrmOrgStore.VIRTUAL_RECORDS.stream()
                                .filter(r -> Objects.equals(r.getVirtualid(), virtualId) && Objects.equals(r.getEmployeeid(), cur)).findFirst().orElse(null);
                        current = v == null || v.getSuperior() == null || !seen.add(v.getSuperior()) ? null : v.getSuperior();
                        if (current != null) {
                            result.add(link(virtualId, current, id));
                        }
                    }
                }
            }
        }
        return result;
    }

    private static HrmEmpVirtualLink link(Long virtualId, Long pid, Long cid) {
        HrmEmpVirtualLink l = new HrmEmpVirtualLink();
        l.setVirtualId(virtualId);
        l.setPid(pid);
        l.setCid(cid);
        return l;
    }
}
