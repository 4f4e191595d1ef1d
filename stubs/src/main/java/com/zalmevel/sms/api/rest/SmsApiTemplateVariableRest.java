// Stand-in for the SMS service's remote service interface (SmsApiTemplateVariableRest); not this product's code.
package com.zalmevel.sms.api.rest;

import java.util.Map;

public interface SmsApiTemplateVariableRest {
    Map<String, String> getTemplateVariables(String remindType, String businessId, String tenantKey, Long employeeId);
}
