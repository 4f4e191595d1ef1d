package com.zalmevel.workflow.application.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.form.data.field.MobileInteractService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.print.domain.template.FormPrintTemplate;
import com.zalmevel.teams.print.remote.RemotePrintServiceStandIn;
import com.zalmevel.workflow.application.form.browser.FormFieldBrowserService;
import com.zalmevel.workflow.application.form.service.FieldAuthorityService;
import com.zalmevel.workflow.application.form.service.impl.FieldAuthorityServiceImpl;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.entity.compatible.FieldAuthorityEntity;
import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormTable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.core.api.rest.print.WfcPrintRest;
import com.zalmevel.workflow.application.form.restImpl.FormRestImpl;
import com.zalmevel.workflow.application.form.restImpl.WfExternalConfigRestImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** 039_workflow's application.* jobs in the program: the form-field controller, the form/layout/print RPC services, the DAOs. */
class ApplicationFormJobsTest extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000 + 500_000);

    @Autowired
    private FormEngineStore store;

    @Autowired
    @Qualifier("workflow_FormRestImpl")
    private WfcFormRest formRest;

    @Autowired
    @Qualifier("workflow_wfcFormLayoutRestImpl")
    private WfcFormLayoutRest formLayoutRest;

    @Autowired
    @Qualifier("workflowCore_PrintRest")
    private WfcPrintRest printRest;

    @Autowired
    @Qualifier("workflow_wfExternalConfigRestImpl")
    private WfExternalConfigRestImpl externalConfigRest;

    @Autowired
    @Qualifier("workflow_MobileInteractService")
    private MobileInteractService mobileInteractService;

    @Autowired
    private RemotePrintServiceStandIn printService;

    @Autowired
    private FormFieldBrowserService formFieldBrowser;

    private static long newId() {
        return IDS.incrementAndGet();
    }

    private static WeaUser user() {
        return OrgUtil.getUser(1L);
    }

    private Form form(String name) {
        Form form = new Form();
        form.setId(newId());
        form.setName(name);
        form.setTenantKey(user().getTenantKey());
        store.forms.put(form.getId(), form);
        return form;
    }

    private FormField field(long formId, String title) {
        FormField field = new FormField();
        field.setId(newId());
        field.setFormId(formId);
        field.setTitle(title);
        field.setComponentKey("Text");
        store.fields.put(field.getId(), field);
        return field;
    }

    @Test
    void formFieldControllerListsTheFieldsOfTheForm() {
        Form form = form("app-form-" + newId());
        FormField a = field(form.getId(), "amount");
        field(newId(), "other form's field");
        Map<String, Object> body = new HashMap<>();
        body.put("relateKey", form.getId());
        Map<?, ?> result = rest.postForObject("/api/bs/workflow/core/formfield/getFieldListByCondition", body, Map.class);
        List<?> data = (List<?>) result.get("data");
        assertEquals(1, data.size());
        assertEquals(String.valueOf(a.getId()), String.valueOf(((Map<?, ?>) data.get(0)).get("id")));
    }

    @Test
    void flowStepIsReadFromTheFlowStepTable() {
        long requestId = newId();
        long nodeId = newId();
        jdbc.update("INSERT INTO flow_step (id, flow_request, type, form_writable, field_auth_version, tenant_key) VALUES (?,?,?,?,?,?)",
                nodeId, requestId, "start", 1, 77L, user().getTenantKey());
        FlowStepEntity step = formRest.getFlowStep(requestId, nodeId, 1L);
        assertNotNull(step);
        assertEquals(1, step.getFormWritable());
        assertEquals(77L, step.getFieldAuthVersion());
        assertEquals("start", step.getType());
        assertNull(formRest.getFlowStep(newId(), nodeId, 1L));
    }

    @Test
    void fieldAuthorityIsReadByPermissionVersion() {
        long version = newId();
        jdbc.update("INSERT INTO field_authority (version_num, field_id, form_id, field_read, field_writ, target_id, tenant_key) VALUES (?,?,?,?,?,?,?)",
                version, 11L, 22L, 1, 0, 33L, user().getTenantKey());
        // as its caller gets it: a service made for the user (ServiceUtil), not a bean
        FieldAuthorityService fieldAuthorityService = ServiceUtil.getService(FieldAuthorityServiceImpl.class, user());
        List<FieldAuthorityEntity> list = fieldAuthorityService.getFieldAuthority(version, user());
        assertEquals(1, list.size());
        assertEquals(11L, list.get(0).getFieldId());
        assertEquals(1, list.get(0).getFieldRead());
        assertTrue(fieldAuthorityService.getFieldAuthority(newId(), user()).isEmpty());
    }

    @Test
    void formRestListsTheFormTables() {
        Form form = form("tables-" + newId());
        List<WfFormTable> tables = ((FormRestImpl) formRest).findAllFormTableName(form.getId(), 1L);
        assertEquals(1, tables.size());
        assertEquals(form.getId(), tables.get(0).getFormId());
        assertEquals("ft_" + form.getId(), tables.get(0).getTableName());
    }

    @Test
    void formLayoutRestGivesTheFormsLayoutVersion() {
        Form form = form("layout-" + newId());
        FormLayoutVersion version = new FormLayoutVersion();
        version.setId(newId());
        version.setFormId(form.getId());
        store.layoutVersions.put(form.getId(), version);
        assertEquals(version.getId(), formLayoutRest.getByFormId(form.getId()).getId());
        assertNull(formLayoutRest.getByFormId(newId()));
    }

    @Test
    void printRestGivesTheTemplateAndCopyIsNotDoneWhenPrintsIsNotPurchased() {
        FormPrintTemplate template = new FormPrintTemplate();
        template.setName("t");
        template.setDocumentName("doc-" + newId());
        template.setType("word");
        template.setModule(ModuleSource.workflow);
        template.setTargetId(newId());
        printService.saveTemplate(template);
        Map<String, Object> res = printRest.getTemplateById(template.getId(), 1L);
        assertEquals(template.getDocumentName(), res.get("templateName"));
        assertEquals("word", res.get("type"));
        // "prints" is not purchased: nothing is copied.
        assertTrue(printRest.copyPrintTemplate(newId(), template.getTargetId(), 1L).isEmpty());
    }

    @Test
    void externalConfigRestListsTheRegisteredModuleCards() {
        assertNotNull(externalConfigRest.getExternalFormTypeInfoList(1L));
    }

    /** Node names of the grouped entries come from WfpNodeRest (072_pathdef, not in the program yet): only the add / delete round trip here. */
    @Test
    void mobileInteractServiceAddsAndDeletesTheEntriesOfAData() {
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user());
        long dataId = newId();
        Map<Long, Object> fields = new HashMap<>();
        fields.put(newId(), "a");
        assertTrue(mobileInteractService.addMobileInteractData(ModuleSource.workflow, null, fields, dataId, new HashMap<>(), employee));
        assertTrue(mobileInteractService.modifyMobileInteractStatus(ModuleSource.workflow, dataId, null, employee));
        // no fields and a type other than 23: the data's entries are deleted
        Map<String, Object> other = new HashMap<>();
        other.put("type", 5);
        assertTrue(mobileInteractService.addMobileInteractData(ModuleSource.workflow, null, new HashMap<>(), dataId, other, employee));
        Map<String, Object> data = mobileInteractService.getMobileInteractData(ModuleSource.workflow, dataId, null, null, "list", employee);
        assertEquals("group", data.get("mode"));
        assertTrue(((List<?>) data.get("datas")).isEmpty());
    }

    /** The form field browser's system field tab: a page past the last one is empty. */
    @Test
    void formFieldBrowserGivesAnEmptyPagePastTheLastSystemField() {
        Map<String, Object> params = new HashMap<>();
        params.put("tab", "sysField");
        params.put("pageSize", "10");
        params.put("current", "1");
        assertEquals(10, ((List<?>) formFieldBrowser.getBrowserData(params).get(WeaBrowserConstant.BROWSER_RESULT_DATA)).size());
        params.put("current", "99");
        assertTrue(((List<?>) formFieldBrowser.getBrowserData(params).get(WeaBrowserConstant.BROWSER_RESULT_DATA)).isEmpty());
    }
}
