// Stand-in for the platform's licence helper; not this product's code.
package com.zalmevel.common.ln.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Licence checks stay in force: no licence is held, so no module is enabled until a call of
 * {@link #setModuleEnabled} (a test's own) says so.
 */
@Component
public class LN {

    private final Set<String> enabledModules = ConcurrentHashMap.newKeySet();

    public void setModuleEnabled(String moduleCode, boolean enabled) {
        if (enabled) {
            enabledModules.add(moduleCode);
        } else {
            enabledModules.remove(moduleCode);
        }
    }

    /** Fails while no licensed module is held. */
    public void ckLicense() {
        if (enabledModules.isEmpty()) {
            throw new IllegalStateException("no licence");
        }
    }

    public boolean isEnableModule(String moduleCode) {
        return enabledModules.contains(moduleCode);
    }
}
