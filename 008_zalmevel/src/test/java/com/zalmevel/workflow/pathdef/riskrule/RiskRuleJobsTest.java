package com.zalmevel.workflow.pathdef.riskrule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.pathdef.PathdefAdminTestBase;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

/** 072_pathdef's risk rules (RiskRuleAction): where a risk rule is used in the workflows' compliance settings. */
class RiskRuleJobsTest extends PathdefAdminTestBase {

    RiskRuleJobsTest() {
        super("/api/bs/workflow/pathdef/riskrule");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> ok(String path, Object body) {
        return (Map<String, Object>) ok(HttpMethod.POST, path, body);
    }

    @SuppressWarnings("unchecked")
    @Test
    void mappingListsTheWorkflowAndNodeUsingTheRule() {
        long wf = System.nanoTime();
        long node = wf + 1;
        long rule = wf + 2;
        workflow(wf, "risk wf", 0, 1, 1);
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, nodetype, nodeattr, create_time, update_time, creator, tenant_key, delete_type, orderid) "
                + "VALUES (?, ?, 'risk node', 1, 0, NOW(), NOW(), 1, 'default', 0, 1)", node, wf);
        jdbc.update("INSERT INTO wfp_conformance_set (id, rulename, srcid, workflowid, node_id, sourcetype, tenant_key, delete_type, create_time, update_time) "
                + "VALUES (?, 'risk check', ?, ?, ?, '1', 'default', 0, NOW(), NOW())", wf + 3, rule, wf, node);

        Map<String, Object> table = ok("/getRiskRuleMapping", Map.of("srcId", rule, "current", 1, "pageSize", 10));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) table.get("data");
        assertEquals(1, rows.size(), String.valueOf(table));
        assertTrue(String.valueOf(rows.get(0).get("workflowName")).startsWith("risk wf"), String.valueOf(rows));
        assertEquals("risk node", rows.get(0).get("position"));
    }
}
