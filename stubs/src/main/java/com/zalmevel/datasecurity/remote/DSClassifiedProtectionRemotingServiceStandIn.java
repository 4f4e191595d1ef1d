// Stand-in for the platform's DSClassifiedProtectionRemotingService; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.datasecurity.DataSecurityStore;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/** Reads the tenant's user levels from the data-security store, most secret first. */
@Service
public class DSClassifiedProtectionRemotingServiceStandIn implements DSClassifiedProtectionRemotingService {

    @Override
    public List<DSClassification> getAllUserClassification(String tenantKey, boolean onlyEnabled) {
        String prefix = DataSecurityStore.key(tenantKey);
        return DataSecurityStore.USER_CLASSIFICATIONS.entrySet().stream()
                .filter(e -> e.getKey().startsWith(prefix))
                .map(Map.Entry::getValue)
                .sorted(Comparator.comparing(DSClassification::getSecLevel, Comparator.nullsLast(Comparator.naturalOrder())))
                .collect(Collectors.toList());
    }
}
