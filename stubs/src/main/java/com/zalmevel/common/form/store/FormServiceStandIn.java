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

    private java.util.stream.Stream<Form> live(String tenantKey) {
        return store.forms.values().stream().filter(f -> !f.isDelete())
                .filter(f -> tenantKey == null || f.getTenantKey() == null || tenantKey.equals(f.getTenantKey()));
    }

    private static int sortOf(Form f) {
        return f.getSort() == null ? 0 : f.getSort();
    }

    private static List<Form> toPage(List<Form> all, com.zalmevel.teams.core.orm.mybatis.Page<Form> page) {
        all.sort((a, b) -> sortOf(a) != sortOf(b) ? Integer.compare(sortOf(a), sortOf(b)) : Long.compare(a.getId(), b.getId()));
        if (page == null) {
            return all;
        }
        int size = page.getPageSize() <= 0 ? all.size() : page.getPageSize();
        int from = Math.min(all.size(), Math.max(0, (page.getPageNo() - 1) * size));
        List<Form> rows = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        page.setResult(rows);
        page.setTotalCount(all.size());
        return rows;
    }

    @Override
    public int queryMaxSort(com.zalmevel.common.form.metadata.ModuleSource module, com.zalmevel.common.form.metadata.FormType formType, SimpleEmployee user) {
        return live(user == null ? null : user.getTenantKey())
                .filter(f -> module == null || module == f.getModule()).filter(f -> formType == null || formType == f.getOwnership())
                .mapToInt(FormServiceStandIn::sortOf).max().orElse(0);
    }

    @Override
    public int getFormCount(Form formParam, String tenantKey) {
        return (int) live(tenantKey)
                .filter(f -> formParam == null || formParam.getName() == null || formParam.getName().equals(f.getName()))
                .filter(f -> formParam == null || formParam.getOwnership() == null || formParam.getOwnership() == f.getOwnership())
                .filter(f -> formParam == null || formParam.getModule() == null || formParam.getModule() == f.getModule())
                .count();
    }

    @Override
    public void sortSelf(Long id, int newSort) {
        Form form = id == null ? null : store.forms.get(id);
        if (form != null) {
            form.setSort(newSort);
        }
    }

    @Override
    public List<Form> getCompanyFixedForms(Form form, com.zalmevel.teams.core.orm.mybatis.Page<Form> page) {
        return toPage(live(form == null ? null : form.getTenantKey())
                .filter(f -> f.getOwnership() == com.zalmevel.common.form.metadata.FormType.company)
                .filter(f -> form == null || form.getModule() == null || form.getModule() == f.getModule())
                .collect(Collectors.toList()), page);
    }

    @Override
    public List<com.zalmevel.common.form.metadata.catagory.FormCategory> assembleCateAndForm(List<com.zalmevel.common.form.metadata.catagory.FormCategory> formCategories, Form form) {
        if (formCategories == null) {
            return new ArrayList<>();
        }
        for (com.zalmevel.common.form.metadata.catagory.FormCategory category : formCategories) {
            category.setForms(toPage(live(form == null ? null : form.getTenantKey())
                    .filter(f -> Objects.equals(category.getId(), f.getCategoryId())).collect(Collectors.toList()), null));
        }
        return formCategories;
    }

    @Override
    public void updateAllCount(Long id, String type) {
        Form form = id == null ? null : store.forms.get(id);
        if (form == null) {
            return;
        }
        if (form.getAllCounts() == null) {
            form.setAllCounts(new java.util.concurrent.ConcurrentHashMap<>());
        }
        form.getAllCounts().merge(type == null ? "" : type, 1L, Long::sum);
    }

    @Override
    public Form copyForm(Long formId, String formName, com.zalmevel.common.form.metadata.FormType formType, com.zalmevel.common.form.metadata.ModuleSource module,
                         Form formNew, SimpleEmployee user, com.zalmevel.common.form.metadata.ModuleSource sourceModule) {
        Form source = formId == null ? null : store.forms.get(formId);
        if (source == null) {
            return null;
        }
        Form copy = formNew != null ? formNew : new Form();
        if (formNew == null) {
            BeanUtils.copyProperties(source, copy);
        }
        copy.setId(store.nextId());
        copy.setName(formName != null ? formName : source.getName());
        copy.setOwnership(formType != null ? formType : source.getOwnership());
        copy.setModule(module != null ? module : source.getModule());
        copy.setSourceId(source.getId());
        copy.setCreator(user == null ? source.getCreator() : user.getId());
        copy.setCreateTime(new java.util.Date());
        store.forms.put(copy.getId(), copy);
        for (FormField field : store.fieldsOf(formId)) {
            FormField fieldCopy = new FormField();
            BeanUtils.copyProperties(field, fieldCopy);
            fieldCopy.setId(store.nextId());
            fieldCopy.setFormId(copy.getId());
            store.fields.put(fieldCopy.getId(), fieldCopy);
        }
        return copy;
    }

    @Override
    public String queryFormAuthByFormId(Long formId, SimpleEmployee user) {
        Form form = formId == null ? null : store.forms.get(formId);
        if (form == null) {
            return "";
        }
        boolean creator = user != null && Objects.equals(user.getId(), form.getCreator());
        boolean company = form.getOwnership() == com.zalmevel.common.form.metadata.FormType.company
                && user != null && (form.getTenantKey() == null || form.getTenantKey().equals(user.getTenantKey()));
        return creator || company ? "edit" : "view";
    }

    @Override
    public void queryKeywords(com.zalmevel.common.form.metadata.FormParameter formParam, com.zalmevel.teams.core.orm.mybatis.Page<Form> page) {
        String keywords = formParam == null ? null : formParam.getKeywords();
        toPage(live(formParam == null ? null : formParam.getTenantKey())
                .filter(f -> keywords == null || keywords.isEmpty() || (f.getName() != null && f.getName().contains(keywords)))
                .filter(f -> formParam == null || formParam.getModule() == null || formParam.getModule() == f.getModule())
                .filter(f -> formParam == null || formParam.getOwnership() == null || formParam.getOwnership() == f.getOwnership())
                .collect(Collectors.toList()), page);
    }

    @Override
    public void getPersonalForms(Form form, com.zalmevel.teams.core.orm.mybatis.Page<Form> page) {
        Long operatorId = form == null || form.getOperator() == null ? null : form.getOperator().getId();
        toPage(live(form == null ? null : form.getTenantKey())
                .filter(f -> f.getOwnership() == com.zalmevel.common.form.metadata.FormType.personal)
                .filter(f -> operatorId == null || Objects.equals(operatorId, f.getCreator()))
                .filter(f -> form == null || form.getModule() == null || form.getModule() == f.getModule())
                .collect(Collectors.toList()), page);
    }

    @Override
    public Form getDelById(Long id) {
        Form form = id == null ? null : store.forms.get(id);
        return form != null && form.isDelete() ? form : null;
    }

    @Override
    public List<Form> queryForm(Form form) {
        return live(form == null ? null : form.getTenantKey())
                .filter(f -> form == null || form.getId() == null || Objects.equals(form.getId(), f.getId()))
                .filter(f -> form == null || form.getName() == null || form.getName().equals(f.getName()))
                .filter(f -> form == null || form.getModule() == null || form.getModule() == f.getModule())
                .filter(f -> form == null || form.getOwnership() == null || form.getOwnership() == f.getOwnership())
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }
}
