package com.zalmevel.workflow.verification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;

import java.lang.reflect.Proxy;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;

/**
 * 083_verification's jobs: SmartProcessCountController (/api/workflow/verification/smartCount: a user's smart
 * approval count settings in wfc_smart_count_base / wfc_smart_count), SmartProcessVerificationController
 * (/api/workflow/verification/smartLog: the smart check logs in wfc_smart_log) and VerificationNodeFieldController
 * (/api/workflow/verification/nodeField). The smart rule sets come from 072's SmartApprovalRest (wfp_smart_base).
 */
class VerificationJobsTest extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 10 + 3);
    private static final String COUNT = "/api/workflow/verification/smartCount";
    private static final String LOG = "/api/workflow/verification/smartLog";

    @Autowired
    private ConfigurableApplicationContext context;

    @BeforeEach
    void setUp() {
        // 047's WfcOperateDataRest (workflowCore_WfcOperateDataRest), injected into CalculatorFunctionCmd, is not in the
        // program yet: while it is absent, this test offers an empty one (the count job does not call it).
        if (!context.containsBean("workflowCore_WfcOperateDataRest")) {
            context.getBeanFactory().registerSingleton("workflowCore_WfcOperateDataRest",
                    Proxy.newProxyInstance(WfcOperateDataRest.class.getClassLoader(), new Class<?>[]{WfcOperateDataRest.class},
                            (proxy, method, args) -> null));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", "1");
        Map<String, Object> result = body == null ? rest.getForObject(path, Map.class)
                : rest.postForObject(path, new HttpEntity<>(body, headers), Map.class);
        assertEquals(200, result.get("code"), String.valueOf(result));
        return result;
    }

    private Object data(String path, Object body) {
        return call(path, body).get("data");
    }

    private Map<String, Object> body(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** saves a count setting of the workflow for user 1 and chooses the count items; returns the setting's id */
    @SuppressWarnings("unchecked")
    private String setting(long workflowId, String... countSetIds) {
        Map<String, Object> saved = (Map<String, Object>) data(COUNT + "/saveSmartCount",
                body("type", "base", "currentSteps", 0, "workflowId", String.valueOf(workflowId)));
        String id = (String) saved.get("smartCountSetId");
        data(COUNT + "/saveSmartCount", body("type", "set", "smartCountSetId", id, "saveSelectRowIds", Arrays.asList(countSetIds)));
        return id;
    }

    @Test
    @SuppressWarnings("unchecked")
    void saveSmartCountKeepsTheSettingAndItsItems() {
        long wf = IDS.incrementAndGet();
        long item1 = IDS.incrementAndGet(), item2 = IDS.incrementAndGet();
        String id = setting(wf, String.valueOf(item1), String.valueOf(item2));
        assertEquals(wf, jdbc.queryForObject("SELECT workflowid FROM wfc_smart_count_base WHERE id = ?", Long.class, Long.valueOf(id)));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM wfc_smart_count WHERE countbaseid = ? AND delete_type = 0", Integer.class, Long.valueOf(id)));
        // getChoseSmartReferenceIds: the user's chosen items of the workflow
        List<String> ids = (List<String>) data(COUNT + "/getChoseSmartReferenceIds", body("workflowId", String.valueOf(wf)));
        assertEquals(Arrays.asList(String.valueOf(item1), String.valueOf(item2)), ids);
    }

    @Test
    @SuppressWarnings("unchecked")
    void getSmartCountSetReferenceCountsTheSettingsThatChoseAnItem() {
        long item = IDS.incrementAndGet();
        setting(IDS.incrementAndGet(), String.valueOf(item));
        setting(IDS.incrementAndGet(), String.valueOf(item));
        List<Map<String, Object>> refs = (List<Map<String, Object>>) data(COUNT + "/getSmartCountSetReference",
                body("countSetIdList", Collections.singletonList(String.valueOf(item))));
        assertEquals(1, refs.size());
        assertEquals(String.valueOf(item), String.valueOf(refs.get(0).get("countSetId")));
        assertEquals(2, refs.get(0).get("countSetNum"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void getSmartCountMappingListsTheUsersThatChoseAnItem() {
        long item = IDS.incrementAndGet();
        setting(IDS.incrementAndGet(), String.valueOf(item));
        Map<String, Object> table = (Map<String, Object>) data(COUNT + "/getSmartCountMapping", body("countSetId", String.valueOf(item)));
        assertEquals(1, ((Number) table.get("total")).intValue());
        assertEquals(1, ((List<?>) table.get("data")).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void deleteChoseSmartCountSetRemovesOneChosenItem() {
        long wf = IDS.incrementAndGet(), item1 = IDS.incrementAndGet(), item2 = IDS.incrementAndGet();
        String id = setting(wf, String.valueOf(item1), String.valueOf(item2));
        Long rowId = jdbc.queryForObject("SELECT id FROM wfc_smart_count WHERE countbaseid = ? AND countsetid = ?", Long.class, Long.valueOf(id), item1);
        assertEquals(true, data(COUNT + "/deleteChoseSmartCountSet", body("countSetIds", String.valueOf(rowId))));
        List<String> ids = (List<String>) data(COUNT + "/getChoseSmartReferenceIds", body("workflowId", String.valueOf(wf)));
        assertEquals(Collections.singletonList(String.valueOf(item2)), ids);
    }

    @Test
    @SuppressWarnings("unchecked")
    void deleteSmartCountSetRemovesTheSettingWithItsItems() {
        long wf = IDS.incrementAndGet();
        String id = setting(wf, String.valueOf(IDS.incrementAndGet()));
        assertEquals(true, data(COUNT + "/deleteSmartCountSet", body("countSetIds", id)));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfc_smart_count_base WHERE id = ?", Integer.class, Long.valueOf(id)));
        assertTrue(((List<String>) data(COUNT + "/getChoseSmartReferenceIds", body("workflowId", String.valueOf(wf)))).isEmpty());
    }

    @Test
    void deleteSmartCountSetLeavesAnotherUsersSetting() {
        long wf = IDS.incrementAndGet();
        String id = setting(wf, String.valueOf(IDS.incrementAndGet()));
        jdbc.update("UPDATE wfc_smart_count_base SET userid = 999 WHERE id = ?", Long.valueOf(id));
        data(COUNT + "/deleteSmartCountSet", body("countSetIds", id));
        assertEquals(0, jdbc.queryForObject("SELECT delete_type FROM wfc_smart_count_base WHERE id = ?", Integer.class, Long.valueOf(id)));
    }

    @Test
    @SuppressWarnings("unchecked")
    void getChoseSmartCountSetListIsEmptyForASettingWithoutItems() {
        Map<String, Object> table = (Map<String, Object>) data(COUNT + "/getChoseSmartCountSetList", body("smartCountSetId", String.valueOf(IDS.incrementAndGet())));
        assertEquals(0, ((Number) table.get("total")).intValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    void searchItemFormAndNewIdAreGiven() {
        Map<String, Object> condition = (Map<String, Object>) data(COUNT + "/getSmartProcessCountSetSearchItem", body());
        assertTrue(((Map<String, Object>) condition.get("items")).containsKey("updateTime"), String.valueOf(condition));
        Map<String, Object> info = (Map<String, Object>) ((Map<String, Object>) data(COUNT + "/getAddSmartCountSetInfo?x=1", null)).get("data");
        assertTrue(Long.parseLong((String) info.get("smartRuleSetId")) > 0);
        Map<String, Object> form = (Map<String, Object>) data(COUNT + "/getSmartCountSetForm?type=choseWorkflowName&smartCountSetId=0&workflowId=0&listWorkflowId=0", null);
        assertTrue(((Map<String, Object>) form.get("items")).containsKey("workflowId"));
        assertEquals("", data(COUNT + "/getTableNameByWorkflowId?workflowId=" + IDS.incrementAndGet(), null));
    }

    private WfpSmartBase ruleSet(int ruleRelation, int isShowRemark) {
        WfpSmartBase base = new WfpSmartBase();
        base.setId(IDS.incrementAndGet());
        base.setRuleName("rule set " + base.getId());
        base.setRuleRelation(ruleRelation);
        base.setIsShowRemark(isShowRemark);
        // its workflow lets each rule set decide whether it shows in the remarks (rule_show_remark 2)
        long workflowId = IDS.incrementAndGet();
        jdbc.update("INSERT INTO wfp_smart_base (id, workflowid, rulename, rulerelation, isshowremark, create_time, tenant_key, delete_type) "
                + "VALUES (?, ?, ?, ?, ?, NOW(), 'default', 0)", base.getId(), workflowId, base.getRuleName(), ruleRelation, isShowRemark);
        jdbc.update("INSERT INTO wfp_smart_relation (id, workflowid, remark_show_open, rule_show_remark, tenant_key, delete_type) "
                + "VALUES (?, ?, 1, 2, 'default', 0)", IDS.incrementAndGet(), workflowId);
        return base;
    }

    private void log(long smartBaseId, long requestId, long nodeId, long businessId, int resultStatus, String ruleName, int secondsAgo) {
        jdbc.update("INSERT INTO wfc_smart_log (id, smart_base_id, requestid, nodeid, userid, business_id, result_status, rule_name, "
                        + "results, process_type, is_last_times, create_time, tenant_key, delete_type) VALUES (?, ?, ?, ?, 1, ?, ?, ?, 'r', 0, 0, ?, 'default', 0)",
                IDS.incrementAndGet(), smartBaseId, requestId, nodeId, businessId, resultStatus, ruleName,
                new Timestamp(System.currentTimeMillis() - secondsAgo * 1000L));
    }

    @Test
    @SuppressWarnings("unchecked")
    void getSmartLogListByRequestIdShowsTheLatestCheck() {
        WfpSmartBase base = ruleSet(0, 1);
        long req = IDS.incrementAndGet(), node = IDS.incrementAndGet(), oldBiz = IDS.incrementAndGet(), newBiz = IDS.incrementAndGet();
        log(base.getId(), req, node, oldBiz, 2, "old", 60);
        log(base.getId(), req, node, newBiz, 1, "a", 1);
        log(base.getId(), req, node, newBiz, 1, "b", 1);
        List<Map<String, Object>> logs = (List<Map<String, Object>>) data(LOG + "/getSmartLogListByRequestId?requestId=" + req + "&nodeId=" + node + "&userId=0", null);
        assertEquals(1, logs.size());
        assertEquals("1", logs.get(0).get("resultStatus"));
        assertEquals(2, ((List<?>) logs.get(0).get("smartLogList")).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void allRulesMustPassUnlessOneIsEnough() {
        WfpSmartBase all = ruleSet(0, 1), any = ruleSet(1, 1);
        long req = IDS.incrementAndGet(), node = IDS.incrementAndGet(), biz = IDS.incrementAndGet();
        log(all.getId(), req, node, biz, 1, "a", 1);
        log(all.getId(), req, node, biz, 2, "b", 1);
        List<Map<String, Object>> logs = (List<Map<String, Object>>) data(LOG + "/getSmartLogListByRuleSetId?smartRuleSetId=" + all.getId() + "&requestId=" + req + "&nodeId=" + node, null);
        assertEquals("2", logs.get(0).get("resultStatus"));

        long req2 = IDS.incrementAndGet(), biz2 = IDS.incrementAndGet();
        log(any.getId(), req2, node, biz2, 1, "a", 1);
        log(any.getId(), req2, node, biz2, 2, "b", 1);
        logs = (List<Map<String, Object>>) data(LOG + "/getSmartLogListByRuleSetId?smartRuleSetId=" + any.getId() + "&requestId=" + req2 + "&nodeId=" + node, null);
        assertEquals("1", logs.get(0).get("resultStatus"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void getSmartLogListByBusinessIdHidesRuleSetsNotShownInRemarks() {
        WfpSmartBase shown = ruleSet(0, 1), hidden = ruleSet(0, 0);
        long req = IDS.incrementAndGet(), node = IDS.incrementAndGet(), biz = IDS.incrementAndGet();
        log(shown.getId(), req, node, biz, 1, "a", 1);
        log(hidden.getId(), req, node, biz, 1, "b", 1);
        List<Map<String, Object>> logs = (List<Map<String, Object>>) data(LOG + "/getSmartLogListByBusinessId?businessId=" + biz, null);
        assertEquals(1, logs.size());
        assertEquals(shown.getRuleName(), logs.get(0).get("ruleName"));
    }

    @Test
    void verifyNodeFieldByListPassesWhenBothPromptsAreOn() {
        Map<String, Object> dto = body("passPopUpPrompt", 1, "noPassPrompt", 1, "requestId", String.valueOf(IDS.incrementAndGet()));
        assertEquals(true, data("/api/workflow/verification/nodeField/verifyNodeFieldByList", dto));
    }

    @Test
    void calculatorFunctionOfAWorkflowWithoutSettingsIsEmpty() {
        Object res = data(COUNT + "/calculatorFunction", body("workflowId", String.valueOf(IDS.incrementAndGet()), "requestIds", Collections.emptyList()));
        assertEquals(Collections.emptyList(), res);
    }

    @Test
    @SuppressWarnings("unchecked")
    void getChoseSmartCountSetListListsOnlyTheRequestedPage() {
        String id = setting(IDS.incrementAndGet(), String.valueOf(IDS.incrementAndGet()), String.valueOf(IDS.incrementAndGet()),
                String.valueOf(IDS.incrementAndGet()));
        Map<String, Object> table = (Map<String, Object>) data(COUNT + "/getChoseSmartCountSetList",
                body("smartCountSetId", id, "current", 2, "pageSize", 2));
        assertEquals(3, ((Number) table.get("total")).intValue());
        assertEquals(1, ((List<?>) table.get("data")).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    void getSmartCountSetFormShowsTheStoredWorkflowOfASetting() {
        long wf = IDS.incrementAndGet();
        String id = setting(wf, String.valueOf(IDS.incrementAndGet()));
        Map<String, Object> form = (Map<String, Object>) data(COUNT + "/getSmartCountSetForm?type=choseWorkflowName&smartCountSetId=" + id
                + "&workflowId=0&listWorkflowId=0", null);
        List<Map<String, Object>> workflows = (List<Map<String, Object>>) ((Map<String, Object>) form.get("data")).get("workflowId");
        assertEquals(1, workflows.size());
        assertEquals(String.valueOf(wf), workflows.get(0).get("id"));
    }
}
