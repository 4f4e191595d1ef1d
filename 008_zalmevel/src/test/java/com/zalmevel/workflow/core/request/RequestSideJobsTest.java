package com.zalmevel.workflow.core.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.escheduler.handler.ESchedulerHandlerRegistrar;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.todoc.WfcTodocRest;
import com.zalmevel.workflow.core.cmd.agent.flow.GetUserCreateAgentConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.SetIdByRequestCmd;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * 047_core's jobs beside the flow itself: to-doc results (WfcTodocExecResultController and the WfcTodocRest RPC),
 * free-flow node ids (RequestFreeFlowController), the operate log (RequestFlowLogController), the nightly task
 * that gives requests their id (SchedulingConfig's SetIdByRequestCmd), the plan trigger (TriggerRequestController), new agents and
 * agent templates (AgentController), the nightly purge of old logs (deleteLogsJobHandler) and draft opinions
 * (WfcDraftOpinionController).
 */
class RequestSideJobsTest extends ProgramTestBase {

    @Autowired
    private WfcTodocRest todocRest;

    @Autowired
    private ESchedulerHandlerRegistrar scheduler;

    private Map<String, Object> call(HttpMethod method, String path, Object body) {
        Map<String, Object> result = callAs(1, method, path, body);
        assertEquals(200, result.get("code"), path + " " + result);
        return result;
    }

    @Test
    void toDocResultIsFoundOnlyForARequestThatWasTurnedIntoADocument() {
        long done = System.nanoTime();
        long other = done + 1;
        jdbc.update("INSERT INTO wfc_todoc_exec_result (id, create_time, update_time, creator, tenant_key, delete_type, workflowid, requestid, doc_id, oper_result) "
                + "VALUES (?, NOW(), NOW(), 1, 'default', 0, 5, ?, 77, 1)", done + 2, done);
        assertEquals(Boolean.TRUE, call(HttpMethod.GET, "/api/workflow/core/todoc/getResultByRequestId?requestId=" + done, null).get("data"));
        assertEquals(Boolean.FALSE, call(HttpMethod.GET, "/api/workflow/core/todoc/getResultByRequestId?requestId=" + other, null).get("data"));

        WeaUser user = OrgUtil.getUser(1L);
        assertEquals(Boolean.TRUE, todocRest.getDocResultByRequestId(done, user));
        Map<Long, Boolean> both = todocRest.getDocResultByRequestIds(List.of(done, other), user);
        assertEquals(Boolean.TRUE, both.get(done));
        assertNotEquals(Boolean.TRUE, both.get(other));
    }

    @Test
    void freeFlowHandsOutANewIdEachCall() {
        String first = String.valueOf(call(HttpMethod.GET, "/api/workflow/core/freeflow/generateId", null).get("data"));
        String second = String.valueOf(call(HttpMethod.GET, "/api/workflow/core/freeflow/generateId", null).get("data"));
        assertTrue(Long.parseLong(first) > 0, first);
        assertNotEquals(first, second);
    }

    @Test
    @SuppressWarnings("unchecked")
    void aPublicTemplateSavedAsPersonalLosesItsShares() {
        String base = "/api/workflow/core/freeflow/";
        Object id = call(HttpMethod.GET, base + "generateId", null).get("data");
        Map<String, Object> shares = Map.of("permissionId", "wfc_frf", "sourceId", String.valueOf(id), "current", 1, "pageSize", 10);
        assertEquals(Boolean.TRUE, ((Map<String, Object>) call(HttpMethod.POST, base + "saveFlowTemplate",
                Map.of("id", id, "tpName", "shared " + id, "tpType", 1, "creator", 1)).get("data")).get("status"));
        call(HttpMethod.POST, base + "table/add", Map.of("permissionId", "wfc_frf", "tableName", "wfc_freeflow_tp", "tenantKey", OrgUtil.getUser(1L).getTenantKey(),
                "sourceId", id, "permissionType", 0, "targetType", "1", "targetId", 2));
        assertEquals(1, ((List<?>) ((Map<String, Object>) call(HttpMethod.POST, base + "table/list", shares).get("data")).get("data")).size());
        assertEquals(Boolean.TRUE, ((Map<String, Object>) call(HttpMethod.POST, base + "saveFlowTemplate",
                Map.of("id", id, "tpName", "shared " + id, "tpType", 0, "creator", 1)).get("data")).get("status"));
        assertEquals(List.of(), ((Map<String, Object>) call(HttpMethod.POST, base + "table/list", shares).get("data")).get("data"));
    }

    @Test
    void operateLogIsWrittenForTheCallingUser() {
        long requestId = System.nanoTime();
        call(HttpMethod.POST, "/api/workflow/core/flowlog/operateLog", Map.of("requestId", requestId));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_request_operate_log WHERE request_id = ? AND user_id = 1", Integer.class, requestId));
    }

    @Test
    void operateLogIsReadByAPlainGet() {
        long requestId = System.nanoTime();
        call(HttpMethod.POST, "/api/workflow/core/flowlog/operateLog", Map.of("requestId", requestId));
        Map<?, ?> read = (Map<?, ?>) call(HttpMethod.GET, "/api/workflow/core/flowlog/operateLog?requestId=" + requestId, null).get("data");
        assertEquals(1, ((List<?>) read.get("data")).size(), String.valueOf(read));
        assertEquals(Boolean.TRUE, ((Map<?, ?>) call(HttpMethod.GET, "/api/workflow/core/flowlog/viewLog?requestId=" + requestId, null).get("data")).get("status"));
    }

    @Test
    void nightlyTaskGivesEveryRequestWithoutAnIdItsRequestId() {
        long first = System.nanoTime();
        for (long requestId : new long[]{first, first + 1}) {
            jdbc.update("INSERT INTO wfc_requestbase (requestid, workflowid, requestname, tenant_key) VALUES (?, 5, 'no id yet', 'default')", requestId);
        }
        assertNull(jdbc.queryForObject("SELECT id FROM wfc_requestbase WHERE requestid = ?", Long.class, first));
        assertEquals(Boolean.TRUE, CommandExecutorUtil.execute(new SetIdByRequestCmd("wfc_requestbase", true)));
        assertEquals(first, jdbc.queryForObject("SELECT id FROM wfc_requestbase WHERE requestid = ?", Long.class, first));
        assertEquals(first + 1, jdbc.queryForObject("SELECT id FROM wfc_requestbase WHERE requestid = ?", Long.class, first + 1));
        // any other table is not this task's
        assertEquals(Boolean.FALSE, CommandExecutorUtil.execute(new SetIdByRequestCmd("wfc_operate", true)));
    }

    private String text(long user, String path) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(user));
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
    }

    @Test
    void planTriggerKeyIsForTheReleaseUsersAndServesOneRun() {
        long releaseUser = 3083178544153480535L;
        HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
        employee.setId(releaseUser);
        employee.setUsername("Release user");
        employee.setDepartment(100L);
        HrmOrgStore.saveEmployee(employee);
        assertEquals("无权限", text(1L, "/api/workflow/core/plan/trigger/getTriggerKey?tenantKey=default&workflowId=5"));
        String key = text(releaseUser, "/api/workflow/core/plan/trigger/getTriggerKey?tenantKey=default&workflowId=5");
        assertTrue(key.endsWith("_workflow_plan_trigger"), key);
        String run = "/api/workflow/core/plan/trigger/create?currentDate={d}&currentTime={t}&triggerKey={k}";
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(releaseUser));
        String first = rest.exchange(run, HttpMethod.GET, new HttpEntity<>(headers), String.class, "2026-01-05 08:00:00", "08:00", key).getBody();
        assertTrue(first.startsWith("手动触发定时任务完毕") && first.contains("workflowId:5"), first);
        String second = rest.exchange(run, HttpMethod.GET, new HttpEntity<>(headers), String.class, "2026-01-05 08:00:00", "08:00", key).getBody();
        assertTrue(second.startsWith("手动触发定时任务失败"), second);
    }

    @Test
    void anAgentIsSetForASeededColleague() {
        Map<String, Object> agent = Map.of("userId", 1, "rangeType", 0, "agentOpen", 1, "beginDateTime", "2026-12-15 00:00", "endDateTime", "2027-01-15 00:00",
                "agentRangeEntities", List.of(), "agentDetailInfoEntities", List.of(Map.of("agentUserId", 2, "isAgentDeal", 1, "agentOperateTypeEntities", List.of())));
        Object id = call(HttpMethod.POST, "/api/workflow/core/agent/newAgent", agent).get("data");
        assertEquals("Li Lei", jdbc.queryForObject("SELECT agent_user_name FROM wfc_agent_dt WHERE agent_id = ? AND agent_user_id = 2", String.class, id));
    }

    @Test
    void theAgentSettingsOfAUserAreReadByWorkflow() {
        assertNotNull(CommandExecutorUtil.execute(new GetUserCreateAgentConfigCmd(1L, OrgUtil.getUser(1L))));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> callAs(long user, HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(user));
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(path, method, new HttpEntity<>(body, headers), Map.class).getBody();
    }

    @Test
    @SuppressWarnings("unchecked")
    void anAgentTemplateIsReadEditedAndDeletedOnlyByItsCreator() {
        long id = System.nanoTime();
        jdbc.update("INSERT INTO wfc_agent_template (id, name, userid, agentuserid, agentexplain, rangetype, module, create_time, update_time, creator, delete_type, tenant_key) "
                + "VALUES (?, 'mine', 1, 3, 'note', 0, 0, NOW(), NOW(), 1, 0, 'default')", id);
        String base = "/api/workflow/core/agent/";
        assertEquals("mine", ((Map<String, Object>) ((Map<String, Object>) callAs(1, HttpMethod.POST, base + "getAgentTemplate?agentTemplateId=" + id, null).get("data")).get("agentDta")).get("name"));
        assertNull(((Map<String, Object>) callAs(2, HttpMethod.POST, base + "getAgentTemplate?agentTemplateId=" + id, null).get("data")).get("agentDta"));
        assertNotEquals(200, callAs(2, HttpMethod.GET, base + "getEditAgentTemplateSetCondition?agentTemplateId=" + id, null).get("code"));
        assertNotEquals(200, callAs(2, HttpMethod.POST, base + "editAgentTemplate", Map.of("id", id, "name", "theirs", "userId", 1, "agentUserId", 2)).get("code"));
        assertEquals(Boolean.FALSE, ((Map<String, Object>) callAs(2, HttpMethod.POST, base + "deleteAgentTemplate?deleteIds=" + id, null).get("data")).get("result"));
        assertEquals(Map.of("name", "mine", "delete_type", 0), jdbc.queryForMap("SELECT name, delete_type FROM wfc_agent_template WHERE id = ?", id));
    }

    @Test
    void nightlyPurgeMarksTheLogsOlderThanAMonthDeleted() {
        String[] tables = {"wfc_msgsend_log", "wfc_flow_optdt_operator_logs", "wfc_flow_special_operator_logs", "wfc_empty_handle_logs",
                "wfc_flow_link_logs", "wfc_flow_info_logs", "wfp_operator_link_log"};
        long id = System.nanoTime();
        for (String table : tables) {
            jdbc.update("INSERT INTO " + table + " (id, create_time, update_time, tenant_key, delete_type) VALUES (?, NOW() - INTERVAL 3 MONTH, NOW() - INTERVAL 3 MONTH, 'default', 0), "
                    + "(?, NOW(), NOW(), 'default', 0)", id, id + 1);
        }
        // the job stops from 05:00 on: run it at a zone where it is past midnight
        TimeZone zone = TimeZone.getDefault();
        int hour = LocalDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hour <= 18 ? -hour : 24 - hour)));
        try {
            assertTrue(scheduler.run("deleteLogsJobHandler"));
        } finally {
            TimeZone.setDefault(zone);
        }
        for (String table : tables) {
            assertEquals(List.of(3, 0), jdbc.queryForList("SELECT delete_type FROM " + table + " WHERE id IN (?, ?) ORDER BY id", Integer.class, id, id + 1), table);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void theEditFormOfAnAgentShowsItsEnableSwitch() {
        Map<String, Object> agent = Map.of("userId", 1, "rangeType", 0, "agentOpen", 1, "beginDateTime", "2027-03-01 00:00", "endDateTime", "2027-03-05 00:00",
                "agentRangeEntities", List.of(), "agentDetailInfoEntities", List.of(Map.of("agentUserId", 2, "isAgentDeal", 1, "agentOperateTypeEntities", List.of())));
        Object id = call(HttpMethod.POST, "/api/workflow/core/agent/newAgent", agent).get("data");
        Map<String, Object> data = (Map<String, Object>) call(HttpMethod.GET, "/api/workflow/core/agent/getEditAgentCondition?isback=0&agentId=" + id, null).get("data");
        Object layout = ((Map<String, Object>) data.get("formData")).get("layout");
        assertTrue(String.valueOf(layout).contains("agentOpenLaypout"), String.valueOf(layout));
    }

    @Test
    void aSubmittedDraftOpinionIsNotKeptWhenItsApprovalLogCannotBeWritten() {
        // No request has this id, so the approval log of the submitted opinion cannot be written.
        long requestId = System.nanoTime();
        Map<String, Object> result = callAs(1, HttpMethod.POST, "/api/workflow/core/draftopinion/saveOrUpdateOpinion", Map.of(
                "draftOpinion", Map.of("id", 0, "opinionType", 1, "enableCountersign", 0),
                "draftOpinionRelation", Map.of(),
                "draftOpinionContent", Map.of("opinionContent", "agreed"),
                "draftOpinionRecord", Map.of("operateType", "submit"),
                "draftOpinionBaseParam", Map.of("requestId", requestId, "currentUserId", 1),
                "otherParam", Map.of("widgetId", 88)));
        assertEquals(Boolean.FALSE, result.get("status"), String.valueOf(result));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_form_widget_data WHERE requestid = ?", Integer.class, requestId));
    }
}
