// Stand-in for the platform authority service's application detach manager; not this product's code.
package com.zalmevel.common.authority.service;

import com.zalmevel.common.hrm.cache.HrmOrgStore;
import org.springframework.stereotype.Component;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Component
public class AppDetachManager {

    /** tenant -> employees for whom every application is disabled */
    public static final Map<String, Set<Long>> DISABLED_ALL = new ConcurrentHashMap<>();

    public boolean isDisableAll(String tenantKey, long employeeId) {
        Set<Long> ids = DISABLED_ALL.get(tenantKey == null ? HrmOrgStore.defaultTenantKey() : tenantKey);
        return ids != null && ids.contains(employeeId);
    }
}
