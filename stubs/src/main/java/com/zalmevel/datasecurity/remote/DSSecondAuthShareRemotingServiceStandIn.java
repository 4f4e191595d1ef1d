// Stand-in for the data security service's second-check use range API; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.DataSecurityStore;
import com.zalmevel.datasecurity.entity.DsSecondAuthShare;
import com.zalmevel.datasecurity.entity.EncryptSecondAuth;

import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * Use ranges live in DataSecurityStore.SECOND_AUTH_RANGES by key(tenantKey, mouldCode, itemCode, targetId):
 * the employee ids in range. No range stored means the check applies to everyone.
 */
@Service
public class DSSecondAuthShareRemotingServiceStandIn implements DSSecondAuthShareRemotingService {

    @Override
    public DsSecondAuthShare getSecondAuthShare(DsSecondAuthShare share, long employeeId, String tenantKey) {
        DsSecondAuthShare result = new DsSecondAuthShare();
        result.setMouldCode(share.getMouldCode());
        result.setItemCode(share.getItemCode());
        result.setTargetId(share.getTargetId());
        result.setTenantKey(tenantKey);
        return result;
    }

    @Override
    public boolean isNeedSecondAuth(EncryptSecondAuth auth, long employeeId, String tenantKey) {
        Set<Long> range = DataSecurityStore.SECOND_AUTH_RANGES.get(
                DataSecurityStore.key(tenantKey, auth.getMouldCode(), auth.getItemCode(), auth.getTargetId()));
        return range == null || range.contains(employeeId);
    }
}
