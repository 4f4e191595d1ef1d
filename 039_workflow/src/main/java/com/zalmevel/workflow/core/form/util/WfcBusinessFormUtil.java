/*
 * Resolves names and field details of business forms held by a remote form-report service, for the
 * calling user's tenant. Form lookups pass the user's tenant key. Field lookups pass an employee
 * record loaded by user id with its authorities cleared. The two name lookups return null when the
 * item is missing, belongs to another tenant, or any step throws, and each failure is logged at
 * error level.
 */
package com.zalmevel.workflow.core.form.util;

import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfcBusinessFormUtil {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    @RpcReference(group = "formdatareport")
    private FreeFormService remoteReportFreeFormService;

    public WfcBusinessFormUtil() {
    }

    public String getBusinessFormName(long formId, WeaUser user) {
        try {
            String tenantKey = DataTransUtil.null2String(user.getTenantKey());
            Form form = this.remoteReportFreeFormService.getFormById(formId, tenantKey);
            if (form == null) {
                return null;
            } else {
                String formTenantKey = DataTransUtil.null2String(form.getTenantKey());
                // Null is returned for a tenant mismatch only when both keys are non-empty and
                // differ ignoring case. If either key is empty the name is returned, and a user
                // key of t1 with a form key of T1 also gives the name.
                return !"".equals(tenantKey) && !"".equals(formTenantKey) && !tenantKey.equalsIgnoreCase(formTenantKey) ? null : form.getName();
            }
        } catch (Exception e) {
            this.log.error("err", e);
            return null;
        }
    }

    public String getBusinessFieldName(long fieldId, WeaUser user) {
        try {
            String tenantKey = DataTransUtil.null2String(user.getTenantKey());
            SimpleEmployee simpleEmployee = OrgUtil.getSimpleEmployeeById(user.getUserId());
            // The authorities on the loaded employee are cleared before it is sent to the remote
            // service, and getBusinessFieldObject does the same.
            simpleEmployee.setAuthorities(null);
            FormField formField = this.remoteReportFreeFormService.getFormFieldById(fieldId, simpleEmployee);
            if (formField == null) {
                return null;
            } else {
                String formTenantKey = DataTransUtil.null2String(formField.getTenantKey());
                // Applies the same tenant rule as getBusinessFormName to the field's tenant key
                // and returns its title.
                return !"".equals(tenantKey) && !"".equals(formTenantKey) && !tenantKey.equalsIgnoreCase(formTenantKey) ? null : formField.getTitle();
            }
        } catch (Exception e) {
            this.log.error("err", e);
            return null;
        }
    }

    /**
     * Returns a map with the keys name, componentKey, id and delete for the field. It stays empty
     * when the field is not found or the lookup throws before any entry is added. Unlike
     * getBusinessFieldName, entries are added whatever the tenant comparison gives, because that
     * result only goes to the info log.
     */
    public Map<String, Object> getBusinessFieldObject(long fieldId, WeaUser user) {
        Map<String, Object> hashMap = new HashMap<>();

        try {
            String tenantKey = DataTransUtil.null2String(user.getTenantKey());
            SimpleEmployee simpleEmployee = OrgUtil.getSimpleEmployeeById(user.getUserId());
            simpleEmployee.setAuthorities(null);
            FormField formField = this.remoteReportFreeFormService.getFormFieldById(fieldId, simpleEmployee);
            if (formField != null) {
                String formTenantKey = DataTransUtil.null2String(formField.getTenantKey());
                boolean key = !"".equals(tenantKey) && !"".equals(formTenantKey) && !tenantKey.equalsIgnoreCase(formTenantKey);
                this.log.info("dev===>tenantKey:" + tenantKey + " formTenantKey:" + formTenantKey + " key:" + key);
                hashMap.put("name", formField.getTitle());
                hashMap.put("componentKey", formField.getComponentKey());
                hashMap.put("id", formField.getId());
                hashMap.put("delete", formField.isDelete());
            }
        } catch (Exception e) {
            this.log.error("err", e);
        }

        return hashMap;
    }
}
