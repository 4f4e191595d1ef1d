package com.zalmevel.workflow.mark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.mark.browser.PublicMarkBrowserService;
import com.zalmevel.workflow.mark.cmd.compose.DoGetSequenceIdByNewSeqAloneKeyCmd;
import com.zalmevel.workflow.mark.cmd.def.DoAddMarkDefCmd;
import com.zalmevel.workflow.mark.dto.MarkSeqAloneInfoDto;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.MarkSdkCommonUtils;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

import com.zalmevel.workflow.mark.dao.MarkDefDao;

/**
 * 069_mark's jobs in the program: mark rules, mark sets, records, reserved numbers and their log, the mark log and
 * the sequence counter, through its controllers (and the counter's command) against MariaDB.
 */
class MarkJobsTest extends ProgramTestBase {

    private static final String BASE = "/api/bs/workflow/pathdef/mark";

    /** Ids of this run, apart from the rows of earlier runs. */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private PublicMarkBrowserService publicMarkBrowser;

    @Autowired
    private MarkSdkCommonUtils markSdk;

    private static long newId() {
        return IDS.incrementAndGet();
    }

    private Map<String, Object> post(String path, Object body) {
        return post(1, path, body);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(long user, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("X-User-Id", String.valueOf(user));
        return rest.postForObject(BASE + path, new HttpEntity<>(body, headers), Map.class);
    }

    private Object data(Map<String, Object> result) {
        assertEquals(200, result.get("code"), String.valueOf(result));
        return result.get("data");
    }

    /**
     * A rule of the workflow, added by the part's add command: the controller's saveMarkDef stores nothing
     * (MarkDefServiceImpl.saveMarkDef only answers true) and its other save screens need the module service of 072.
     */
    private long addRule(long workflowId, int startSequenceId) {
        MarkDefEntity rule = new MarkDefEntity();
        rule.setWorkflowId(workflowId);
        rule.setFormId(-1);
        rule.setTriggerType(MarkTriggerType.LEAVE_NODE);
        rule.setUse(1);
        rule.setOrder(2);
        rule.setStartSequenceId(startSequenceId);
        rule.setWorkflowSeqAlone(1);
        rule.setCreator(1);
        return CommandExecutorUtil.execute(new DoAddMarkDefCmd(rule, OrgUtil.getCurrentUser()));
    }

    @Test
    void markRuleIsStoredAndReadBack() {
        assertTrue(Long.parseLong(String.valueOf(data(rest.getForObject(BASE + "/markDef/getNewDefId", Map.class)))) > 0);
        assertEquals(Boolean.TRUE, data(post("/markDef/saveMarkDef", List.of(Map.of("workflowId", 1)))));
        long workflowId = newId();
        long markDefId = addRule(workflowId, 5);
        MarkDefEntity rule = markDefDao.getMarkDefById(markDefId, "default");
        assertEquals(workflowId, rule.getWorkflowId());
        assertEquals("LEAVE_NODE", rule.getTriggerType().name());
        assertEquals(1, rule.getUse());
        assertEquals(2, rule.getOrder());
        assertEquals(5, rule.getStartSequenceId());
        assertEquals("default", rule.getTenantKey());
        assertEquals(List.of(markDefId), markDefDao.getMarkDefByWorkflowId(workflowId, "default").stream().map(MarkDefEntity::getId).toList());
    }

    @Test
    void markSetIsAddedOnceAndThenUpdated() {
        long workflowId = newId();
        Map<String, Object> set = new java.util.HashMap<>(Map.of("workflowId", workflowId, "use", 1, "isMultimark", 0, "markDefId", 7));
        assertEquals(Boolean.TRUE, data(post("/markSet/saveMarkSet", set)));
        Map<String, Object> row = jdbc.queryForMap("SELECT id, tenant_key, is_use, is_multimark FROM wfp_markset WHERE workflowid = ?", workflowId);
        assertEquals("default", row.get("tenant_key"));
        set.put("id", row.get("id"));
        set.put("tenantKey", row.get("tenant_key"));
        set.put("isMultimark", 1);
        assertEquals(Boolean.TRUE, data(post("/markSet/saveMarkSet", set)));
        assertEquals(List.of(1), jdbc.queryForList("SELECT is_multimark FROM wfp_markset WHERE workflowid = ?", Integer.class, workflowId));
    }

    /** Mark object -100 needs no path right: its rules are read with the user's tenant, saved row by row, and the set is deleted. */
    @SuppressWarnings("unchecked")
    @Test
    void markRuleRowIsSavedReadBackAndTheSetDeleted() {
        long markDefId = addRule(-100, 1);
        Map<String, Object> row = new java.util.HashMap<>(Map.of("id", String.valueOf(markDefId), "workflowId", "-100", "order", "5",
                "isMainCode", "1", "markTriggerType", "1"));
        assertEquals(Boolean.TRUE, data(post("/markDef/saveOneMarkDef", row)));
        assertEquals(Map.of("order_id", 5, "main_code", 1), jdbc.queryForMap("SELECT order_id, main_code FROM wfp_markdef WHERE id = ?", markDefId));
        List<Map<String, Object>> rules = (List<Map<String, Object>>) data(post("/markDef/getMarkDef?workflowId=-100", null));
        assertTrue(rules.stream().anyMatch(r -> String.valueOf(markDefId).equals(String.valueOf(r.get("id")))), String.valueOf(rules));
        // an exit trigger without exits is refused
        row.put("markTriggerType", String.valueOf(MarkTriggerType.LINK.getType()));
        assertEquals("经过出口不可以为空", post("/markDef/saveOneMarkDef", row).get("msg"));

        long workflowId = newId();
        assertEquals(Boolean.TRUE, data(post("/markSet/saveMarkSet", Map.of("workflowId", workflowId, "use", 1, "isMultimark", 0, "markDefId", markDefId))));
        assertEquals(Boolean.TRUE, data(post("/markSet/deleteMarkSet", Map.of("workflowId", workflowId))));
        assertEquals(List.of(1), jdbc.queryForList("SELECT delete_type FROM wfp_markset WHERE workflowid = ?", Integer.class, workflowId));
    }

    /** The workflow's own sequence switch is kept on the serial number part, which the form reads back. */
    @SuppressWarnings("unchecked")
    @Test
    void workflowSequenceSwitchIsReadBack() {
        long markDefId = addRule(newId(), 1);
        jdbc.update("INSERT INTO wfp_markfield (id, mark_def_id, workflow_id, mark_field_type, tenant_key) VALUES (?, ?, 0, 1, 'default')", newId(), markDefId);
        assertEquals(Boolean.TRUE, data(post("/markSeq/saveMarkSeqSet", Map.of("markDefId", String.valueOf(markDefId), "workflowSeqAlone", true, "dateSeqAlone", false))));
        Map<String, Object> form = (Map<String, Object>) data(rest.getForObject(BASE + "/markSeq/getMarkSeqForm?markDefId=" + markDefId, Map.class));
        assertEquals(1, ((Map<String, Object>) form.get("data")).get("workflowSeqAlone"));
    }

    /** The numbering load test takes numbers of a flow's rule only for a user with rights on that flow. */
    @Test
    void markLoadTestIsRefusedToAUserWithoutRightsOnTheFlow() {
        long workflowId = newId();
        long markDefId = addRule(workflowId, 1);
        Map<String, Object> test = Map.of("workflowId", String.valueOf(workflowId), "markDefId", String.valueOf(markDefId),
                "requestId", String.valueOf(newId()), "creator", "3", "count", "1");
        for (String job : List.of("/markTest/markBatchTest", "/markTest/markBatchTest2")) {
            assertEquals("无审批流管理权限!", post(2, job, test).get("msg"), job);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    void markRecordIsAddedReadBackAndJudgedForRepeat() {
        long requestId = newId();
        long markDefId = newId();
        Map<String, Object> record = Map.of("markDefId", markDefId, "requestId", requestId, "workflowId", 11, "markSeqId", 12,
                "sequenceId", 3, "workflowMark", "HR-2024-003", "creator", 1, "tenantKey", "default");
        assertEquals(Boolean.TRUE, data(post("/markRecord/addMarkRecord", record)));
        List<Map<String, Object>> records = (List<Map<String, Object>>) data(post("/markRecord/getMarkRecord?requestId=" + requestId + "&markDefId=" + markDefId, null));
        assertEquals(1, records.size());
        assertEquals("HR-2024-003", records.get(0).get("workflowMark"));
        assertEquals(3, records.get(0).get("sequenceId"));
        // another number is free; the request's own latest number is refused as already used
        assertEquals(Map.of(), data(post("/markRecord/judgeRepeatMarkCode", Map.of("markDefId", markDefId, "requestId", requestId, "sequenceId", 4))));
        Map<String, Object> repeat = post("/markRecord/judgeRepeatMarkCode", Map.of("markDefId", markDefId, "requestId", requestId, "sequenceId", 3));
        assertEquals("当前的流水号已经被其他流程使用!", repeat.get("msg"), String.valueOf(repeat));
    }

    @Test
    void markRecordsAreFoundByTheirRequest() {
        long requestId = newId();
        assertEquals(Boolean.TRUE, data(post("/markRecord/addMarkRecord", Map.of("markDefId", newId(), "requestId", requestId, "workflowId", 11,
                "markSeqId", 12, "sequenceId", 1, "workflowMark", "HR-2024-001", "creator", 1, "tenantKey", "default"))));
        assertEquals(List.of("HR-2024-001"), markSdk.getMarkRecordEntityListByRequestId(requestId, "default").stream().map(MarkRecordEntity::getWorkflowMark).toList());
    }

    @SuppressWarnings("unchecked")
    @Test
    void reservedNumberIsListedHiddenFromTheFormAndLogged() {
        long workflowId = newId();
        long markDefId = addRule(workflowId, 1);
        long markSeqId = newId();
        Map<String, Object> reserve = Map.of("markDefId", markDefId, "markSeqId", markSeqId, "reservedId", 4, "reservedMark", "NO-004",
                "reservedDesc", "kept for the board", "reservedType", 0, "creator", 1);
        assertEquals(Boolean.TRUE, data(post("/markReserve/addMarkReserved", reserve)));
        List<Map<String, Object>> list = (List<Map<String, Object>>) data(post("/markReserve/getMarkReservedList?markDefId=" + markDefId, null));
        assertEquals(1, list.size());
        assertEquals("NO-004", list.get(0).get("reservedMark"));
        String id = String.valueOf(list.get(0).get("id"));

        // 禁止前台选择: the reserve turns to type 3
        assertEquals(Boolean.TRUE, data(post("/markReserve/updateMarkReserveListInfo", Map.of("markReserveDisplayChooseInfo", Map.of(id, true)))));
        assertEquals(3, jdbc.queryForObject("SELECT reserved_type FROM wfp_markreserved WHERE id = ?", Integer.class, Long.parseLong(id)));

        // the reserve log lists the system reserve that was added
        Map<String, Object> table = (Map<String, Object>) data(post("/markLog/getMarkReservedLogDataList",
                Map.of("markDefId", markDefId, "workflowId", workflowId, "current", 1, "pageSize", 10)));
        assertEquals(1, ((Number) table.get("total")).intValue(), String.valueOf(table));
        assertEquals(1, ((List<?>) table.get("data")).size());

        // a rule that is gone has an empty reserve log
        Map<String, Object> gone = (Map<String, Object>) data(post("/markLog/getMarkReservedLogDataList",
                Map.of("markDefId", newId(), "workflowId", workflowId, "current", 1, "pageSize", 10)));
        assertEquals(0, ((Number) gone.get("total")).intValue(), String.valueOf(gone));
    }

    /** A blank item after the last comma of the reserved numbers is passed over. */
    @SuppressWarnings("unchecked")
    @Test
    void reservedNumbersPassOverABlankItem() {
        long workflowId = newId();
        long markDefId = addRule(workflowId, 1);
        jdbc.update("INSERT INTO wfp_markfield (id, mark_def_id, workflow_id, mark_field_type, tenant_key) VALUES (?, ?, 0, 1, 'default')", newId(), markDefId);
        Map<String, Object> saved = (Map<String, Object>) data(post("/markReserve/addMarkReservedList", Map.of("workflowId", String.valueOf(workflowId),
                "markDefId", String.valueOf(markDefId), "requestId", "0", "formData", Map.of("reservedNumber", "1,2, "))));
        assertEquals("success", saved.get("reserveCodeSave_state"));
        assertEquals(List.of(1, 2), jdbc.queryForList("SELECT reserved_id FROM wfp_markreserved WHERE markDefId = ? ORDER BY reserved_id", Integer.class, markDefId));
    }

    @SuppressWarnings("unchecked")
    @Test
    void markLogListPagesTheWorkflowsLog() {
        long workflowId = newId();
        for (int i = 1; i <= 3; i++) {
            jdbc.update("INSERT INTO wfp_marklog (id, request_id, request_name, request_creator, context_id, mark, mark_def_id, workflow_id, sequence_id,"
                    + " mark_trigger_type, creator, create_time, update_time, tenant_key, delete_type) VALUES (?, ?, ?, -1, -1, ?, 9, ?, ?, '', 1, NOW(), NOW(), 'default', 0)",
                    newId(), String.valueOf(100 + i), "request " + i, "M-" + i, workflowId, i);
        }
        Map<String, Object> table = (Map<String, Object>) data(post("/markLog/getMarkLogDataList",
                Map.of("workflowId", workflowId, "current", 2, "pageSize", 2)));
        assertEquals(3, ((Number) table.get("total")).intValue(), String.valueOf(table));
        assertEquals(1, ((List<?>) table.get("data")).size());
    }

    /** A search that matches fewer public marks than the asked page starts at gives an empty page. */
    @Test
    void publicMarkSearchPastTheLastPageIsEmpty() throws Exception {
        Map<String, Object> page = publicMarkBrowser.getBrowserData(Map.of("current", "3", "pageSize", "10",
                "quickSearchDatas", Map.of("name", "no such mark " + newId())));
        assertEquals(List.of(), page.get(WeaBrowserConstant.BROWSER_RESULT_DATA));
    }

    /** The counter of a rule: each number taken moves it on, and numbers kept in reserve are stepped over. */
    @Test
    void sequenceCounterIncreasesAndStepsOverReservedNumbers() {
        WeaUser user = OrgUtil.getCurrentUser();
        long workflowId = newId();
        long markDefId = addRule(workflowId, 1);
        MarkDefEntity rule = markDefDao.getMarkDefById(markDefId, "default");
        // the counter's only call into the module service: the versions of the workflow
        MarkSDKService sdk = (MarkSDKService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MarkSDKService.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getIdListMarkObjIdById" -> new java.util.ArrayList<>(List.of(workflowId));
                    case "getModuleType" -> ModuleType.WORKFLOW;
                    default -> null;
                });
        MarkSeqAloneInfoDto key = new MarkSeqAloneInfoDto();
        key.setSeqAloneInfo("2024");

        assertEquals(1, take(rule, key, user, sdk).getStartSequenceId());
        MarkSeqEntity second = take(rule, key, user, sdk);
        assertEquals(2, second.getStartSequenceId());
        // 3 is kept in reserve on this counter, so the next number is 4
        jdbc.update("INSERT INTO wfp_markreserved (id, markDefId, markSeqId, reserved_id, reservedMark, tenant_key) VALUES (?, ?, ?, 3, 'R3', 'default')",
                newId(), markDefId, second.getId());
        assertEquals(4, take(rule, key, user, sdk).getStartSequenceId());
        assertEquals(List.of(5), jdbc.queryForList("SELECT start_sequence_id FROM wfp_markseq WHERE mark_def_id = ?", Integer.class, markDefId));
        // another alone-key has its own counter
        MarkSeqAloneInfoDto other = new MarkSeqAloneInfoDto();
        other.setSeqAloneInfo("2025");
        assertEquals(1, take(rule, other, user, sdk).getStartSequenceId());
    }

    private MarkSeqEntity take(MarkDefEntity rule, MarkSeqAloneInfoDto key, WeaUser user, MarkSDKService sdk) {
        MarkInfoEntity info = new MarkInfoEntity();
        info.setMarkId(newId());
        info.setMarkDefId(rule.getId());
        info.setMarkObjId(rule.getWorkflowId());
        info.setUser(user);
        return CommandExecutorUtil.execute(new DoGetSequenceIdByNewSeqAloneKeyCmd(info, rule, key, 1, user, sdk));
    }
}
