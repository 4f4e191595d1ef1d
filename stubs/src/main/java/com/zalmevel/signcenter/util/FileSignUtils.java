// Stand-in for the platform's FileSignUtils (com.zalmevel.signcenter.util); not this product's code.
package com.zalmevel.signcenter.util;

import java.util.Set;
import com.zalmevel.teams.domain.user.SimpleEmployee;

@org.springframework.stereotype.Component
public class FileSignUtils {

    /** Modules and (module, business id) pairs that have signing switched on; none until a caller enables one. */
    private final Set<String> signModules = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final Set<String> signBusinesses = java.util.concurrent.ConcurrentHashMap.newKeySet();
    public void enableModuleSign(String module, Long businessId) {
        signModules.add(module);
        if (businessId != null) {
            signBusinesses.add(module + ":" + businessId);
        }
    }
    public boolean judgeModuleSignCache(String module, SimpleEmployee employee) {
        return signModules.contains(module);
    }
    public boolean judgeModuleBusinessSignCache(Long businessId, String module, SimpleEmployee employee) {
        return signBusinesses.contains(module + ":" + businessId);
    }
}
