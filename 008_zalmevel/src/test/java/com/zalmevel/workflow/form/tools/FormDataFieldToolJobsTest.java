package com.zalmevel.workflow.form.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDetailDto;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 058_tools' FormDataTool and FormFieldTool beans in the program, over the form engine stand-in's store. */
class FormDataFieldToolJobsTest extends ProgramTestBase {

    @Autowired
    private FormDataTool formDataTool;

    @Autowired
    private FormFieldTool formFieldTool;

    @Autowired
    private FormEngineStore store;

    private final WeaUser user = user();

    private long formId;
    private long title;
    private long amount;

    private static WeaUser user() {
        WeaUser user = new WeaUser();
        user.setUserId(1L);
        user.setTenantKey("default");
        return user;
    }

    /** A form with a required "Title", an optional "Amount" and a deleted "Old" field. */
    private void form() {
        Form form = new Form();
        form.setId(store.nextId());
        form.setName("field tool form");
        form.setStatus(FormStatus.enable);
        store.forms.put(form.getId(), form);
        formId = form.getId();
        title = field("Title", true, false);
        amount = field("Amount", false, false);
        field("Old", false, true);
    }

    private long field(String name, boolean required, boolean deleted) {
        FormField field = new FormField();
        field.setId(store.nextId());
        field.setFormId(formId);
        field.setTitle(name);
        field.setComponentKey("Text");
        field.setRequired(required);
        field.setDelete(deleted);
        store.fields.put(field.getId(), field);
        return field.getId();
    }

    private WfFormDataDetailDto value(long fieldId, String value) {
        WfFormDataDetailDto dto = new WfFormDataDetailDto();
        dto.setFieldId(fieldId);
        dto.setValue(value);
        return dto;
    }

    private PermissionCheckResEntity required(long dataId) {
        WfFormPermissionCondition condition = new WfFormPermissionCondition();
        condition.setDataId(dataId);
        condition.setRelateKey(formId);
        condition.setPermissionId(1L);
        return formDataTool.requiredVerify(condition, user);
    }

    private List<String> values(long dataId, List<Long> fieldIds) {
        WfFieldValueCondition condition = new WfFieldValueCondition();
        condition.setDataId(dataId);
        condition.setFieldIdList(new ArrayList<>(fieldIds));
        return formDataTool.getFieldValueByCondition(condition, user).stream()
                .map(v -> v.getName() + "=" + v.getRealValue()).collect(Collectors.toList());
    }

    @Test
    void formDataIsCreatedFilledReadBackAndCheckedForRequiredFields() {
        form();
        WfFormDataDto create = new WfFormDataDto();
        create.setFormId(formId);
        create.setOperateType(OperationType.SAVE);
        create.setOtherParams(Map.of("refId", "req-1"));
        long dataId = formDataTool.createFormData(create, user);
        FormData stored = store.formData.get(dataId);
        assertEquals(List.of(formId, "req-1", OperationType.SAVE), List.of(stored.getFormId(), stored.getRefId(), stored.getType()));

        PermissionCheckResEntity missing = required(dataId);
        assertEquals(List.of(false, "Title"), List.of(missing.isData(), missing.getMsg()));

        WfFormDataDto change = new WfFormDataDto();
        change.setDataId(dataId);
        change.setFormId(formId);
        change.setFieldValues(List.of(value(title, "Trip"), value(amount, "12")));
        assertTrue(formDataTool.changeFormData(change, user));
        assertEquals(List.of("Amount=12"), values(dataId, List.of(amount)));
        assertEquals(List.of("Title=Trip", "Amount=12"), values(dataId, List.of()));
        assertTrue(required(dataId).isData());
    }

    @Test
    void fieldQueriesListFieldsOptionsAndEditableFields() {
        form();
        WfFormFieldCondition byForm = new WfFormFieldCondition();
        byForm.setRelateKey(formId);
        byForm.setDeleteType(0);
        assertEquals(List.of("Title", "Amount"), formFieldTool.getFormFieldByCondition(byForm, user).stream()
                .map(WfFormFieldEntity::getName).collect(Collectors.toList()));
        WfFormFieldCondition byName = new WfFormFieldCondition();
        byName.setRelateKey(formId);
        byName.setFieldName("Amo");
        assertEquals(List.of(amount), formFieldTool.getFormFieldByCondition(byName, user).stream()
                .map(WfFormFieldEntity::getId).collect(Collectors.toList()));

        option(title, "Yes", false);
        option(title, "No", true);
        WfFormFieldCondition options = new WfFormFieldCondition();
        options.setFieldId(title);
        assertEquals(List.of("Yes"), formFieldTool.getFieldOptionByCondition(options, user).stream()
                .map(WfFieldOptionEntity::getName).collect(Collectors.toList()));

        WfFormPermissionCondition editable = new WfFormPermissionCondition();
        editable.setRelateKey(formId);
        editable.setPermissionId(1L);
        PermissionCheckResEntity result = formFieldTool.hasEditableField(editable, user);
        assertEquals(List.of(true, "Title,Amount"), List.of(result.isData(), result.getMsg()));
    }

    @Test
    void aConditionWithoutFormOrFieldsFindsNoFields() {
        form();
        assertEquals(List.of(), formFieldTool.getFormFieldByCondition(new WfFormFieldCondition(), user));
    }

    private void option(long fieldId, String name, boolean deleted) {
        FieldOption option = new FieldOption();
        option.setId(store.nextId());
        option.setFieldId(fieldId);
        option.setFormId(formId);
        option.setName(name);
        option.setValueKey(name.toLowerCase());
        option.setDelete(deleted);
        store.options.put(option.getId(), option);
    }
}
