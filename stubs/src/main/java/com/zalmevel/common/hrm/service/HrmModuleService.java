// Stand-in for the platform HR service's module settings; not this product's code.
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.cache.HrmOrgStore;
import org.springframework.stereotype.Component;

@Component
public class HrmModuleService {

    /** Setting hrm.external.support (default false). */
    public boolean isSupportExternalEmployee(String tenantKey) {
        return HrmOrgStore.flag("hrm.external.support", false);
    }
}
