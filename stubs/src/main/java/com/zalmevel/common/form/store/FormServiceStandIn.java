// Stand-in for the form engine's FormService; not this product's code.
package com.zalmevel.common.form.store;

import java.util.stream.Collectors;
import java.util.List;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

@Component
public class FormServiceStandIn implements FormService {
    private final FormEngineStore store;

    public FormServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Stores a copy of the source form with its fields, their options and the listed layouts under new ids. */
    @Override
    public Form copyFormByEntity(FormCopyEntity ce, SimpleEmployee employee) {
        Form source = ce.getSourceFormId() == null ? null : store.forms.get(ce.getSourceFormId());
        if (source == null) {
            return null;
        }
        Form form = new Form();
        BeanUtils.copyProperties(source, form);
        form.setId(store.nextId());
        form.setName(ce.getTargetFormName());
        if (ce.getTargetFormType() != null) {
            form.setOwnership(ce.getTargetFormType());
        }
        if (ce.getTargetModule() != null) {
            form.setModule(ce.getTargetModule());
        }
        Map<String, String> fieldIds = new HashMap<>();
        Map<String, String> optionIds = new HashMap<>();
        Map<String, String> layoutIds = new HashMap<>();
        for (FormField field : store.fieldsOf(source.getId())) {
            FormField copy = new FormField();
            BeanUtils.copyProperties(field, copy);
            copy.setId(store.nextId());
            copy.setFormId(form.getId());
            store.fields.put(copy.getId(), copy);
            fieldIds.put(String.valueOf(field.getId()), String.valueOf(copy.getId()));
            for (FieldOption option : new ArrayList<>(store.options.values())) {
                if (Objects.equals(option.getFieldId(), field.getId())) {
                    FieldOption optionCopy = new FieldOption();
                    BeanUtils.copyProperties(option, optionCopy);
                    optionCopy.setId(store.nextId());
                    optionCopy.setFieldId(copy.getId());
                    optionCopy.setFormId(form.getId());
                    store.options.put(optionCopy.getId(), optionCopy);
                    optionIds.put(String.valueOf(option.getId()), String.valueOf(optionCopy.getId()));
                }
            }
        }
        if (ce.getCopyLayoutIds() != null) {
            for (Long layoutId : ce.getCopyLayoutIds()) {
                FormLayoutMultiple layout = store.layouts.get(layoutId);
                if (layout == null) {
                    continue;
                }
                FormLayoutMultiple copy = new FormLayoutMultiple();
                BeanUtils.copyProperties(layout, copy);
                copy.setId(store.nextId());
                copy.setFormId(form.getId());
                if (layout.getRefId() != null && ce.getReplaceIds() != null && ce.getReplaceIds().containsKey(String.valueOf(layout.getRefId()))) {
                    copy.setRefId(Long.valueOf(ce.getReplaceIds().get(String.valueOf(layout.getRefId()))));
                }
                store.layouts.put(copy.getId(), copy);
                layoutIds.put(String.valueOf(layoutId), String.valueOf(copy.getId()));
            }
        }
        form.setReplaceIds(fieldIds);
        form.setOptionRelateIds(optionIds);
        form.setLayoutMultipleIdMap(layoutIds);
        store.forms.put(form.getId(), form);
        return form;
    }

    @Override
    public Form getById(Long id) {
        return id == null ? null : store.forms.get(id);
    }
    @Override
    public List<Form> queryFormByIds(List<Long> ids) {
        List<Form> result = new ArrayList<>();
        if (ids != null) {
            ids.stream().map(this::getById).filter(Objects::nonNull).forEach(result::add);
        }
        return result;
    }
    /** How many stored forms (not deleted) have the form's name. */
    @Override
    public int getFormNameCount(Form form) {
        return (int) store.forms.values().stream().filter(f -> !f.isDelete() && f.getName() != null && f.getName().equals(form.getName())).count();
    }
    /** A form counts as new while it has no layout version yet. */
    @Override
    public boolean checkNewForm(Long formId, SimpleEmployee employee) {
        return formId != null && store.forms.containsKey(formId) && !store.layoutVersions.containsKey(formId);
    }

    @Override
    public void batchUpdateFormStatusByIds(List<Long> formIds, com.zalmevel.common.form.base.FormStatus status, String tenantKey) {
        if (formIds == null) {
            return;
        }
        formIds.stream().map(id -> id == null ? null : store.forms.get(id)).filter(java.util.Objects::nonNull)
                .filter(f -> tenantKey == null || f.getTenantKey() == null || tenantKey.equals(f.getTenantKey()))
                .forEach(f -> f.setStatus(status));
    }
}
