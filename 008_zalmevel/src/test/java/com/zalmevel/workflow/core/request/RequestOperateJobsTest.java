package com.zalmevel.workflow.core.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.esearch.data.api.entity.aysnc.PartUpdateESearchDataMessage;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 047_core's jobs on a submitted request (path start -> approve -> end, made as in {@link RequestLifeJobsTest}):
 * delete and the recycle bin, take back, force back, adding and removing co-signers, the node operator data, consult and reply, the
 * node type of the operator rows, the operator status count, a monitor's batch intervention, pause and resume, taking back
 * a circulate and a consult, the reject application, restoring deleted drafts and the search of saved destinations.
 */
class RequestOperateJobsTest extends RequestPathTestBase {

    private static final long APPROVER = 470012L;
    private static final long COLLEAGUE = 470013L;
    private static final long AGENT_GIVER = 470014L;
    private static final long FORWARD_RECEIVER = 470015L;
    private static final long PART_TIME_POST = 470030L;


    @BeforeEach
    void path() {
        employees("Employee", APPROVER, COLLEAGUE);
        path("operate wf", APPROVER, 9);
    }

    private Map<String, Object> post(long user, String path, Map<String, Object> body) {
        return call(user, HttpMethod.POST, RUNTIME + path, body);
    }

    private long created() {
        Map<String, Object> created = post(CREATOR, "/create", Map.of("workflowId", wf, "dataId", wf + 10, "requestName", "operate me"));
        return Long.parseLong(String.valueOf(created.get("requestId")));
    }

    /** A request of the path, created and submitted by the creator: it stands at the approve node. */
    private long submitted() {
        long requestId = created();
        Map<String, Object> submitted = post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start));
        assertEquals(Boolean.TRUE, submitted.get("status"), String.valueOf(submitted));
        return requestId;
    }

    private Map<String, Object> requestAtNode(long requestId, long nodeId) {
        return Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", nodeId);
    }

    /** The user forces the request back from the node. */
    private Map<String, Object> forcedBack(long user, long requestId, long nodeId) {
        return call(user, HttpMethod.POST, RUNTIME + "/requestForceBack?requestId=" + requestId + "&workflowId=" + wf + "&userCurrentNodeId=" + nodeId, null);
    }

    private Integer liveCurrentNodeType(long requestId, long nodeId) {
        return jdbc.queryForObject("SELECT MAX(nodetype) FROM wfc_currentnode WHERE requestid = ? AND nodeid = ? AND delete_type = 0",
                Integer.class, requestId, nodeId);
    }

    /** The path becomes a company flow (agents and removing co-signers work on those), which the creator may start by a create row of the start node. */
    private void companyPath() {
        jdbc.update("UPDATE wfp_base SET belong_type = 1 WHERE id = ?", wf);
        jdbc.update("INSERT INTO wfp_opt_create (id, workflowid, nodeid, groupid, groupdetailid, type, content, is_belong, tenant_key) "
                + "VALUES (?, ?, ?, 0, 0, '101', ?, 1, 'default')", wf + 11, wf, start, CREATOR);
    }

    /** A company path on which the giver's requests go to the agent. */
    private void agentOnCompanyPath(long giver, long agent) {
        companyPath();
        java.time.LocalDate today = java.time.LocalDate.now();
        Map<String, Object> set = call(giver, HttpMethod.POST, "/api/workflow/core/agent/newAgent", Map.of("userId", giver, "rangeType", 1,
                "agentOpen", 1, "beginDateTime", today.minusDays(1) + " 00:00", "endDateTime", today.plusDays(2) + " 00:00", "agentRangeEntities", List.of(),
                "agentDetailInfoEntities", List.of(Map.of("agentUserId", agent, "isAgentDeal", 1, "isAgentPendingWf", 1, "agentOperateTypeEntities", List.of()))));
        assertEquals(200, set.get("code"), String.valueOf(set));
    }

    /** The approver circulates the request (at the approve node) to the colleague and the creator. */
    private void circulated(long requestId) {
        Map<String, Object> sent = new java.util.HashMap<>(requestAtNode(requestId, approve));
        sent.put("src", "circulate");
        sent.put("receiveOperatorInfos", List.of(Map.of("_entityType", "user", "id", COLLEAGUE), Map.of("_entityType", "user", "id", CREATOR)));
        assertEquals(Boolean.TRUE, call(APPROVER, HttpMethod.POST, "/api/workflow/core/flowoperate/circulate", sent).get("status"));
    }

    @SuppressWarnings("unchecked")
    private Object deletedCount(long requestId) {
        Map<String, Object> data = (Map<String, Object>) post(CREATOR, "/delete", Map.of("requestIds", String.valueOf(requestId))).get("data");
        return ((Map<String, Object>) ((Map<String, Object>) data.get("expandParam")).get("deleteResult")).get("success");
    }

    @Test
    void creatorDeletesHisDraftButNotASubmittedRequest() {
        long draft = created();
        assertEquals(1, deletedCount(draft));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfc_requestbase WHERE requestid = ?", Integer.class, draft));
        long sent = submitted();
        assertEquals(0, deletedCount(sent));
        assertEquals(0, jdbc.queryForObject("SELECT delete_type FROM wfc_requestbase WHERE requestid = ?", Integer.class, sent));
    }

    @Test
    void deletingARequestRemovesItsMessages() throws InterruptedException {
        rejectLinkToStart();
        call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/deleteset/saveNodeDeleteSetInfo", Map.of("workflowId", wf, "nodeId", start, "rejectCanDelete", 1));
        long requestId = submitted();
        Map<String, Object> back = new java.util.HashMap<>(requestAtNode(requestId, approve));
        back.put("rejectToNodeId", start);
        assertEquals(Boolean.TRUE, post(APPROVER, "/reject", back).get("status"));
        for (int i = 0; i < 50 && messaged(requestId).size() < 2; i++) {
            Thread.sleep(200);
        }
        assertEquals(2, messaged(requestId).size(), String.valueOf(messaged(requestId)));
        assertEquals(1, deletedCount(requestId));
        for (int i = 0; i < 50 && !messaged(requestId).isEmpty(); i++) {
            Thread.sleep(200);
        }
        assertEquals(List.of(), messaged(requestId));
    }

    @SuppressWarnings("unchecked")
    @Test
    void deletedDraftsStandInTheRecycleBinUnderTheirIdAndName() {
        long first = create("bin a " + wf);
        long second = create("bin b " + wf);
        post(CREATOR, "/delete", Map.of("requestIds", first + "," + second));
        Map<String, Object> search = Map.of("type", "and", "formDatas", Map.of("recycleItemName", List.of(Map.of("content", "bin a " + wf))));
        Map<String, Object> table = (Map<String, Object>) call(CREATOR, HttpMethod.POST, "/api/workflow/list/data/getRecycleListData",
                Map.of("params", Map.of(), "current", 1, "pageSize", 10, "searchParams", search)).get("data");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) table.get("data");
        assertEquals(1, rows.size(), String.valueOf(rows));
        assertEquals(String.valueOf(first), rows.get(0).get("itemId"));
        assertEquals("bin a " + wf, rows.get(0).get("itemName"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void monitorInterventionSendsRequestsOfTwoFlowsToTheirOwnStartNodes() {
        long first = submitted();
        long firstWf = wf;
        long firstStart = start;
        path("operate wf b", APPROVER, 9);
        long second = submitted();
        Map<String, Object> set = call(CREATOR, HttpMethod.POST, "/api/workflow/list/monitorsetting/addMonitorRecord", Map.of("monitorName", "m " + wf,
                "targetType", 0, "targetValue", List.of(COLLEAGUE), "sourceType", 0, "sourceValue", List.of(), "sourceSubType", 1,
                "sourceSubValue", List.of(firstWf, wf), "permissionSetType", 0, "permissionTypeList", List.of(1, 4)));
        assertEquals(200, set.get("code"), String.valueOf(set));
        Map<String, Object> result = post(COLLEAGUE, "/batchIntervention", Map.of("requestIds", first + "," + second, "isAlikeWorkflow", false, "remark", "back"));
        List<Map<String, Object>> results = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("operateResult");
        assertTrue(results.size() == 2 && results.stream().allMatch(r -> Boolean.TRUE.equals(r.get("status"))), String.valueOf(result));
        assertEquals(0, liveCurrentNodeType(first, firstStart));
        assertEquals(0, liveCurrentNodeType(second, start));
    }

    @SuppressWarnings("unchecked")
    @Test
    void batchTurnTodoInAPartTimePostTurnsEveryRequestOfTheBatch() {
        HrmExtraOrgComInfo post = new HrmExtraOrgComInfo();
        post.setId(PART_TIME_POST);
        post.setEmployee_id(APPROVER);
        post.setDepartment_id(100L);
        HrmOrgStore.save(HrmExtraOrgComInfo.class, PART_TIME_POST, post);
        call(CREATOR, HttpMethod.GET, "/api/bs/workflow/pathdef/nodeMenu/getWfpNodeMenuInfo?workflowId=" + wf + "&nodeId=" + approve, null);
        jdbc.update("UPDATE wfp_node_menu SET useable = 1 WHERE workflowid = ? AND nodeid = ? AND menutype = 'turn_todo'", wf, approve);
        jdbc.update("INSERT INTO wfp_batch_submit (id, workflowid, create_time, update_time, creator, enabled, select_options, tenant_key, delete_type, "
                + "allow_turn_todo, turn_todo_option) VALUES (?, ?, NOW(), NOW(), 1, 1, 0, 'default', 0, 1, 0)", wf + 30, wf);
        long first = submitted();
        long second = submitted();
        Map<String, Object> result = call(APPROVER, HttpMethod.POST, "/api/workflow/core/flowoperate/batchTurnTodo", Map.of("requestIds", first + "," + second,
                "identityType", 2, "identityId", PART_TIME_POST, "receiveOperatorInfos", List.of(Map.of("_entityType", "user", "id", COLLEAGUE)), "remark", "yours"));
        List<Map<String, Object>> results = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("turnTodoResult");
        assertTrue(results.size() == 2 && results.stream().allMatch(r -> Boolean.TRUE.equals(r.get("status"))), String.valueOf(result));
    }

    @SuppressWarnings("unchecked")
    @Test
    void creatorTakesBackHisSubmitAndForcesItBackAgain() {
        Map<String, Object> config = call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/withdraw/addWithDrawConfig",
                Map.of("workflowId", wf, "allowType", "INCLUDE", "allowNodesData", List.of(start), "beAllowType", "ALL"));
        assertEquals(200, config.get("code"), String.valueOf(config));
        long requestId = submitted();
        Map<String, Object> taken = (Map<String, Object>) ((Map<String, Object>) post(CREATOR, "/withDraw", requestAtNode(requestId, start)).get("data")).get("data");
        assertEquals(Boolean.TRUE, taken.get("status"), String.valueOf(taken));
        assertEquals(0, liveCurrentNodeType(requestId, start));
        assertEquals(null, liveCurrentNodeType(requestId, approve));

        long other = submitted();
        Map<String, Object> forced = forcedBack(CREATOR, other, start);
        assertEquals(Boolean.TRUE, forced.get("status"), String.valueOf(forced));
        assertEquals(0, liveCurrentNodeType(other, start));
        assertEquals(null, liveCurrentNodeType(other, approve));
        assertEquals(start, jdbc.queryForObject("SELECT lastnodeid FROM wfc_requestbase WHERE requestid = ?", Long.class, other));
    }

    @SuppressWarnings("unchecked")
    @Test
    void creatorsForcedBackOpinionIsOfferedBackAndReplacedByHisNextSubmit() {
        long requestId = created();
        Map<String, Object> opinion = new java.util.HashMap<>(requestAtNode(requestId, start));
        opinion.put("remark", "please approve");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", opinion).get("status"));
        assertEquals(Boolean.TRUE, forcedBack(CREATOR, requestId, start).get("status"));
        Map<String, Object> box = (Map<String, Object>) call(CREATOR, HttpMethod.GET, "/api/workflow/core/flowpage/loadSignInputInfo?requestId="
                + requestId + "&workflowId=" + wf + "&userCurrentNodeId=" + start, null).get("data");
        assertEquals("please approve", ((Map<String, Object>) box.get("signInputData")).get("remark"), String.valueOf(box));
        opinion.put("remark", "please approve now");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", opinion).get("status"));
        assertEquals(List.of("please approve now"), jdbc.queryForList("SELECT remark FROM wfc_requestlog WHERE requestid = ? AND delete_type = 0 "
                + "AND remark <> ''", String.class, requestId));
    }

    @Test
    void creatorCannotForceBackOnceTheApproverOpenedTheRequest() {
        long requestId = submitted();
        assertEquals(200, call(APPROVER, HttpMethod.POST, "/api/workflow/core/flowpage/updateReqInfo?requestId=" + requestId + "&workflowId=" + wf
                + "&userCurrentNodeId=" + approve, null).get("code"));
        Map<String, Object> forced = forcedBack(CREATOR, requestId, start);
        assertEquals(Boolean.FALSE, forced.get("status"), String.valueOf(forced));
        assertEquals(1, liveCurrentNodeType(requestId, approve));
    }

    @SuppressWarnings("unchecked")
    @Test
    void markingAllToDosViewedReportsSuccess() {
        submitted();
        Map<String, Object> viewed = (Map<String, Object>) call(APPROVER, HttpMethod.POST, "/api/workflow/core/flowpage/viewedTodoAllRequest", null).get("data");
        assertEquals(Boolean.TRUE, viewed.get("status"), String.valueOf(viewed));
    }

    @Test
    void approverForcesBackHisRejectAtANodeOfThreeOperators() throws InterruptedException {
        rejectLinkToStart();
        groupOperator(wf + 50, wf + 6, approve, COLLEAGUE);
        groupOperator(wf + 51, wf + 6, approve, CREATOR);
        long requestId = submitted();
        Thread.sleep(1000); // the reject comes a second after the submit, as a person's would
        Map<String, Object> back = new java.util.HashMap<>(requestAtNode(requestId, approve));
        back.put("rejectToNodeId", start);
        assertEquals(Boolean.TRUE, post(APPROVER, "/reject", back).get("status"));
        Map<String, Object> forced = forcedBack(APPROVER, requestId, approve);
        assertEquals(Boolean.TRUE, forced.get("status"), String.valueOf(forced));
        assertEquals(List.of(CREATOR, APPROVER, COLLEAGUE), jdbc.queryForList("SELECT userid FROM wfc_operate WHERE requestid = ? AND nodeid = ? AND isremark = 0 "
                + "AND delete_type = 0 ORDER BY userid", Long.class, requestId, approve));
        assertEquals(null, liveCurrentNodeType(requestId, start));
    }

    @Test
    void approverAddsAColleagueButNotHimself() {
        long requestId = submitted();
        Map<String, Object> himself = post(APPROVER, "/addSignOperator", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", approve,
                "src", "joinSign", "addMinusNodeId", approve, "joinOperators", String.valueOf(APPROVER)));
        assertFalse(Boolean.TRUE.equals(himself.get("status")), String.valueOf(himself));
        Map<String, Object> added = post(APPROVER, "/addSignOperator", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", approve,
                "src", "joinSign", "addMinusNodeId", approve, "joinOperators", String.valueOf(COLLEAGUE)));
        assertEquals(Boolean.TRUE, added.get("status"), String.valueOf(added));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_operate WHERE requestid = ? AND nodeid = ? AND userid = ? AND isremark < 100 AND delete_type = 0",
                Integer.class, requestId, approve, COLLEAGUE));
    }

    /** The approver adds the colleague as co-signer at the approve node. */
    private void coSigned(long requestId) {
        assertEquals(Boolean.TRUE, post(APPROVER, "/addSignOperator", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", approve,
                "src", "joinSign", "addMinusNodeId", approve, "joinOperators", String.valueOf(COLLEAGUE))).get("status"));
    }

    /** The operators of the approve node's first round on the chart's operator page. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> chartOperators(long requestId) {
        Map<String, Object> chart = (Map<String, Object>) call(CREATOR, HttpMethod.POST, "/api/workflow/core/chart/getNodeAllOperator", Map.of("requestId",
                requestId, "workflowId", wf, "nodeId", approve, "isPassedNode", 1, "operateRound", 1, "pageNo", 1, "pageSize", 10)).get("data");
        return ((Map<String, Map<String, List<Map<String, Object>>>>) chart.get("operatorInfo")).get("1").get("ALL");
    }

    @Test
    void chartNamesWhoAddedACoSigner() {
        long requestId = submitted();
        coSigned(requestId);
        List<Map<String, Object>> operators = chartOperators(requestId);
        assertTrue(operators.stream().anyMatch(o -> String.valueOf(COLLEAGUE).equals(o.get("userId"))
                && String.valueOf(APPROVER).equals(String.valueOf(o.get("addByUserId")))), String.valueOf(operators));
    }

    @Test
    void chartNamesWhoAddedTheCoSignerAnAgentActsFor() {
        long requestId = submitted();
        coSigned(requestId);
        Map<String, Object> handed = new java.util.HashMap<>(requestAtNode(requestId, approve));
        handed.put("agentUserId", CREATOR);
        assertEquals(Boolean.TRUE, post(COLLEAGUE, "/manualAgentRequest", handed).get("status"));
        List<Map<String, Object>> operators = chartOperators(requestId);
        assertTrue(operators.stream().anyMatch(o -> String.valueOf(CREATOR).equals(o.get("userId")) && Boolean.TRUE.equals(o.get("agent"))
                && String.valueOf(APPROVER).equals(String.valueOf(o.get("addByUserId")))), String.valueOf(operators));
    }

    @Test
    void approverRemovesTheCoSignerHeAdded() {
        companyPath();
        for (int addOrRemove : new int[]{1, 2}) { // the rules of the approve node's own operators
            call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/functionManager/saveAddMinusOperatorForm", Map.of("workflowId", wf,
                    "belongType", addOrRemove, "allowNodeType", 1, "allowNode", "" + approve, "operatorType", "1"));
        }
        long requestId = submitted();
        coSigned(requestId);
        Map<String, Object> shown = call(APPROVER, HttpMethod.GET, RUNTIME + "/getMinusOperatorData?requestId=" + requestId + "&workflowId=" + wf
                + "&userCurrentNodeId=" + approve, null);
        assertTrue(String.valueOf(shown.get("data")).contains("filterIds=[" + COLLEAGUE + "]"), String.valueOf(shown));
        Map<String, Object> removed = post(APPROVER, "/minusOperator", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", approve,
                "src", "minus", "addMinusNodeId", approve, "minusOperators", List.of(Map.of("id", COLLEAGUE))));
        assertEquals(Boolean.TRUE, removed.get("status"), String.valueOf(removed));
        assertEquals(List.of(APPROVER), jdbc.queryForList("SELECT userid FROM wfc_operate WHERE requestid = ? AND nodeid = ? AND delete_type = 0",
                Long.class, requestId, approve));
    }

    @Test
    void colleagueAddedByTheApproverHasATurnAgainWhenTheRequestComesBack() {
        rejectLinkToStart();
        long requestId = submitted();
        coSigned(requestId);
        Map<String, Object> back = new java.util.HashMap<>(requestAtNode(requestId, approve));
        back.put("rejectToNodeId", start);
        assertEquals(Boolean.TRUE, post(APPROVER, "/reject", back).get("status"));
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", requestAtNode(requestId, start)).get("status"));
        assertEquals(List.of(APPROVER, COLLEAGUE), jdbc.queryForList("SELECT userid FROM wfc_operate WHERE requestid = ? AND nodeid = ? AND operateround = 2 "
                + "AND isremark < 100 AND delete_type = 0 ORDER BY userid", Long.class, requestId, approve));
    }

    /** The user consults the receivers at the approve node. */
    private void consulted(long user, long requestId, long... receivers) {
        Map<String, Object> asked = new java.util.HashMap<>(requestAtNode(requestId, approve));
        asked.put("receiveOperatorInfos", java.util.Arrays.stream(receivers).mapToObj(r -> Map.of("_entityType", "user", "id", r)).collect(Collectors.toList()));
        Map<String, Object> consulted = call(user, HttpMethod.POST, "/api/workflow/core/consul/consul", asked);
        assertEquals(Boolean.TRUE, consulted.get("status"), String.valueOf(consulted));
    }

    /** The approver takes the request's latest consult back from the receiver. */
    private Map<String, Object> consultTakenBack(long requestId, long receiver) {
        long batch = jdbc.queryForObject("SELECT MAX(batch_id) FROM wfc_operate_consul_log WHERE request_id = ?", Long.class, requestId);
        Map<String, Object> back = new java.util.HashMap<>(requestAtNode(requestId, approve));
        back.putAll(Map.of("backType", 1, "backBatchId", List.of(batch), "backTargetUserId", List.of(receiver), "backUserId", List.of(APPROVER)));
        return call(APPROVER, HttpMethod.POST, "/api/workflow/core/consul/consulBack", back);
    }

    @Test
    void consultedColleagueReplies() {
        long requestId = submitted();
        consulted(APPROVER, requestId, COLLEAGUE);
        Map<String, Object> replied = call(COLLEAGUE, HttpMethod.POST, "/api/workflow/core/consul/consulReply", requestAtNode(requestId, approve));
        assertEquals(Boolean.TRUE, replied.get("status"), String.valueOf(replied));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_operate_consul_log WHERE request_id = ? AND delete_type = 0", Integer.class, requestId));
    }

    @SuppressWarnings("unchecked")
    @Test
    void operatorRowsKeepTheirNodeTypeForTheNodeViewsAndCounts() {
        long requestId = submitted();
        assertEquals(1, jdbc.queryForObject("SELECT nodetype FROM wfc_operate WHERE requestid = ? AND userid = ? AND delete_type = 0",
                Integer.class, requestId, APPROVER));
        Map<String, Object> after = call(CREATOR, HttpMethod.GET, "/api/workflow/core/requestdata/getAfterNodeInfo?requestId=" + requestId, null);
        assertEquals(200, after.get("code"), String.valueOf(after));
        assertFalse(String.valueOf(after).contains("ERROR"), String.valueOf(after));

        Map<String, Object> operators = call(CREATOR, HttpMethod.POST, "/api/workflow/core/flowoperate/getNodeOperateData", Map.of("requestId", requestId, "type", "0"));
        assertTrue(String.valueOf(operators.get("data")).contains(String.valueOf(APPROVER)), String.valueOf(operators));

        Map<String, Object> count = call(CREATOR, HttpMethod.GET, "/api/workflow/core/flowpage/getRequestStatusCount?requestId=" + requestId + "&workflowId=" + wf, null);
        assertEquals(200, count.get("code"), String.valueOf(count));
        assertEquals(2, ((Map<String, Object>) count.get("data")).get("allCount"), String.valueOf(count));
    }

    @Test
    void approverHandsHisSecondTurnToAnAgentButNotHisFinishedFirst() {
        call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/transferset/saveFlowSet", Map.of("agentInTodo", 0)); // a hand-over closes the giver's rows
        rejectLinkToStart();
        long requestId = submitted();
        Map<String, Object> back = new java.util.HashMap<>(requestAtNode(requestId, approve));
        back.put("rejectToNodeId", start);
        assertEquals(Boolean.TRUE, post(APPROVER, "/reject", back).get("status"));
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", requestAtNode(requestId, start)).get("status"));
        Map<String, Object> handed = new java.util.HashMap<>(requestAtNode(requestId, approve));
        handed.put("agentUserId", COLLEAGUE);
        assertEquals(Boolean.TRUE, post(APPROVER, "/manualAgentRequest", handed).get("status"));
        handed.put("agentUserId", APPROVER);
        assertEquals(Boolean.FALSE, post(CREATOR, "/manualAgentRequest", handed).get("status"));
        assertEquals(List.of(CREATOR + " 1 100", CREATOR + " 2 100", APPROVER + " 1 100", APPROVER + " 2 102", COLLEAGUE + " 2 1"), jdbc.queryForList(
                "SELECT CONCAT(userid, ' ', operateround, ' ', isremark) FROM wfc_operate WHERE requestid = ? AND delete_type = 0 ORDER BY userid, operateround",
                String.class, requestId));
    }

    /** A request at the approve node that the approver has handed over to the colleague. */
    private long handedOver() {
        long requestId = submitted();
        Map<String, Object> handed = new java.util.HashMap<>(requestAtNode(requestId, approve));
        handed.put("agentUserId", COLLEAGUE);
        assertEquals(Boolean.TRUE, post(APPROVER, "/manualAgentRequest", handed).get("status"));
        return requestId;
    }

    @Autowired
    private com.zalmevel.mc.api.async.AsyncSystemMessageRestStandIn messages;

    /** The messages on the request, as "receiver's id: text". */
    private List<String> messaged(long requestId) {
        return messages.getSentMessages().stream().filter(m -> String.valueOf(m.getAppUrl()).endsWith("/" + requestId))
                .flatMap(m -> m.getReceivers().stream().map(u -> u.getEmployeeId() + ": " + m.getText())).collect(Collectors.toList());
    }

    /** The approve node may be taken back, and the creator approves after it at a second approve node. */
    private void withdrawableApproveBeforeASecondApprove() {
        call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/withdraw/addWithDrawConfig",
                Map.of("workflowId", wf, "allowType", "INCLUDE", "allowNodesData", List.of(approve), "beAllowType", "ALL"));
        secondApprove(CREATOR);
    }

    @SuppressWarnings("unchecked")
    @Test
    void anAgentActsForTheGiverWhoStillSubmitsAndWithdrawsHimself() throws InterruptedException {
        call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/transferset/saveFlowSet", Map.of("agentInTodo", 0)); // a hand-over closes the giver's rows
        withdrawableApproveBeforeASecondApprove();
        long consulted = handedOver();
        consulted(COLLEAGUE, consulted, CREATOR);
        assertEquals(Boolean.TRUE, post(APPROVER, "/submit", requestAtNode(handedOver(), approve)).get("status"));
        long withdrawn = handedOver();
        assertEquals(Boolean.TRUE, post(COLLEAGUE, "/submit", requestAtNode(withdrawn, approve)).get("status"));
        Map<String, Object> taken = (Map<String, Object>) ((Map<String, Object>) post(APPROVER, "/withDraw", requestAtNode(withdrawn, approve)).get("data")).get("data");
        assertEquals(Boolean.TRUE, taken.get("status"), String.valueOf(taken));
        String back = CREATOR + ": 流程已到达“approve”节点"; // the withdraw's reminder comes after the agent's submit's one
        for (int i = 0; i < 50 && !messaged(withdrawn).contains(back); i++) {
            Thread.sleep(200);
        }
        assertTrue(messaged(withdrawn).contains(back) && !messaged(withdrawn).contains(APPROVER + ": 流程已到达“approve again”节点"),
                String.valueOf(messaged(withdrawn)));
    }

    @SuppressWarnings("unchecked")
    @Test
    void giverSubmittingAfterHisAgentsWithdrawKeepsTheAgentsFirstTurn() {
        call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/transferset/saveFlowSet", Map.of("agentInTodo", 0)); // a hand-over closes the giver's rows
        withdrawableApproveBeforeASecondApprove();
        long requestId = handedOver();
        assertEquals(Boolean.TRUE, post(COLLEAGUE, "/submit", requestAtNode(requestId, approve)).get("status"));
        Map<String, Object> back = new java.util.HashMap<>(requestAtNode(requestId, approve));
        back.put("selectWithdrawNodeId", approve);
        assertEquals(Boolean.TRUE, ((Map<String, Object>) ((Map<String, Object>) post(COLLEAGUE, "/withDraw", back).get("data")).get("data")).get("status"));
        assertEquals(Boolean.TRUE, post(APPROVER, "/submit", requestAtNode(requestId, approve)).get("status"));
        assertEquals(List.of("1 101"), jdbc.queryForList("SELECT CONCAT(operateround, ' ', isremark) FROM wfc_operate WHERE requestid = ? AND userid = ? "
                + "AND delete_type = 0", String.class, requestId, COLLEAGUE));
    }

    @SuppressWarnings("unchecked")
    @Test
    void anAgentAndTheGiverOfAnAgentSettingTakeBackWithoutPickingTheNode() {
        for (long taker : List.of(COLLEAGUE, AGENT_GIVER)) { // the agent of a hand-over, then the giver of an agent setting
            if (taker == AGENT_GIVER) {
                employees("Agent giver", AGENT_GIVER);
                path("agent wf", AGENT_GIVER, 9);
                agentOnCompanyPath(AGENT_GIVER, COLLEAGUE);
            }
            withdrawableApproveBeforeASecondApprove();
            long requestId = taker == COLLEAGUE ? handedOver() : submitted();
            assertEquals(Boolean.TRUE, post(COLLEAGUE, "/submit", requestAtNode(requestId, approve)).get("status"));
            Map<String, Object> listing = new java.util.HashMap<>(requestAtNode(requestId, approve));
            listing.put("isGetNodeName", "true");
            Map<String, Object> nodes = (Map<String, Object>) ((Map<String, Object>) post(taker, "/withDraw", listing).get("data")).get("data");
            assertTrue(String.valueOf(nodes.get("withdrawNodes")).contains("id=" + approve), String.valueOf(nodes));
            Map<String, Object> taken = (Map<String, Object>) ((Map<String, Object>) post(taker, "/withDraw", requestAtNode(requestId, approve)).get("data")).get("data");
            assertEquals(Boolean.TRUE, taken.get("status"), String.valueOf(taken));
            assertEquals(1, liveCurrentNodeType(requestId, approve));
        }
    }

    @Test
    void agentRowOfAHandOverKeepsTheApproveNodesType() {
        long requestId = handedOver();
        assertEquals(List.of(1), jdbc.queryForList("SELECT nodetype FROM wfc_operate WHERE requestid = ? AND userid = ? AND delete_type = 0",
                Integer.class, requestId, COLLEAGUE));
    }

    @SuppressWarnings("unchecked")
    @Test
    void requestsPassedToAnAgentAreListedInTheAgentLog() {
        employees("Agent giver", AGENT_GIVER);
        path("agent wf", AGENT_GIVER, 9);
        agentOnCompanyPath(AGENT_GIVER, COLLEAGUE);
        long requestId = submitted();
        String list = "/api/workflow/core/agent/getAgentLogListCondition?current=1&pageSize=10&workflowPath=" + wf + "&tabId=";
        for (Map<String, Object> result : List.of(call(AGENT_GIVER, HttpMethod.GET, list + "myAgent", null),
                call(CREATOR, HttpMethod.GET, list + "allAgent&requestName=operate", null))) {
            assertEquals(200, result.get("code"), String.valueOf(result));
            List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("data");
            assertEquals(List.of(String.valueOf(requestId)), rows.stream().map(r -> r.get("requestId")).collect(java.util.stream.Collectors.toList()));
            assertEquals("operate me", rows.get(0).get("requestName"));
        }
    }

    @Test
    void takingBackAnAgentSettingsRequestsIsListedInTheAgentLog() throws InterruptedException {
        employees("Agent giver", AGENT_GIVER);
        path("agent wf", AGENT_GIVER, 9);
        agentOnCompanyPath(AGENT_GIVER, COLLEAGUE);
        long requestId = submitted();
        String agentIds = jdbc.queryForList("SELECT id FROM wfc_agent WHERE user_id = ?", String.class, AGENT_GIVER).stream().collect(Collectors.joining(","));
        Map<String, Object> recovered = call(AGENT_GIVER, HttpMethod.POST, "/api/workflow/core/agent/recoverAgent?userId=" + AGENT_GIVER
                + "&agentIds=" + agentIds + "&recoverPendingWf=1", null);
        assertEquals(200, recovered.get("code"), String.valueOf(recovered));
        List<String> logged = List.of();
        for (int i = 0; i < 50 && logged.size() < 2; i++) { // the take-back runs after the answer
            Thread.sleep(200);
            logged = agentLogRequestIds(AGENT_GIVER);
        }
        assertEquals(List.of(String.valueOf(requestId), String.valueOf(requestId)), logged);
    }

    @Test
    void takingBackOneRequestFromTheAgentIsListedInTheAgentLog() {
        employees("Agent giver", AGENT_GIVER);
        path("agent wf", AGENT_GIVER, 9);
        agentOnCompanyPath(AGENT_GIVER, COLLEAGUE);
        long requestId = submitted();
        long agentCid = jdbc.queryForObject("SELECT agent_cid FROM wfc_operate_agent WHERE request_id = ? AND delete_type = 0", Long.class, requestId);
        Map<String, Object> back = call(AGENT_GIVER, HttpMethod.POST, "/api/workflow/core/agent/doRequestBack?userId=" + AGENT_GIVER,
                Map.of("requestBackData", List.of(Map.of("agentOperateId", agentCid))));
        assertEquals(Boolean.TRUE, back.get("status"), String.valueOf(back));
        assertEquals(List.of(String.valueOf(requestId), String.valueOf(requestId)), agentLogRequestIds(AGENT_GIVER));
    }

    /** The request ids of the user's agent log rows on the flow (myAgent: what the user handed to an agent or took back). */
    @SuppressWarnings("unchecked")
    private List<String> agentLogRequestIds(long user) {
        Map<String, Object> page = (Map<String, Object>) call(user, HttpMethod.GET, "/api/workflow/core/agent/getAgentLogListCondition?current=1&pageSize=10&workflowPath="
                + wf + "&tabId=myAgent", null).get("data");
        return ((List<Map<String, Object>>) page.get("data")).stream().map(r -> String.valueOf(r.get("requestId"))).collect(Collectors.toList());
    }

    @Test
    void takingBackWithNothingToTakeBackDoesNotSayItSucceeded() {
        Map<String, Object> result = call(CREATOR, HttpMethod.POST, "/api/workflow/core/agent/doRequestBack?userId=" + CREATOR, Map.of());
        assertEquals(Boolean.TRUE, result.get("status"), String.valueOf(result));
        assertFalse(String.valueOf(result).contains("流程收回成功"), String.valueOf(result));
    }

    /** The request ids of the user's agent list page (myAgent: rows the user handles for others, agentOut: rows others handle for the user). */
    @SuppressWarnings("unchecked")
    private List<Object> agentList(long user, String pageType) {
        Map<String, Object> table = (Map<String, Object>) call(user, HttpMethod.POST, "/api/workflow/list/agentrequestlist/getAgentRequestList", Map.of("params",
                Map.of("pageType", pageType), "current", 1, "pageSize", 10, "searchParams", Map.of("type", "and", "formDatas", Map.of()))).get("data");
        return ((List<Map<String, Object>>) table.get("data")).stream().map(r -> r.get("requestid")).collect(Collectors.toList());
    }

    @Test
    void anAgentsRowIsListedForBothSidesAndTheChartNamesWhomItActsFor() throws InterruptedException {
        employees("Agent giver", AGENT_GIVER);
        path("agent wf", AGENT_GIVER, 9);
        agentOnCompanyPath(AGENT_GIVER, COLLEAGUE);
        long requestId = submitted();
        for (int i = 0; i < 50 && !agentList(COLLEAGUE, "myAgent").contains(String.valueOf(requestId)); i++) {
            Thread.sleep(200);
        }
        assertTrue(agentList(COLLEAGUE, "myAgent").contains(String.valueOf(requestId)));
        assertTrue(agentList(AGENT_GIVER, "agentOut").contains(String.valueOf(requestId)));
        List<Map<String, Object>> operators = chartOperators(requestId);
        assertTrue(operators.stream().anyMatch(o -> String.valueOf(COLLEAGUE).equals(o.get("userId")) && Boolean.TRUE.equals(o.get("agent"))
                && ("Agent giver " + AGENT_GIVER).equals(o.get("beAgentUserName"))), String.valueOf(operators));
    }

    @Test
    void anAgentOfATurnedToDoKeepsItsUserSourceAndNodeType() throws InterruptedException {
        employees("Agent giver", AGENT_GIVER);
        long requestId = submitted();
        Map<String, Object> turn = new java.util.HashMap<>(requestAtNode(requestId, approve));
        turn.putAll(Map.of("src", "turnTodo", "isNeedBack", 0, "isOneUser", 1, "receiveOperator", List.of(Map.of("_entityType", "user", "id", AGENT_GIVER))));
        assertEquals(Boolean.TRUE, call(APPROVER, HttpMethod.POST, "/api/workflow/core/flowoperate/doTurnTodo", turn).get("status"));
        agentOnCompanyPath(AGENT_GIVER, COLLEAGUE);
        String sql = "SELECT CONCAT(user_source, ' ', nodetype) FROM wfc_operate WHERE requestid = ? AND userid = ? AND delete_type = 0";
        for (int i = 0; i < 50 && jdbc.queryForList(sql, String.class, requestId, COLLEAGUE).isEmpty(); i++) {
            Thread.sleep(200);
        }
        assertEquals(List.of("5 1"), jdbc.queryForList(sql, String.class, requestId, COLLEAGUE));
    }

    @SuppressWarnings("unchecked")
    @Test
    void agentLogListHoldsNoRowOfAnotherTenant() {
        jdbc.update("INSERT INTO wfc_requestbase (requestid, workflowid, requestname, creater, flowstatus, tenant_key) VALUES (?, ?, 'other', ?, 1, 'other')",
                wf + 12, wf, CREATOR);
        jdbc.update("INSERT INTO wfc_agent_log (id, request_id, workflow_id, user_id, agent_user_id, agent_type, log_type, create_time, delete_type, "
                + "tenant_key, is_recover) VALUES (?, ?, ?, ?, ?, 1, 1, NOW(), 0, 'other', 0)", wf + 13, wf + 12, wf, CREATOR, COLLEAGUE);
        Map<String, Object> result = call(CREATOR, HttpMethod.GET, "/api/workflow/core/agent/getAgentLogListCondition?current=1&pageSize=10&tabId=myAgent"
                + "&workflowPath=" + wf, null);
        assertEquals(List.of(), ((Map<String, Object>) result.get("data")).get("data"), String.valueOf(result));
    }

    @Test
    void changedRequestNumberIsKeptOnTheRequestAndRecordedOnceInEachTable() {
        long requestId = created();
        long markDefId = wf + 11;
        jdbc.update("INSERT INTO wfp_markdef (id, workflow_id, is_use, main_code, tenant_key) VALUES (?, ?, 1, 1, 'default')", markDefId, wf);
        Map<String, Object> changed = call(CREATOR, HttpMethod.POST, "/api/workflow/core/mark/changeMark", Map.of("requestId", String.valueOf(requestId),
                "workflowId", String.valueOf(wf), "markDefId", String.valueOf(markDefId), "requestMark", "HR-7"));
        assertEquals(Boolean.TRUE, changed.get("data"), String.valueOf(changed));
        assertEquals("HR-7", jdbc.queryForObject("SELECT requestmark FROM wfc_requestbase WHERE requestid = ?", String.class, requestId));
        Map<String, Object> records = call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/mark/markRecord/getMarkRecord?requestId=" + requestId
                + "&markDefId=" + markDefId, null);
        assertEquals(1, ((List<?>) records.get("data")).size(), String.valueOf(records));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_markrecord WHERE request_id = ? AND workflow_mark = 'HR-7'", Integer.class, requestId));
    }

    /** A reserved number that another request already uses is refused, and the request keeps its number. */
    @Test
    void usedReservedNumberIsNotChosen() {
        long requestId = created();
        long markDefId = wf + 11;
        jdbc.update("INSERT INTO wfp_markdef (id, workflow_id, is_use, main_code, tenant_key) VALUES (?, ?, 1, 1, 'default')", markDefId, wf);
        jdbc.update("INSERT INTO wfp_markreserved (id, markDefId, reservedMark, used, tenant_key) VALUES (?, ?, 'HR-9', 1, 'default')", wf + 12, markDefId);
        Map<String, Object> chosen = call(CREATOR, HttpMethod.POST, "/api/workflow/core/mark/chooseMarkReserve", Map.of("requestId", String.valueOf(requestId),
                "workflowId", String.valueOf(wf), "markDefId", String.valueOf(markDefId), "requestMark", "HR-9"));
        assertFalse(Integer.valueOf(200).equals(chosen.get("code")), String.valueOf(chosen));
        assertFalse("HR-9".equals(jdbc.queryForObject("SELECT requestmark FROM wfc_requestbase WHERE requestid = ?", String.class, requestId)));
    }

    @Test
    void requestNumberIsImportedFromAnExcelRowWhoseIdsAreNumberCells() throws Exception {
        long requestId = created();
        long markDefId = wf + 11;
        jdbc.update("INSERT INTO wfp_markdef (id, workflow_id, is_use, main_code, tenant_key) VALUES (?, ?, 1, 1, 'default')", markDefId, wf);
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet("Sheet1");
            sheet.createRow(0).createCell(0).setCellValue("requestId");
            Row row = sheet.createRow(1);
            row.createCell(0).setCellValue(requestId);
            row.createCell(1).setCellValue("HR-8");
            row.createCell(2).setCellValue(markDefId);
            book.write(xlsx);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(CREATOR));
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        body.add("file", new ByteArrayResource(xlsx.toByteArray()) {
            @Override
            public String getFilename() {
                return "marks.xlsx";
            }
        });
        rest.exchange("/api/workflow/core/mark/updateRequestMarkByExcel", HttpMethod.POST, new HttpEntity<>(body, headers), Map.class);
        assertEquals("HR-8", jdbc.queryForObject("SELECT requestmark FROM wfc_requestbase WHERE requestid = ?", String.class, requestId));
    }

    @SuppressWarnings("unchecked")
    @Test
    void recycleBinListsTheLatestDeletionFirst() throws InterruptedException {
        long first = create(wf + " bin one");
        long second = create(wf + " bin two");
        post(CREATOR, "/delete", Map.of("requestIds", String.valueOf(first)));
        Thread.sleep(1100);
        post(CREATOR, "/delete", Map.of("requestIds", String.valueOf(second)));
        Map<String, Object> search = Map.of("type", "and", "formDatas", Map.of("recycleItemName", List.of(Map.of("content", String.valueOf(wf)))));
        Map<String, Object> table = (Map<String, Object>) call(CREATOR, HttpMethod.POST, "/api/workflow/list/data/getRecycleListData",
                Map.of("params", Map.of(), "current", 1, "pageSize", 10, "searchParams", search)).get("data");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) table.get("data");
        assertEquals(List.of(String.valueOf(second), String.valueOf(first)), rows.stream().map(r -> r.get("itemId")).collect(Collectors.toList()));
    }

    @Test
    void resumedRequestReopensOnlyThePausedRows() {
        long requestId = submitted();
        String flow = "/api/workflow/core/flowoperate/";
        assertEquals(Boolean.TRUE, call(CREATOR, HttpMethod.POST, flow + "stop", requestAtNode(requestId, start)).get("status"));
        assertEquals(Boolean.TRUE, call(CREATOR, HttpMethod.POST, flow + "open", requestAtNode(requestId, start)).get("status"));
        assertEquals(List.of(APPROVER), jdbc.queryForList("SELECT userid FROM wfc_operate WHERE requestid = ? AND isremark < 100 AND delete_type = 0",
                Long.class, requestId));
    }

    @Test
    void resumingARequestThatIsNotPausedIsRefusedForWantOfRight() {
        Map<String, Object> result = call(CREATOR, HttpMethod.POST, "/api/workflow/core/flowoperate/open", requestAtNode(submitted(), start));
        assertEquals(Boolean.FALSE, result.get("status"), String.valueOf(result));
        assertEquals("FAIL_NO_OPERATED_RIGHT", result.get("resultType"), String.valueOf(result));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aStatusPageShowsNoPauseOrResumeOfALaterPage() throws InterruptedException {
        long requestId = submitted();
        Thread.sleep(1100);
        String flow = "/api/workflow/core/flowoperate/";
        assertEquals(Boolean.TRUE, call(CREATOR, HttpMethod.POST, flow + "stop", requestAtNode(requestId, start)).get("status"));
        assertEquals(Boolean.TRUE, call(CREATOR, HttpMethod.POST, flow + "open", requestAtNode(requestId, start)).get("status"));
        Map<String, Object> page = (Map<String, Object>) call(CREATOR, HttpMethod.GET, "/api/workflow/core/flowpage/getRequestStatus?requestId=" + requestId
                + "&workflowId=" + wf + "&status=all&current=1&pageSize=1", null).get("data");
        List<Map<String, Object>> groups = (List<Map<String, Object>>) page.get("data");
        assertEquals(1, groups.stream().mapToInt(g -> ((List<?>) g.get("operatorList")).size()).sum(), String.valueOf(groups));
    }

    @SuppressWarnings("unchecked")
    @Test
    void circulateIsListedAndTakenBackOneReceiverAtATime() {
        long requestId = submitted();
        String flow = "/api/workflow/core/flowoperate/";
        circulated(requestId);
        Map<String, Object> list = Map.of("requestId", requestId, "workflowId", wf, "current", 1, "pageSize", 10, "searchParams", Map.of("formDatas", Map.of()));
        Map<String, Object> table = (Map<String, Object>) call(APPROVER, HttpMethod.POST, flow + "getCirculateBackListData", list).get("data");
        assertEquals(2, table.get("total"), String.valueOf(table));
        Map<String, Object> row = ((List<Map<String, Object>>) table.get("data")).stream()
                .filter(r -> String.valueOf(COLLEAGUE).equals(String.valueOf(r.get("targetUserId")))).findFirst().orElseThrow();
        circulateTakenBack(requestId, row.get("targetCId"), row.get("requestLogId"));
        assertEquals(3, jdbc.queryForObject("SELECT delete_type FROM wfc_operate WHERE id = ?", Integer.class, row.get("targetCId")));
        assertEquals(String.valueOf(CREATOR), jdbc.queryForObject("SELECT receivedpersonids FROM wfc_requestlog WHERE id = ? AND delete_type = 0",
                String.class, row.get("requestLogId")));
        assertEquals(1, ((Map<String, Object>) call(APPROVER, HttpMethod.POST, flow + "getCirculateBackListData", list).get("data")).get("total"));
    }

    static final List<PartUpdateESearchDataMessage> SEARCH_UPDATES = new CopyOnWriteArrayList<>();

    /** Receives the list-search updates of operator rows, as the search service would. */
    @Component
    static class SearchUpdateConsumer {
        @AsyncListener(queues = "wfc_core_fullsearch_part_update")
        public AsyncListenerResultBean receive(AsyncBean<PartUpdateESearchDataMessage> message) {
            SEARCH_UPDATES.add(message.getMessage());
            return new AsyncListenerResultBean();
        }
    }

    /** The colleague's operator row of the circulate (id, and the circulate's log id sent) and the circulate's log (the request's latest). */
    private Map<String, Object> colleaguesRow(long requestId) {
        return jdbc.queryForMap("SELECT o.id, o.form_operate_log_id AS sent, MAX(l.id) AS log FROM wfc_operate o JOIN wfc_requestlog l ON l.requestid = o.requestid "
                + "WHERE o.requestid = ? AND o.userid = ? GROUP BY o.id", requestId, COLLEAGUE);
    }

    /** The approver takes the circulate (its log) to the colleague (his row) back. */
    private void circulateTakenBack(long requestId, Object row, Object log) {
        Map<String, Object> back = Map.of("requestId", requestId, "operateType", "CIRCULATE", "circulateBackParam", List.of(Map.of("targetCId", row,
                "userId", APPROVER, "targetUserId", COLLEAGUE, "requestLogId", log)));
        assertEquals(Boolean.TRUE, call(APPROVER, HttpMethod.POST, "/api/workflow/core/flowoperate/doCirculateBack", back).get("status"));
    }

    @Test
    void circulateTakenBackIsDroppedFromTheReceiversListSearchData() throws InterruptedException {
        long requestId = submitted();
        circulated(requestId);
        Map<String, Object> row = colleaguesRow(requestId);
        circulateTakenBack(requestId, row.get("id"), row.get("log"));
        // the take-back's update, sent by the list listener's thread, drops the colleague's row (delete type 1); the
        // circulate's update holds the creator's row too
        java.util.function.BooleanSupplier dropped = () -> SEARCH_UPDATES.stream()
                .filter(m -> m.getId().equals(String.valueOf(requestId)) && m.getDetail().startsWith("[")).map(m -> JSONArray.parseArray(m.getDetail()))
                .anyMatch(logs -> logs.size() == 1 && logs.getJSONObject(0).getLongValue("employeeId") == COLLEAGUE && logs.getJSONObject(0).getIntValue("deleteType") == 1);
        for (int i = 0; i < 50 && !dropped.getAsBoolean(); i++) {
            Thread.sleep(200);
        }
        assertTrue(dropped.getAsBoolean(), String.valueOf(SEARCH_UPDATES.size()));
    }

    @SuppressWarnings("unchecked")
    @Test
    void circulateTakeBackListIsSearchedByReceiverName() {
        long requestId = submitted();
        circulated(requestId);
        Map<String, Object> search = Map.of("formDatas", Map.of(), "quickSearchDatas", Map.of("operateReceiver", "Admin"));
        Map<String, Object> table = (Map<String, Object>) call(APPROVER, HttpMethod.POST, "/api/workflow/core/flowoperate/getCirculateBackListData",
                Map.of("requestId", requestId, "workflowId", wf, "current", 1, "pageSize", 10, "searchParams", search)).get("data");
        assertEquals(1, table.get("total"), String.valueOf(table));
    }

    /** The count that sql (one argument) gives, once it is above 0 or after ten seconds. */
    private int awaitRows(String sql, Object arg) throws InterruptedException {
        int count = 0;
        for (int i = 0; i < 50 && (count = jdbc.queryForObject(sql, Integer.class, arg)) == 0; i++) {
            Thread.sleep(200);
        }
        return count;
    }

    @Test
    void circulateTakenBackMarksTheReceiversMessageHandled() throws InterruptedException {
        long requestId = submitted();
        circulated(requestId);
        Map<String, Object> row = colleaguesRow(requestId);
        assertTrue(awaitRows("SELECT COUNT(*) FROM wfc_msg_relation WHERE operate_log_id = ?", row.get("sent")) > 0);
        circulateTakenBack(requestId, row.get("id"), row.get("log"));
        assertEquals(1, awaitRows("SELECT COUNT(*) FROM wfc_msg_handle_log WHERE requestid = ? AND handle_type = 'MSG_DELETE'", requestId));
    }

    @SuppressWarnings("unchecked")
    @Test
    void forwardToAPersonWithAnAgentIsTakenBackFromBoth() {
        employees("Agent giver", FORWARD_RECEIVER);
        agentOnCompanyPath(FORWARD_RECEIVER, COLLEAGUE);
        long requestId = submitted();
        String flow = "/api/workflow/core/flowoperate/";
        Map<String, Object> sent = new java.util.HashMap<>(requestAtNode(requestId, approve));
        sent.putAll(Map.of("src", "forward", "receiveOperatorInfos", List.of(Map.of("_entityType", "user", "id", FORWARD_RECEIVER))));
        assertEquals(Boolean.TRUE, call(APPROVER, HttpMethod.POST, flow + "forward", sent).get("status"));
        Map<String, Object> table = (Map<String, Object>) call(APPROVER, HttpMethod.POST, flow + "getForwardBackListData", Map.of("requestId", requestId,
                "workflowId", wf, "current", 1, "pageSize", 10, "searchParams", Map.of("formDatas", Map.of()))).get("data");
        assertEquals(1, table.get("total"), String.valueOf(table));
        Map<String, Object> row = ((List<Map<String, Object>>) table.get("data")).get(0);
        Map<String, Object> back = Map.of("requestId", requestId, "circulateBackParam", List.of(Map.of("targetCId", row.get("targetCId"),
                "userId", APPROVER, "targetUserId", FORWARD_RECEIVER, "requestLogId", row.get("requestLogId"))));
        assertEquals(Boolean.TRUE, call(APPROVER, HttpMethod.POST, flow + "doForwardBack", back).get("status"));
        assertEquals(List.of(3, 3), jdbc.queryForList("SELECT delete_type FROM wfc_operate WHERE requestid = ? AND userid IN (?, ?)",
                Integer.class, requestId, FORWARD_RECEIVER, COLLEAGUE));
    }

    @Test
    void forwardToAPersonAndHisDepartmentCountsHimOnce() {
        employee("Alone 470016", 470016L, 470017L);
        Map<String, Object> result = call(APPROVER, HttpMethod.POST, "/api/workflow/core/flowoperate/calculateReceiverNum", Map.of("operateType", "forward",
                "isopen", "false", "receiverMaxNum", 1, "receiveOperatorInfos", List.of(Map.of("_entityType", "user", "id", 470016L),
                        Map.of("_entityType", "dept", "id", 470017L))));
        assertEquals(Map.of("offLimit", false), result.get("data"), String.valueOf(result));
    }

    @Test
    void consultIsTakenBackFromOneOfItsReceivers() {
        long requestId = submitted();
        consulted(APPROVER, requestId, COLLEAGUE, CREATOR);
        Map<String, Object> result = consultTakenBack(requestId, COLLEAGUE);
        assertEquals(Boolean.TRUE, result.get("status"), String.valueOf(result));
        assertEquals(List.of(CREATOR), jdbc.queryForList("SELECT userid FROM wfc_operate WHERE requestid = ? AND isremark IN (10, 11) AND delete_type = 0",
                Long.class, requestId));
    }

    @Test
    void consultIsNotTakenBackFromAReceiverWhoReplied() {
        long requestId = submitted();
        consulted(APPROVER, requestId, COLLEAGUE);
        assertEquals(Boolean.TRUE, call(COLLEAGUE, HttpMethod.POST, "/api/workflow/core/consul/consulReply", requestAtNode(requestId, approve)).get("status"));
        Map<String, Object> result = consultTakenBack(requestId, COLLEAGUE);
        assertEquals("Employee " + COLLEAGUE + "已操作,无法收回", result.get("resultMessage"), String.valueOf(result));
        assertEquals(List.of(0), jdbc.queryForList("SELECT delete_type FROM wfc_operate_consul_log WHERE request_id = ?", Integer.class, requestId));
    }

    @Test
    void giverTakesBackHisAgentsConsultAndSubmitsHimself() {
        call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/transferset/saveFlowSet", Map.of("agentInTodo", 0)); // a hand-over closes the giver's rows
        long requestId = handedOver();
        consulted(COLLEAGUE, requestId, CREATOR);
        assertEquals(Boolean.TRUE, consultTakenBack(requestId, CREATOR).get("status"));
        Map<String, Object> submitted = post(APPROVER, "/submit", requestAtNode(requestId, approve));
        assertEquals(Boolean.TRUE, submitted.get("status"), String.valueOf(submitted));
    }

    @Test
    void creatorAppliesToHaveHisSubmitRejected() {
        long requestId = submitted();
        Map<String, Object> applied = post(CREATOR, "/rejectApply", Map.of("requestId", requestId, "workflowId", wf, "remark", "back please"));
        assertEquals(Boolean.TRUE, applied.get("status"), String.valueOf(applied));
        assertEquals(start, jdbc.queryForObject("SELECT apply_node_id FROM wfc_reject_apply WHERE request_id = ?", Long.class, requestId));
    }

    @Test
    void deletedDraftsAreRestored() {
        long first = create("restore a");
        long second = create("restore b");
        post(CREATOR, "/delete", Map.of("requestIds", first + "," + second));
        call(CREATOR, HttpMethod.POST, RUNTIME + "/recover?requestIds=" + first + "," + second, null);
        assertEquals(List.of(0, 0), jdbc.queryForList("SELECT delete_type FROM wfc_requestbase WHERE requestid IN (?, ?)", Integer.class, first, second));
    }

    @SuppressWarnings("unchecked")
    @Test
    void savedDestinationsAreSearchedByName() {
        long requestId = submitted();
        String next = "/api/workflow/core/selectnextflow/";
        for (String name : List.of("north road", "south road")) {
            Map<String, Object> dest = new java.util.HashMap<>(requestAtNode(requestId, approve));
            dest.putAll(Map.of("destinationName", name, "traditionData", List.of(Map.of("nextNodeId", end, "nextNodeName", "end"))));
            call(APPROVER, HttpMethod.POST, next + "addDestination", dest);
        }
        Map<String, Object> search = new java.util.HashMap<>(requestAtNode(requestId, approve));
        search.put("searchParams", Map.of("formDatas", Map.of("destinationName", List.of(Map.of("destinationNameDatas", "north")))));
        Map<String, Object> table = (Map<String, Object>) call(APPROVER, HttpMethod.POST, next + "destinationListData", search).get("data");
        assertEquals(1, ((Number) table.get("total")).intValue(), String.valueOf(table));
    }

    @SuppressWarnings("unchecked")
    @Test
    void circulateBackSearchAreaIsTheDesktopsOnDesktopAndTheMobilesOnMobile() {
        String search = "/api/workflow/core/flowoperate/getCirculateBackSearchAd?workflowId=" + wf + "&isMobile=";
        Map<String, Object> desktop = (Map<String, Object>) call(APPROVER, HttpMethod.GET, search + "0", null).get("data");
        Map<String, Object> mobile = (Map<String, Object>) call(APPROVER, HttpMethod.GET, search + "1", null).get("data");
        assertTrue(String.valueOf(desktop.get("conditionId")).startsWith("wfc-common-searchAdd"), String.valueOf(desktop));
        assertTrue(String.valueOf(mobile.get("conditionId")).startsWith("mwfc-common-searchAdd"), String.valueOf(mobile));
    }

    @SuppressWarnings("unchecked")
    @Test
    void circulateTakenBackFromTheCreatorKeepsTheColleaguesIdWhole() {
        long requestId = submitted();
        circulated(requestId);
        Map<String, Object> list = Map.of("requestId", requestId, "workflowId", wf, "current", 1, "pageSize", 10, "searchParams", Map.of("formDatas", Map.of()));
        Map<String, Object> row = ((List<Map<String, Object>>) ((Map<String, Object>) call(APPROVER, HttpMethod.POST,
                "/api/workflow/core/flowoperate/getCirculateBackListData", list).get("data")).get("data")).stream()
                .filter(r -> String.valueOf(CREATOR).equals(String.valueOf(r.get("targetUserId")))).findFirst().orElseThrow();
        Map<String, Object> back = Map.of("requestId", requestId, "operateType", "CIRCULATE", "circulateBackParam", List.of(Map.of("targetCId",
                row.get("targetCId"), "userId", APPROVER, "targetUserId", CREATOR, "requestLogId", row.get("requestLogId"))));
        assertEquals(Boolean.TRUE, call(APPROVER, HttpMethod.POST, "/api/workflow/core/flowoperate/doCirculateBack", back).get("status"));
        assertEquals(String.valueOf(COLLEAGUE), jdbc.queryForObject("SELECT receivedpersonids FROM wfc_requestlog WHERE id = ?", String.class, row.get("requestLogId")));
    }
}
