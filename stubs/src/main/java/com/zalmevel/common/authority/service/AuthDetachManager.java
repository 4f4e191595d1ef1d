// Stand-in for the platform authority service's module detach (separate maintenance) switch; not this product's code.
package com.zalmevel.common.authority.service;

import com.zalmevel.authority.api.entity.AuthDetach;
import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import org.springframework.stereotype.Component;

@Component
public class AuthDetachManager {

    /** Whether the module of the tenant has a detach setting that is enabled. */
    public boolean isDetachable(String tenantKey, ModuleType module) {
        AuthDetach d = HrmOrgStore.DETACH.get(tenantKey + "|" + module);
        return d != null && Boolean.TRUE.equals(d.getEnable());
    }
}
