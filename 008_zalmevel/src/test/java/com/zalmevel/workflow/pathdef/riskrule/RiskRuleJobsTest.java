package com.zalmevel.workflow.pathdef.riskrule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** 072_pathdef's risk rules (RiskRuleAction): where a risk rule is used in the workflows' compliance settings. */
class RiskRuleJobsTest extends ProgramTestBase {

    @SuppressWarnings("unchecked")
    private Map<String, Object> ok(String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", "1");
        headers.setContentType(MediaType.APPLICATION_JSON);
        Map<String, Object> result = rest.exchange("/api/bs/workflow/pathdef/riskrule" + path, HttpMethod.POST, new HttpEntity<>(body, headers), Map.class).getBody();
        assertEquals(200, result.get("code"), path + " " + result);
        return (Map<String, Object>) result.get("data");
    }

    @SuppressWarnings("unchecked")
    @Test
    void mappingListsTheWorkflowAndNodeUsingTheRule() {
        long wf = System.nanoTime();
        long node = wf + 1;
        long rule = wf + 2;
        jdbc.update("INSERT INTO wfp_base (id, workflowname, workflowtype, status, create_time, update_time, creator, delete_type, tenant_key, module, belongtype) "
                + "VALUES (?, 'risk wf', 0, 1, NOW(), NOW(), 1, 0, 'default', 0, 1)", wf);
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
