package com.zalmevel.workflow.pathdef.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.engine.PathdefJobsTestBase;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpExternalFormRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpPrintTemplateRest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 073_pathdef's form screens: external systems, forms and their display, print templates, layouts, node layouts, permission transfer. */
class PathdefFormJobsTest extends PathdefJobsTestBase {

    private static final String PATHDEF_API = "/api/bs/workflow/pathdef/";

    @Autowired WfpExternalFormRest externalFormRest;
    @Autowired WfpPrintTemplateRest printTemplateRest;
    @Autowired org.springframework.context.ApplicationContext context;

    private String addSystem(String name) {
        return at(post(PATHDEF_API + "externalSystem/addForm", Map.of("systemName", name, "domainPc", "http://a", "shortName", name, "orderId", 1)), "id");
    }

    @Test
    void externalSystemIsAddedEditedAndDeletedUnlessAFormUsesIt() {
        String sys = addSystem("sys" + wf);
        assertEquals(false, at(post(PATHDEF_API + "externalSystem/addForm", Map.of("systemName", "x", "shortName", "sys" + wf)), "status"));
        assertTrue(getText(PATHDEF_API + "externalSystem/getLeftTree").contains("sys" + wf));
        post(PATHDEF_API + "externalSystem/editForm", Map.of("id", Long.parseLong(sys), "systemName", "ed" + wf, "domainPc", "http://b", "shortName", "sys" + wf));
        assertEquals("ed" + wf, at(get(PATHDEF_API + "externalSystem/getEditForm?typeId=" + sys), "data", "systemName"));
        String form = at(post(PATHDEF_API + "externalForm/addForm", Map.of("formName", "f", "urlPc", "http://a/f", "typeId", List.of(Map.of("id", sys)))), "id");
        assertEquals(false, at(post(PATHDEF_API + "externalSystem/deleteById?deleteId=" + sys, null), "status"));
        post(PATHDEF_API + "externalForm/deleteForm?formId=" + form, null);
        assertEquals(true, at(post(PATHDEF_API + "externalSystem/deleteById?deleteId=" + sys, null), "status"));
        assertFalse(getText(PATHDEF_API + "externalSystem/getLeftTree").contains("ed" + wf));
    }

    @Test
    void externalFormIsAddedListedEnabledAndReadByTheRpc() {
        String sys = addSystem("sys" + wf);
        assertEquals(403, call(org.springframework.http.HttpMethod.POST, PATHDEF_API + "externalForm/addForm", Map.of("formName", "f", "typeId", List.of())).get("code"));
        String form = at(post(PATHDEF_API + "externalForm/addForm", Map.of("formName", "f" + wf, "urlPc", "http://a/f", "typeId", List.of(Map.of("id", sys)))), "id");
        List<Map<String, Object>> rows = at(post(PATHDEF_API + "externalForm/getFormList", Map.of("typeId", sys)), "data");
        assertEquals("f" + wf, rows.get(0).get("formName"));
        post(PATHDEF_API + "externalForm/enable?formId=" + form + "&enable=true", null);
        assertEquals(1, externalFormRest.getConfigById(Long.parseLong(form), 1).getIsEnable());
    }

    @Test
    void printTemplateRelationIsSavedReadAndDeleted() {
        post(PATHDEF_API + "print/template/addOrUpdatePrintRelate", Map.of("workflowId", wf, "templateId", 66, "nodeIds", List.of("" + node), "signConfigReadNode", 1));
        WfpPrintTemplate condition = new WfpPrintTemplate();
        condition.setWorkflowId(wf);
        condition.setDeleteType(0);
        assertEquals(List.of("" + node), printTemplateRest.getTemplateRelateList(condition, 1).get(0).getNodeIds());
        post(PATHDEF_API + "print/template/updateDelType", Map.of("workflowId", wf, "templateId", 66, "deleteType", 1));
        assertEquals(List.of(), printTemplateRest.getTemplateRelateList(condition, 1));
    }

    @Test
    void layoutAndPermissionTransferScreensAnswerForAFlow() {
        assertEquals("0", at(get(PATHDEF_API + "pathLayoutManage/getLayoutInfoParams?workflowId=" + wf), "formId"));
        assertEquals(false, get(PATHDEF_API + "nodeFormRelate/layoutHasRelateMultiWorkflow?workflowId=" + wf + "&layoutId=1"));
        assertEquals(0, (int) at(get(PATHDEF_API + "permissiontransfer/getCheckStatus"), "checkStatus"));
        assertEquals(List.of(), at(get(PATHDEF_API + "permissiontransfer/getNodeInfoByWorkflowId?workflowId=" + wf), "nodeInfo"));
    }

    @Test
    void historyPermissionsOfAFlowsFormAreHandledAndTheirRowsDropped() {
        Map<String, Object> made = post(PATHDEF_API + "baseSet/addForm", Map.of("workflowName", "transfer flow " + wf, "belongType", 0, "workflowType", 0,
                "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of()));
        long flow = Long.parseLong(String.valueOf(made.get("workflowId")));
        assertEquals(true, get(PATHDEF_API + "permissiontransfer/handleHistoryPermissionData?workflowId=" + flow));
        jdbc.update("INSERT INTO wfp_permission_transfer_detail (id, tenant_key, formid, workflowid, nodeid, pc_layoutid, m_layoutid, permissionid, is_check, relate_type) "
                + "SELECT r.workflowid, 'default', ?, r.workflowid, r.nodeid, -1, -1, r.permissionid, 1, 'wea_form' FROM wfp_node_form_relate r WHERE r.workflowid = ? LIMIT 1",
                Long.parseLong(String.valueOf(made.get("formId"))), flow);
        assertEquals(true, get(PATHDEF_API + "permissiontransfer/handleHistoryPermissionData?workflowId=" + flow));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfp_permission_transfer_detail WHERE id = ?", Integer.class, flow));
    }

    @Test
    void aNewFlowsFormIsNamedAndListsItsDefaultLayoutWhichANodeCopies() {
        Map<String, Object> made = post(PATHDEF_API + "baseSet/addForm", Map.of("workflowName", "form flow " + wf, "belongType", 0, "workflowType", 0,
                "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of()));
        long flow = Long.parseLong(String.valueOf(made.get("workflowId")));
        long form = Long.parseLong(String.valueOf(made.get("formId")));
        assertEquals("form flow " + wf, at(get(PATHDEF_API + "linkageset/getLinkageSetListInfo?workflowId=" + flow), "formName"));
        // the path frame and smart approval's form list read the new flow's form
        assertEquals(String.valueOf(form), at(get(PATHDEF_API + "pathFrame/getPathFrameInfo?workflowId=" + flow), "formId"));
        assertEquals(List.of(form), ((List<Map<String, Object>>) get(PATHDEF_API + "smartCountSet/getWorkflowTableId?workflowId=" + flow)).stream()
                .map(t -> ((Number) t.get("id")).longValue()).collect(java.util.stream.Collectors.toList()));
        List<Map<String, Object>> layouts = at(post(PATHDEF_API + "form/layout/getWfFormLayoutTable", Map.of("workflowId", flow, "formId", form,
                "terminal", "PC", "page", Map.of("current", 1, "size", 10))), "data");
        assertEquals(List.of(true), layouts.stream().map(l -> l.get("default")).collect(java.util.stream.Collectors.toList()));
        long start = jdbc.queryForObject("SELECT id FROM wfp_node WHERE workflowid = ? ORDER BY orderid LIMIT 1", Long.class, flow);
        String copy = at(post(PATHDEF_API + "nodeLayout/addNodeLayout", Map.of("workflowId", flow, "nodeId", start, "layoutName", "copy", "addType", "copyFormLayout")), "layoutId");
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_node_layout_relate WHERE nodeid = ? AND layoutid = ? AND delete_type = 0",
                Integer.class, start, Long.parseLong(copy)));
    }

    @Test
    void toDocSettingsTakeABrowserInTheirBody() {
        Map<String, Object> browser = Map.of("completeParams", Map.of("a", 1), "extraButtons", List.of(Map.of("b", 2)));
        assertTrue(post(PATHDEF_API + "todoc/getDocPropList", Map.of("workflowId", wf, "folderId", 1, "weaBrowserBean", browser)) instanceof List);
    }

    @Test
    void toDocFormWithAStoredDirectoryKeepsAllItsItems() {
        Object flow = at(post(PATHDEF_API + "baseSet/addForm", Map.of("workflowName", "todoc " + wf, "belongType", 0, "workflowType", 0,
                "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of())), "workflowId");
        String d = PATHDEF_API + "pathSet/workflowtodoc/";
        assertEquals(1, (int) post(d + "insertOrUpdate", Map.of("workflowId", flow, "docTypes", List.of("1"), "fileManagerSelectBrowserValue", List.of(),
                "saveDirectoryBrowserValue", List.of(Map.of("id", "55")))));
        assertTrue(((Map<?, ?>) at(get(d + "getWorkflowToDocForm?workflowId=" + flow), "items")).containsKey("saveDirectoryOptionValue"));
    }

    @Test
    void publicExternalFormApiGivesATokenAndFields() {
        assertTrue(rest.postForObject("/papi/bs/workflow/pathdef/externalForm/getToken", Map.of(), Map.class).containsKey("token"));
        assertTrue(String.valueOf(rest.postForObject("/papi/bs/workflow/pathdef/externalForm/getFormFields", Map.of(), Map.class)).contains("WF_TEXT"));
    }

    @Test
    void relateFormIsAddedAndReadThroughTheOldBeanName() {
        com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest relateRest = (com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest)
                context.getBean("workflowPath_WfpRelateFormRest");
        long id = relateRest.addRelateForm(wf, com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType.WEA_FORM, 77, 1);
        assertEquals(id, relateRest.getFirstRelateForm(wf, 1).getId());
        assertEquals(77, relateRest.getFirstRelateForm(wf, 1).getRelateKey());
    }

    @Test
    void externalFormDisplayKeepsItsDefaultFlagAndNodeWhenEdited() {
        String d = PATHDEF_API + "externalForm/";
        String defaultId = at(((List<Object>) at(get(d + "getDisplayList?workflowId=" + wf + "&nodeId=0"), "datas")).get(0), "id");
        post(d + "editDisplay", Map.of("id", defaultId, "workflowId", wf, "isDefault", true, "urlPc", "http://a/default"));
        post(d + "addDisplay", Map.of("workflowId", wf, "refNodes", "" + node, "urlPc", "http://a/node"));
        long nodeRow = jdbc.queryForObject("SELECT id FROM wfp_external_form_display WHERE nodeid = ? AND delete_type = 0", Long.class, node);
        post(d + "editDisplay", Map.of("id", nodeRow, "workflowId", wf, "isDefault", false, "refNodes", "" + node, "urlPc", "http://a/edited"));
        assertEquals(List.of(Map.of("nodeid", 0L, "is_default", 1, "url_pc", "http://a/default"), Map.of("nodeid", node, "is_default", 0, "url_pc", "http://a/edited")),
                jdbc.queryForList("SELECT nodeid, is_default, url_pc FROM wfp_external_form_display WHERE workflowid = ? AND delete_type = 0 ORDER BY nodeid", wf));
    }

    @Test
    void addedNodeLayoutsAreListedAndSearchedByNode() {
        ((com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest) context.getBean("workflowPath_WfpRelateFormRest"))
                .addRelateForm(wf, com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType.WEA_FORM, 78, 1);
        post(PATHDEF_API + "nodeLayout/addNodeLayout", Map.of("workflowId", wf, "nodeId", node, "layoutName", "lay" + wf));
        List<Map<String, Object>> listed = at(get(PATHDEF_API + "nodeLayout/getNodeLayoutListData?workflowId=" + wf), "layoutList");
        assertEquals(List.of("lay" + wf), listed.stream().map(m -> m.get("layoutName")).collect(java.util.stream.Collectors.toList()));
        assertEquals(1, ((List<?>) get(PATHDEF_API + "nodeLayout/searchNodeLayout?workflowId=" + wf + "&nodeId=" + node)).size());
    }

    @Test
    void thePermissionScanChecksTheNodesOfAFlowsForm() {
        Map<String, Object> made = post(PATHDEF_API + "baseSet/addForm", Map.of("workflowName", "scan flow " + wf, "belongType", 0, "workflowType", 0,
                "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of()));
        long flow = Long.parseLong(String.valueOf(made.get("workflowId")));
        long start = jdbc.queryForObject("SELECT id FROM wfp_node WHERE workflowid = ? ORDER BY orderid LIMIT 1", Long.class, flow);
        jdbc.update("UPDATE wfp_node_form_relate SET permissionid = 424242 WHERE nodeid = ?", start); // a permission group the form engine lacks
        assertEquals(true, get(PATHDEF_API + "permissiontransfer/scanForPendingPermissionData?workflowId=" + flow));
        assertEquals(List.of("" + start), ((List<Map<String, Object>>) at(get(PATHDEF_API + "permissiontransfer/getNodeInfoByWorkflowId?workflowId=" + flow), "nodeInfo"))
                .stream().map(n -> n.get("nodeId")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void layoutModeGoesBackToTheFormsLayout() {
        String m = PATHDEF_API + "nodeLayout/updateNodeLayoutMode?workflowId=" + wf + "&nodeLayoutMode=0&updateMode=";
        post(m + "cutToAlone", null);
        post(m + "modifyCurrentVersion", null);
        assertEquals(0, jdbc.queryForObject("SELECT node_layout_mode FROM wfp_base_flowext WHERE workflowid = ? AND delete_type = 0", Integer.class, wf));
    }

    private long formFlow() {
        return Long.parseLong(String.valueOf((Object) at(post(PATHDEF_API + "baseSet/addForm", Map.of("workflowName", "layout flow " + wf, "belongType", 0,
                "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of())), "workflowId")));
    }

    @Test
    void displayLayoutFormOfANodeWithItsFormReadsItsRelation() {
        long flow = formFlow();
        long start = jdbc.queryForObject("SELECT id FROM wfp_node WHERE workflowid = ? AND nodetype = 0", Long.class, flow);
        Map<String, Object> shown = get(PATHDEF_API + "nodeLayout/getDisplayLayoutForm?workflowId=" + flow + "&nodeId=" + start);
        assertEquals(String.valueOf(jdbc.queryForObject("SELECT id FROM wfp_node_form_relate WHERE nodeid = ?", Long.class, start)), shown.get("nodeFormRelateId"));
    }

    @Test
    void nodeLayoutsAreEmptiedByTheLayoutsId() {
        long flow = formFlow();
        jdbc.update("UPDATE wfp_node_form_relate SET layoutid = CASE WHEN nodeid = (SELECT MIN(id) FROM wfp_node WHERE workflowid = ?) THEN 7 ELSE 8 END WHERE workflowid = ?", flow, flow);
        post(PATHDEF_API + "form/layout/emptyNodeLayout", Map.of("layoutId", 7, "workflowId", flow));
        assertEquals(List.of(0L, 8L), jdbc.queryForList("SELECT DISTINCT layoutid FROM wfp_node_form_relate WHERE workflowid = ? ORDER BY layoutid", Long.class, flow));
    }

    @Test
    void aNewVersionForTheFormsLayoutLeavesTheOldVersionAlone() {
        long flow = formFlow();
        String m = PATHDEF_API + "nodeLayout/updateNodeLayoutMode?workflowId=" + flow + "&nodeLayoutMode=0&updateMode=";
        assertEquals(true, post(m + "cutToAlone", null));
        assertEquals(true, post(m + "saveNewAndModify", null));
        assertEquals(List.of("1 1", "0 0"), jdbc.queryForList("SELECT CONCAT(b.id = ?, ' ', e.node_layout_mode) FROM wfp_base b JOIN wfp_base_flowext e"
                + " ON e.workflowid = b.id AND e.delete_type = 0 WHERE b.activewfid = ? ORDER BY b.id", String.class, flow, flow));
    }

    @Test
    void aNodesFirstFormRelationIsSavedWithItsLayout() {
        Map<String, Object> saved = post(PATHDEF_API + "nodeFormRelate/addAndUpdateNodeFormRelate", Map.of("workflowId", wf, "nodeId", node, "layoutId", 5));
        assertEquals(true, saved.get("hasSetting"));
    }
}
