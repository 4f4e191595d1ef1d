// Stand-in for the platform's FormBuilderServiceImpl (com.zalmevel.common.form.builder); not this product's code.
package com.zalmevel.common.form.builder;

import org.springframework.beans.factory.annotation.Autowired;
import java.util.ArrayList;
import com.zalmevel.common.form.builder.dto.FormBuilderDto;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import java.util.List;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.builder.FormBuilderService;

public class FormBuilderServiceImpl implements FormBuilderService {

    @Autowired
    protected FormEngineStore formEngineStore;
    /** Stores the layout as the form's current version. */
    public WeaResult<FormBuilderDto> saveFormAndLayout(FormBuilderParam params, SimpleEmployee currUser) {
        FormLayoutVersion layout = createFormLayout(params, currUser);
        FormBuilderDto dto = new FormBuilderDto();
        dto.setFormLayout(FormLayoutVersionDto.convertToDto(layout));
        if (layout != null && layout.getMultipleLayoutId() != null) {
            dto.setFormLayoutMultiple(FormLayoutMultipleDto.convertToDtoBuilder(formEngineStore.layouts.get(Long.parseLong(layout.getMultipleLayoutId()))));
        }
        return WeaResult.success(dto);
    }
    public WeaResult<FormBuilderDto> getFormLayout(FormBuilderParam params, SimpleEmployee currUser) {
        FormBuilderDto dto = new FormBuilderDto();
        Long formId = params.getFormLayout() == null ? null : params.getFormLayout().getFormId();
        dto.setFormLayout(FormLayoutVersionDto.convertToDto(formId == null ? null : formEngineStore.layoutVersions.get(formId)));
        return WeaResult.success(dto);
    }
    /** The components already placed on the layout; this stand-in keeps none. */
    public WeaResult<List<FormFieldExistComps>> getFormFieldExist(FormBuilderParam params, SimpleEmployee currUser) {
        return WeaResult.success(new ArrayList<>());
    }
    @Override
    public FormLayoutVersion createFormLayout(FormBuilderParam params, SimpleEmployee user) {
        FormLayoutVersion layout = params.getFormLayout();
        if (layout == null) {
            return null;
        }
        if (layout.getId() == null) {
            layout.setId(formEngineStore.nextId());
        }
        if (layout.getFormId() != null) {
            formEngineStore.layoutVersions.put(layout.getFormId(), layout);
        }
        return layout;
    }

    /**
     * The layout becomes the form's current version under a new layout entry, copied from the old
     * entry (terminal and layout type) with the layout's name.
     */
    @Override
    public FormLayoutVersion createFormLayout(com.zalmevel.common.form.metadata.Form form, FormLayoutVersion layout, String oldMultipleLayoutId, SimpleEmployee user) {
        if (layout == null) {
            return null;
        }
        com.zalmevel.common.form.layout.FormLayoutMultiple old = oldMultipleLayoutId == null || oldMultipleLayoutId.isEmpty()
                ? null : formEngineStore.layouts.get(Long.parseLong(oldMultipleLayoutId));
        com.zalmevel.common.form.layout.FormLayoutMultiple entry = new com.zalmevel.common.form.layout.FormLayoutMultiple();
        entry.setId(formEngineStore.nextId());
        entry.setName(layout.getName());
        entry.setFormId(form == null ? layout.getFormId() : form.getId());
        entry.setForm(form);
        entry.setOperator(user);
        if (old != null) {
            entry.setDescribe(old.getDescribe());
            entry.setTerminalType(old.getTerminalType());
            entry.setLayoutType(old.getLayoutType());
            entry.setRefId(old.getRefId());
        }
        entry.setCreateTime(new java.util.Date());
        entry.setUpdateTime(entry.getCreateTime());
        formEngineStore.layouts.put(entry.getId(), entry);
        layout.setFormId(entry.getFormId());
        layout.setMultipleLayoutId(String.valueOf(entry.getId()));
        FormBuilderParam params = new FormBuilderParam();
        params.setFormLayout(layout);
        return createFormLayout(params, user);
    }
}
