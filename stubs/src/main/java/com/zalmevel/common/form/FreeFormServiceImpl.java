// Stand-in for the platform's FreeFormServiceImpl (com.zalmevel.common.form), the form engine's base FreeFormService
// that products extend; not this product's code. Unannotated: the program gets it as bean "freeFormService" from
// standin.formengine.FormEngineStandInConfiguration.
package com.zalmevel.common.form;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.log.FormDataRecordLog;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class FreeFormServiceImpl implements FreeFormService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    protected FormEngineStore formEngineStore;

    /** The data's change records (newest first), only the changes of the given fields when some are given; 10 a page. */
    @Override
    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<FormDataRecordLog> listFormDataRecordLogs(Long formDataId, List<Long> fieldIds, List<String> refIds, Integer pageNo, Map<String, Object> customParams, SimpleEmployee user) {
        List<FormDataRecordLog> all = new ArrayList<>();
        for (FormDataRecordLog record : formEngineStore.dataLogs.getOrDefault(formDataId, new ArrayList<>())) {
            if (fieldIds == null || fieldIds.isEmpty()) {
                all.add(record);
                continue;
            }
            FormDataRecordLog part = new FormDataRecordLog();
            part.setId(record.getId());
            part.setFormDataId(record.getFormDataId());
            part.setOperationType(record.getOperationType());
            part.setOperator(record.getOperator());
            part.setCreateTime(record.getCreateTime());
            part.setFormDataLogs(record.getFormDataLogs() == null ? new ArrayList<>() : record.getFormDataLogs().stream()
                    .filter(l -> l.getFormField() != null && fieldIds.contains(l.getFormField().getId())).collect(Collectors.toList()));
            if (!part.getFormDataLogs().isEmpty()) {
                all.add(part);
            }
        }
        all.sort((a, b) -> Long.compare(b.getId(), a.getId()));
        int page = pageNo == null || pageNo < 1 ? 1 : pageNo;
        int size = 10;
        com.baomidou.mybatisplus.extension.plugins.pagination.Page<FormDataRecordLog> result = new com.baomidou.mybatisplus.extension.plugins.pagination.Page<>(page, size);
        int from = Math.min(all.size(), (page - 1) * size);
        result.setRecords(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        result.setTotal(all.size());
        return result;
    }

    /** Of the permission's fields, those that belong to the data's form and are not deleted. */
    @Override
    public List<Long> listFormFieldByPermissionOfRead(Long formDataId, ModuleSource module, List<Long> permissionFieldIds, SimpleEmployee user) {
        FormData data = getFullFormData(formDataId, user);
        if (data == null || permissionFieldIds == null) {
            return new ArrayList<>();
        }
        return permissionFieldIds.stream().filter(id -> {
            FormField field = formEngineStore.fields.get(id);
            return field != null && !field.isDelete() && Objects.equals(field.getFormId(), data.getFormId());
        }).collect(Collectors.toList());
    }

    /** The form's fields, sub-form fields included, matching the search entity's field ids, component keys and deletion. */
    @Override
    public List<FormField> queryFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity searchEntity, String tenantKey) {
        return formEngineStore.fieldsOf(formId).stream().filter(f -> searchEntity == null || (
                (searchEntity.getFieldIdList() == null || searchEntity.getFieldIdList().isEmpty() || searchEntity.getFieldIdList().contains(f.getId()))
                        && (searchEntity.getComponentKeyList() == null || searchEntity.getComponentKeyList().isEmpty() || searchEntity.getComponentKeyList().contains(f.getComponentKey()))
                        && (searchEntity.getSubFormId() == null || Objects.equals(searchEntity.getSubFormId(), f.getSubForm() != null ? f.getSubForm().getId() : f.getSFormId()))
                        && (searchEntity.getIsDelete() == null || searchEntity.getIsDelete() == (f.isDelete() ? 1 : 0))))
                .collect(Collectors.toList());
    }

    @Override
    public FormData getFullFormData(Long dataId, SimpleEmployee user) {
        return dataId == null ? null : formEngineStore.formData.get(dataId);
    }

    /** The form's fields that are not deleted. */
    @Override
    public List<FormField> selectFormField(Long formId, Long layoutId, SimpleEmployee user) {
        return formEngineStore.fieldsOf(formId).stream().filter(f -> !f.isDelete()).collect(Collectors.toList());
    }

    /** A form of the new engine: it exists and has no layout version of the old kind. */
    @Override
    public boolean checkNewForm(FormParam params, SimpleEmployee user) {
        Long formId = params == null ? null : params.getFormId();
        return formId != null && formEngineStore.forms.containsKey(formId) && !formEngineStore.layoutVersions.containsKey(formId);
    }

    @Override
    public String getFieldLayoutDetail(Long controlId, SimpleEmployee employee) {
        FormField field = controlId == null ? null : formEngineStore.fields.get(controlId);
        return field == null ? null : field.getLayoutDetail();
    }

    @Override
    public FormField getFormFieldById(Long fieldId, SimpleEmployee user) {
        return fieldId == null ? null : formEngineStore.fields.get(fieldId);
    }

    @Override
    public Form getFormById(Long id, String from) {
        return id == null ? null : formEngineStore.forms.get(id);
    }

    @Override
    public com.zalmevel.common.form.layout.FormLayoutVersion getFormLayoutByFormId(Long formId, SimpleEmployee employee) {
        return formId == null ? null : formEngineStore.layoutVersions.get(formId);
    }

    /** A stored copy of the layout with the condition's name, description and fields when set. */
    @Override
    public com.zalmevel.common.form.layout.FormLayoutMultiple copyFormLayoutMultipleById(Long layoutId, com.zalmevel.common.form.layout.FormLayoutMultiple condition, Map<String, Object> customParam, SimpleEmployee employee) {
        com.zalmevel.common.form.layout.FormLayoutMultiple source = layoutId == null ? null : formEngineStore.layouts.get(layoutId);
        if (source == null) {
            return null;
        }
        com.zalmevel.common.form.layout.FormLayoutMultiple copy = new com.zalmevel.common.form.layout.FormLayoutMultiple();
        copy.setId(formEngineStore.nextId());
        copy.setName(condition != null && condition.getName() != null ? condition.getName() : source.getName());
        copy.setDescribe(condition != null && condition.getDescribe() != null ? condition.getDescribe() : source.getDescribe());
        copy.setFieldIds(condition != null && condition.getFieldIds() != null ? condition.getFieldIds() : source.getFieldIds());
        copy.setTerminalType(source.getTerminalType());
        copy.setLayoutType(source.getLayoutType());
        copy.setFormId(source.getFormId());
        copy.setRefId(source.getRefId());
        copy.setCreateTime(new java.util.Date());
        copy.setUpdateTime(copy.getCreateTime());
        formEngineStore.layouts.put(copy.getId(), copy);
        return copy;
    }

    // ---- The form service's base behaviour that product services extend ----

    /** Sets the layout entry's delete mark; fails when there is no such entry. */
    public com.zalmevel.common.base.entity.result.WeaResult updateFormLayoutMultipleIsDelete(Long id, Integer isDelete, SimpleEmployee employee) {
        com.zalmevel.common.form.layout.FormLayoutMultiple layout = id == null ? null : formEngineStore.layouts.get(id);
        if (layout == null) {
            return com.zalmevel.common.base.entity.result.WeaResult.fail("layout not found: " + id);
        }
        layout.setIsDelete(isDelete);
        layout.setUpdateTime(new java.util.Date());
        return com.zalmevel.common.base.entity.result.WeaResult.success(layout);
    }

    public void batchUpdateFormLayoutMultipleIsDelete(List<Long> ids, Integer isDelete, SimpleEmployee employee) {
        if (ids != null) {
            ids.forEach(id -> updateFormLayoutMultipleIsDelete(id, isDelete, employee));
        }
    }

    /** The current layout version of the params' form. */
    public com.zalmevel.common.form.layout.FormLayoutVersion getFormLayoutByParams(FormParam params, SimpleEmployee employee) {
        return params == null ? null : getFormLayoutByFormId(params.getFormId(), employee);
    }

    /** One page of the layout entries matching the entity's form, ids, business record, deletion, name and types. */
    public com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.layout.FormLayoutMultiple> getFormLayoutMultiplePageByEntity(
            com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity entity,
            com.zalmevel.teams.core.orm.mybatis.Page<com.zalmevel.common.form.layout.FormLayoutMultiple> page, SimpleEmployee employee) {
        List<com.zalmevel.common.form.layout.FormLayoutMultiple> all = formEngineStore.layouts.values().stream()
                .filter(l -> entity == null || ((entity.getFormId() == null || Objects.equals(entity.getFormId(), l.getFormId()))
                        && (entity.getLayoutIds() == null || entity.getLayoutIds().isEmpty() || entity.getLayoutIds().contains(l.getId()))
                        && (entity.getRefId() == null || Objects.equals(entity.getRefId(), l.getRefId()))
                        && (entity.getIsDelete() == null || Objects.equals(entity.getIsDelete(), l.getIsDelete() == null ? 0 : l.getIsDelete()))
                        && (entity.getName() == null || entity.getName().isEmpty() || (l.getName() != null && l.getName().contains(entity.getName())))
                        && (entity.getTerminalType() == null || entity.getTerminalType() == l.getTerminalType())
                        && (entity.getLayoutType() == null || entity.getLayoutType() == l.getLayoutType())))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
        int size = page.getPageSize() <= 0 ? all.size() : page.getPageSize();
        int from = Math.min(all.size(), Math.max(0, (page.getPageNo() - 1) * size));
        page.setResult(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        page.setTotalCount(all.size());
        return page;
    }

    /** Stores the layout entry for the form (a new id) and gives the form an empty layout version when it has none. */
    public com.zalmevel.common.form.layout.FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(
            com.zalmevel.common.form.layout.FormLayoutMultiple formLayoutMultiple, Form form, Map<String, Object> customParam, SimpleEmployee employee) {
        formLayoutMultiple.setId(formEngineStore.nextId());
        if (form != null) {
            formLayoutMultiple.setFormId(form.getId());
            formLayoutMultiple.setForm(form);
        }
        formLayoutMultiple.setOperator(employee);
        formLayoutMultiple.setCreateTime(new java.util.Date());
        formLayoutMultiple.setUpdateTime(formLayoutMultiple.getCreateTime());
        formEngineStore.layouts.put(formLayoutMultiple.getId(), formLayoutMultiple);
        if (formLayoutMultiple.getFormId() != null && !formEngineStore.layoutVersions.containsKey(formLayoutMultiple.getFormId())) {
            com.zalmevel.common.form.layout.FormLayoutVersion version = new com.zalmevel.common.form.layout.FormLayoutVersion();
            version.setId(formEngineStore.nextId());
            version.setFormId(formLayoutMultiple.getFormId());
            version.setName(formLayoutMultiple.getName());
            version.setMultipleLayoutId(String.valueOf(formLayoutMultiple.getId()));
            formEngineStore.layoutVersions.put(version.getFormId(), version);
        }
        return formLayoutMultiple;
    }

    /** A copy of the form (new id, the given name, type and module) with copies of its fields. */
    @Override
    public Form copyForm(Long formId, String formName, com.zalmevel.common.form.metadata.FormType formType, ModuleSource module, Form formNew,
                         SimpleEmployee user, ModuleSource sourceModule) {
        Form source = formId == null ? null : formEngineStore.forms.get(formId);
        if (source == null) {
            return null;
        }
        Form copy = formNew != null ? formNew : new Form();
        copy.setId(formEngineStore.nextId());
        copy.setName(formName != null ? formName : source.getName());
        copy.setOwnership(formType != null ? formType : source.getOwnership());
        copy.setModule(module != null ? module : source.getModule());
        copy.setDescribe(source.getDescribe());
        copy.setTenantKey(source.getTenantKey());
        copy.setCreator(user == null ? source.getCreator() : user.getId());
        copy.setCreateTime(new java.util.Date());
        formEngineStore.forms.put(copy.getId(), copy);
        for (FormField field : formEngineStore.fieldsOf(formId)) {
            FormField fieldCopy = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(field), FormField.class);
            fieldCopy.setId(formEngineStore.nextId());
            fieldCopy.setFormId(copy.getId());
            formEngineStore.fields.put(fieldCopy.getId(), fieldCopy);
        }
        return copy;
    }

    /** The form, given an empty layout version when it has none. */
    public Form checkFormLayout(Form form, SimpleEmployee currentUser) {
        if (form != null && form.getId() != null && !formEngineStore.layoutVersions.containsKey(form.getId())) {
            com.zalmevel.common.form.layout.FormLayoutVersion version = new com.zalmevel.common.form.layout.FormLayoutVersion();
            version.setId(formEngineStore.nextId());
            version.setFormId(form.getId());
            version.setName(form.getName());
            formEngineStore.layoutVersions.put(form.getId(), version);
        }
        return form;
    }

    /** Stores the params' form data (a new id when it has none). */
    public FormData saveFormData(com.zalmevel.common.form.param.FormDataParam params, SimpleEmployee user) {
        FormData data = params == null ? null : params.getFormData();
        if (data == null) {
            return null;
        }
        if (data.getId() == null) {
            data.setId(formEngineStore.nextId());
        }
        if (data.getModule() == null) {
            data.setModule(params.getModule());
        }
        formEngineStore.formData.put(data.getId(), data);
        return data;
    }

    /** The stored data named by the params' custom param "dataId" (or "formDataId"); null when there is none. */
    public FormData getFormDataByParams(FormParam params, SimpleEmployee user) {
        Map<String, Object> customParam = params == null ? null : params.getCustomParam();
        if (customParam == null) {
            return null;
        }
        Object dataId = customParam.get("dataId") != null ? customParam.get("dataId") : customParam.get("formDataId");
        if (dataId == null || String.valueOf(dataId).isEmpty()) {
            return null;
        }
        return formEngineStore.formData.get(Long.valueOf(String.valueOf(dataId)));
    }

    /** The layout of the params and its form, as previewed. */
    public com.zalmevel.common.form.dto.builder.FormPreviewDto findPreviewForm(com.zalmevel.common.form.param.FormBuilderParam params, SimpleEmployee employee) {
        com.zalmevel.common.form.dto.builder.FormPreviewDto dto = new com.zalmevel.common.form.dto.builder.FormPreviewDto();
        com.zalmevel.common.form.layout.FormLayoutVersion layout = params == null ? null : params.getFormLayout();
        if (layout != null && layout.getFormId() != null) {
            dto.setForm(formEngineStore.forms.get(layout.getFormId()));
            com.zalmevel.common.form.layout.FormLayoutVersion stored = formEngineStore.layoutVersions.get(layout.getFormId());
            dto.setFormLayout(stored != null ? stored : layout);
        } else {
            dto.setFormLayout(layout);
        }
        return dto;
    }

    /** Stores the form (a new id when it has none) and the layout as its current version. */
    public Form saveCompleteForm(Form form, com.zalmevel.common.form.layout.FormLayoutVersion layout, SimpleEmployee user) {
        if (form.getId() == null) {
            form.setId(formEngineStore.nextId());
        }
        if (form.getCreateTime() == null) {
            form.setCreateTime(new java.util.Date());
        }
        formEngineStore.forms.put(form.getId(), form);
        if (layout != null) {
            if (layout.getId() == null) {
                layout.setId(formEngineStore.nextId());
            }
            layout.setFormId(form.getId());
            formEngineStore.layoutVersions.put(form.getId(), layout);
        }
        return form;
    }

    /** Stores the form and the layout as its current version (under a layout entry of its own when it has none). */
    public com.zalmevel.common.form.layout.FormLayoutVersion saveFormAndLayout(Form form, com.zalmevel.common.form.layout.FormLayoutVersion layout,
                                                                               Map<String, Object> customParam, SimpleEmployee employee) {
        saveCompleteForm(form, layout, employee);
        if (layout.getMultipleLayoutId() == null || layout.getMultipleLayoutId().isEmpty()) {
            com.zalmevel.common.form.layout.FormLayoutMultiple entry = new com.zalmevel.common.form.layout.FormLayoutMultiple();
            entry.setName(layout.getName());
            createFormLayoutMultipleAndInitFormLayout(entry, form, customParam, employee);
            layout.setMultipleLayoutId(String.valueOf(entry.getId()));
        }
        return layout;
    }

    /** Marks the form and its fields deleted. */
    public void deleteForm(Form form, SimpleEmployee currentUser) {
        Form stored = form == null || form.getId() == null ? null : formEngineStore.forms.get(form.getId());
        if (stored == null) {
            return;
        }
        stored.setDelete(true);
        formEngineStore.fieldsOf(stored.getId()).forEach(f -> f.setDelete(true));
    }

    /** One page of the fields (not deleted) of the param's forms. */
    public com.zalmevel.teams.core.orm.mybatis.Page<FormField> listFormField(com.zalmevel.teams.core.orm.mybatis.Page<FormField> page,
                                                                            com.zalmevel.common.form.param.BrowserConfigParam param, SimpleEmployee employee) {
        List<Long> formIds = param == null || param.getFormIdList() == null ? new ArrayList<>() : param.getFormIdList();
        List<FormField> all = formIds.stream().flatMap(id -> formEngineStore.fieldsOf(id).stream()).filter(f -> !f.isDelete())
                .collect(Collectors.toList());
        int size = page.getPageSize() <= 0 ? all.size() : page.getPageSize();
        int from = Math.min(all.size(), Math.max(0, (page.getPageNo() - 1) * size));
        page.setResult(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        page.setTotalCount(all.size());
        return page;
    }

    /** The fields of the entity's form matching its field ids, component keys, sub form and deletion. */
    public List<FormField> listFormFieldAdvanceByEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
        return queryFieldAndSubFieldByFormId(entity == null ? null : entity.getFormId(), entity, employee == null ? null : employee.getTenantKey());
    }

    /** New (unsaved) data of the params' form holding the params' initial values. */
    public FormData getDefaultDataByParams(FormParam params, SimpleEmployee user) {
        FormData data = new FormData();
        data.setFormId(params == null ? null : params.getFormId());
        data.setModule(params == null ? null : params.getModule());
        List<com.zalmevel.common.form.data.detail.FormDataDetail> details = new ArrayList<>();
        if (params != null && params.getInitialDatas() != null) {
            for (com.zalmevel.common.form.dto.data.InitialDataDto initialData : params.getInitialDatas()) {
                if (initialData == null || initialData.getFieldId() == null) {
                    continue;
                }
                com.zalmevel.common.form.data.detail.FormDataDetail detail = new com.zalmevel.common.form.data.detail.FormDataDetail();
                FormField field = formEngineStore.fields.get(initialData.getFieldId());
                if (field == null) {
                    field = new FormField();
                    field.setId(initialData.getFieldId());
                }
                detail.setFormField(field);
                detail.setContent(initialData.getContent());
                details.add(detail);
            }
        }
        data.setDataDetails(details);
        return data;
    }

    /** The stored data with its form and the form's current layout. */
    public FormData getFormdataAndLayoutById(Long dataId, SimpleEmployee user) {
        FormData data = getFullFormData(dataId, user);
        if (data != null && data.getFormId() != null) {
            data.setForm(formEngineStore.forms.get(data.getFormId()));
            data.setFormLayout(formEngineStore.layoutVersions.get(data.getFormId()));
        }
        return data;
    }

    /** The form's fields with the delete state (1 deleted, 0 not; all when null). */
    public List<FormField> getFormFieldListByStatus(Long formId, Integer isDel, SimpleEmployee user) {
        return formEngineStore.fieldsOf(formId).stream().filter(f -> isDel == null || isDel == (f.isDelete() ? 1 : 0))
                .collect(Collectors.toList());
    }

    /** The components placed for the field; this form engine keeps no component placement, so none. */
    public List<com.zalmevel.common.form.builder.entity.FormFieldExistComps> getFormFieldExistNew(FormField field, Map<String, Object> params, SimpleEmployee employee) {
        return new ArrayList<>();
    }

    /** The form's current layout version with its pages of the layout type. */
    @Override
    public com.zalmevel.common.form.layout.FormLayoutVersion getByFormIdAndType(long formId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee user) {
        com.zalmevel.common.form.layout.FormLayoutVersion current = formEngineStore.layoutVersions.get(formId);
        if (current == null || current.getPageLayouts() == null || layoutType == null) {
            return current;
        }
        com.zalmevel.common.form.layout.FormLayoutVersion result = new com.zalmevel.common.form.layout.FormLayoutVersion();
        result.setId(current.getId());
        result.setFormId(current.getFormId());
        result.setName(current.getName());
        result.setMultipleLayoutId(current.getMultipleLayoutId());
        result.setFieldReads(current.getFieldReads());
        result.setFieldWrites(current.getFieldWrites());
        result.setPageLayouts(current.getPageLayouts().stream()
                .filter(p -> p.getLayoutType() != null && p.getLayoutType().name().equals(layoutType.name())).collect(Collectors.toList()));
        return result;
    }

    @Override
    public List<com.zalmevel.common.form.metadata.subform.SubForm> getSubFormListbyStatus(Long formId, Integer isDel, SimpleEmployee user) {
        return formEngineStore.subForms.values().stream()
                .filter(sf -> sf.getForm() != null && Objects.equals(formId, sf.getForm().getId()))
                .filter(sf -> isDel == null || isDel == (sf.isDelete() ? 1 : 0))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }
}
