// Stand-in for the platform's FormManageServiceImpl (com.zalmevel.common.form.formmanage.service.impl); not this product's code.
package com.zalmevel.common.form.formmanage.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.store.FormEngineStore;
import java.util.Map;
import java.util.Objects;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.form.formmanage.service.FormManageService;

public class FormManageServiceImpl implements FormManageService {

    @Autowired
    protected FormEngineStore formEngineStore;
    /** Stores the form (a new id for a new form). */
    public Form saveManageForm(Form form, SimpleEmployee employee, Map<String, Object> customParam) {
        if (form.getId() == null) {
            form.setId(formEngineStore.nextId());
        }
        formEngineStore.forms.put(form.getId(), form);
        return form;
    }
    /** Whether another stored form has the same name. */
    public boolean checkFormNameRepeat(Form form, SimpleEmployee employee) {
        return formEngineStore.forms.values().stream().anyMatch(f -> !Objects.equals(f.getId(), form.getId())
                && f.getName() != null && f.getName().equals(form.getName()));
    }

    /** The stored forms matching name (contains), status, module, id(s) and delete state, one page of them. */
    @Override
    public com.zalmevel.teams.core.orm.mybatis.Page<Form> getManageFormPage(com.zalmevel.common.form.searchentity.FormSearchEntity se, SimpleEmployee employee, com.zalmevel.teams.core.orm.mybatis.Page<Form> page) {
        java.util.List<Form> all = formEngineStore.forms.values().stream()
                .filter(f -> se.getFormName() == null || (f.getName() != null && f.getName().contains(se.getFormName())))
                .filter(f -> se.getStatus() == null || se.getStatus() == f.getStatus())
                .filter(f -> se.getModule() == null || (f.getModule() != null && se.getModule().equals(f.getModule().name())))
                .filter(f -> se.getFormId() == null || Objects.equals(se.getFormId(), f.getId()))
                .filter(f -> se.getFormIdList() == null || se.getFormIdList().isEmpty() || se.getFormIdList().contains(f.getId()))
                .filter(f -> se.getIsDelete() == null || se.getIsDelete() == (f.isDelete() ? 1 : 0))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(java.util.stream.Collectors.toList());
        int from = Math.min(all.size(), Math.max(0, (page.getCurrent() - 1) * page.getSize()));
        int to = Math.min(all.size(), from + page.getSize());
        page.setTotalCount(all.size());
        page.setRecords(new java.util.ArrayList<>(all.subList(from, to)));
        return page;
    }
}
