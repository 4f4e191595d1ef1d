package com.zalmevel.workflow.core.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetOuterInterfaceSqlOperatorCmd;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/** 047_core's open API (paService v1) on requests of a path start -> approve -> end, as its callers send them. */
class RequestOpenApiJobsTest extends RequestPathTestBase {

    private static final long APPROVER = 470012L;
    private static final String PA_SERVICE_API = "/api/workflow/core/paService/v1/";

    @Autowired
    private FormEngineStore store;

    @BeforeEach
    void path() {
        employees("Open approver", APPROVER);
        path("open api wf", APPROVER, 9);
        rejectLinkToStart();
    }

    private Map<String, Object> paService(long user, String job, Map<String, Object> body) {
        return call(user, HttpMethod.POST, PA_SERVICE_API + job, body);
    }

    private long submitted(String name) {
        long requestId = create(name);
        assertEquals(Boolean.TRUE, call(CREATOR, HttpMethod.POST, RUNTIME + "/submit", Map.of("requestId", requestId, "workflowId", wf,
                "userCurrentNodeId", start)).get("status"));
        return requestId;
    }

    private static Object errcode(Map<String, Object> result) {
        return result.get("message") instanceof Map ? ((Map<?, ?>) result.get("message")).get("errcode") : result;
    }

    @Test
    void operateParamBodyIsReadAndTheNextNodeGiven() {
        Map<String, Object> next = paService(CREATOR, "getNextNodeInfo", Map.of("userid", CREATOR, "requestId", create("next")));
        assertEquals("0", errcode(next), String.valueOf(next));
        assertTrue(((Map<?, ?>) next.get("data")).containsKey(String.valueOf(approve)), String.valueOf(next));
    }

    @Test
    void startNodeHandlersAskedForConfiguredOperatorsAreTheOnesWhoHandledIt() {
        long requestId = submitted("start handled");
        Map<String, Object> result = paService(CREATOR, "getNodeOperator", Map.of("userid", CREATOR, "requestId", requestId, "targetNodeId", start,
                "calculateConfigOperator", true));
        List<?> users = (List<?>) ((Map<?, ?>) ((Map<?, ?>) result.get("data")).get(String.valueOf(start))).get("operatorUsers");
        assertEquals(List.of(CREATOR + "/100"), users.stream().map(u -> ((Map<?, ?>) u).get("userId") + "/" + ((Map<?, ?>) u).get("isRemark")).toList(),
                String.valueOf(result));
    }

    @Test
    void customSqlOperatorFindsTheOperatorNamedInAFieldWithABackslash() {
        long operator = 470014L;
        employees("EU\\open", operator);
        OperatorSetEntity set = new OperatorSetEntity();
        set.setNodeId(approve);
        set.setCustomSqlSourceType("logic");
        set.setCustomSql("select id from employee where username = '$7$'");
        WfFieldValueEntity name = new WfFieldValueEntity();
        name.setRealValue("EU\\open " + operator);
        RequestBaseInfoEntity base = new RequestBaseInfoEntity();
        base.setRequestId(create("custom sql"));
        base.setUserId(CREATOR);
        RequestRuntimeDataEntity request = new RequestRuntimeDataEntity();
        request.setRequestBaseInfo(base);
        List<OperatorInfoEntity> operators = CommandExecutorUtil.execute(new GetOuterInterfaceSqlOperatorCmd(set, null, Map.of(7L, List.of(name)),
                request, OrgUtil.getUser(CREATOR)));
        assertEquals(List.of(operator), operators.stream().map(OperatorInfoEntity::getUserId).toList());
    }

    @Test
    void resourcesOfARequestWithoutFilesOrRelevancesAreEmpty() {
        Map<String, Object> result = paService(CREATOR, "getRequestResources", Map.of("userId", CREATOR, "requestId", create("resources")));
        assertEquals("0", errcode(result), String.valueOf(result));
        assertEquals(List.of(), result.get("data"));
    }

    @Test
    void assignedCommentIsWrittenAndAnswered() {
        long requestId = create("assign");
        Map<String, Object> result = paService(CREATOR, "addAssignLog", Map.of("userid", CREATOR, "requestId", requestId,
                "receiveUserIds", String.valueOf(APPROVER), "remark", "have a look"));
        assertEquals("0", errcode(result), String.valueOf(result));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_request_assigned_log WHERE request_id = ? AND batch_number = ?",
                Integer.class, requestId, APPROVER));
    }

    @Test
    void forecastListsThePassedCurrentAndComingNodes() {
        long requestId = submitted("forecast");
        Map<String, Object> result = paService(CREATOR, "getForecastResult", Map.of("userId", CREATOR, "requestId", requestId, "workflowId", wf));
        List<?> nodes = (List<?>) ((Map<?, ?>) result.get("data")).get("forecastNodeInfo");
        assertEquals(List.of(String.valueOf(start), String.valueOf(approve), String.valueOf(end)),
                nodes.stream().map(n -> ((Map<?, ?>) n).get("nodeId")).toList(), String.valueOf(result));
    }

    /** A request forecast (flow analysis on) to reach the next approver, user next of a second approve node. */
    private void comingTo(long next) {
        employees("Second approver", next);
        secondApprove(next);
        // the history the handling times are forecast from: a request the first approver has handled
        assertEquals(Boolean.TRUE, call(APPROVER, HttpMethod.POST, RUNTIME + "/submit", Map.of("requestId", submitted("handled"), "workflowId", wf,
                "userCurrentNodeId", approve)).get("status"));
        call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/flowanalysis/saveFlowAnalysisConfig?workflowId=" + wf + "&open=true", null);
        long requestId = submitted("coming");
        paService(CREATOR, "getForecastResult", Map.of("userId", CREATOR, "requestId", requestId, "workflowId", wf));
    }

    @Test
    void comingListHoldsARequestForecastToReachTheNextApprover() {
        long next = 470013L;
        comingTo(next);
        Map<String, Object> total = call(next, HttpMethod.POST, "/api/workflow/list/total/getComingListTotal", Map.of("params", Map.of(), "current", 1, "pageSize", 10));
        assertEquals(1, ((Number) ((Map<?, ?>) total.get("data")).get("total")).intValue(), String.valueOf(total));
    }

    @Test
    void comingCountIsFiledUnderTheBadgesTab() {
        long next = 470014L;
        comingTo(next);
        Map<String, Object> count = call(next, HttpMethod.POST, "/api/workflow/list/count/getComingListCount", Map.of("params", Map.of()));
        // 150: the tab of the badge (countProps' countKey)
        assertEquals(Map.of("150", "1"), ((Map<?, ?>) count.get("data")).get("countAll"), String.valueOf(count));
    }

    @Test
    void comingListsExistenceCheckFindsTheForecastRequest() {
        long next = 470015L;
        comingTo(next);
        Map<String, Object> exists = call(next, HttpMethod.POST, "/api/workflow/list/count/getComingListCount", Map.of("params", Map.of("isOnlyGetOne", "true")));
        assertEquals(Map.of("countAll", Map.of(), "countDetail", Map.of(), "allTabCount", 1), exists.get("data"), String.valueOf(exists));
    }

    @Test
    void senderOfAToDoBackByRejectIsTheRejecter() {
        long requestId = submitted("sender");
        assertEquals(Boolean.TRUE, call(APPROVER, HttpMethod.POST, RUNTIME + "/reject", Map.of("requestId", requestId, "workflowId", wf,
                "userCurrentNodeId", approve, "rejectToNodeId", start)).get("status"));
        Map<String, Object> result = paService(CREATOR, "getTodoSenderInfo", Map.of("userId", CREATOR, "requestIds", String.valueOf(requestId)));
        Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) result.get("data")).get(String.valueOf(requestId));
        assertEquals(String.valueOf(APPROVER), String.valueOf(((Map<?, ?>) info.get("sender")).get("userId")), String.valueOf(result));
    }

    @Test
    void fieldOptionsAreTheFormsOptionsOfTheField() {
        long fieldId = System.nanoTime();
        for (String name : List.of("red", "green")) {
            FieldOption option = new FieldOption();
            option.setId(store.nextId());
            option.setFieldId(fieldId);
            option.setName(name);
            option.setValueKey(name);
            store.options.put(option.getId(), option);
        }
        Map<String, Object> result = paService(CREATOR, "getFieldOption", Map.of("userId", CREATOR, "fieldId", fieldId, "optionName", "re"));
        Map<?, ?> page = (Map<?, ?>) result.get("data");
        assertEquals(2, page.get("total"), String.valueOf(result));
        assertEquals("red", ((Map<?, ?>) ((List<?>) page.get("data")).get(0)).get("name"));
    }

    @Test
    void freeNodeAddedWithoutATimeoutIsLoaded() {
        long requestId = submitted("free node");
        Map<String, Object> added = paService(APPROVER, "serialCreateFreeNode", Map.of("userId", APPROVER, "requestId", requestId, "workflowId", wf,
                "addFreeNodes", List.of(Map.of("addNodeId", approve, "addFreeNodeList", List.of(Map.of("nodename", "free one", "nodetype", 1,
                        "signType", 0, "nextNodeEditPurview", 0, "isMustPass", 0, "overFtType", 0, "advanceRemind", 0, "operators", String.valueOf(CREATOR)))))));
        assertEquals("200", errcode(added), String.valueOf(added));
        Map<String, Object> loaded = call(APPROVER, HttpMethod.GET, "/api/workflow/core/freeflow/loadFreePath?requestId=" + requestId
                + "&workflowId=" + wf + "&nodeId=" + approve, null);
        assertEquals(Boolean.TRUE, loaded.get("status"), String.valueOf(loaded));
        assertFalse(String.valueOf(loaded.get("freeNodeDatas")).isEmpty());
    }
}
