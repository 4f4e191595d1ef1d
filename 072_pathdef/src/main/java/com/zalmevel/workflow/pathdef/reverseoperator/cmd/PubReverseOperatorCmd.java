/*
 * Shared base for reverse operator commands: it returns null from execute and getLogContext by
 * default, resolves a tenant key from a user, and maps each handled operator item type either to a
 * browser type key or to a localized display label. Subclasses such as the front-end controls
 * command override execute and call the two helpers.
 */
package com.zalmevel.workflow.pathdef.reverseoperator.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;

public class PubReverseOperatorCmd <T> extends AbstractCommonCommand<T> {
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public T execute(CommandContext commandContext) {
        return null;
    }

    /**
     * Prefers the user's own tenant key and consults TenantUtil only when no user is given.
     */
    protected String getTenantKey(WeaUser currentUser) {
        if (currentUser != null) {
            return currentUser.getTenantKey();
        } else {
            return TenantUtil.getCurrentTenantKey();
        }
    }

    /**
     * With type 1 the result is a browser type key; with any other value it is a label from
     * SystemEnv with the built-in text as fallback. An operator type without a case returns an
     * empty string, which the source-type select treats as a reason to skip the option. Job and
     * part-time job both map to the key "position".
     */
    protected String getSourceTypeOptionLabel(OperatorItemType operatorItemType, int type) {
        String content = "";
        switch (operatorItemType) {
            case HRM_GENERAL_HRMRESOURCE:
                content = type == 1 ? "resource" : SystemEnv.getHtmlLabelName(58759L,"人员");
                break;
            case HRM_GENERAL_DEPARTMENT:
                content = type == 1 ? "department" : SystemEnv.getHtmlLabelName(58719L,"部门");
                break;
            case HRM_GENERAL_SUBCOMPANY:
                content = type == 1 ? "subcompany" : SystemEnv.getHtmlLabelName(58721L,"分部");
                break;
            case HRM_GENERAL_ROLE:
                content = type == 1 ? "role" : SystemEnv.getHtmlLabelName(56331L,"角色");
                break;
            case HRM_GENERAL_JOB:
                content = type == 1 ? "position" : SystemEnv.getHtmlLabelName(58882L,"岗位");
                break;
            case HRM_GENERAL_JOBPARTTIME:
                content = type == 1 ? "position" : SystemEnv.getHtmlLabelName(101079L,"兼职岗位");
                break;
            case HRM_GENERAL_JOBLEVEL:
                content = type == 1 ? "grade" : SystemEnv.getHtmlLabelName(101611L,"职级");
                break;
            case HRM_GENERAL_GROUP:
                content = type == 1 ? "channel" : SystemEnv.getHtmlLabelName(68058L,"群组");
                break;
            case HRM_GENERAL_OUTTER:
                content = type == 1 ? "external" : SystemEnv.getHtmlLabelName(65439L,"外部联系人");
                break;
            default:
                break;
        }
        return content;
    }
}
