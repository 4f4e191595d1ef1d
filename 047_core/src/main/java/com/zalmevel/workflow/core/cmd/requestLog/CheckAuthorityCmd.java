/*
 * Reports whether a user holds a request-log menu permission and whether the workflow module is
 * detachable for their tenant, as a map of "1"/"0" string flags. The enum passed in supplies the
 * menu code and permission-set code to check, and detachability is only asked for once the
 * permission check has passed.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogAuthEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class CheckAuthorityCmd extends AbstractCommand<Map<String, String>> {

    @Autowired
    private AuthorityService authorityService;

    @Autowired
    private AuthDetachManager authDetachManager;

    private RequestLogAuthEnum requestLogAuthEnum;

    public CheckAuthorityCmd(RequestLogAuthEnum requestLogAuthEnum, WeaUser user) {
        this.requestLogAuthEnum = requestLogAuthEnum;
        // user is not declared in this class, so this sets the superclass field; execute reads its
        // user id and tenant key.
        this.user = user;
    }

    @Override
    public Map<String, String> execute(CommandContext commandContext) {
        boolean hasMenuAuth = authorityService
            .checkPermissionSet(requestLogAuthEnum.getMenuCode(), requestLogAuthEnum.getPermissionSetCode(),
                user.getUserId());
        // Short-circuit: without menu permission, detachable stays false and AuthDetachManager is
        // never called.
        boolean detachable = hasMenuAuth && authDetachManager.isDetachable(user.getTenantKey(), ModuleType.WORKFLOW);

        Map<String, String> result = new HashMap<>();
        result.put("hasMenuAuth", hasMenuAuth ? "1" : "0");
        result.put("detachable", detachable ? "1" : "0");
        return result;
    }
}
