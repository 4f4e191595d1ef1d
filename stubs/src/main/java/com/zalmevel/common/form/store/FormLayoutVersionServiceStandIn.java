// Stand-in for the form engine's FormLayoutVersionService; not this product's code.
package com.zalmevel.common.form.store;

import java.util.stream.Collectors;
import java.util.ArrayList;
import java.util.Collections;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import java.util.Objects;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Component;

@Component
public class FormLayoutVersionServiceStandIn implements FormLayoutVersionService {
    private final FormEngineStore store;

    public FormLayoutVersionServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The stored form's current layout version (made on first use); null for a form not stored. */
    @Override
    public FormLayoutVersion getByFormIdRewrite(Long formId, SimpleEmployee employee) {
        if (formId == null || !store.forms.containsKey(formId)) {
            return null;
        }
        return store.layoutVersions.computeIfAbsent(formId, id -> {
            FormLayoutVersion version = new FormLayoutVersion();
            version.setId(store.nextId());
            version.setFormId(id);
            return version;
        });
    }

    /** A new layout version of the form, stored as its current one. */
    @Override
    public FormLayoutVersion initLayoutByViewAttr(FormViewAttrParam params, SimpleEmployee employee) {
        FormLayoutVersion layout = new FormLayoutVersion();
        layout.setId(store.nextId());
        if (params.getPageLayout() != null) {
            layout.setPageLayouts(new ArrayList<>(Collections.singletonList(params.getPageLayout())));
        }
        return layout;
    }
    /** The stored version with the id, keeping only its pages of the layout type. */
    @Override
    public FormLayoutVersion getByLayoutIdAndType(Long layoutId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee employee) {
        FormLayoutVersion layout = getEBFormLayoutById(layoutId);
        if (layout == null || layout.getPageLayouts() == null || layoutType == null) {
            return layout;
        }
        FormLayoutVersion result = new FormLayoutVersion();
        result.setId(layout.getId());
        result.setFormId(layout.getFormId());
        result.setName(layout.getName());
        result.setMultipleLayoutId(layout.getMultipleLayoutId());
        result.setPageLayouts(layout.getPageLayouts().stream().filter(p -> p.getLayoutType() != null && p.getLayoutType().name().equals(layoutType.name())).collect(Collectors.toList()));
        return result;
    }
    @Override
    public FormLayoutVersion getEBFormLayoutById(Long layoutId) {
        return store.layoutVersions.values().stream().filter(l -> Objects.equals(l.getId(), layoutId)).findFirst().orElse(null);
    }

    @Override
    public FormLayoutVersion getByFormId(Long formId) {
        return formId == null ? null : store.layoutVersions.get(formId);
    }

    @Override
    public FormLayoutVersion getDynamicLayout(com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto params, SimpleEmployee employee) {
        return params == null ? null : getByFormIdRewrite(params.getFormId(), employee);
    }

    /** The form's current layout version (this form engine keeps one per form) with its pages of the layout type. */
    @Override
    public FormLayoutVersion getNewestLayoutByFormId(Long formId, com.zalmevel.common.form.layout.LayoutType layoutType) {
        FormLayoutVersion current = getByFormId(formId);
        return current == null ? null : getByLayoutIdAndType(current.getId(), layoutType, null);
    }

    @Override
    public FormLayoutVersion getByFormIdAndType(long formId, com.zalmevel.common.form.layout.LayoutType layoutType, SimpleEmployee employee) {
        FormLayoutVersion current = getByFormId(formId);
        return current == null ? null : getByLayoutIdAndType(current.getId(), layoutType, employee);
    }
}
