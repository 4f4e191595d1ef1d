/*
 * Forwards each menu check, workflow check and denial-message call unchanged to one
 * PathAuthService bean. The bean's name comes from the weaver.workflow.pubRuleAuthServiceImpl
 * property and defaults to pubRulePathAuthService, so configuration can swap the implementation
 * without touching callers.
 */
package com.zalmevel.workflow.pathdef.global.util.auth;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.auth.PathAuthService;
import com.zalmevel.workflow.common.util.OrgUtil;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class OperatorRuleAuthUtil {
    @Resource(name = "${weaver.workflow.pubRuleAuthServiceImpl:pubRulePathAuthService}")
    private PathAuthService pathAuthService;

    public boolean judgeMenuAuth() {
        // The current user is resolved here and passed on, rather than relying on the service's
        // own no-argument overload.
        return pathAuthService.judgeMenuAuth(OrgUtil.getCurrentUser());
    }

    public boolean judgeMenuAuth(WeaUser user) {
        return pathAuthService.judgeMenuAuth(user);
    }

    public boolean judgeAuth(long workflowId) {
        return pathAuthService.judgeAuth(workflowId);
    }

    public boolean judgeAuth(long workflowId, WeaUser user) {
        return pathAuthService.judgeAuth(workflowId, user);
    }

    public String getNoRightInfo() {
        return pathAuthService.getNoRightInfo();
    }

    public String getNoRightInfo(WeaUser user) {
        return pathAuthService.getNoRightInfo(user);
    }
}
