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
    /** The business-field cache (module -> its business fields), emptied by BusinessService.clearCache. */
    public final Map<String, Object> businessCache = new ConcurrentHashMap<>();
    /** effect value id -> value (field-linkage effect options). */
    public final Map<Long, com.zalmevel.common.form.setting.effect.po.FdEffectValue> fdEffectValues = new ConcurrentHashMap<>();
    /** module (or "form:" + form id) -> its base setting. */
    public final Map<String, com.zalmevel.common.form.metadata.setting.FormBaseSetting> baseSettings = new ConcurrentHashMap<>();
    /** folder-reference id -> reference of a form file field to a document folder. */
    public final Map<Long, com.zalmevel.common.form.setting.folder.FormFolderRef> folderRefs = new ConcurrentHashMap<>();
    /** file id -> uploaded file, and its bytes. */
    public final Map<Long, com.zalmevel.eteams.file.client.file.FileObj> files = new ConcurrentHashMap<>();
    public final Map<Long, byte[]> fileContents = new ConcurrentHashMap<>();
    /** form data id -> its change records (newest last). */
    public final Map<Long, List<com.zalmevel.common.form.data.log.FormDataRecordLog>> dataLogs = new ConcurrentHashMap<>();
    /** form data id -> the layout version it was shown/saved with. */
    public final Map<Long, Long> dataLayoutVersions = new ConcurrentHashMap<>();
    /** form id -> its view-relate settings. */
    public final Map<Long, List<com.zalmevel.common.form.relate.view.FormViewRelateConfig>> viewRelateConfigs = new ConcurrentHashMap<>();
    /** field id -> the field's secret level (a reader of a lower level does not see its value). */
    public final Map<Long, Integer> fieldSecretLevels = new ConcurrentHashMap<>();
    /** permission id -> the conversion that was made of it. */
    public final Map<Long, com.zalmevel.common.form.param.field.permission.FieldPermissionConvertParam> convertedPermissions = new ConcurrentHashMap<>();
    /** workflow id -> the signing centre's flow point of that workflow. */
    public final Map<Long, com.zalmevel.signcenter.api.entity.contract.SignContractFlowPoint> signFlowPoints = new ConcurrentHashMap<>();
    /** browser-data definitions: target id (e.g. workflow id) -> field id -> definition. */
    public final Map<String, Map<String, Object>> browserConfigs = new ConcurrentHashMap<>();
    /** attachment configs: form id + ":" + reference id -> config. */
    public final Map<String, com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig> attachmentConfigs = new ConcurrentHashMap<>();

}
