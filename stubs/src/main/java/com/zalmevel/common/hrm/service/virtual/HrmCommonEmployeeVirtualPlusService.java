// Stand-in for the platform HR service's employees in organisation dimensions; not this product's code.
package com.zalmevel.common.hrm.service.virtual;

import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Component
public class HrmCommonEmployeeVirtualPlusService {

    /** The employee's record in the dimension, or null. */
    public HrmEmployeeVirtual getByCache(Long virtualId, Long employeeId, String tenantKey) {
        return HrmOrgStore.VIRTUAL_RECORDS.stream()
                .filter(v -> Objects.equals(v.getVirtualid(), virtualId) && Objects.equals(v.getEmployeeid(), employeeId))
                .findFirst().orElse(null);
    }

    public List<HrmEmployeeVirtual> queryByCondition(HrmEmployeeVirtualCondition c) {
        return HrmOrgStore.VIRTUAL_RECORDS.stream()
                .filter(v -> HrmOrgStore.sameTenant(v.getTenantKey(), c.getTenantKey()))
                .filter(v -> c.getSuperiorList() == null || c.getSuperiorList().contains(v.getSuperior()))
                .filter(v -> c.getVirtualIdList() == null || c.getVirtualIdList().contains(v.getVirtualid()))
                .filter(v -> c.getEmployeeIdList() == null || c.getEmployeeIdList().contains(v.getEmployeeid()))
                .collect(Collectors.toList());
    }

    public void save(HrmEmployeeVirtual record) {
        HrmOrgStore.VIRTUAL_RECORDS.removeIf(v -> Objects.equals(v.getVirtualid(), record.getVirtualid())
                && Objects.equals(v.getEmployeeid(), record.getEmployeeid()));
        HrmOrgStore.VIRTUAL_RECORDS.add(record);
    }
}
