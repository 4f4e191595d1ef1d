// Stand-in for the platform authority service's multi-language role names; not this product's code.
package com.zalmevel.common.authority.service;

import com.zalmevel.common.hrm.util.HrmI18nUtil;

import java.util.Map;

public final class AuthI18Util {
    private AuthI18Util() {
    }

    /** The role names in the current language (as stored in HrmI18nUtil under "role.roleName", else unchanged). */
    public static Map<Long, String> batchCovertRole(Map<Long, String> names, String tenantKey) {
        Map<Long, String> result = new java.util.HashMap<>();
        if (names != null) {
            names.forEach((id, name) -> result.put(id, HrmI18nUtil.covertMultiLangData(name, "role.roleName", tenantKey, id)));
        }
        return result;
    }
}
