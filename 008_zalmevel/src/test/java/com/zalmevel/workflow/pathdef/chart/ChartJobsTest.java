package com.zalmevel.workflow.pathdef.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.pathdef.PathdefAdminTestBase;
import com.zalmevel.workflow.pathdef.api.rest.chart.WfpChartInfoRest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/**
 * 072_pathdef's flow chart designer: the chart (WorkflowChartAction, ChartStatusAction), its RPC
 * (WfpChartInfoRestImpl) and the BPM chart export (BpmChartController).
 */
class ChartJobsTest extends PathdefAdminTestBase {

    private static final long ROLE_ID = 720075L;
    private static final long USER = 720075L;
    private static final long OTHER = 720076L;

    @Autowired
    private WfpChartInfoRest chartInfoRest;

    @Autowired
    private DistributionLockInterface lock;

    ChartJobsTest() {
        super("/api/bs/workflow/pathdef", ROLE_ID, USER, "Chart tester " + USER);
    }

    @BeforeEach
    void admins() {
        makeAdmin();
        employee(OTHER, "Chart tester " + OTHER);
        addToRole(OTHER);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> ok(long user, HttpMethod method, String path, Object body) {
        return (Map<String, Object>) data(user, method, path, body);
    }

    /** A workflow start -> "Chart approve" -> end, with its two links and its chart (a cell per node), as a created workflow has. */
    private long workflow() {
        long wf = System.nanoTime();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, workflowtype, status, create_time, update_time, creator, delete_type, tenant_key, module, belong_type, charttype) "
                + "VALUES (?, 'chart wf', 0, 1, NOW(), NOW(), ?, 0, 'default', 0, 1, 1)", wf, USER);
        String node = "INSERT INTO wfp_node (id, workflowid, nodename, nodetype, nodeattr, create_time, update_time, creator, tenant_key, delete_type, orderid) "
                + "VALUES (?, ?, ?, ?, 0, NOW(), NOW(), ?, 'default', 0, ?)";
        jdbc.update(node, wf + 1, wf, "Chart start", 0, USER, 0);
        jdbc.update(node, wf + 2, wf, "Chart approve", 1, USER, 1);
        jdbc.update(node, wf + 3, wf, "Chart end", 3, USER, 2);
        String link = "INSERT INTO wfp_link (id, workflowid, linkname, srcnodeid, destnodeid, create_time, update_time, creator, delete_type, tenant_key, orderid) "
                + "VALUES (?, ?, ?, ?, ?, NOW(), NOW(), ?, 0, 'default', ?)";
        jdbc.update(link, wf + 4, wf, "to approve", wf + 1, wf + 2, USER, 1);
        jdbc.update(link, wf + 5, wf, "to end", wf + 2, wf + 3, USER, 2);
        jdbc.update("INSERT INTO wfp_chart (id, tenant_key, creator, create_time, update_time, delete_type, workflowid, request_id, template_id) "
                + "VALUES (?, 'default', ?, NOW(), NOW(), 0, ?, -1, 0)", wf + 6, USER, wf);
        String cell = "INSERT INTO wfp_chart_node (id, nodeid, chartid, workflowid, xpos, ypos, width, height, order_id, tenant_key, creator, create_time, update_time, delete_type) "
                + "VALUES (?, ?, ?, ?, 465, ?, 110, 64, ?, 'default', ?, NOW(), NOW(), 0)";
        for (int i = 1; i <= 3; i++) {
            jdbc.update(cell, wf + 6 + i, wf + i, wf + 6, wf, 80 + 140 * (i - 1), i, USER);
        }
        return wf;
    }

    @Test
    void chartXmlOfAWorkflowShowsItsNodes() {
        long wf = workflow();
        Map<String, Object> data = ok(USER, HttpMethod.POST, "/chart/getXml?workflowId=" + wf, null);
        assertFalse(data.containsKey("exception"), String.valueOf(data.get("exception")));
        String xml = String.valueOf(data.get("xml"));
        assertTrue(xml.contains("Chart approve") && xml.contains("Chart end"), xml);
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_chart WHERE workflowid = ? AND delete_type = 0", Integer.class, wf));

        Map<String, Object> info = chartInfoRest.getChartInfo(wf, -1, false, USER);
        assertFalse(info == null || info.isEmpty(), String.valueOf(info));
    }

    @SuppressWarnings("unchecked")
    @Test
    void builtInChartTemplatesAreOffered() {
        long wf = workflow();
        Map<String, Object> data = ok(USER, HttpMethod.POST, "/chart/getTemplateChooseInfo?workflowId=" + wf, null);
        List<Map<String, Object>> templates = (List<Map<String, Object>>) data.get("templateChooseList");
        assertTrue(templates.size() >= 3, String.valueOf(data));
        assertTrue(templates.stream().allMatch(t -> t.get("name") != null && !"".equals(t.get("name"))), String.valueOf(templates));
    }

    @Test
    void theDesignerIsHeldByOneUserUntilCheckedIn() {
        long wf = workflow();
        assertEquals(Boolean.FALSE, ok(USER, HttpMethod.POST, "/chart/isCheckout?workflowId=" + wf, null).get("isCheckedOut"));
        assertEquals(Boolean.TRUE, ok(OTHER, HttpMethod.POST, "/chart/isCheckout?workflowId=" + wf, null).get("isCheckedOut"));
        assertEquals(Boolean.TRUE, data(USER, HttpMethod.POST, "/chart/checkin?workflowId=" + wf, null));
        assertEquals(Boolean.FALSE, ok(OTHER, HttpMethod.POST, "/chart/isCheckout?workflowId=" + wf, null).get("isCheckedOut"));
    }

    @Test
    void theDesignerIsNotHandedOutWhileAnotherCallChecksIt() {
        long wf = workflow();
        assertTrue(lock.isSuccessTryLock(wf + "checkStatus"));
        try {
            assertEquals(Boolean.TRUE, ok(USER, HttpMethod.POST, "/chart/isCheckout?workflowId=" + wf, null).get("isCheckedOut"));
        } finally {
            lock.unLock(wf + "checkStatus");
        }
    }

    @Test
    void theStatusScreenShowsAndReleasesTheDesignersHolder() {
        long wf = workflow();
        assertEquals("", String.valueOf(ok(USER, HttpMethod.POST, "/chartstatus/getValue?workflowId=" + wf, null).getOrDefault("username", "")));
        ok(USER, HttpMethod.POST, "/chart/isCheckout?workflowId=" + wf, null);
        assertEquals("Chart tester " + USER, ok(OTHER, HttpMethod.POST, "/chartstatus/getValue?workflowId=" + wf, null).get("username"));
        ok(OTHER, HttpMethod.POST, "/chartstatus/checkin?workflowId=" + wf, null);
        assertFalse(ok(OTHER, HttpMethod.POST, "/chartstatus/getValue?workflowId=" + wf, null).containsKey("entity"));
    }

    @Test
    void chartIsExportedAsABpmFile() throws InterruptedException {
        long wf = workflow();
        String taskId = String.valueOf(ok(USER, HttpMethod.POST, "/bpmchart/exportBpmChart", Map.of("workflowIds", List.of(wf))).get("taskId"));
        Object status = null;
        for (int i = 0; i < 60 && !"success".equals(status) && !"fail".equals(status); i++) {
            Thread.sleep(500);
            status = ok(USER, HttpMethod.POST, "/bpmchart/getExportBpmChartStatus", Map.of("taskId", taskId)).get("totalStatus");
        }
        assertEquals("success", status);
    }

    @Test
    void aBpmChartSentForImportIsWrittenAndAnswered() {
        long wf = workflow();
        String xml = "<definitions><process name=\"bpm wf\" isExecutable=\"true\"><startEvent id=\"s\" name=\"Bpm start\"/>"
                + "<userTask id=\"t\" name=\"Bpm check\"/><endEvent id=\"e\" name=\"Bpm end\"/><sequenceFlow id=\"f1\" sourceRef=\"s\" targetRef=\"t\"/>"
                + "<sequenceFlow id=\"f2\" sourceRef=\"t\" targetRef=\"e\"/></process><BPMNDiagram><BPMNPlane>"
                + "<BPMNShape bpmnElement=\"s\"><Bounds x=\"10\" y=\"10\" width=\"36\" height=\"36\"/></BPMNShape>"
                + "<BPMNShape bpmnElement=\"t\"><Bounds x=\"100\" y=\"10\" width=\"100\" height=\"80\"/></BPMNShape>"
                + "<BPMNShape bpmnElement=\"e\"><Bounds x=\"250\" y=\"10\" width=\"36\" height=\"36\"/></BPMNShape></BPMNPlane></BPMNDiagram></definitions>";
        Map<String, Object> data = ok(USER, HttpMethod.POST, "/bpmchart/importBpmChart", Map.of("workflowId", wf, "operateType", "bpmSend", "xmlStr", xml));
        assertEquals(String.valueOf(wf), data.get("workflowId"));
        assertEquals(List.of("Bpm start", "Bpm check", "Bpm end"), jdbc.queryForList(
                "SELECT nodename FROM wfp_node WHERE workflowid = ? AND delete_type = 0 ORDER BY id", String.class, wf));
    }

    @Test
    void aFlowLeavingABoundaryEventIsLeftOutOfTheImport() {
        long wf = workflow();
        String xml = "<definitions><process name=\"bpm wf\" isExecutable=\"true\"><startEvent id=\"s\" name=\"Bpm start\"/>"
                + "<userTask id=\"t\" name=\"Bpm check\"/><boundaryEvent id=\"b\" attachedToRef=\"t\"><timerEventDefinition/></boundaryEvent>"
                + "<endEvent id=\"e\" name=\"Bpm end\"/><sequenceFlow id=\"f1\" sourceRef=\"s\" targetRef=\"t\"/>"
                + "<sequenceFlow id=\"f2\" sourceRef=\"t\" targetRef=\"e\"/><sequenceFlow id=\"f3\" sourceRef=\"b\" targetRef=\"e\"/></process>"
                + "<BPMNDiagram><BPMNPlane><BPMNShape bpmnElement=\"s\"><Bounds x=\"10\" y=\"10\" width=\"36\" height=\"36\"/></BPMNShape>"
                + "<BPMNShape bpmnElement=\"t\"><Bounds x=\"100\" y=\"10\" width=\"100\" height=\"80\"/></BPMNShape>"
                + "<BPMNShape bpmnElement=\"e\"><Bounds x=\"250\" y=\"10\" width=\"36\" height=\"36\"/></BPMNShape></BPMNPlane></BPMNDiagram></definitions>";
        Map<String, Object> data = ok(USER, HttpMethod.POST, "/bpmchart/importBpmChart", Map.of("workflowId", wf, "operateType", "bpmSend", "xmlStr", xml));
        assertEquals(String.valueOf(wf), data.get("workflowId"));
        assertEquals(List.of("Bpm start", "Bpm check", "Bpm end"), jdbc.queryForList(
                "SELECT nodename FROM wfp_node WHERE workflowid = ? AND delete_type = 0 ORDER BY id", String.class, wf));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_link WHERE workflowid = ? AND delete_type = 0", Integer.class, wf));
    }

    @Test
    void aBpmImportThatFailsLeavesTheWorkflowAsItWas() {
        long wf = workflow();
        String xml = "<definitions><process name=\"bpm wf\" isExecutable=\"true\"><startEvent id=\"s\" name=\"Bpm start\"/>"
                + "<endEvent id=\"e\" name=\"Bpm end\"/><sequenceFlow id=\"f1\" sourceRef=\"s\" targetRef=\"e\"/></process></definitions>";
        ok(USER, HttpMethod.POST, "/bpmchart/importBpmChart", Map.of("workflowId", wf, "operateType", "bpmSend", "xmlStr", xml));
        assertEquals(List.of("Chart start", "Chart approve", "Chart end"), jdbc.queryForList(
                "SELECT nodename FROM wfp_node WHERE workflowid = ? AND delete_type = 0 ORDER BY id", String.class, wf));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_link WHERE workflowid = ? AND delete_type = 0", Integer.class, wf));
    }

    @Test
    void exportOfAWorkflowWithoutViewRightIsRefused() {
        dropAdmin();
        long wf = workflow();
        Map<String, Object> data = ok(OTHER, HttpMethod.POST, "/bpmchart/exportBpmChart", Map.of("workflowIds", List.of(wf)));
        assertNotEquals(null, data.get("info"), String.valueOf(data));
        assertFalse(data.containsKey("taskId"));
    }
}
