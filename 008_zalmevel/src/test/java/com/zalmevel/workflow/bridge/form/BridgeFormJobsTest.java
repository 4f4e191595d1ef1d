package com.zalmevel.workflow.bridge.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.fieldpermission.FieldPermission;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.workflow.bridge.form.service.EIExcelImportRest;
import com.zalmevel.workflow.bridge.form.workflowfunction.WorkflowBridgeBusinessRestImpl;
import com.zalmevel.workflow.core.api.bridgeform.DirectFormRpcService;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** 042_form's jobs in the program: the bridge-form controller, its RPC services, the business-field base and its HR listener. */
class BridgeFormJobsTest extends ProgramTestBase {

    @Autowired
    private FormEngineStore store;
    @Autowired
    private ApplicationContext context;
    @Autowired
    @Qualifier("directBridgeFormService")
    private DirectFormRpcService directFormRpcService;
    @Autowired
    @Qualifier("workflow_EIExcelImportRest")
    private EIExcelImportRest excelImportRest;
    @Autowired
    private AsyncClient asyncClient;

    private Form newForm(String name) {
        Form form = new Form();
        form.setId(store.nextId());
        form.setName(name);
        store.forms.put(form.getId(), form);
        return form;
    }

    /**
     * The controller is mapped and resolves the workflow's form type before answering: without a workflow id
     * (-1) it refuses the call. (With a real workflow it asks the path definition's WfpPathRest and
     * PathdefBridgeFormService, which come with 072_pathdef.)
     */
    @Test
    @SuppressWarnings("unchecked")
    void bridgeFormControllerRefusesAFieldPermissionWithoutAWorkflow() {
        Form form = newForm("leave");
        FieldPermission permission = new FieldPermission();
        permission.setId(store.nextId());
        store.fieldPermissions.put(permission.getId(), permission);
        HttpHeaders headers = new HttpHeaders();
        headers.add("X-User-Id", "1");
        ResponseEntity<Map> response = rest.exchange("/api/workflow/core/bridgeform/getFieldPermissionViewDataById?formId=" + form.getId()
                        + "&permissionId=" + permission.getId() + "&nodeFormRelateId=-1&workflowId=-1",
                HttpMethod.GET, new HttpEntity<>(headers), Map.class);
        assertEquals(500, response.getStatusCodeValue());
        assertEquals("/api/workflow/core/bridgeform/getFieldPermissionViewDataById", response.getBody().get("path"));
    }

    @Test
    void directFormRpcServiceReadsTheFormEngine() {
        Form form = newForm("expense");
        FieldOption option = new FieldOption();
        option.setId(store.nextId());
        option.setFieldId(77L);
        option.setFormId(form.getId());
        option.setName("yes");
        store.options.put(option.getId(), option);
        List<FieldOption> options = directFormRpcService.getByFieldIdAndFormId(77L, form.getId(), null);
        assertEquals(1, options.size());
        assertEquals("yes", options.get(0).getName());
        assertEquals("expense", directFormRpcService.getFormById(form.getId(), "default").getName());
        FormDataOption built = directFormRpcService.bulidFormDataOption(Collections.emptyList(), "5", "five");
        assertEquals("5", built.getOptionId());
        assertEquals("five", built.getContent());
    }

    @Test
    void excelImportSavesAFieldAndListsItWithItsOptions() {
        Form form = newForm("import");
        FormTableField saved = excelImportRest.saveFormFieldNew("{\"formId\":" + form.getId() + ",\"title\":\"colour\",\"componentKey\":\"Select\"}", 1L);
        Long fieldId = saved.getFormField().getId();
        assertNotNull(fieldId);
        FieldOption red = new FieldOption();
        red.setId(store.nextId());
        red.setFieldId(fieldId);
        red.setName("red");
        store.options.put(red.getId(), red);
        Map<String, Object> other = new HashMap<>();
        other.put("needOptions", true);
        List<WfFormFieldEntity> fields = excelImportRest.getFieldListByRelateKey(form.getId(), 0, 1L, other);
        assertEquals(1, fields.size());
        assertEquals(fieldId, fields.get(0).getId());
        List<FieldOption> options = (List<FieldOption>) fields.get(0).getOtherParams().get("options");
        assertEquals("red", options.get(0).getName());
    }

    @Test
    void workflowBusinessRestAcceptsKnownKeysOnly() {
        WorkflowBridgeBusinessRestImpl businessRest = context.getAutowireCapableBeanFactory().createBean(WorkflowBridgeBusinessRestImpl.class);
        BusinessData data = new BusinessData();
        Map<String, BusinessValue> values = new HashMap<>();
        values.put("REQ_REQUEST_NAME", BusinessValue.createTextValue("REQ_REQUEST_NAME", "title"));
        data.setValueMap(values);
        assertTrue(businessRest.updateBusinessData(new BusinessDataParam(), data).isStatus());
        values.put("NO_SUCH_KEY", BusinessValue.createTextValue("NO_SUCH_KEY", "x"));
        assertThrows(IllegalArgumentException.class, () -> businessRest.updateBusinessData(new BusinessDataParam(), data));
    }

    @Test
    void subCompanyChangeClearsTheBusinessCache() {
        store.businessCache.put("workflow", Collections.singletonList("field"));
        AsyncBean<String> message = new AsyncBean<>();
        message.setTopic("hrm_configSet_ORG_SUBCOMPANY");
        message.setMessage("{\"tenantKey\":\"default\"}");
        asyncClient.broadCast(message);
        assertTrue(store.businessCache.isEmpty());
    }
}
