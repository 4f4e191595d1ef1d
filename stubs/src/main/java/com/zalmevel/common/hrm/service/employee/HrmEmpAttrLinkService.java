// Stand-in for the platform HR service's employee attribute links; not this product's code.
package com.zalmevel.common.hrm.service.employee;

import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.domain.employee.EmpLinkType;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Component
public class HrmEmpAttrLinkService {

    /** The working assistants of the employees (part-time post ids count as their employee). */
    public List<Long> getNormalAssistantByEmpIdsInExtOrgId(List<Long> employeeIds, String tenantKey) {
        List<Long> result = new ArrayList<>();
        if (employeeIds == null) {
            return result;
        }
        for (HrmEmpLink l : HrmOrgStore.links(EmpLinkType.assistant.name(), tenantKey)) {
            if (employeeIds.contains(l.getPid()) && !result.contains(l.getCid())) {
                HrmEmployeeComInfo e = HrmOrgStore.employee(l.getCid());
                if (e != null && Objects.equals("normal", e.getStatus() == null ? "normal" : e.getStatus())) {
                    result.add(l.getCid());
                }
            }
        }
        return result;
    }
}
