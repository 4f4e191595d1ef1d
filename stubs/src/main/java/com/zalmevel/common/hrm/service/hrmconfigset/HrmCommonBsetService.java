// Stand-in for the platform HR service's master/slave account settings; not this product's code.
package com.zalmevel.common.hrm.service.hrmconfigset;

import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import org.springframework.stereotype.Component;

@Component
public class HrmCommonBsetService {

    /** Whether the employee is a slave account that belongs to a master account (belongto set to another employee). */
    public boolean slaveInMasterData(String tenantKey, long employeeId) {
        HrmEmployeeComInfo e = HrmOrgStore.employee(employeeId);
        return e != null && e.getBelongto() != null && e.getBelongto() > 0 && e.getBelongto() != employeeId;
    }
}
