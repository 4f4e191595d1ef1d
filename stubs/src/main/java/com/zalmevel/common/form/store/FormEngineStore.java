// Stand-in for the form engine's storage (forms, fields, options, layouts and form data); not this product's code.
package com.zalmevel.common.form.store;

import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubForm;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.List;

import org.springframework.stereotype.Component;

/** In-process store of the form engine stand-ins: what one service call writes, the next one reads. */
@Component
public class FormEngineStore {
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    public final Map<Long, Form> forms = new ConcurrentHashMap<>();
    public final Map<Long, SubForm> subForms = new ConcurrentHashMap<>();
    public final Map<Long, FormField> fields = new ConcurrentHashMap<>();
    public final Map<Long, FieldOption> options = new ConcurrentHashMap<>();
    public final Map<Long, ComplexField> complexFields = new ConcurrentHashMap<>();
    public final Map<Long, FormLayoutMultiple> layouts = new ConcurrentHashMap<>();
    /** form id -> the form's current layout version */
    public final Map<Long, FormLayoutVersion> layoutVersions = new ConcurrentHashMap<>();
    public final Map<Long, FormData> formData = new ConcurrentHashMap<>();

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The fields of a form, ordered by id. */
    public List<FormField> fieldsOf(Long formId) {
        return fields.values().stream().filter(f -> Objects.equals(f.getFormId(), formId))
                .sorted((a, b) -> Long.compare(a.getId(), b.getId())).collect(Collectors.toList());
    }

    /** field permission id -> permission; form id -> its field linkages and view linkages. */
    public final Map<Long, FieldPermission> fieldPermissions = new ConcurrentHashMap<>();
    public final Map<Long, List<FdLinkage>> fdLinkages = new ConcurrentHashMap<>();
    public final Map<Long, List<FormViewLinkage>> viewLinkages = new ConcurrentHashMap<>();
}
