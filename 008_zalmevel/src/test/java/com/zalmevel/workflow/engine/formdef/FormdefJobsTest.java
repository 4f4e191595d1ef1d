package com.zalmevel.workflow.engine.formdef;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** 052_formdef's jobs in the program: key-value storage, the context and the form-relation RPC services. */
class FormdefJobsTest extends ProgramTestBase {

    private static final String KV_STORAGE_API = "/api/bs/workflow/pathdef/kvstorage";

    @Autowired
    @Qualifier("workflow_wfpContextRestImpl")
    private WfpContextRest contextRest;

    @Autowired
    @Qualifier("workflowPath_FormRelateRest")
    private WfpRelateFormRest relateFormRest;

    /** An id of this run, so rows of earlier runs in the same database never match. */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    private static long newId() {
        return IDS.incrementAndGet();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> kvStorage(String job, long targetId, Map<String, String> keyValue) {
        Map<String, Object> body = new HashMap<>();
        body.put("targetId", targetId);
        body.put("sceneEnum", "NODE_LAYOUT");
        body.put("keyValue", keyValue);
        Map<String, Object> result = rest.postForObject(KV_STORAGE_API + "/" + job, body, Map.class);
        assertEquals(200, result.get("code"), String.valueOf(result));
        return result;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> storedKeyValues(long targetId) {
        return (Map<String, Object>) ((Map<String, Object>) kvStorage("getKeyValueMap", targetId, null).get("data")).get("keyValue");
    }

    @Test
    void savedKeyValuesAreReadBack() {
        long targetId = newId();
        Map<String, String> keyValue = new HashMap<>();
        keyValue.put("width", "320");
        keyValue.put("layout", "grid");
        assertEquals(Boolean.TRUE, kvStorage("saveKeyValueMap", targetId, keyValue).get("data"));
        assertEquals(keyValue, storedKeyValues(targetId));
    }

    /** A second save updates the stored key, adds the new one, keeps the rest, and the cached read is dropped. */
    @Test
    void secondSaveUpdatesAStoredKeyAfterACachedRead() {
        long targetId = newId();
        kvStorage("saveKeyValueMap", targetId, Map.of("width", "320", "layout", "grid"));
        storedKeyValues(targetId);
        kvStorage("saveKeyValueMap", targetId, Map.of("width", "640", "color", "red"));
        assertEquals(Map.of("width", "640", "layout", "grid", "color", "red"), storedKeyValues(targetId));
        assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM wf_kv_storage WHERE target_id = ?", Integer.class, targetId));
    }

    /** A pair saved with a null value is read back, and a later save of that target still works. */
    @Test
    void aStoredNullValueIsReadAndSavedOver() {
        long targetId = newId();
        Map<String, String> keyValue = new HashMap<>();
        keyValue.put("width", null);
        keyValue.put("layout", "grid");
        kvStorage("saveKeyValueMap", targetId, keyValue);
        assertEquals(keyValue, storedKeyValues(targetId));
        assertEquals(Boolean.TRUE, kvStorage("saveKeyValueMap", targetId, Map.of("width", "320")).get("data"));
        assertEquals(Map.of("width", "320", "layout", "grid"), storedKeyValues(targetId));
    }

    @Test
    void contextFieldAddedIsReadByIdAndByForm() {
        long workflowId = newId();
        long formId = newId();
        long id = contextRest.addFormContext(workflowId, formId, "7001", 1L);
        WfpContextFieldEntity field = contextRest.getContextField(id, 1L);
        assertEquals("7001", field.getFieldKey());
        assertEquals(workflowId, field.getWorkflowId());
        List<WfpContextFieldEntity> ofForm = contextRest.getContextListByRelateFormId(formId, 1L);
        assertEquals(1, ofForm.size());
        assertEquals(id, ofForm.get(0).getId());
    }

    /** Adding a field the form already has gives its id again; a negative (front-end) key is returned, not saved. */
    @Test
    void contextFieldOfTheSameFormIsNotStoredTwice() {
        long workflowId = newId();
        long formId = newId();
        long id = contextRest.addFormContext(workflowId, formId, "7002", 1L);
        assertEquals(id, contextRest.addFormContext(workflowId, formId, "7002", 1L));
        assertEquals(-5L, contextRest.addFormContext(workflowId, formId, "-5", 1L));
        assertEquals(1, contextRest.getContextListByRelateFormId(formId, 1L).size());
    }

    /** The batch add keeps the ids of fields the workflow has, adds the others and hands variables back as they are. */
    @Test
    void batchAddMergesWithTheWorkflowsContext() {
        long workflowId = newId();
        long formId = newId();
        long existing = contextRest.addFormContext(workflowId, formId, "7003", 1L);
        Map<String, Long> ids = contextRest.batchAddFormContext(workflowId, formId, Arrays.asList("7003", "7004", "-2"), 1L);
        assertEquals(existing, ids.get(formId + "_7003"));
        assertEquals(-2L, ids.get(formId + "_-2"));
        assertEquals(3, ids.size());
        List<WfpContextFieldEntity> stored = contextRest.getContextFieldByIds(Arrays.asList(existing, ids.get(formId + "_7004")), 1L);
        assertEquals(2, stored.size());
        assertEquals(2, contextRest.getContextListByRelateFormIds(Arrays.asList(formId), 1L).size());
    }

    @Test
    void relateFormAddedIsTheWorkflowsFirstForm() {
        long workflowId = newId();
        long formKey = newId();
        long id = relateFormRest.addRelateForm(workflowId, WfpRelateFormType.WEA_FORM, formKey, 1L);
        assertTrue(id > 0);
        WfpRelateFormEntity first = relateFormRest.getFirstRelateForm(workflowId, 1L);
        assertEquals(id, first.getId());
        assertEquals(WfpRelateFormType.WEA_FORM, first.getRelateType());
        assertEquals(formKey, first.getRelateKey());
        assertEquals(WfpRelateFormType.WEA_FORM, relateFormRest.getRelateFormTypeByRelateKey(formKey, 1L));
        assertEquals(id, relateFormRest.getRelateFormId(workflowId, formKey, WfpRelateFormType.WEA_FORM, 1L));
        assertTrue(relateFormRest.containRelateWeaForm(workflowId, 1L));
    }

    /** The same relation added twice is stored once. */
    @Test
    void relateFormIsNotAddedTwice() {
        long workflowId = newId();
        long formKey = newId();
        long id = relateFormRest.addRelateForm(workflowId, WfpRelateFormType.WEA_FORM, formKey, 1L);
        assertEquals(id, relateFormRest.addRelateForm(workflowId, WfpRelateFormType.WEA_FORM, formKey, 1L));
        assertEquals(1, relateFormRest.getRelateFormList(workflowId, 1L).size());
    }
}
