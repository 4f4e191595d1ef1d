// Stand-in for the platform form-report service; not this product's code.
package com.zalmevel.teams.formreport.remote;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.formreport.advSearch.AdvSearchParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Keeps report users in memory, by tenant, form and field ({@link #addReportUser}); a query returns those of the
 * asked form and field in the asking employee's tenant. Name and data filters are not evaluated.
 */
@Component
public class RemoteFormReportServiceStandIn implements RemoteFormReportService {

    private final Map<String, List<SimpleEmployee>> reportUsers = new ConcurrentHashMap<>();

    private static String key(String tenantKey, Long formId, Long col) {
        return tenantKey + ":" + formId + ":" + col;
    }

    public void addReportUser(String tenantKey, Long formId, Long col, SimpleEmployee user) {
        reportUsers.computeIfAbsent(key(tenantKey, formId, col), k -> new ArrayList<>()).add(user);
    }

    @Override
    public List<SimpleEmployee> queryReportUserByFilterData(AdvSearchParam param, Long col, SimpleEmployee employee) {
        String tenantKey = employee == null ? null : employee.getTenantKey();
        return new ArrayList<>(reportUsers.getOrDefault(key(tenantKey, param == null ? null : param.getFormId(), col), new ArrayList<>()));
    }

    private final Map<Long, FormField> formFields = new ConcurrentHashMap<>();

    public void putFormField(FormField field) {
        formFields.put(field.getId(), field);
    }

    @Override
    public FormField getFormFieldById(Long fieldId) {
        return fieldId == null ? null : formFields.get(fieldId);
    }
}
