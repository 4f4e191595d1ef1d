// Stand-in for the platform HR service's external employee queries; not this product's code.
package com.zalmevel.common.hrm.service.external;

import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.stream.Collectors;

@Component
public class HrmCommonExternalEmployeeService {

    public List<SimpleEmployee> queryByTenantKey(String tenantKey) {
        return queryExternalEmpByCustomerIds(null, tenantKey);
    }

    /** The external employees (of the given customers; null: of any customer). */
    public List<SimpleEmployee> queryExternalEmpByCustomerIds(List<Long> customerIds, String tenantKey) {
        return HrmOrgStore.employees(tenantKey).stream().filter(e -> "external".equals(e.getType()))
                .filter(e -> customerIds == null || customerIds.contains(e.getCustomer_id()))
                .map(HrmCommonUtil::toSimpleEmployee).collect(Collectors.toList());
    }
}
