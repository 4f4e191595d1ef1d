package com.zalmevel.workflow.pathdef.operatorrule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.workflow.common.entity.pathdef.global.WfOperatorRuleBrowserEntity;
import com.zalmevel.workflow.common.entity.sql.WrapperTransEntity;
import com.zalmevel.workflow.pathdef.PathdefAdminTestBase;
import com.zalmevel.workflow.pathdef.api.rest.sdk.PathdefSDKService;
import com.zalmevel.workflow.pathdef.global.util.browser.WorkflowOperatorRuleBrowserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/** 072_pathdef's public operator rules (OperatorRuleAction): list, enable/disable, references and deletion. */
class OperatorRuleJobsTest extends PathdefAdminTestBase {

    @Autowired
    private PathdefSDKService sdk;

    @Autowired
    private WorkflowOperatorRuleBrowserService ruleBrowser;

    OperatorRuleJobsTest() {
        super("/api/bs/workflow/pathdef/operatorrule", 720078L, 720078L, "Operator rule tester");
    }

    private long rule(String name) {
        long id = System.nanoTime();
        jdbc.update("INSERT INTO wfp_opt_pubGroup (id, name, des, status, create_time, update_time, creator, delete_type, tenant_key, data_src) "
                + "VALUES (?, ?, 'rule desc', 1, NOW(), NOW(), ?, 0, 'default', 0)", id, name, user);
        return id;
    }

    private void reference(long ruleId) {
        jdbc.update("INSERT INTO wfp_opt_groupdt (id, objectid, type, tenant_key, delete_type, create_time) VALUES (?, ?, 113, 'default', 0, NOW())",
                System.nanoTime(), ruleId);
    }

    @SuppressWarnings("unchecked")
    @Test
    void rulesAreListedAndDisabled() {
        makeAdmin();
        String name = "operator rule " + System.nanoTime();
        long id = rule(name);
        Map<String, Object> table = (Map<String, Object>) ok(HttpMethod.GET, "/getOperatorRuleList?pageSize=1000&name=" + name, null);
        assertTrue(String.valueOf(table.get("data")).contains(name), String.valueOf(table));

        assertEquals(Boolean.TRUE, ok(HttpMethod.GET, "/startOperatorRule?operatorRuleId=" + id + "&status=0&isReference=false&updateReferenceChange=false", null));
        assertEquals(0, jdbc.queryForObject("SELECT status FROM wfp_opt_pubGroup WHERE id = ?", Integer.class, id));
    }

    @SuppressWarnings("unchecked")
    @Test
    void anOrSearchByStatusAloneListsOnlyRulesOfThatStatus() {
        makeAdmin();
        String name = "or search rule " + System.nanoTime();
        rule(name + " on");
        jdbc.update("UPDATE wfp_opt_pubGroup SET status = 0 WHERE id = ?", rule(name + " off"));
        Map<String, Object> table = (Map<String, Object>) ok(HttpMethod.GET, "/getOperatorRuleList?pageSize=1000&searchType=or&name=&status=0", null);
        String data = String.valueOf(table.get("data"));
        assertTrue(data.contains(name + " off"), data);
        assertFalse(data.contains(name + " on"), data);
    }

    @Test
    void disablingAReferencedRuleClosesItsReferences() {
        makeAdmin();
        long id = rule("referenced rule");
        reference(id);
        assertEquals(Boolean.TRUE, ok(HttpMethod.GET, "/isOperatorReference?operatorRuleId=" + id, null));
        jdbc.update("UPDATE wfp_opt_groupdt SET isopen = 1 WHERE objectid = ?", id);
        ok(HttpMethod.GET, "/startOperatorRule?operatorRuleId=" + id + "&status=0&isReference=true&updateReferenceChange=false", null);
        assertEquals(0, jdbc.queryForObject("SELECT isopen FROM wfp_opt_groupdt WHERE objectid = ?", Integer.class, id));
    }

    @SuppressWarnings("unchecked")
    @Test
    void onlyUnreferencedRulesAreDeleted() {
        makeAdmin();
        long free = rule("free rule");
        long used = rule("used rule");
        reference(used);
        List<Map<String, String>> errors = (List<Map<String, String>>) ok(HttpMethod.POST, "/deleteBatchByIds", Map.of("groupIds", free + "," + used));
        assertEquals(1, errors.size(), String.valueOf(errors));
        assertEquals(0, jdbc.queryForObject("SELECT delete_type FROM wfp_opt_pubGroup WHERE id = ?", Integer.class, used));

        assertEquals(List.of(), ok(HttpMethod.POST, "/deleteBatchByIds", Map.of("groupIds", String.valueOf(free))));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfp_opt_pubGroup WHERE id = ?", Integer.class, free));
    }

    @Test
    void deletingWithoutTheRightIsRefused() {
        long id = rule("guarded rule");
        assertNotEquals(200, call(HttpMethod.POST, "/deleteBatchByIds", Map.of("groupIds", String.valueOf(id))).get("code"));
        assertEquals(0, jdbc.queryForObject("SELECT delete_type FROM wfp_opt_pubGroup WHERE id = ?", Integer.class, id));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theRuleLogListsTheRulesErrors() {
        long id = rule("logged rule");
        String log = "INSERT INTO wfp_operator_pub_group_log (id, groupid, source_id, content, create_time, creator, tenant_key) VALUES (?, ?, ?, ?, NOW(), 1, 'default')";
        jdbc.update(log, id + 1, id, 1, "first error");
        jdbc.update(log, id + 2, id, 2, "second error");
        jdbc.update(log, id + 3, id + 9, 3, "other rule's error");
        Map<String, Object> table = (Map<String, Object>) ok(HttpMethod.GET, "/getRuleLogList?id=" + id, null);
        assertEquals(2L, ((Number) table.get("total")).longValue(), String.valueOf(table));
        assertTrue(String.valueOf(table.get("data")).contains("second error"), String.valueOf(table));
    }

    @Test
    void theRulePickerOfAFormListsItsRulesAndThoseWithoutATriggerForm() {
        long form = System.nanoTime();
        String name = "picker rule " + form;
        long mine = rule(name);
        long open = rule(name);
        long other = rule(name);
        jdbc.update("UPDATE wfp_opt_pubGroup SET trigger_id = ? WHERE id = ?", form, mine);
        jdbc.update("UPDATE wfp_opt_pubGroup SET trigger_id = ? WHERE id = ?", form + 1, other);
        WrapperTransEntity where = new WrapperTransEntity("WHERE tenant_key = 'default' AND delete_type = 0 AND status = 1 AND name = '" + name + "'");
        List<WfOperatorRuleBrowserEntity> rows = sdk.getOperatorRuleBrowserData(new Page<>(1, 10), where, form);
        assertEquals(List.of(mine, open), rows.stream().map(WfOperatorRuleBrowserEntity::getId).sorted().collect(Collectors.toList()));
        assertEquals(2L, sdk.getOperatorRuleTotal(where, form));
    }

    @Test
    void theRulePickerGivesBackEveryChosenRule() throws Exception {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            chosen.add(String.valueOf(rule("chosen rule")));
        }
        Map<String, Object> data = ruleBrowser.getMultBrowserDestData(Map.of("selectIds", String.join(",", chosen)));
        assertEquals(11, ((List<?>) data.get(WeaBrowserConstant.BROWSER_RESULT_DATA)).size(), String.valueOf(data));
    }
}
