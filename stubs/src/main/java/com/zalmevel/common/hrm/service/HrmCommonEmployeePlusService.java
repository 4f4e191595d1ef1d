// Stand-in for the platform HR service's further employee queries; not this product's code.
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.stream.Collectors;

@Component
public class HrmCommonEmployeePlusService {

    /** The subcompany of the employee (a part-time post id: of the post's department); data null when none. */
    public WeaResult<Long> getSubcompanyIdByEmployee(SimpleEmployee employee, String tenantKey) {
        if (employee == null || employee.getId() == null) {
            return WeaResult.success(null);
        }
        HrmExtraOrgComInfo x = HrmOrgStore.extraOrg(employee.getId());
        if (x != null) {
            return WeaResult.success(HrmOrgStore.subcompanyOfOrg(x.getDepartment_id()));
        }
        return WeaResult.success(HrmOrgStore.subcompanyOfEmployee(HrmOrgStore.employee(employee.getId())));
    }

    /** The subcompany of the employee (a part-time post id: of the post's department); null when none. */
    public Long getSubcompanyIdByEmployeeId(Long employeeId, String tenantKey) {
        return getSubcompanyIdByEmployee(employeeId == null ? null : new SimpleEmployee(employeeId), tenantKey).getData();
    }

    /** The working employees whose name contains the text. */
    public List<Long> fuzzyQueryEmployeeByName(String name, String tenantKey) {
        return HrmOrgStore.employees(tenantKey).stream()
                .filter(e -> "normal".equals(e.getStatus() == null ? "normal" : e.getStatus()))
                .filter(e -> name == null || (e.getUsername() != null && e.getUsername().contains(name)))
                .map(HrmEmployeeComInfo::getId).collect(Collectors.toList());
    }
}
