// Stand-in for the platform HR service's position queries; not this product's code.
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import org.springframework.stereotype.Component;

import java.util.Objects;

@Component
public class HrmCommonPositionService {

    public boolean ifBelongsToPosition(Long employeeId, Long positionId, String tenantKey) {
        HrmEmployeeComInfo e = HrmOrgStore.employee(employeeId);
        if (e != null) {
            return Objects.equals(e.getPosition(), positionId);
        }
        HrmExtraOrgComInfo x = HrmOrgStore.extraOrg(employeeId);
        return x != null && Objects.equals(x.getPosition_id(), positionId);
    }
}
