// Stand-in for the form engine's FormLayoutMultipleAPIService; not this product's code.
package com.zalmevel.common.form.store;

import java.util.ArrayList;
import java.util.Date;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleCopyDto;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleCopyParam;
import java.util.IdentityHashMap;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import java.util.LinkedHashMap;
import java.util.Map;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class FormLayoutMultipleAPIServiceStandIn implements FormLayoutMultipleAPIService {
    private final FormEngineStore store;

    public FormLayoutMultipleAPIServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    @Override
    public List<FormLayoutMultiple> listFormLayoutMultipleByEntity(FormLayoutMultipleSearchEntity entity, SimpleEmployee employee) {
        return store.layouts.values().stream()
                .filter(l -> entity.getFormId() == null || Objects.equals(entity.getFormId(), l.getFormId()))
                .filter(l -> entity.getLayoutIds() == null || entity.getLayoutIds().contains(l.getId()))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    @Override
    public com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> getFormLayoutMultiplePageByEntity(FormLayoutMultipleSearchEntity entity, com.zalmevel.teams.core.orm.mybatis.Page<FormLayoutMultiple> page, SimpleEmployee employee) {
        List<FormLayoutMultiple> all = listFormLayoutMultipleByEntity(entity, employee);
        int from = Math.min(all.size(), Math.max(0, (page.getCurrent() - 1) * page.getSize()));
        int to = Math.min(all.size(), from + page.getSize());
        page.setTotalCount(all.size());
        page.setRecords(new ArrayList<>(all.subList(from, to)));
        return page;
    }
    @Override
    public FormLayoutMultiple getDefaultByFormId(Long formId, SimpleEmployee employee) {
        return getDefaultByFormId(formId, null, false, employee);
    }
    /** Each component as one layout component entity of the layout type. */
    @Override
    public List<LayoutComponentEntity> initComponent(List<com.zalmevel.common.form.component.base.Component> components, com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType, SimpleEmployee employee) {
        List<LayoutComponentEntity> result = new ArrayList<>();
        if (components != null) {
            for (com.zalmevel.common.form.component.base.Component component : components) {
                LayoutComponentEntity entity = new LayoutComponentEntity();
                entity.setCategory(layoutType == null ? null : layoutType.name());
                result.add(entity);
            }
        }
        return result;
    }
    /** The form's default layout (of the terminal, when given). */
    @Override
    public FormLayoutMultiple getDefaultByFormId(Long formId, TerminalType terminalType, boolean needI18n, SimpleEmployee employee) {
        return store.layouts.values().stream()
                .filter(l -> Objects.equals(formId, l.getFormId()) && l.isDefault())
                .filter(l -> terminalType == null || terminalType == l.getTerminalType())
                .min((a, b) -> Long.compare(a.getId(), b.getId())).orElse(null);
    }
    /** Copies the layouts to the target form (or the same form); source id -> copy id. */
    @Override
    public Map<Long, Long> batchCopyFormLayoutMultiple(FormLayoutMultipleCopyParam copyParam, SimpleEmployee employee) {
        Map<Long, Long> ids = new LinkedHashMap<>();
        List<Long> sourceIds = copyParam.getLayoutIds() != null ? copyParam.getLayoutIds() : copyParam.getSourceIds();
        if (sourceIds != null) {
            for (Long id : sourceIds) {
                FormLayoutMultiple copy = copyLayout(id, copyParam);
                if (copy != null) {
                    ids.put(id, copy.getId());
                }
            }
        }
        return ids;
    }
    private FormLayoutMultiple copyLayout(Long id, FormLayoutMultipleCopyParam copyParam) {
        FormLayoutMultiple source = id == null ? null : store.layouts.get(id);
        if (source == null) {
            return null;
        }
        FormLayoutMultiple copy = new FormLayoutMultiple();
        copy.setId(store.nextId());
        copy.setName(source.getName());
        copy.setDescribe(source.getDescribe());
        copy.setDefault(source.isDefault());
        copy.setTerminalType(source.getTerminalType());
        copy.setLayoutType(source.getLayoutType());
        copy.setFormId(copyParam.getTargetFormId() != null ? copyParam.getTargetFormId()
                : copyParam.getFormId() != null ? copyParam.getFormId() : source.getFormId());
        copy.setRefId(copyParam.getTargetRefId() != null ? copyParam.getTargetRefId()
                : copyParam.getRefIdMap() != null && copyParam.getRefIdMap().containsKey(source.getRefId()) ? copyParam.getRefIdMap().get(source.getRefId()) : source.getRefId());
        copy.setForm(store.forms.get(copy.getFormId()));
        copy.setFieldIds(source.getFieldIds());
        copy.setCreateTime(new Date());
        copy.setUpdateTime(copy.getCreateTime());
        store.layouts.put(copy.getId(), copy);
        return copy;
    }
    @Override
    public FormLayoutMultipleCopyDto batchCopy(FormLayoutMultipleCopyParam copyParam, SimpleEmployee employee) {
        FormLayoutMultipleCopyDto dto = new FormLayoutMultipleCopyDto();
        dto.setIdMap(batchCopyFormLayoutMultiple(copyParam, employee));
        dto.setLayoutIdMap(dto.getIdMap());
        dto.setCustomParam(copyParam.getCustomParam());
        return dto;
    }
    @Override
    public FormLayoutMultiple getById(Long id) {
        return id == null ? null : store.layouts.get(id);
    }
    /** isDelete 1 removes the layout from the store. */
    @Override
    public void updateIsDelete(Long id, Integer isDelete, SimpleEmployee employee) {
        if (id != null && Integer.valueOf(1).equals(isDelete)) {
            store.layouts.remove(id);
        }
    }
    /** Like batchCopyFormLayoutMultiple, each listed id copied once per time it is listed. */
    @Override
    public IdentityHashMap<Long, Long> batchCopyDuplicateFormLayoutMultiple(FormLayoutMultipleCopyParam copyParam, SimpleEmployee employee) {
        IdentityHashMap<Long, Long> ids = new IdentityHashMap<>();
        if (copyParam.getLayoutIds() != null) {
            for (Long id : copyParam.getLayoutIds()) {
                FormLayoutMultiple copy = copyLayout(id, copyParam);
                if (copy != null) {
                    ids.put(new Long(id), copy.getId());
                }
            }
        }
        return ids;
    }

    /** The form is the layout's when no form id is given. */
    @Override
    public Map<String, com.zalmevel.common.form.relate.view.FormViewRelateConfig> getViewConfigMergeFieldPermission(Long formId, Long layoutId, int type, List<Long> permissionIds, SimpleEmployee employee) {
        Long form = formId;
        if (form == null && layoutId != null && store.layouts.get(layoutId) != null) {
            form = store.layouts.get(layoutId).getFormId();
        }
        List<Long> fieldIds = null;
        if (permissionIds != null && !permissionIds.isEmpty()) {
            fieldIds = new ArrayList<>();
            for (Long permissionId : permissionIds) {
                com.zalmevel.common.form.fieldpermission.FieldPermission permission = store.fieldPermissions.get(permissionId);
                if (permission != null && permission.getPermissionDetails() != null) {
                    for (com.zalmevel.common.form.fieldpermission.FieldPermissionDetail d : permission.getPermissionDetails()) {
                        fieldIds.add(d.getFieldId());
                    }
                }
            }
        }
        Map<String, com.zalmevel.common.form.relate.view.FormViewRelateConfig> result = new LinkedHashMap<>();
        for (com.zalmevel.common.form.relate.view.FormViewRelateConfig config : store.viewRelateConfigs.getOrDefault(form, new ArrayList<>())) {
            if (config.getFieldId() != null && (fieldIds == null || fieldIds.contains(config.getFieldId()))) {
                result.put(String.valueOf(config.getFieldId()), config);
            }
        }
        return result;
    }

    /** Stores the layout for the form under a new id. */
    @Override
    public FormLayoutMultiple createFormLayoutMultipleAndInitFormLayout(FormLayoutMultiple formLayout, com.zalmevel.common.form.metadata.Form form, SimpleEmployee employee) {
        formLayout.setId(store.nextId());
        if (form != null && form.getId() != null) {
            formLayout.setFormId(form.getId());
            formLayout.setForm(store.forms.getOrDefault(form.getId(), form));
        }
        if (formLayout.getTerminalType() == null) {
            formLayout.setTerminalType(TerminalType.PC);
        }
        formLayout.setCreateTime(new Date());
        formLayout.setUpdateTime(formLayout.getCreateTime());
        store.layouts.put(formLayout.getId(), formLayout);
        return formLayout;
    }

    @Override
    public FormLayoutMultiple copyFormLayoutMultipleById(Long id, FormLayoutMultiple condition, SimpleEmployee employee) {
        FormLayoutMultiple copy = copyLayout(id, new FormLayoutMultipleCopyParam());
        if (copy != null && condition != null) {
            if (condition.getName() != null) {
                copy.setName(condition.getName());
            }
            if (condition.getDescribe() != null) {
                copy.setDescribe(condition.getDescribe());
            }
            copy.setFieldIds(condition.getFieldIds());
        }
        return copy;
    }
}
