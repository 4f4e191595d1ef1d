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
    @Override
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

    /**
     * Forms that are missing or already deleted cannot be deleted, nor can forms that still hold
     * data records.
     */
    @Override
    public com.zalmevel.common.form.formmanage.entity.FormDeleteCheckInfo deleteCheckInfo(java.util.List<Long> formIds, SimpleEmployee employee) {
        com.zalmevel.common.form.formmanage.entity.FormDeleteCheckInfo info = new com.zalmevel.common.form.formmanage.entity.FormDeleteCheckInfo();
        info.setContinueDel(true);
        info.setMessage("");
        if (formIds == null) {
            return info;
        }
        for (Long formId : formIds) {
            Form form = formId == null ? null : formEngineStore.forms.get(formId);
            if (form == null || form.isDelete()) {
                info.setContinueDel(false);
                info.setMessage("form not found: " + formId);
                return info;
            }
            boolean hasData = formEngineStore.formData.values().stream().anyMatch(d -> Objects.equals(d.getFormId(), formId));
            if (hasData) {
                info.setContinueDel(false);
                info.setMessage("form " + form.getName() + " has data");
                return info;
            }
        }
        return info;
    }

    @Override
    public void deleteManageForm(java.util.List<Long> ids, SimpleEmployee employee) {
        if (ids == null) {
            return;
        }
        for (Long id : ids) {
            Form form = id == null ? null : formEngineStore.forms.get(id);
            if (form != null) {
                form.setDelete(true);
            }
        }
    }

    @Override
    public String updateManageFormStatus(Form form, SimpleEmployee employee) {
        Form stored = form == null || form.getId() == null ? null : formEngineStore.forms.get(form.getId());
        if (stored == null) {
            throw new IllegalArgumentException("form not found: " + (form == null ? null : form.getId()));
        }
        stored.setStatus(form.getStatus());
        return "ok";
    }

    @Override
    public Form copyManageForm(com.zalmevel.common.form.formmanage.entity.FormCopyParamEntity paramEntity) {
        com.zalmevel.common.form.formmanage.entity.FormCopyEntity ce = new com.zalmevel.common.form.formmanage.entity.FormCopyEntity();
        ce.setSourceFormId(paramEntity.getFormId());
        ce.setTargetFormName(paramEntity.getNewFormName());
        ce.setTargetFormType(paramEntity.getNewFormType());
        ce.setTargetModule(paramEntity.getNewModule());
        return new com.zalmevel.common.form.store.FormServiceStandIn(formEngineStore).copyFormByEntity(ce, paramEntity.getEmployee());
    }
}
