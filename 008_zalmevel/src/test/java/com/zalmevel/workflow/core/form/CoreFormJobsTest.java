package com.zalmevel.workflow.core.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.teams.datamodelclient.customselect.entity.SelectEntity;
import com.zalmevel.teams.datamodelclient.dataset.sqlView.SelectItemMapService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfNodeLayoutRelateDto;
import com.zalmevel.workflow.common.dto.version.WfCnvCopyFormSettingDto;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.version.WfCnvFormEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormSettingCopyRest;
import com.zalmevel.workflow.core.api.rest.form.WfcNodeFormRest;
import com.zalmevel.workflow.core.form.services.impl.WfcContextServiceImpl;
import com.zalmevel.workflow.core.form.services.impl.WfcVirtualFieldServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** 039_workflow's core.form and engine.formdef jobs in the program: controllers, RPC services, request form data. */
class CoreFormJobsTest extends ProgramTestBase {

    private static final String FORM_API = "/api/workflow/core/form";

    @Autowired
    private FormEngineStore store;

    @Autowired
    @Qualifier("dataRelateUtil")
    private DataRelateUtil dataRelateUtil;

    @Autowired
    @Qualifier("workflow_SelectItemMapService")
    private SelectItemMapService selectItemMapService;

    @Autowired
    @Qualifier("workflow_wfcFormSettingCopyRest")
    private WfcFormSettingCopyRest formSettingCopyRest;

    @Autowired
    @Qualifier("workflow_wfcNodeFormRestImpl")
    private WfcNodeFormRest nodeFormRest;

    @Autowired
    @Qualifier("workflowPath_FormRelateRest")
    private WfpRelateFormRest relateFormRest;

    /** An id of this run, so rows of earlier runs in the same database never match. */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    private static long newId() {
        return IDS.incrementAndGet();
    }

    private static WeaUser user() {
        return OrgUtil.getUser(1L);
    }

    private static SimpleEmployee employee() {
        SimpleEmployee employee = new SimpleEmployee(1L);
        employee.setEmployeeId(1L);
        employee.setTenantKey(user().getTenantKey());
        return employee;
    }

    private FormField field(long formId, String title, String componentKey) {
        FormField field = new FormField();
        field.setId(newId());
        field.setFormId(formId);
        field.setTitle(title);
        field.setComponentKey(componentKey);
        store.fields.put(field.getId(), field);
        return field;
    }

    // ---- request form data (DataRelateUtil -> DataRelateService commands -> DataRelateDao) ----

    @Test
    void formDataAddedForARequestIsFoundBothWays() {
        long workflowId = newId(), requestId = newId(), relateFormId = newId(), dataId = newId();
        assertEquals(200L, dataRelateUtil.addFormDataRelate(workflowId, requestId, relateFormId, dataId, false, user()));
        // the same request and form again: the stored data id, no second row
        assertEquals(dataId, dataRelateUtil.addFormDataRelate(workflowId, requestId, relateFormId, newId(), false, user()));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_form_data WHERE requestid = ?", Integer.class, requestId));
        assertEquals(dataId, dataRelateUtil.getFormDataId(requestId, relateFormId, user()));
        assertEquals(relateFormId, dataRelateUtil.getRelateFormIdByRequestId(requestId, user()));
        assertEquals(requestId, dataRelateUtil.getRequestIdByDataId(dataId, user()));
        List<FormDataEntity> entities = dataRelateUtil.getFormDataEntities(Arrays.asList(requestId), user());
        assertEquals(1, entities.size());
        assertEquals(workflowId, entities.get(0).getWorkflowId());
        assertEquals(dataId, entities.get(0).getDataId());
    }

    @Test
    void unknownRequestAndDataGiveMinusOne() {
        assertEquals(-1L, dataRelateUtil.getFormDataId(newId(), newId(), user()));
        assertEquals(-1L, dataRelateUtil.getRequestIdByDataId(newId(), user()));
    }

    @Test
    void deleteCompleteDeleteAndRecoverSetTheDeleteType() {
        long requestId = newId(), dataId = newId();
        dataRelateUtil.addFormDataRelate(newId(), requestId, newId(), dataId, false, user());
        String state = "SELECT delete_type FROM wfc_form_data WHERE requestid = ?";
        assertEquals(dataId, dataRelateUtil.deleteFormData(requestId, user()));
        assertEquals(1, jdbc.queryForObject(state, Integer.class, requestId));
        assertEquals(dataId, dataRelateUtil.completeDeleteFormData(requestId, user()));
        assertEquals(2, jdbc.queryForObject(state, Integer.class, requestId));
        assertEquals(dataId, dataRelateUtil.recoverFormData(requestId, user()));
        assertEquals(0, jdbc.queryForObject(state, Integer.class, requestId));
        // a request without form data changes nothing
        assertEquals(-1L, dataRelateUtil.deleteFormData(newId(), user()));
    }

    /** A virtual field's value is stored for the request and read back (the latest one). */
    @Test
    void virtualFieldValueIsStoredAndReadBack() {
        long requestId = newId();
        WfFieldValueEntity value = new WfFieldValueEntity();
        value.setName("extra_virtual");
        value.setRealValue("first");
        WfcVirtualFieldServiceImpl service = ServiceUtil.getService(WfcVirtualFieldServiceImpl.class, user());
        long id = service.addVirtualFieldData(requestId, value);
        assertTrue(id > 0);
        value.setRealValue("second");
        service.addVirtualFieldData(requestId, value);
        assertEquals("second", service.getVirtualFieldData(requestId, "extra_virtual").getRealValue());
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_virtual_field WHERE requestid = ?", Integer.class, requestId));
    }

    /** A virtual field never stored for the request reads as an empty value. */
    @Test
    void virtualFieldNeverStoredReadsEmpty() {
        WfcVirtualFieldServiceImpl service = ServiceUtil.getService(WfcVirtualFieldServiceImpl.class, user());
        assertNull(service.getVirtualFieldData(newId(), "h4_never_stored").getRealValue());
    }

    /** The total of a context's numeric detail values leaves out a row left empty. */
    @Test
    void contextValueTotalLeavesOutAnEmptyRow() {
        long contextId = newId();
        List<WfFieldValueEntity> values = new ArrayList<>(Arrays.asList(numberRow(contextId, "1.5"), numberRow(contextId, ""), numberRow(contextId, "2")));
        WfcContextServiceImpl service = ServiceUtil.getService(WfcContextServiceImpl.class, user());
        assertEquals(new BigDecimal("3.5"), service.getContextValueTotal(values, user()).get(contextId));
    }

    private static WfFieldValueEntity numberRow(long contextId, String value) {
        WfFieldValueEntity row = new WfFieldValueEntity();
        row.setDetail(true);
        row.setTags(Arrays.asList(WfFieldTypeTag.WF_NUMBER));
        row.setOtherParams(new HashMap<>(Collections.singletonMap("contextId", contextId)));
        row.setRealValue(value);
        return row;
    }

    // ---- controllers ----

    @Test
    @SuppressWarnings("unchecked")
    void cloudFormUseAnswersSuccess() {
        Map<String, Object> body = new HashMap<>();
        body.put("formId", newId());
        body.put("formName", "shared cloud form");
        body.put("formType", "company");
        Map<String, Object> result = rest.postForObject(FORM_API + "/cloudForm/cloudFormUse", body, Map.class);
        assertEquals(200, result.get("code"), String.valueOf(result));
        Map<String, Object> data = (Map<String, Object>) result.get("data");
        assertEquals(Boolean.TRUE, data.get("state"));
        assertTrue(String.valueOf(data.get("info")).length() > 0);
    }

    /** A workflow whose first form is a WEA_FORM gets all five card flags; file and browser settings are seen. */
    @Test
    @SuppressWarnings("unchecked")
    void checkSetIsModifiedSeesFileAndBrowserSettings() {
        long workflowId = newId();
        long formId = newId();
        relateFormRest.addRelateForm(workflowId, WfpRelateFormType.WEA_FORM, formId, 1L);
        FormField field = field(formId, "amount", "NumberComponent");
        store.browserConfigs.computeIfAbsent(String.valueOf(workflowId), k -> new ConcurrentHashMap<>())
                .put(String.valueOf(field.getId()), Collections.singletonMap("browserType", "user"));
        FormAttachmentConfig config = new FormAttachmentConfig();
        config.setFormId(formId);
        config.setRefId(String.valueOf(workflowId));
        store.attachmentConfigs.put(formId + ":" + workflowId, config);

        Map<String, Object> flags = rest.getForObject(FORM_API + "/formsetting/checkSetIsModified?workflowId=" + workflowId, Map.class);
        assertEquals(5, flags.size(), String.valueOf(flags));
        assertEquals(Boolean.TRUE, flags.get("BASESET_FILE"), String.valueOf(flags));
        assertEquals(Boolean.TRUE, flags.get("ADVANCED_BROWSER_CONFIG"), String.valueOf(flags));
        assertEquals(Boolean.FALSE, flags.get("ADVANCED_LINKAGE_SET"), String.valueOf(flags));
    }

    @Test
    @SuppressWarnings("unchecked")
    void checkSetIsModifiedOfAWorkflowWithoutFormIsEmpty() {
        Map<String, Object> flags = rest.getForObject(FORM_API + "/formsetting/checkSetIsModified?workflowId=" + newId(), Map.class);
        assertTrue(flags.isEmpty(), String.valueOf(flags));
    }

    // ---- RPC services ----

    @Test
    void selectItemServiceListsWorkflowFormsTheirChoiceFieldsAndOptions() {
        String name = "choice form " + newId();
        Form form = new Form();
        form.setId(newId());
        form.setName(name);
        form.setStatus(FormStatus.enable);
        form.setModule(ModuleSource.workflow);
        store.forms.put(form.getId(), form);

        IPage<Map<String, Object>> forms = selectItemMapService.getFormList(null, name, 1, 10, employee());
        assertEquals(1, forms.getTotal());
        assertEquals(String.valueOf(form.getId()), forms.getRecords().get(0).get("id"));
        assertEquals(name, forms.getRecords().get(0).get("formName"));

        FormField select = field(form.getId(), "colour", "Select");
        field(form.getId(), "remark", "Text");
        IPage<Map<String, Object>> fields = selectItemMapService.getFormSelectItem(null, form.getId(), null, 1, 10, employee());
        assertEquals(1, fields.getTotal());
        assertEquals(String.valueOf(select.getId()), fields.getRecords().get(0).get("id"));

        FieldOption second = option(select.getId(), "green", "2", 2L);
        FieldOption first = option(select.getId(), "red", "1", 1L);
        List<SelectEntity> items = selectItemMapService.getSelectEntityByFieldId(select.getId(), employee());
        assertEquals(2, items.size());
        assertEquals(first.getValueKey(), items.get(0).getEntityKey());
        assertEquals("red", items.get(0).getEntityValue());
        assertEquals(Integer.valueOf(2), items.get(1).getSortNumber());
        assertEquals(second.getName(), items.get(1).getEntityValue());
        assertNull(selectItemMapService.getList("x", 1, 10, employee()));
    }

    private FieldOption option(long fieldId, String name, String valueKey, long order) {
        FieldOption option = new FieldOption();
        option.setId(newId());
        option.setFieldId(fieldId);
        option.setName(name);
        option.setValueKey(valueKey);
        option.setOrder(order);
        store.options.put(option.getId(), option);
        return option;
    }

    /** A copy of a workflow carries the browser-data definitions over to the new workflow's fields. */
    @Test
    void formSettingCopyCopiesBrowserConfigToTheNewFields() {
        long oldWorkflowId = newId(), newWorkflowId = newId(), oldFieldId = newId(), newFieldId = newId();
        Object definition = Collections.singletonMap("browserType", "dept");
        store.browserConfigs.computeIfAbsent(String.valueOf(oldWorkflowId), k -> new ConcurrentHashMap<>())
                .put(String.valueOf(oldFieldId), definition);
        WfCnvFormEntity formEntity = new WfCnvFormEntity();
        formEntity.fieldIdMapping = Collections.singletonMap(oldFieldId, newFieldId);
        WfCnvCopyFormSettingDto dto = new WfCnvCopyFormSettingDto();
        dto.setOldWorklowId(oldWorkflowId);
        dto.setNewWorklowId(newWorkflowId);
        dto.setOldFormId(newId());
        dto.setRelateFormType(WfpRelateFormType.WEA_FORM);
        dto.setSaveType(SaveTypeEnum.COPY);
        dto.setWfCnvFormEntity(formEntity);

        assertEquals(Boolean.TRUE, formSettingCopyRest.copyFormSetting(dto, user()));
        assertEquals(definition, store.browserConfigs.get(String.valueOf(newWorkflowId)).get(String.valueOf(newFieldId)));
    }

    @Test
    void nodeFormRestSetsTheLayoutsWorkflowOnHistoricalData() {
        FormLayoutMultiple layout = new FormLayoutMultiple();
        layout.setId(newId());
        store.layouts.put(layout.getId(), layout);
        long workflowId = newId();
        WfNodeLayoutRelateDto relate = new WfNodeLayoutRelateDto();
        relate.setLayoutId(layout.getId());
        relate.setWorkflowId(workflowId);
        relate.setTenantKey(user().getTenantKey());

        assertEquals(Boolean.TRUE, nodeFormRest.dealWithLayoutRefIdHistoricalData(new ArrayList<>(Arrays.asList(relate))));
        assertEquals(Long.valueOf(workflowId), store.layouts.get(layout.getId()).getRefId());
        assertEquals(Boolean.FALSE, nodeFormRest.dealWithLayoutRefIdHistoricalData(new ArrayList<>()));
    }

    @Test
    void nodeFormRestTenantOverloadsCopyNothing() {
        assertEquals(Long.valueOf(-1L), nodeFormRest.copyFieldPermission(newId(), 1L));
        assertEquals(-1L, nodeFormRest.copyPermissionByFieldMapping(newId(), newId(), new HashMap<>(), 1L));
        assertFalse(store.fieldPermissions.containsKey(-1L));
    }
}
