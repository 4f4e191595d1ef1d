/*
 * Resolves a label id to text for a user, in the language found from the user's id and under the
 * user's tenant, passing defaultDesc along.
 */
package com.zalmevel.workflow.pathdef.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;

public class I18nUtil {

    public static String i18n(long labelId, String defaultDesc, WeaUser user) {
        return SystemEnv.getHtmlLabelName(labelId, I18nLanguageUtil.getLangId(user.getUserId().longValue()), user.getTenantKey(), defaultDesc);
    }
}
