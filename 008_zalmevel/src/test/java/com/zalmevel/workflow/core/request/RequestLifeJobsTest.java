package com.zalmevel.workflow.core.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WfcFormDataParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestBaseDataRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestDataRest;
import com.zalmevel.workflow.core.api.rest.sdk.FlowSDKService;
import com.zalmevel.workflow.core.entity.flow.RequestFlowAsyncBean;
import com.zalmevel.workflow.core.controller.RequestOperateController;
import com.zalmevel.workflow.core.util.resourceshare.WfResourceShareUtil;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.MultiValueMap;

/**
 * 047_core's central job, a request's life: a path start -> approve -> end (072's tables, the approve node's operator
 * a named person), its form (a related form of the form engine), then create, save, submit and reject through
 * RequestRuntimeController, create through RequestOperateController and the create queue's @AsyncListener, checked in
 * the request's tables and through the WfcRequestBaseDataRest RPC; then the page's rights (RequestFlowPageController),
 * the flow chart (RequestChartController), comments (RequestCommentController) and the form's file ids (FormDataSapiController) of
 * such a request.
 */
class RequestLifeJobsTest extends RequestPathTestBase {

    private static final long APPROVER = 470002L;
    private static final long OUTSIDER = 470003L;

    @Autowired
    private RequestOperateController operateController;

    @Autowired
    private WfcRequestBaseDataRest baseDataRest;

    @Autowired
    private WfcGetRequestDataRest requestDataRest;

    @Autowired
    private WfResourceShareUtil resourceShareUtil;

    @Autowired
    private AsyncClient asyncClient;

    @Autowired
    @Qualifier("workflowCore_FlowSDKService")
    private FlowSDKService flowSdk;

    @Autowired
    @Qualifier("dataRelateUtil")
    private DataRelateUtil dataRelateUtil;

    @Autowired
    private FormEngineStore store;


    @BeforeEach
    void path() {
        employees("Approver", APPROVER);
        employees("Outsider", OUTSIDER);
        path("life wf", APPROVER, 9);
        rejectLinkToStart();
    }

    private Map<String, Object> post(long user, String path, Map<String, Object> body) {
        return call(user, HttpMethod.POST, RUNTIME + path, body);
    }

    private List<Map<String, Object>> operators(long requestId) {
        return jdbc.queryForList("SELECT userid, nodeid, isremark FROM wfc_operate WHERE requestid = ? AND delete_type = 0 ORDER BY id", requestId);
    }

    @Test
    void createdRequestStandsAtTheStartWithTheCreatorAsOperator() {
        long requestId = create("trip to Bern");
        Map<String, Object> base = jdbc.queryForMap("SELECT workflowid, requestname, creater FROM wfc_requestbase WHERE requestid = ?", requestId);
        assertEquals(wf, ((Number) base.get("workflowid")).longValue());
        assertEquals("trip to Bern", base.get("requestname"));
        assertEquals(CREATOR, ((Number) base.get("creater")).longValue());
        List<Map<String, Object>> operators = operators(requestId);
        assertTrue(operators.stream().anyMatch(o -> ((Number) o.get("userid")).longValue() == CREATOR
                && ((Number) o.get("nodeid")).longValue() == start), String.valueOf(operators));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_currentnode WHERE requestid = ? AND nodeid = ? AND delete_type = 0",
                Integer.class, requestId, start));
    }

    @Test
    void submitHandsTheRequestToTheApproverAndRejectBringsItBack() {
        long requestId = create("laptop");
        Map<String, Object> submitted = post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start));
        assertEquals(Boolean.TRUE, submitted.get("status"), String.valueOf(submitted));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_currentnode WHERE requestid = ? AND nodeid = ? AND delete_type = 0",
                Integer.class, requestId, approve));
        List<Map<String, Object>> operators = operators(requestId);
        assertTrue(operators.stream().anyMatch(o -> ((Number) o.get("userid")).longValue() == APPROVER
                && ((Number) o.get("nodeid")).longValue() == approve), String.valueOf(operators));
        assertTrue(jdbc.queryForObject("SELECT COUNT(*) FROM wfc_requestlog WHERE requestid = ? AND userid = ? AND nodeid = ?",
                Integer.class, requestId, CREATOR, start) > 0);
        // the RPC (WfcRequestBaseDataRest) sees the same
        WeaUser creator = OrgUtil.getUser(CREATOR);
        assertEquals(approve, baseDataRest.getCurrentNodeByRequestID(List.of(requestId), creator).get(requestId).getId());
        assertTrue(baseDataRest.findAllUnOperatedByNode(requestId, approve, creator).stream().anyMatch(u -> u.getUserId() == APPROVER));

        // the creator, no longer an operator at the current node, may not submit again
        Map<String, Object> again = post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start));
        assertEquals(Boolean.FALSE, again.get("status"), String.valueOf(again));

        Map<String, Object> rejected = post(APPROVER, "/reject", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", approve,
                "rejectToNodeId", start));
        assertEquals(Boolean.TRUE, rejected.get("status"), String.valueOf(rejected));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_currentnode WHERE requestid = ? AND nodeid = ? AND delete_type = 0",
                Integer.class, requestId, start));
    }

    @Test
    void rejectAtANodeOfThreeOperatorsIsKeptInTheOperationLog() {
        groupOperator(wf + 50, wf + 6, approve, OUTSIDER);
        groupOperator(wf + 51, wf + 6, approve, CREATOR);
        long requestId = create("three operators");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        assertEquals(Boolean.TRUE, post(APPROVER, "/reject", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", approve,
                "rejectToNodeId", start)).get("status"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_operate_log WHERE request_id = ? AND user_id = ? AND operate_type = 'reject'",
                Integer.class, requestId, APPROVER));
    }

    @Test
    void takeBackIsRefusedWhereThePathSetsNoTakeBack() {
        long requestId = create("second thoughts");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        Map<String, Object> taken = post(CREATOR, "/withDraw", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start));
        assertEquals(Boolean.FALSE, taken.get("status"), String.valueOf(taken));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_currentnode WHERE requestid = ? AND nodeid = ? AND delete_type = 0",
                Integer.class, requestId, approve));
    }

    @Test
    void submitToANodeWithoutOperatorsGoesToThePersonItsEmptyHandlingAssigns() {
        long requestId = create("assigned instead");
        jdbc.update("UPDATE wfp_opt_groupdt SET delete_type = 1 WHERE nodeid = ?", approve);
        jdbc.update("UPDATE wfp_opt_group SET delete_type = 1 WHERE nodeid = ?", approve);
        Map<String, Object> set = call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/emptyhandleset/saveEmptyHandleSet",
                Map.of("workflowId", wf, "nodeId", approve, "handleWay", 1, "assignPerson", String.valueOf(OUTSIDER), "isOpen", true));
        assertEquals(200, set.get("code"), String.valueOf(set));
        Map<String, Object> submitted = post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start));
        assertEquals(Boolean.TRUE, submitted.get("status"), String.valueOf(submitted));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_operate WHERE requestid = ? AND nodeid = ? AND userid = ? AND isremark = 0",
                Integer.class, requestId, approve, OUTSIDER));
    }

    @Test
    void failedStepPutsTheRequestBackAsItWas() {
        long requestId = create("too long a remark");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        Map<String, Object> failed = post(APPROVER, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", approve,
                "remark", "x".repeat(70000)));
        assertEquals(Boolean.FALSE, failed.get("status"), String.valueOf(failed));
        assertEquals(1, jdbc.queryForObject("SELECT flowstatus FROM wfc_requestbase WHERE requestid = ?", Integer.class, requestId));
        assertEquals(List.of(approve), jdbc.queryForList("SELECT nodeid FROM wfc_currentnode WHERE requestid = ? AND delete_type = 0", Long.class, requestId));
    }

    @Test
    void savingAtTheStartKeepsTheRequestThereWithItsNewName() {
        long requestId = create("draft");
        Map<String, Object> saved = post(CREATOR, "/save", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start,
                "requestName", "draft two"));
        assertEquals(Boolean.TRUE, saved.get("status"), String.valueOf(saved));
        assertEquals("draft two", jdbc.queryForObject("SELECT requestname FROM wfc_requestbase WHERE requestid = ?", String.class, requestId));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_currentnode WHERE requestid = ? AND nodeid = ? AND delete_type = 0",
                Integer.class, requestId, start));
    }

    @Test
    void createWithoutFormDataIsRefusedAndLeavesNoRequest() {
        Map<String, Object> result = post(CREATOR, "/create", Map.of("workflowId", wf, "requestName", "no form"));
        assertEquals(Boolean.FALSE, result.get("status"), String.valueOf(result));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_requestbase WHERE workflowid = ? AND delete_type = 0", Integer.class, wf));
    }

    @Test
    void anotherUserMayNotCreateAPersonalPath() {
        long dataId = formApi.createFormDataByFormId(formKey, null, null).getId();
        Map<String, Object> result = post(APPROVER, "/create", Map.of("workflowId", wf, "dataId", dataId, "requestName", "not mine"));
        assertEquals(Boolean.FALSE, result.get("status"), String.valueOf(result));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_requestbase WHERE workflowid = ?", Integer.class, wf));
    }

    @Test
    void operateApiSavesTheFormDataAndCreatesTheRequest() {
        RequestOperationResultEntity result = operateController.createRequest(String.valueOf(wf), "from a module", new FormData(), CREATOR, null);
        assertTrue(result.isStatus(), String.valueOf(result.getResultType()) + " " + result.getResultMessage());
        assertEquals("from a module", jdbc.queryForObject("SELECT requestname FROM wfc_requestbase WHERE requestid = ?", String.class, result.getRequestId()));

        // a path without a related form has nowhere to keep the form data
        jdbc.update("UPDATE wfp_relateform SET delete_type = 1 WHERE id = ?", formKey);
        RequestOperationResultEntity noForm = operateController.createRequest(String.valueOf(wf), "no form", new FormData(), CREATOR, new HashMap<>());
        assertFalse(noForm.isStatus());
        assertEquals(RequestOperationResultTypeEnum.SAVE_FORM_DATA_FAILED, noForm.getResultType());
    }

    /** A request holding the data of a second related form: the SDK's update of that form's field, without a data id, writes that form's data. */
    @Test
    void sdkUpdateOfTheSecondFormWithoutDataIdWritesThatFormsData() {
        long requestId = create("two forms");
        long firstData = jdbc.queryForObject("SELECT dataid FROM wfc_form_data WHERE requestid = ?", Long.class, requestId);
        jdbc.update("INSERT INTO wfp_relateform (id, workflowid, relatetype, relatekey, rangeid, creator, create_time, update_time, delete_type, tenant_key) "
                + "VALUES (?, ?, 'wea_form', ?, 0, 1, NOW(), NOW(), 0, 'default')", wf + 30, wf, wf + 31);
        long secondData = formApi.createFormDataByFormId(wf + 31, null, null).getId();
        dataRelateUtil.addFormDataRelate(wf, requestId, wf + 30, secondData, false, OrgUtil.getUser(CREATOR));
        WfcFormDataParamEntity param = new WfcFormDataParamEntity();
        param.setWorkflowId(wf);
        param.setRequestId(requestId);
        param.setNodeId(start);
        FormDataDetailDto detail = new FormDataDetailDto();
        detail.setFieldId(wf + 32);
        detail.setContent("second form");
        FormDataDto formData = new FormDataDto();
        formData.setFormId(wf + 31);
        formData.setDataDetails(new ArrayList<>(List.of(detail)));
        assertTrue(flowSdk.updateFormData(param, OrgUtil.getUser(CREATOR), formData).isSuccess());
        assertTrue(store.formData.get(secondData).getDataDetails().stream().anyMatch(d -> "second form".equals(d.getContent())));
        assertFalse(store.formData.get(firstData).getDataDetails().stream().anyMatch(d -> "second form".equals(d.getContent())));
    }

    @Test
    void createQueueListenerCreatesTheRequestItIsHanded() {
        RequestParamDataEntity param = new RequestParamDataEntity();
        param.setWorkflowId(wf);
        param.setDataId(formApi.createFormDataByFormId(formKey, null, null).getId());
        param.setRequestName("queued");
        RequestFlowAsyncBean message = new RequestFlowAsyncBean();
        message.setRequestParam(param);
        message.setUser(OrgUtil.getUser(CREATOR));
        AsyncBean<RequestFlowAsyncBean> bean = new AsyncBean<>();
        bean.setQueue("wfc_request_create_queen");
        bean.setMessage(message);
        asyncClient.send(bean);
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_requestbase WHERE workflowid = ? AND requestname = 'queued'", Integer.class, wf));
    }

    @SuppressWarnings("unchecked")
    @Test
    void creatorMayOpenTheRequestAndItsChartAndAnOutsiderMayNotOpenIt() {
        long requestId = create("open me");
        String page = "/api/workflow/core/flowpage/loadBaseParam?requestId=" + requestId + "&workflowId=" + wf;
        Map<String, Object> mine = (Map<String, Object>) call(CREATOR, HttpMethod.GET, page, null).get("data");
        assertEquals(Boolean.TRUE, ((Map<String, Object>) ((Map<String, Object>) mine.get("commonParam")).get("authInfo")).get("canView"), String.valueOf(mine));
        Map<String, Object> theirs = (Map<String, Object>) call(OUTSIDER, HttpMethod.GET, page, null).get("data");
        assertEquals(Boolean.FALSE, ((Map<String, Object>) ((Map<String, Object>) theirs.get("commonParam")).get("authInfo")).get("canView"), String.valueOf(theirs));

        String chart = "/api/workflow/core/chart/getXml?requestId=" + requestId + "&workflowId=" + wf;
        Map<String, Object> xml = call(CREATOR, HttpMethod.POST, chart, null);
        assertEquals(200, xml.get("code"), String.valueOf(xml));
        assertTrue(String.valueOf(xml.get("data")).contains("approve"), String.valueOf(xml));
    }

    @SuppressWarnings("unchecked")
    @Test
    void anAsyncBatchFailureShowsOnlyOnItsOwnRequest() throws InterruptedException {
        long batched = create("batched");
        long other = create("other error");
        call(CREATOR, HttpMethod.POST, "/api/workflow/core/flowerrormsg/sendMsg", Map.of("requestId", other, "userCurrentNodeId", start,
                "msgContent", Map.of("flowExceptionType", "FLOW_ERROR_COMMON", "msgTitle", "other went wrong")));
        Map<String, Object> batch = call(CREATOR, HttpMethod.POST, RUNTIME + "/batchSubmit", Map.of("requestIds", String.valueOf(batched), "isAsync", true));
        assertEquals(200, batch.get("code"), String.valueOf(batch));
        String page = "/api/workflow/core/flowpage/loadMinorInfo?workflowId=" + wf + "&requestId=";
        Object batchedLog = null;
        for (int i = 0; i < 50 && batchedLog == null; i++) {
            Thread.sleep(200);
            batchedLog = ((Map<String, Object>) ((Map<String, Object>) call(CREATOR, HttpMethod.GET, page + batched, null).get("data")).get("promptInfos")).get("requestFlowLog");
        }
        String failure = String.valueOf(((Map<String, Object>) batchedLog).get("msgTitle"));
        assertFalse(failure.isEmpty() || "null".equals(failure), String.valueOf(batchedLog));
        Map<String, Object> otherLog = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) call(CREATOR, HttpMethod.GET, page + other, null)
                .get("data")).get("promptInfos")).get("requestFlowLog");
        assertFalse(String.valueOf(otherLog).contains(failure), String.valueOf(otherLog));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aStoredErrorMessageShowsOnlyOnItsOwnRequest() {
        long lost = create("lost right");
        long other = create("other error");
        jdbc.update("INSERT INTO wfc_flow_error_msg (id, msg_contents, request_id, title, user_current_node_id, operator, creator, tenant_key, create_time, workflow_id, data_source, is_view) "
                + "VALUES (?, '18', ?, 'start', ?, ?, ?, 'default', NOW(), ?, 2, 0)", wf + 30, lost, start, CREATOR, CREATOR, wf);
        Map<String, Object> sent = call(CREATOR, HttpMethod.POST, "/api/workflow/core/flowerrormsg/sendMsg", Map.of("requestId", other, "userCurrentNodeId", start,
                "msgContent", Map.of("flowExceptionType", "FLOW_ERROR_COMMON", "msgTitle", "other went wrong")));
        assertEquals(Boolean.TRUE, sent.get("status"), String.valueOf(sent));
        String page = "/api/workflow/core/flowpage/loadMinorInfo?workflowId=" + wf + "&requestId=";
        Map<String, Object> lostLog = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) call(CREATOR, HttpMethod.GET, page + lost, null)
                .get("data")).get("promptInfos")).get("requestFlowLog");
        assertTrue(String.valueOf(lostLog).contains("您已失去操作权限"), String.valueOf(lostLog));
        Map<String, Object> otherLog = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) call(CREATOR, HttpMethod.GET, page + other, null)
                .get("data")).get("promptInfos")).get("requestFlowLog");
        assertEquals("other went wrong", otherLog.get("msgTitle"));
        assertFalse(String.valueOf(otherLog).contains("您已失去操作权限"), String.valueOf(otherLog));
    }

    @Test
    void onlyWhoMayOpenTheRequestIsGrantedItThroughTheRpc() {
        long requestId = create("granted");
        assertTrue(requestDataRest.isGranted(OrgUtil.transWeaUser2Employee(OrgUtil.getUser(CREATOR)), requestId, EntityType.workflow));
        assertFalse(requestDataRest.isGranted(OrgUtil.transWeaUser2Employee(OrgUtil.getUser(OUTSIDER)), requestId, EntityType.workflow));
    }

    @Test
    void projectsWhoseShareServiceGivesNoAnswerAreNotKept() {
        // no module here answers the project share service, so the filter learns nothing about the project
        SimpleEmployee outsider = OrgUtil.transWeaUser2Employee(OrgUtil.getUser(OUTSIDER));
        assertEquals(List.of(), resourceShareUtil.filerResourceAuth(new ArrayList<>(List.of("5")), new HashMap<>(), EntityType.mainline, outsider));
    }

    @Test
    void formFileIdsAreGivenOnlyToTheCallerHimselfWhoMayViewTheRequest() {
        MultiValueMap<String, Object> form = operateCreateForm(
                "{\"dataDetails\":[{\"formField\":{\"id\":1,\"componentKey\":\"FileComponent\"},\"subForm\":{\"id\":1},\"content\":\"555\"}]}", CREATOR);
        Object requestId = call(CREATOR, HttpMethod.POST, "/api/workflow/core/requestoperate/create", form).get("requestId");
        String files = "/api/workflow/core/formdata/getFileIdsByRequestId?requestId=" + requestId + "&userId=";
        HttpHeaders creator = new HttpHeaders();
        creator.set("X-User-Id", String.valueOf(CREATOR));
        assertEquals(List.of(555), rest.exchange(files + CREATOR, HttpMethod.GET, new HttpEntity<>(creator), List.class).getBody());
        HttpHeaders outsider = new HttpHeaders();
        outsider.set("X-User-Id", String.valueOf(OUTSIDER));
        assertEquals(List.of(), rest.exchange(files + CREATOR, HttpMethod.GET, new HttpEntity<>(outsider), List.class).getBody());
        assertEquals(List.of(), rest.exchange(files + OUTSIDER, HttpMethod.GET, new HttpEntity<>(outsider), List.class).getBody());
    }

    /** The approve node's operators on the chart (time dimension) in the given round, one page of pageSize. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> chartOperators(long requestId, int round, int pageSize) {
        return (Map<String, Object>) call(CREATOR, HttpMethod.POST, "/api/workflow/core/chart/getNodeAllOperator", Map.of("requestId", requestId,
                "workflowId", wf, "nodeId", approve, "isPassedNode", 1, "operateRound", round, "pageNo", 1, "pageSize", pageSize)).get("data");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> allOperators(Map<String, Object> chart, int round) {
        return ((Map<String, Map<String, List<Map<String, Object>>>>) chart.get("operatorInfo")).get(String.valueOf(round)).get("ALL");
    }

    @Test
    void chartLabelsTheOperatorATurnToDoWentTo() {
        long requestId = create("turned");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        assertEquals(Boolean.TRUE, call(APPROVER, HttpMethod.POST, "/api/workflow/core/flowoperate/doTurnTodo", Map.of("requestId", requestId, "workflowId", wf,
                "userCurrentNodeId", approve, "src", "turnTodo", "isNeedBack", 0, "isOneUser", 1, "receiveOperator", List.of(Map.of("_entityType", "user", "id", OUTSIDER)))).get("status"));
        List<Map<String, Object>> operators = allOperators(chartOperators(requestId, 1, 10), 1);
        assertTrue(operators.stream().anyMatch(o -> String.valueOf(OUTSIDER).equals(o.get("userId")) && "(转办)".equals(o.get("showStatusName"))),
                String.valueOf(operators));
    }

    @Test
    void chartPagesTheOperatorsOfANodeReachedTwiceByRound() {
        long requestId = create("twice");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        assertEquals(Boolean.TRUE, post(APPROVER, "/reject", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", approve,
                "rejectToNodeId", start)).get("status"));
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        Map<String, Object> first = chartOperators(requestId, 1, 1);
        assertEquals(1, ((Number) first.get("total")).intValue(), String.valueOf(first));
        assertEquals(List.of(String.valueOf(APPROVER)), allOperators(first, 1).stream().map(o -> o.get("userId")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void flowAnalysisOfAFlowWithItSwitchedOnWritesTheForecastThatTheChartsForecastModeShows() {
        // the chart row that a flow made through 072's URLs has
        jdbc.update("INSERT INTO wfp_chart (id, tenant_key, delete_type, workflowid, request_id) VALUES (?, 'default', 0, ?, -1)", wf + 30, wf);
        call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/flowanalysis/saveFlowAnalysisConfig?workflowId=" + wf + "&open=true", null);
        long requestId = create("forecast me");
        call(CREATOR, HttpMethod.GET, "/api/workflow/core/chart/fixFlowAnalysisData?requestIds=" + requestId + "&isDebug=false", null);
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_forecast_info WHERE request_id = ? AND delete_type = 0", Integer.class, requestId));
        Map<String, Object> options = call(CREATOR, HttpMethod.POST, "/api/workflow/core/chart/getNodeOperateOptions",
                Map.of("requestId", requestId, "workflowId", wf, "nodeId", end, "isForecast", true, "isPassedNode", 0));
        assertEquals(200, options.get("code"), String.valueOf(options));
    }

    @Test
    void flowAnalysisPredictsTheWayTheCreatorsTenPastRequestsWent() throws InterruptedException {
        jdbc.update("INSERT INTO wfp_chart (id, tenant_key, delete_type, workflowid, request_id) VALUES (?, 'default', 0, ?, -1)", wf + 30, wf);
        node(wf + 40, "other way", 1, 0, 3);
        link(wf + 41, "to the other way", start, wf + 40, 5, 0);
        call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/flowanalysis/saveFlowAnalysisConfig?workflowId=" + wf + "&open=true", null);
        for (int i = 0; i < 10; i++) {
            long past = create("past " + i);
            assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", past, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
            assertEquals(Boolean.TRUE, post(APPROVER, "/submit", Map.of("requestId", past, "workflowId", wf, "userCurrentNodeId", approve)).get("status"));
        }
        Thread.sleep(1000);
        long requestId = create("eleventh");
        call(CREATOR, HttpMethod.GET, "/api/workflow/core/chart/fixFlowAnalysisData?requestIds=" + requestId + "&isDebug=false", null);
        assertEquals(List.of(approve), jdbc.queryForList("SELECT d.dest_nodeid FROM wfc_forecast_info f JOIN wfc_forecast_dtl d ON d.forecast_id = f.id "
                + "WHERE f.request_id = ? AND f.delete_type = 0 AND f.forecast_type = 1 AND d.src_node = ?", Long.class, requestId, start));
        // the end node's operator is the one of the past requests' rows at the end node
        assertEquals(List.of(CREATOR), jdbc.queryForList("SELECT operatorid FROM wfc_forecast_operator WHERE requestid = ? AND nodeid = ? AND delete_type = 0",
                Long.class, requestId, end));
    }

    @Test
    void chartsForecastModeShowsTheEstimatedFinishTimeThatFlowAnalysisWorkedOut() {
        jdbc.update("INSERT INTO wfp_chart (id, tenant_key, delete_type, workflowid, request_id) VALUES (?, 'default', 0, ?, -1)", wf + 30, wf);
        call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/flowanalysis/saveFlowAnalysisConfig?workflowId=" + wf + "&open=true", null);
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", create("handled"), "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        long requestId = create("forecast me");
        call(CREATOR, HttpMethod.GET, "/api/workflow/core/chart/fixFlowAnalysisData?requestIds=" + requestId + "&isDebug=false", null);
        Map<String, Object> options = call(CREATOR, HttpMethod.POST, "/api/workflow/core/chart/getNodeOperateOptions",
                Map.of("requestId", requestId, "workflowId", wf, "nodeId", approve, "isForecast", true, "isPassedNode", 0));
        assertTrue(String.valueOf(options).contains("estimatedFinishTime=2"), String.valueOf(options));
    }

    @Test
    void chartsForecastModeAnswersForARequestWithoutAForecast() {
        Map<String, Object> options = call(CREATOR, HttpMethod.POST, "/api/workflow/core/chart/getNodeOperateOptions",
                Map.of("requestId", create("no forecast"), "workflowId", wf, "nodeId", start, "isForecast", true, "isPassedNode", 1));
        assertEquals(200, options.get("code"), String.valueOf(options));
    }

    @Test
    void chartsForecastModeCountsTheOperatorsStillToComeOneByOneAtTheCurrentNode() {
        jdbc.update("UPDATE wfp_opt_groupdt SET signorder = 2 WHERE id = ?", wf + 7); // the approver handles one by one
        long requestId = create("one by one");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        // two more wait their turn after the approver, as the in-turn list of a group of several holds them
        jdbc.update("INSERT INTO wfc_one_by_one_hrm (id, request_id, node_id, opt_group_id, group_detail_id, operate_id, receive_operator_ids, create_time, "
                + "delete_type, tenant_key) SELECT onebyone_hrm_id, requestid, nodeid, opt_group_id, opt_group_detail_id, id, ?, NOW(), 0, tenant_key "
                + "FROM wfc_operate WHERE requestid = ? AND userid = ?", OUTSIDER + "," + CREATOR, requestId, APPROVER);
        String chart = "/api/workflow/core/chart/getXml?requestId=" + requestId + "&workflowId=" + wf + "&isForecast=";
        assertFalse(String.valueOf(call(CREATOR, HttpMethod.POST, chart + false, null)).contains("等3人"));
        Map<String, Object> forecast = call(CREATOR, HttpMethod.POST, chart + true, null);
        assertTrue(String.valueOf(forecast).contains("Approver " + APPROVER + "等3人"), String.valueOf(forecast));
    }

    @Test
    void commentOnARequestIsKeptInItsLog() {
        long requestId = create("comment me");
        Map<String, Object> result = call(CREATOR, HttpMethod.POST, "/api/workflow/core/comment/createComment", Map.of("requestId", requestId,
                "workflowId", wf, "userCurrentNodeId", start, "comment", Map.of("imAtContent", "looks fine")));
        assertEquals(200, result.get("code"), String.valueOf(result));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_requestlog WHERE requestid = ? AND userid = ? AND remark = 'looks fine'",
                Integer.class, requestId, CREATOR));
    }

    @Test
    void aLongCommentOfASubmitKeepsItsLogRow() {
        long requestId = create("long comment");
        String remark = "a comment of more than two hundred characters ".repeat(6);
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start,
                "remark", remark)).get("status"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_commonlogs WHERE targetid = ? AND operatetype = 'comment' AND operatedesc = ?",
                Integer.class, requestId, remark));
    }

    @SuppressWarnings("unchecked")
    @Test
    void commentOfASubmitIsGivenByTheOpenApisRequestLog() {
        long requestId = create("signed");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start,
                "remark", "signed off")).get("status"));
        for (String version : List.of("v1", "v2")) {
            Map<String, Object> log = call(CREATOR, HttpMethod.POST, "/api/workflow/core/paService/" + version + "/getRequestLog",
                    Map.of("requestId", requestId, "userid", CREATOR));
            assertTrue(String.valueOf(log).contains("signed off"), version + " " + log);
        }
    }

    @Test
    void openApisFlowLogsWithoutAnEndIdListTheSubmit() {
        long requestId = create("logged");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        Map<String, Object> logs = call(CREATOR, HttpMethod.POST, "/api/workflow/core/paService/v1/getWorkflowRequestLogs",
                Map.of("requestId", requestId, "userid", CREATOR));
        assertTrue(logs.get("data") instanceof List && ((List<?>) logs.get("data")).stream()
                .anyMatch(l -> String.valueOf(start).equals(String.valueOf(((Map<?, ?>) l).get("nodeId")))), String.valueOf(logs));
    }

    @Test
    void commentLogOfARequestTakesAnEmptyOperateIdBesideTheRequestId() {
        long requestId = create("signed too");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start,
                "remark", "signed twice")).get("status"));
        Map<String, Object> log = call(CREATOR, HttpMethod.GET, "/api/workflow/core/requestlog/getRequestLogAndRejectReason?operateId=&targetId=" + requestId, null);
        assertTrue(String.valueOf(log.get("data")).contains("signed twice"), String.valueOf(log));
    }

    @SuppressWarnings("unchecked")
    @Test
    void submitIsListedInTheFlowLogsWithItsDetail() {
        long requestId = create("logged");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        long logId = jdbc.queryForObject("SELECT id FROM wfc_requestflowlogs WHERE targetid = ? AND operatetype = 'submit'", Long.class, requestId);
        List<Map<String, Object>> rows = logRowsOf("getRequestLogList", requestId);
        assertTrue(rows.stream().anyMatch(r -> String.valueOf(logId).equals(r.get("id"))), String.valueOf(rows));
        Map<String, Object> detail = call(CREATOR, HttpMethod.POST, "/api/workflow/core/requestlog/getRequestLogDetail", Map.of("logId", logId, "detailMenu", "submitParams"));
        assertTrue(String.valueOf(detail.get("data")).contains("value=" + requestId), String.valueOf(detail));
        Map<String, Object> es = (Map<String, Object>) call(CREATOR, HttpMethod.GET, "/api/workflow/core/elog/getFromEs?id=" + logId, null).get("data");
        assertEquals(requestId, ((Number) ((Map<String, Object>) es.get("data")).get("targetid")).longValue(), String.valueOf(es));
        assertEquals(wf, ((Number) ((Map<String, Object>) ((Map<String, Object>) es.get("data")).get("params")).get("workflowId")).longValue(), String.valueOf(es));
    }

    @Test
    void logListsTakeASearchWithoutAQuickSearchAndNarrowAnOrSearchByTheQuickSearch() {
        long requestId = create("logged or");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        Map<String, Object> base = Map.of("base", List.of(Map.of("requestid", String.valueOf(requestId))));
        logRowsOf("getOperateDefineLog", Map.of("formDatas", base));
        assertFalse(logRowsOf("getRequestLogList", Map.of("formDatas", base)).isEmpty());
        assertEquals(List.of(), logRowsOf("getRequestLogList", Map.of("type", "or", "formDatas", base, "quickSearchDatas", Map.of("requestNameLaypout", "nomatch"))));
    }

    private List<Map<String, Object>> logRowsOf(String list, long requestId) {
        return logRowsOf(list, Map.of("formDatas", Map.of("base", List.of(Map.of("requestid", String.valueOf(requestId)))), "quickSearchDatas", Map.of()));
    }

    /** The rows of the log list requestlog/{list} for the search, as the creator holding an admin role sees them. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> logRowsOf(String list, Map<String, Object> searchParams) {
        com.zalmevel.authority.api.entity.AuthRole admin = new com.zalmevel.authority.api.entity.AuthRole();
        admin.setId(470009L);
        admin.setAdmin(true);
        admin.setTenantKey("default");
        HrmOrgStore.ROLES.put(470009L, admin);
        HrmOrgStore.ROLE_MEMBERS.add(new HrmOrgStore.RoleMember(470009L, CREATOR, 0, null, null, "default"));
        try {
            Map<String, Object> result = call(CREATOR, HttpMethod.POST, "/api/workflow/core/requestlog/" + list, Map.of("searchParams", searchParams));
            assertEquals(200, result.get("code"), String.valueOf(result));
            return (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("data");
        } finally {
            HrmOrgStore.ROLE_MEMBERS.removeIf(m -> m.roleId == 470009L);
            HrmOrgStore.ROLES.remove(470009L);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    void whoReadARequestIsListedWithItsFlowInItsReadLogAndStillInItsConsultSituationWithTheReadTimeAfterARestart() {
        long requestId = create("read me");
        String ids = submittedAndReadByTheApprover(requestId);
        List<Map<String, Object>> rows = logRowsOf("getViewDefineLog", requestId);
        assertEquals(List.of(APPROVER + " " + wf), rows.stream().map(r -> r.get("operatorId") + " " + r.get("workflowid")).collect(java.util.stream.Collectors.toList()));
        long logId = jdbc.queryForObject("SELECT id FROM wfc_commonlogs WHERE targetid = ? AND operatetype = 'read'", Long.class, requestId);
        Map<String, Object> es = (Map<String, Object>) call(CREATOR, HttpMethod.GET, "/api/workflow/core/elog/getFromEs?tableName=wfc_commonlogs&id=" + logId, null).get("data");
        assertEquals(wf, ((Number) ((Map<String, Object>) es.get("data")).get("workflowid")).longValue(), String.valueOf(es));
        com.zalmevel.common.elog.util.LoggerTemplate.entries().clear(); // what a restart loses: only the log's rows stay
        Map<String, Object> read = call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/nodeOvertime/operateDataRest" + ids, null);
        List<Map<String, Object>> empRead = (List<Map<String, Object>>) ((Map<String, Object>) read.get("data")).get("empRead");
        assertTrue(empRead.stream().anyMatch(e -> String.valueOf(APPROVER).equals(String.valueOf(e.get("id"))) && e.get("activeDate") != null), String.valueOf(read));
    }

    @Test
    void theReadLogListsARequestSearchedWithoutAQuickSearch() {
        long requestId = create("read unquick");
        submittedAndReadByTheApprover(requestId);
        assertEquals(1, logRowsOf("getViewDefineLog", Map.of("formDatas", Map.of("base", List.of(Map.of("requestid", String.valueOf(requestId)))))).size());
    }

    /** Submits the request and has the approver open it at the approve node; gives the query naming the request there. */
    private String submittedAndReadByTheApprover(long requestId) {
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        String ids = "?requestId=" + requestId + "&workflowId=" + wf + "&userCurrentNodeId=" + approve;
        assertEquals(200, call(APPROVER, HttpMethod.POST, "/api/workflow/core/flowpage/updateReqInfo" + ids, null).get("code"));
        return ids;
    }

    @Test
    void submitsOperatorFindingLogShowsWhomTheApproveNodesRowFound() throws InterruptedException {
        long requestId = create("found whom");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        long logId = jdbc.queryForObject("SELECT id FROM wfc_requestflowlogs WHERE targetid = ? AND operatetype = 'submit'", Long.class, requestId);
        String logged = "SELECT COUNT(*) FROM wfp_operator_link_log WHERE request_log_id = ?";
        for (int i = 0; i < 50 && jdbc.queryForObject(logged, Integer.class, logId) == 0; i++) {
            Thread.sleep(100);
        }
        Map<String, Object> detail = call(CREATOR, HttpMethod.POST, "/api/workflow/core/requestlog/getRequestLogDetail", Map.of("logId", logId, "detailMenu", "findOperatorLog"));
        assertTrue(String.valueOf(detail.get("data")).contains("operators=Approver " + APPROVER), String.valueOf(detail));
    }

    @SuppressWarnings("unchecked")
    @Test
    void nodeOperatorsAreListedWithTheirAvatarsOnLoadMore() {
        long requestId = create("who did it");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        String type = jdbc.queryForObject("SELECT operatetype FROM wfc_operate WHERE requestid = ? AND userid = ? AND nodeid = ? LIMIT 1", String.class,
                requestId, CREATOR, start);
        Map<String, Object> result = call(CREATOR, HttpMethod.POST, "/api/workflow/core/flowoperate/getNodeOperateData",
                Map.of("requestId", requestId, "nodeId", start, "isLoadMore", true, "type", String.valueOf(type)));
        assertEquals(Boolean.TRUE, result.get("status"), String.valueOf(result));
        assertTrue(String.valueOf(result.get("data")).contains("avatar={"), String.valueOf(result));
    }

    @Test
    void importMakesANewRequestOnACopyOfTheFormData() {
        long requestId = create("to import");
        String data = "SELECT dataid FROM wfc_form_data WHERE requestid = ? AND delete_type = 0";
        long dataId = jdbc.queryForObject(data, Long.class, requestId);
        Map<String, Object> result = call(CREATOR, HttpMethod.POST, "/api/workflow/core/importandexport/getNewRequestByImport?requestId=" + requestId, null);
        assertEquals(Boolean.TRUE, result.get("status"), String.valueOf(result));
        long copy = jdbc.queryForObject(data, Long.class, Long.parseLong(String.valueOf(result.get("requestId"))));
        assertTrue(copy > 0 && copy != dataId, copy + " " + dataId);
    }

    /** approve forks to X1 (the approver's) and X2 (the outsider's), joined at J before the end; J's id. */
    private long fork() {
        long x1 = wf + 30, x2 = wf + 31, join = wf + 32, id = wf + 40;
        jdbc.update("UPDATE wfp_node SET nodeattr = 1 WHERE id = ?", approve);
        node(x1, "X1", 1, 2, 3);
        node(x2, "X2", 1, 2, 3);
        node(join, "J", 1, 3, 3);
        jdbc.update("UPDATE wfp_link SET destnodeid = ? WHERE id = ?", x1, wf + 5);
        for (long[] l : new long[][]{{approve, x2}, {x1, join}, {x2, join}, {join, end}}) {
            link(id++, "branch", l[0], l[1], 4, 0);
        }
        operatorGroup(id, x1, APPROVER);
        operatorGroup(id + 2, x2, OUTSIDER);
        return join;
    }

    @Test
    void forkWhoseJoinWaitsForOneBranchGoesOnWhenTheFirstBranchIsDone() {
        long join = fork(), x1 = wf + 30;
        // the join goes on once one branch is done (merge by number, 1)
        jdbc.update("INSERT INTO wfp_node_mergeconfig (id, workflowid, nodeid, mergetype, mergenum, tenant_key, delete_type) VALUES (?, ?, ?, 2, 1, 'default', 0)", wf + 44, wf, join);
        long requestId = create("fork");
        for (long[] step : new long[][]{{CREATOR, start}, {APPROVER, x1}}) {
            assertEquals(Boolean.TRUE, post(step[0], "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", step[1])).get("status"));
        }
        assertEquals(List.of(end), jdbc.queryForList("SELECT nodeid FROM wfc_currentnode WHERE requestid = ? AND delete_type = 0", Long.class, requestId));
    }

    @Test
    void joinSetToWaitForOneBranchWaitsForItInEachRequest() {
        long join = fork(), x1 = wf + 30, x2 = wf + 31;
        call(CREATOR, HttpMethod.POST, "/api/bs/workflow/pathdef/nodeBase/saveNodeSetForm", Map.of("workflowId", wf, "nodeId", join, "nodeName", "J",
                "nodeType", 1, "nodeAttr", 3, "mergeConfig", Map.of("mergeType", 1, "mergeNum", 0), "branchNodes", "" + x1));
        for (String name : new String[]{"first", "second"}) {
            long requestId = create(name);
            for (long[] step : new long[][]{{CREATOR, start}, {OUTSIDER, x2}, {APPROVER, x1}}) {
                // X2's branch is done first: the join waits for X1's
                assertEquals(List.of(step[1]), jdbc.queryForList("SELECT nodeid FROM wfc_currentnode WHERE requestid = ? AND delete_type = 0 AND nodeid = ?",
                        Long.class, requestId, step[1]), name);
                assertEquals(Boolean.TRUE, post(step[0], "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", step[1])).get("status"));
            }
        }
    }

    @Test
    void branchDoneLeavesTheToDoMessageOfAUserWhoseOtherBranchIsOpen() throws InterruptedException {
        fork();
        long x1 = wf + 30;
        groupOperator(wf + 48, wf + 46, wf + 31, APPROVER); // the approver's in both branches
        groupOperator(wf + 49, wf + 44, x1, CREATOR); // the creator's at X1 only
        long requestId = create("fork messages");
        for (long[] step : new long[][]{{CREATOR, start}, {APPROVER, x1}}) {
            assertEquals(Boolean.TRUE, post(step[0], "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", step[1])).get("status"));
        }
        String done = "SELECT params FROM wfc_msg_handle_log WHERE requestid = ? AND handle_type = 'MSG_TO_DONE'";
        for (int i = 0; i < 50 && jdbc.queryForList(done, String.class, requestId).isEmpty(); i++) {
            Thread.sleep(200);
        }
        List<String> marked = jdbc.queryForList(done, String.class, requestId);
        assertTrue(marked.size() == 1 && marked.get(0).contains("\"employeeId\":" + CREATOR + ",") && !marked.get(0).contains(String.valueOf(APPROVER)),
                String.valueOf(marked));
    }

    @Test
    void freeAddStepToTwoNotCountersignedGoesOnWhenOneOfThemSubmits() {
        long requestId = create("free fork");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        // a free split to one node per person, merged once one of them submits
        Map<String, Object> addStep = Map.of("flowToNewAddFreePath", 1, "isFlowToNext", 1, "nodeType", 1, "signType", "NO_SIGN", "ccSignType", "NO_SIGN",
                "operatorInfos", List.of(Map.of("id", OUTSIDER, "_entityType", "user"), Map.of("id", CREATOR, "_entityType", "user")));
        assertEquals(Boolean.TRUE, call(APPROVER, HttpMethod.POST, "/api/workflow/core/freeflow/saveSimpleAddStepLog", Map.of("requestId", requestId,
                "workflowId", wf, "userCurrentNodeId", approve, "src", "submit", "simpleAddStepParam", addStep)).get("status"));
        long branch = jdbc.queryForObject("SELECT nodeid FROM wfc_operate WHERE requestid = ? AND userid = ? AND delete_type = 0", Long.class, requestId, OUTSIDER);
        assertEquals(Boolean.TRUE, post(OUTSIDER, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", branch)).get("status"));
        assertEquals(List.of(end), jdbc.queryForList("SELECT nodeid FROM wfc_currentnode WHERE requestid = ? AND delete_type = 0", Long.class, requestId));
        // the path's own end node lies in no branch
        assertEquals(0L, jdbc.queryForObject("SELECT branchstartnodeid FROM wfp_node WHERE id = ?", Long.class, end));
    }

    @Test
    void freeAddStepWithNoOneChosenSubmitsToTheNextNode() {
        long requestId = create("add step to no one");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        Map<String, Object> addStep = Map.of("flowToNewAddFreePath", 1, "isFlowToNext", 1, "nodeType", 1, "signType", "NO_SIGN", "ccSignType", "NO_SIGN",
                "operatorInfos", List.of());
        assertEquals(Boolean.TRUE, call(APPROVER, HttpMethod.POST, "/api/workflow/core/freeflow/saveSimpleAddStepLog", Map.of("requestId", requestId,
                "workflowId", wf, "userCurrentNodeId", approve, "src", "submit", "simpleAddStepParam", addStep)).get("status"));
        assertEquals(List.of(end), jdbc.queryForList("SELECT nodeid FROM wfc_currentnode WHERE requestid = ? AND delete_type = 0", Long.class, requestId));
    }


    @Test
    void testRunEndsWhenItsSubmitPassesTheNextApprovalOfTheSameApprover() {
        secondApprove(APPROVER);
        long requestId = Long.parseLong(String.valueOf(post(CREATOR, "/create", Map.of("workflowId", wf, "dataId", wf, "requestName", "dry run to end",
                "isTest", true, "testOperateUserId", CREATOR)).get("requestId")));
        for (long[] step : new long[][]{{start, CREATOR}, {approve, APPROVER}}) {
            Map<String, Object> submitted = post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", step[0],
                    "isTest", true, "testOperateUserId", step[1]));
            assertEquals(Boolean.TRUE, submitted.get("status"), String.valueOf(submitted));
        }
        assertEquals(3, jdbc.queryForObject("SELECT flowstatus FROM wfc_requestbase WHERE requestid = ?", Integer.class, requestId));
    }

    @Test
    void testRunOfAPathCreatesARequestMarkedAsTest() {
        long dataId = formApi.createFormDataByFormId(formKey, null, null).getId();
        Map<String, Object> result = post(CREATOR, "/create", Map.of("workflowId", wf, "dataId", dataId, "requestName", "dry run",
                "test", true, "isTest", true));
        assertEquals(Boolean.TRUE, result.get("status"), String.valueOf(result));
        long requestId = Long.parseLong(String.valueOf(result.get("requestId")));
        assertEquals(1, jdbc.queryForObject("SELECT istest FROM wfc_requestbase WHERE requestid = ?", Integer.class, requestId));
    }

    @Test
    void testFlagOfAUserWithoutTheTestPermissionDoesNotSubmitAsTheApprover() {
        // a department that holds no flow's path rights, so the user has no workflow test permission
        long stranger = 470005L;
        employee("Stranger 470005", stranger, 470099L);
        long requestId = create("not the stranger's turn");
        assertEquals(Boolean.TRUE, post(CREATOR, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", start)).get("status"));
        Map<String, Object> submitted = post(stranger, "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", approve,
                "isTest", true, "testOperateUserId", APPROVER));
        assertEquals(Boolean.FALSE, submitted.get("status"), String.valueOf(submitted));
        assertEquals(List.of(approve), jdbc.queryForList("SELECT nodeid FROM wfc_currentnode WHERE requestid = ? AND delete_type = 0", Long.class, requestId));
    }

    @Test
    void addSignIsOfferedAfterTheJoinButNotInTheBranchesThatLedToIt() {
        long join = fork(), x1 = wf + 30, x2 = wf + 31, after = wf + 50;
        jdbc.update("INSERT INTO wfp_node_mergeconfig (id, workflowid, nodeid, mergetype, mergenum, tenant_key, delete_type) VALUES (?, ?, ?, 2, 1, 'default', 0)", wf + 44, wf, join);
        node(after, "after J", 1, 0, 4);
        jdbc.update("UPDATE wfp_link SET destnodeid = ? WHERE id = ?", after, wf + 43);
        link(wf + 51, "to end", after, end, 5, 0);
        link(wf + 52, "back to X1", after, x1, 6, 1);
        link(wf + 53, "back to X2", after, x2, 7, 1);
        employees("Joiner", 470004L);
        operatorGroup(wf + 54, after, 470004L);
        long requestId = create("add sign");
        for (long[] step : new long[][]{{CREATOR, start}, {APPROVER, x1}}) {
            assertEquals(Boolean.TRUE, post(step[0], "/submit", Map.of("requestId", requestId, "workflowId", wf, "userCurrentNodeId", step[1])).get("status"));
        }
        // both branches led here, so neither is offered
        Map<String, Object> result = call(CREATOR, HttpMethod.GET, "/api/workflow/core/freeflow/getCanAddSignNode?requestId=" + requestId + "&workflowId=" + wf, null);
        assertEquals(List.of(Map.of("id", String.valueOf(after), "content", "after J")), result.get("data"), String.valueOf(result));
    }
}
