package com.zalmevel.workflow.pathdef.addoperation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.teams.datarule.core.entity.DataRuleEntity;
import com.zalmevel.teams.datarule.core.remote.DataRuleCommonServiceStandIn;
import com.zalmevel.workflow.pathdef.PathdefAdminTestBase;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/** 072_pathdef's add-operation screens (AddOperationAction) on the data-rule engine's rules (WdBaseRest): the rule list and an operation's rules. */
class AddOperationJobsTest extends PathdefAdminTestBase {

    @Autowired
    private DataRuleCommonServiceStandIn dataRules;

    AddOperationJobsTest() {
        super("/api/bs/workflow/pathdef/addOperation", 720081L, 720081L, "Add operation tester");
    }

    /** A rule of the workflow module from and to form 1 (the form a flow without a related form is taken to have). */
    private long rule(String name, boolean enabled) {
        DataRuleEntity rule = new DataRuleEntity();
        rule.setName(name);
        rule.setModule("workflow");
        rule.setSourceId(1L);
        rule.setTargetFormId(1L);
        rule.setStatus(enabled);
        return dataRules.save(rule).getId();
    }

    @SuppressWarnings("unchecked")
    @Test
    void theFormsEnabledRulesAreListedAndNamedOnTheFlowsOperations() {
        makeAdmin();
        long wf = System.nanoTime();
        workflow(wf, "add operation flow", 1, 1, 1);
        long enabled = rule("rule on " + wf, true);
        rule("rule off " + wf, false);

        Map<String, Object> table = (Map<String, Object>) ok(HttpMethod.GET, "/getDataRuleList?current=1&pageSize=1000&workflowId=" + wf, null);
        List<Map<String, Object>> rows = (List<Map<String, Object>>) table.get("data");
        assertEquals(List.of(String.valueOf(enabled)), rows.stream().filter(r -> String.valueOf(r.get("triggeredRule")).endsWith(" " + wf))
                .map(r -> String.valueOf(r.get("id"))).collect(java.util.stream.Collectors.toList()), String.valueOf(rows));

        long operation = System.nanoTime();
        jdbc.update("INSERT INTO wfp_addoperation (id, tenant_key, workflowid, add_operation_name, trigger_mode, client, order_id) "
                + "VALUES (?, 'default', ?, 'sync on submit', 3, 'PC', 1)", operation, wf);
        jdbc.update("INSERT INTO wfp_addoperatedetail (id, tenant_key, workflowid, addoperationid, performid) VALUES (?, 'default', ?, ?, ?)",
                System.nanoTime(), wf, operation, enabled);
        Map<String, Object> detail = (Map<String, Object>) ((Map<String, Object>) ok(HttpMethod.GET,
                "/getAddOperationDetail?id=" + operation + "&workflowId=" + wf, null)).get("valueData");
        assertEquals(List.of(Map.of("id", String.valueOf(enabled), "name", "rule on " + wf)), detail.get("performList"), String.valueOf(detail));
    }
}
