/*
 * Supplies the localized variables an SMS reminder template needs, chosen by remind type. The
 * employee is resolved first, and that user's language and tenant pick the label text. Type "113"
 * yields one entry under key "-1", type "123" one entry under "noDisturbNum", and any other type
 * gives an empty map.
 */
package com.zalmevel.workflow.list.api.rest.impl.sms;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.sms.api.rest.SmsApiTemplateVariableRest;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowList_SmsApiTemplateVariableRest")
public class WflSmsApiTemplateVariableRestImpl implements SmsApiTemplateVariableRest {

    @Override
    public Map<String, String> getTemplateVariables(String remindType, String businessId, String tenantKey, Long employeeId) {
        Map<String, String> smsTemplateVariableMap = new HashMap<>();
        // The label comes from the user's language and tenant, not from the tenantKey argument. A
        // null remindType makes the switch throw NullPointerException.
        WeaUser currentUser = OrgUtil.getUser(employeeId);
        switch (remindType) {
            case "113":
                smsTemplateVariableMap.put("-1", SystemEnv.getHtmlLabelName(105485L, currentUser.getLanguageId(), currentUser.getTenantKey(), "待办审批数量"));
                break;
            case "123":
                smsTemplateVariableMap.put("noDisturbNum", SystemEnv.getHtmlLabelName(156162L, currentUser.getLanguageId(), currentUser.getTenantKey(), "流程免打扰数量"));
                break;
            default:
                break;
        }
        return smsTemplateVariableMap;
    }
}
