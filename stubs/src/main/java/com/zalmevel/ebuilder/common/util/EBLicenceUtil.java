// Stand-in for the platform's e-builder licence check; not this product's code.
// Licence checks stay in force: a module is licensed only when a test has set it.
package com.zalmevel.ebuilder.common.util;

import com.zalmevel.ebuilder.common.function.tenant.enums.LicenseModuleType;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class EBLicenceUtil {
    private static final Set<LicenseModuleType> LICENSED = ConcurrentHashMap.newKeySet();

    private EBLicenceUtil() {
    }

    public static boolean checkPermission(LicenseModuleType module) {
        return LICENSED.contains(module);
    }

    /** For tests only. */
    public static void setLicensed(LicenseModuleType module, boolean licensed) {
        if (licensed) LICENSED.add(module); else LICENSED.remove(module);
    }
}
