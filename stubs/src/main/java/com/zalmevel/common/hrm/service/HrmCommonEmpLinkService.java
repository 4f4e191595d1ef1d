// Stand-in for the platform HR service's employee links (assistants, open access); not this product's code.
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.domain.employee.EmpLinkType;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Component
public class HrmCommonEmpLinkService {

    /** The c side of the links of this kind whose p side is the employee. */
    public List<Long> getRelativeCIds(String tenantKey, EmpLinkType type, Long employeeId) {
        return HrmOrgStore.links(type.name(), tenantKey).stream().filter(l -> Objects.equals(l.getPid(), employeeId))
                .map(HrmEmpLink::getCid).distinct().collect(Collectors.toList());
    }

    /** The p side of the links of this kind whose c side is the employee. */
    public List<Long> getRelativePIds(String tenantKey, EmpLinkType type, Long employeeId) {
        return HrmOrgStore.links(type.name(), tenantKey).stream().filter(l -> Objects.equals(l.getCid(), employeeId))
                .map(HrmEmpLink::getPid).distinct().collect(Collectors.toList());
    }

    public void addLink(String tenantKey, EmpLinkType type, Long pid, Long cid) {
        HrmEmpLink link = new HrmEmpLink();
        link.setType(type.name());
        link.setPid(pid);
        link.setCid(cid);
        link.setTenantKey(tenantKey);
        HrmOrgStore.LINKS.add(link);
    }
}
