package com.zalmevel.workflow.pathdef.pathnode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/**
 * 072's node screens: nodes (NodeBaseAction), links (NodeLinkAction), node title (NodeTitleSetAction), delete
 * setting (NodeDeleteSetAction), consult / circulate settings with their sync to other nodes
 * (NodeConsultSetAction, NodeCirculateSetAction) and public flow segments (PublicFlowAction).
 */
class PathnodeNodeJobsTest extends PathnodeTestSupport {

    @SuppressWarnings("unchecked")
    @Test
    void nodesAreAddedListedAndDeleted() {
        long wf = workflow();
        Map<String, Object> first = (Map<String, Object>) post("/nodeBase/addWfpNodeBaseInfo",
                Map.of("workflowId", wf, "nodeName", "start", "nodeType", "START", "nodeAttr", "COMMON"));
        Map<String, Object> second = (Map<String, Object>) post("/nodeBase/addWfpNodeBaseInfo",
                Map.of("workflowId", wf, "nodeName", "approve", "nodeType", "APPROVE", "nodeAttr", "COMMON"));
        // a node without an order comes after the last one
        assertEquals(1.0, ((Number) second.get("orderId")).doubleValue(), String.valueOf(second));

        List<Map<String, Object>> nodes = (List<Map<String, Object>>) get("/nodeBase/getWfpNodeBaseByWorkflowid?workflowId=" + wf);
        assertEquals(List.of("start", "approve"), nodes.stream().map(n -> n.get("nodeName")).collect(Collectors.toList()));

        assertEquals(Boolean.TRUE, get("/nodeBase/deleteWfpNodeBase?workflowId=" + wf + "&nodeId=" + first.get("id")));
        nodes = (List<Map<String, Object>>) get("/nodeBase/getWfpNodeBaseByWorkflowid?workflowId=" + wf);
        assertEquals(1, nodes.size(), String.valueOf(nodes));
    }

    @SuppressWarnings("unchecked")
    @Test
    void linksJoinTwoNodesOfTheWorkflow() {
        long wf = workflow();
        long start = node(wf, "start", 0);
        long end = node(wf, "end", 3);
        post("/nodeLink/addWfpNodeLink", Map.of("workflowId", wf, "linkName", "submit", "srcNodeId", start, "destNodeId", end));
        List<Map<String, Object>> links = (List<Map<String, Object>>) get("/nodeLink/getWfpNodeLinkByWorkflowId?workflowId=" + wf);
        assertEquals(1, links.size(), String.valueOf(links));
        assertEquals("submit", links.get(0).get("linkName"));
        assertEquals(String.valueOf(end), String.valueOf(links.get(0).get("destNodeId")));
    }

    @SuppressWarnings("unchecked")
    @Test
    void batchAddedLinksAreListed() {
        long wf = workflow();
        long start = node(wf, "start", 0);
        post("/nodeLink/batchAddNodeLink", List.of(Map.of("workflowId", wf, "linkName", "a", "srcNodeId", start, "destNodeId", node(wf, "end", 3))));
        List<Map<String, Object>> links = (List<Map<String, Object>>) get("/nodeLink/getWfpNodeLinkByWorkflowId?workflowId=" + wf);
        assertEquals(String.valueOf(start), String.valueOf(links.get(0).get("srcNodeId")), String.valueOf(links));
    }

    @Test
    void linkBuildCodeAndTipsAreSavedWithoutTouchingTheLink() {
        long wf = workflow();
        long start = node(wf, "start", 0);
        post("/nodeLink/addWfpNodeLink", Map.of("workflowId", wf, "linkName", "submit", "srcNodeId", start, "destNodeId", node(wf, "end", 3)));
        long link = jdbc.queryForObject("SELECT id FROM wfp_link WHERE workflowid = ?", Long.class, wf);
        assertEquals(Boolean.TRUE, post("/nodeLink/saveLinkMoreSetForm", Map.of("linkId", link, "workflowId", wf, "isBuildCode", 1, "tipsInfo", "tip")));
        assertEquals(List.of(start + "/1/tip"), jdbc.queryForList("SELECT CONCAT(srcnodeid, '/', isbuildcode, '/', tipsinfo) FROM wfp_link WHERE id = ?", String.class, link));
        post("/nodeLink/saveLinkSetForm", Map.of("linkId", link, "workflowId", wf, "linkName", "go", "isBuildCode", "false"));
        assertEquals(0, jdbc.queryForObject("SELECT isbuildcode FROM wfp_link WHERE id = ?", Integer.class, link));
    }

    @Test
    void linkConditionKeyIsSavedOnTheLink() {
        long wf = workflow();
        post("/nodeLink/addWfpNodeLink", Map.of("workflowId", wf, "linkName", "submit", "srcNodeId", node(wf, "start", 0), "destNodeId", node(wf, "end", 3)));
        long link = jdbc.queryForObject("SELECT id FROM wfp_link WHERE workflowid = ?", Long.class, wf);
        assertEquals(Boolean.TRUE, post("/nodeLink/saveLinkConditionKey", Map.of("linkId", link, "workflowId", wf, "conditionKey", wf + 7)));
        assertEquals(wf + 7, jdbc.queryForObject("SELECT conditionkey FROM wfp_link WHERE id = ?", Long.class, link));
    }

    @Test
    void batchRestoredNodeKeepsItsNameAndType() {
        long wf = workflow();
        long n = node(wf, "approve", 1);
        get("/nodeBase/deleteWfpNodeBase?workflowId=" + wf + "&nodeId=" + n);
        assertEquals(Boolean.TRUE, get("/nodeRestore/restoreNode?isBatch=1&workflowId=" + wf + "&nodeIds=" + n));
        assertEquals("approve/1/0", jdbc.queryForObject("SELECT CONCAT(nodename, '/', nodetype, '/', delete_type) FROM wfp_node WHERE id = ?", String.class, n));
    }

    @SuppressWarnings("unchecked")
    @Test
    void nodeTitleAndDeleteSettingAreSavedAndReadBack() {
        long wf = workflow();
        long n = node(wf, "approve", 1);
        post("/nodetitle/addNodeTitle", Map.of("workflowId", wf, "nodeId", n, "nodeTitle", "Please approve"));
        assertEquals("Please approve", ((Map<String, Object>) get("/nodetitle/getNodeTitle?workflowId=" + wf + "&nodeId=" + n)).get("nodeTitle"));

        post("/deleteset/saveNodeDeleteSetInfo", Map.of("workflowId", wf, "nodeId", n, "rejectCanDelete", 1));
        assertEquals(1, ((Map<String, Object>) get("/deleteset/getNodeDeleteInfo?workflowId=" + wf + "&nodeId=" + n)).get("rejectCanDelete"));
    }

    @Test
    void consultSettingIsSyncedToTheChosenNodes() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        long b = node(wf, "b", 1);
        long c = node(wf, "c", 1);
        Map<String, Object> body = new HashMap<>(Map.of("workflowId", wf, "nodeId", a, "allowModify", true, "allowMultiConsult", false,
                "allowTranfer", true, "isSync", true, "syncType", 1, "syncNodes", String.valueOf(b), "syncRanges", "0"));
        post("/nodeConsultSet/saveNodeConsult", body);
        assertEquals(List.of(1, 1), jdbc.queryForList("SELECT allowtranfer FROM wfp_node_consult WHERE nodeid IN (?, ?) AND delete_type = 0",
                Integer.class, a, b));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_node_consult WHERE nodeid = ?", Integer.class, c));

        body.put("allowTranfer", false);
        body.put("isSync", false);
        post("/nodeConsultSet/saveNodeConsult", body);
        assertEquals(0, jdbc.queryForObject("SELECT allowtranfer FROM wfp_node_consult WHERE nodeid = ? AND delete_type = 0", Integer.class, a));
        assertEquals(1, jdbc.queryForObject("SELECT allowtranfer FROM wfp_node_consult WHERE nodeid = ? AND delete_type = 0", Integer.class, b));
    }

    @Test
    void circulateSettingIsSaved() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        Map<String, Object> body = new HashMap<>(Map.of("workflowId", wf, "nodeId", a, "defaultSign", "read", "ccAllowCirculate", true,
                "isSubmitSign", false, "isCirculate", true, "isRemind", false, "isSubmitSignCusName", Map.of("inputValue", "sign"),
                "isCirculateCusName", Map.of("inputValue", "circulate"), "isRemindCusName", Map.of("inputValue", "remind")));
        body.put("isSync", false);
        post("/nodeCirculateSet/saveNodeCirculateSet", body);
        Map<String, Object> row = jdbc.queryForMap("SELECT ccallowcirculate, iscirculate, defaultsign FROM wfp_node_circulate WHERE nodeid = ? AND delete_type = 0", a);
        assertEquals(1, ((Number) row.get("ccallowcirculate")).intValue());
        assertEquals("read", row.get("defaultsign"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void segmentIsAddedListedAndCountsAsReferencedOnceAWorkflowUsesIt() {
        String name = "segment " + System.nanoTime();
        Map<String, Object> saved = (Map<String, Object>) post("/publicFlow/saveSegmentAddForm", Map.of("segmentName", name, "segmentDesc", "d", "enable", true));
        long segment = Long.parseLong(String.valueOf(saved.get("id")));
        assertTrue(segment > 0, String.valueOf(saved));
        Map<String, Object> list = (Map<String, Object>) post("/publicFlow/getSegmentList", Map.of("current", 1, "pageSize", 100));
        assertTrue(String.valueOf(list).contains(name), String.valueOf(list));

        assertEquals(Boolean.FALSE, get("/publicFlow/segmentHasRef?segmentId=" + segment));
        long wf = workflow();
        long n = node(wf, "from segment", 1);
        jdbc.update("UPDATE wfp_node SET public_attr = 0, public_segmentid = ? WHERE id = ?", segment, n);
        assertEquals(Boolean.TRUE, get("/publicFlow/segmentHasRef?segmentId=" + segment));
    }

    @SuppressWarnings("unchecked")
    @Test
    void segmentAddedEnabledIsStoredEnabled() {
        Object id = ((Map<String, Object>) post("/publicFlow/saveSegmentAddForm", Map.of("segmentName", "segment " + System.nanoTime(), "enable", true))).get("id");
        assertEquals(1, jdbc.queryForObject("SELECT is_enable FROM wfp_public_segment WHERE id = ?", Integer.class, Long.parseLong(String.valueOf(id))));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aForksLinksGiveTheNodesBeforeABranchAndItsJoin() {
        long wf = workflow();
        long start = node(wf, "start", 0);
        Map<String, Long> n = new HashMap<>();
        for (String[] node : new String[][] {{"F", "FORK_START"}, {"X1", "FORK_MIDDLE"}, {"X2", "FORK_MIDDLE"}, {"J", "FORK_END"}}) {
            n.put(node[0], Long.valueOf(String.valueOf(((Map<String, Object>) post("/nodeBase/addWfpNodeBaseInfo",
                    Map.of("workflowId", wf, "nodeName", node[0], "nodeType", "APPROVE", "nodeAttr", node[1]))).get("id"))));
        }
        for (long[] link : new long[][] {{start, n.get("F")}, {n.get("F"), n.get("X1")}, {n.get("F"), n.get("X2")}, {n.get("X1"), n.get("J")}, {n.get("X2"), n.get("J")}}) {
            post("/nodeLink/addWfpNodeLink", Map.of("workflowId", wf, "linkName", "l", "srcNodeId", link[0], "destNodeId", link[1]));
        }
        List<Map<String, Object>> before = (List<Map<String, Object>>) get("/nodeBase/getPreNodes?workflowId=" + wf + "&requestId=0&nodeId=" + n.get("X1"));
        assertEquals(List.of("F", "start"), before.stream().map(node -> node.get("nodeName")).collect(Collectors.toList()));
        Map<String, Object> join = (Map<String, Object>) get("/forknode/getForkEndNodeByMiddle?workflowId=" + wf + "&requestId=0&nodeId=" + n.get("X1"));
        assertEquals(String.valueOf(n.get("J")), String.valueOf(join.get("id")));
    }

    @SuppressWarnings("unchecked")
    private long publicNode(String name) {
        return Long.parseLong(String.valueOf(((Map<String, Object>) post("/publicFlow/saveNodeAddForm", Map.of("nodeName", name, "nodeType", "1", "nodeAttr", 0))).get("nodeId")));
    }

    @SuppressWarnings("unchecked")
    @Test
    void publicNodeCountsAsReferencedOnceANodeTakesItAndIsThenKeptFromDeletion() {
        long pub = publicNode("pub " + System.nanoTime());
        long other = node(workflow(), "other", 1);
        assertEquals(Boolean.FALSE, get("/publicFlow/publicNodeHasRef?publicNodeId=" + pub));
        jdbc.update("UPDATE wfp_node SET public_nodeid = ? WHERE id IN (?, ?)", pub, node(workflow(), "from public", 1), node(workflow(), "again", 1));
        assertEquals(Boolean.TRUE, get("/publicFlow/publicNodeHasRef?publicNodeId=" + pub));
        assertEquals(0L, jdbc.queryForObject("SELECT public_nodeid FROM wfp_node WHERE id = ?", Long.class, other));
        assertEquals(false, ((Map<String, Object>) post("/publicFlow/deleteNode?id=" + pub, null)).get("status"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void editedPublicNodeIsRenamedInTheFlowsThatTakeItAndItsSegmentIsListedOnTheFlow() {
        String name = "pub " + System.nanoTime();
        long pub = publicNode(name);
        long segment = Long.parseLong(String.valueOf(((Map<String, Object>) post("/publicFlow/saveSegmentAddForm", Map.of("segmentName", "seg " + name))).get("id")));
        post("/publicFlow/enable?id=" + segment + "&enable=true", null);
        long wf = workflow();
        long n = node(wf, name, 1);
        jdbc.update("UPDATE wfp_node SET public_nodeid = ?, public_segmentid = ? WHERE id = ?", pub, segment, n);
        post("/publicFlow/saveNodeEditForm", Map.of("nodeId", pub, "nodeName", name + " b", "nodeType", "1", "nodeAttr", 0));
        assertEquals(List.of("-99999999/" + name + " b", wf + "/" + name + " b"), jdbc.queryForList(
                "SELECT CONCAT(workflowid, '/', nodename) FROM wfp_node WHERE id IN (?, ?) ORDER BY workflowid", String.class, pub, n));
        List<Map<String, Object>> info = (List<Map<String, Object>>) ((Map<String, Object>) get("/publicFlow/getPublicInfoList?workflowId=" + wf)).get("data");
        assertEquals("seg " + name + "(V1)", info.get(0).get("publicName"), String.valueOf(info));
    }

    @SuppressWarnings("unchecked")
    @Test
    void editedSegmentKeepsItsTypeAndVersionAndStaysListed() {
        String name = "segment " + System.nanoTime();
        long segment = Long.parseLong(String.valueOf(((Map<String, Object>) post("/publicFlow/saveSegmentAddForm", Map.of("segmentName", name))).get("id")));
        assertEquals(Boolean.TRUE, post("/publicFlow/saveSegmentEditForm", Map.of("id", segment, "segmentName", name + " b", "enable", true)));
        assertEquals("1/1/" + segment + "/1", jdbc.queryForObject("SELECT CONCAT(segment_type, '/', version_num, '/', version_create_id, '/', is_enable) "
                + "FROM wfp_public_segment WHERE id = ?", String.class, segment));
        assertTrue(String.valueOf(post("/publicFlow/getSegmentList", Map.of("current", 1, "pageSize", 100))).contains(name + " b"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void editedSegmentNodeKeepsItsNameUniqueInTheSegmentAndIsRenamedInTheFlowsThatTakeIt() {
        long segment = Long.parseLong(String.valueOf(((Map<String, Object>) post("/publicFlow/saveSegmentAddForm", Map.of("segmentName", "seg " + System.nanoTime()))).get("id")));
        long own = node(-99999999L, "own", 1);
        long other = node(-99999999L, "other", 1);
        long copy = node(workflow(), "own", 1);
        jdbc.update("UPDATE wfp_node SET public_attr = 2, public_segmentid = ?, public_nodeid = id WHERE id IN (?, ?)", segment, own, other);
        jdbc.update("UPDATE wfp_node SET public_segmentid = ?, public_nodeid = ?, public_seg_nodeid = ? WHERE id = ?", segment, own, own, copy);
        String edit = "/publicFlow/saveNodeEditForm";
        post(edit, Map.of("nodeId", own, "segmentId", segment, "nodeName", "own", "nodeDesc", "d", "nodeType", "1", "nodeAttr", 0));
        assertEquals("节点名称不能重复", call(HttpMethod.POST, edit, Map.of("nodeId", own, "segmentId", segment, "nodeName", "other", "nodeType", "1", "nodeAttr", 0)).get("msg"));
        post(edit, Map.of("nodeId", own, "segmentId", segment, "nodeName", "own 2", "nodeType", "1", "nodeAttr", 0));
        assertEquals("own 2", jdbc.queryForObject("SELECT nodename FROM wfp_node WHERE id = ?", String.class, copy));
    }

    @SuppressWarnings("unchecked")
    @Test
    void circulateFormShowsTheSavedDefaultSign() {
        long wf = workflow();
        long a = node(wf, "a", 1);
        Map<String, Object> body = new HashMap<>(Map.of("workflowId", wf, "nodeId", a, "defaultSign", "read", "ccAllowCirculate", true,
                "isSubmitSign", false, "isCirculate", true, "isRemind", false, "isSubmitSignCusName", Map.of("inputValue", "sign"),
                "isCirculateCusName", Map.of("inputValue", "circulate"), "isRemindCusName", Map.of("inputValue", "remind")));
        body.put("isSync", false);
        post("/nodeCirculateSet/saveNodeCirculateSet", body);
        Map<String, Object> form = (Map<String, Object>) ((Map<String, Object>) get("/nodeCirculateSet/getNodeCirculateSet?workflowId=" + wf + "&nodeId=" + a)).get("weaForm");
        assertTrue(String.valueOf(form.get("layout")).contains("defaultSign"), String.valueOf(form.get("layout")));
        assertEquals("read", ((Map<String, Object>) form.get("data")).get("defaultSign"));
    }

    @Test
    void aRequestOfAnotherFlowIsNotRepairedThroughAFlowTheUserMaintains() {
        long other = workflow();
        long own = System.nanoTime();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, delete_type, belong_type) VALUES (?, 'own', 'default', 2, 1, 0, 0)", own);
        jdbc.update("INSERT INTO wfp_freenode (id, workflowid, requestid, nodename, nodetype, tenant_key) VALUES (?, ?, ?, 'free', 1, 'other')", other, other, other);
        String tenant = "SELECT tenant_key FROM wfp_freenode WHERE id = ?";
        call(2, HttpMethod.GET, "/nodeBase/repairFreeTenantKey?requestId=" + other + "&workflowId=" + own, null);
        assertEquals("other", jdbc.queryForObject(tenant, String.class, other));
        get("/nodeBase/repairFreeTenantKey?requestId=" + other + "&workflowId=" + other);
        assertEquals("default", jdbc.queryForObject(tenant, String.class, other));
    }

    @SuppressWarnings("unchecked")
    @Test
    void settingsOfAnUnsavedLinkShowItsRejectAndDefaultSwitches() {
        long wf = workflow();
        Map<String, Object> form = (Map<String, Object>) get("/nodeLink/getLinkSetForm?workflowId=" + wf + "&linkId=rowId_1&linkName=back&srcNodeId="
                + node(wf, "a", 1) + "&destNodeId=" + node(wf, "end", 3) + "&isReject=1&isDefault=1");
        Map<String, Object> data = (Map<String, Object>) form.get("data");
        assertEquals(List.of(true, true), List.of(data.get("isReject"), data.get("isDefault")), String.valueOf(data));
    }
}
