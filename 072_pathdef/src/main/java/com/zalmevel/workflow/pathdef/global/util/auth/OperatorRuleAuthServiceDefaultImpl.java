/*
 * Checks menu access for operator-group rules, registered as the pubRulePathAuthService bean. Both
 * judgeMenuAuth overrides end in the inherited three-argument check, using this class's menu code
 * and permission-set code; the no-argument form takes the current user.
 */
package com.zalmevel.workflow.pathdef.global.util.auth;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;

import org.springframework.stereotype.Component;

@Component("pubRulePathAuthService")
public class OperatorRuleAuthServiceDefaultImpl extends PathAuthServiceDefaultImpl {
    private static String MENU_CODE = "rule_public_operator";
    private static String PERMISSION_SET_CODE = "public_operator_permission_code";

    @Override
    public boolean judgeMenuAuth() {
        return judgeMenuAuth(OrgUtil.getCurrentUser());
    }

    @Override
    public boolean judgeMenuAuth(WeaUser user) {
        return judgeMenuAuth(MENU_CODE,PERMISSION_SET_CODE,user);
    }

    @Override
    public String getNoRightInfo(WeaUser user) {
        // The user is not consulted: every caller gets the same localized denial text, with the
        // built-in string as the fallback.
        return SystemEnv.getHtmlLabelName(67987,"无公共操作组规则管理权限!");
    }
}
