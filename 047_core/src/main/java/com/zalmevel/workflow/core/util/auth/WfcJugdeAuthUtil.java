/*
 * Checks whether a user holds a given permission under a menu by delegating to the injected
 * authority service.
 */
package com.zalmevel.workflow.core.util.auth;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfcJugdeAuthUtil {


    @Autowired
    private AuthorityService authorityService;

    /**
     * Returns false without calling the service when either code is null or empty or the user is
     * null; otherwise the result is the service's check for that menu, permission and user id.
     */
    public boolean judgeMenuAuth(String muenuCode, String permissionCode, WeaUser user) {
        if (StringUtils.isEmpty(muenuCode) || StringUtils.isEmpty(permissionCode) ||
                user == null) {
            return false;
        }
        return authorityService.checkPermissionSet(muenuCode, permissionCode, user.getUserId());
    }
}
