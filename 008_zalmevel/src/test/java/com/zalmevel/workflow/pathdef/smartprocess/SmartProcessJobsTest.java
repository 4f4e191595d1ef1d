package com.zalmevel.workflow.pathdef.smartprocess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.pathdef.pathnode.PathnodeTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 072's smart approval screens: count settings (WfpSmartProcessCountSetAction), the rules that use a conformance
 * set (WfpSmartProcessCardSetAction), the removal of chosen rules (WfpSmartProcessRuleSetAction) and flow analysis
 * (FlowAnalysisAction with WfpFlowAnalysisRestImpl).
 */
class SmartProcessJobsTest extends PathnodeTestSupport {

    @Autowired
    private com.zalmevel.workflow.pathdef.api.rest.smartapproval.WfpFlowAnalysisRest flowAnalysisRest;

    @Autowired
    private com.zalmevel.workflow.pathdef.api.rest.smartapproval.SmartApprovalRest smartApprovalRest;

    @SuppressWarnings("unchecked")
    @Test
    void countSettingsAreSavedListedAndOnlyTheChosenOneIsDeleted() {
        long wf = workflow();
        String first = String.valueOf(((Map<String, Object>) post("/smartCountSet/saveSmartCountSet",
                Map.of("workflowId", wf, "countName", "amount", "functionId", 7))).get("countSetId"));
        post("/smartCountSet/saveSmartCountSet", Map.of("workflowId", wf, "countName", "days", "functionId", 8));
        Map<String, Object> table = (Map<String, Object>) post("/smartCountSet/getSmartCountSetList", Map.of("workflowId", wf));
        assertEquals(2, ((Number) table.get("total")).intValue(), String.valueOf(table));

        post("/smartCountSet/deleteSmartCountSet", Map.of("countSetIds", first));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_smart_count_set WHERE workflowid = ? AND delete_type = 0", Integer.class, wf));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfp_smart_count_set WHERE id = ?", Integer.class, Long.parseLong(first)));
    }

    @SuppressWarnings("unchecked")
    @Test
    void rulesUsingAConformanceSetAreListedAndAChosenRuleIsDeletedAlone() {
        long wf = workflow();
        long base = System.nanoTime();
        long cpt = base + 1;
        jdbc.update("INSERT INTO wfp_smart_base (id, workflowid, isallnode, rulename, userid, delete_type, tenant_key) VALUES (?, ?, 1, 'quick check', ?, 0, 'default')", base, wf, USER);
        jdbc.update("INSERT INTO wfp_smart_rule (id, smartbaseid, cptsetid, delete_type, tenant_key) VALUES (?, ?, ?, 0, 'default')", base + 2, base, cpt);
        jdbc.update("INSERT INTO wfp_smart_rule (id, smartbaseid, cptsetid, delete_type, tenant_key) VALUES (?, ?, ?, 0, 'default')", base + 3, base, cpt + 10);

        Map<String, Object> table = (Map<String, Object>) post("/smartProcess/getSmartRuleMapping", Map.of("srcId", cpt));
        assertTrue(String.valueOf(table.get("data")).contains("quick check"), String.valueOf(table));
        Map<String, Object> none = (Map<String, Object>) post("/smartProcess/getSmartRuleMapping", Map.of("srcId", cpt + 5));
        assertEquals(0, ((Number) none.get("total")).intValue(), String.valueOf(none));

        post("/smartRuleSet/deleteChoseSmartRuleSet", Map.of("ruleSetIds", String.valueOf(base + 2)));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfp_smart_rule WHERE id = ?", Integer.class, base + 2));
        assertEquals(0, jdbc.queryForObject("SELECT delete_type FROM wfp_smart_rule WHERE id = ?", Integer.class, base + 3));
    }

    @Test
    void flowAnalysisIsSwitchedPerWorkflowAndOnlyOpenOnesAreListed() {
        long opened = workflow();
        long closed = workflow();
        post("/flowanalysis/saveFlowAnalysisConfig?workflowId=" + opened + "&open=true", null);
        post("/flowanalysis/saveFlowAnalysisConfig?workflowId=" + closed + "&open=true", null);
        post("/flowanalysis/saveFlowAnalysisConfig?workflowId=" + closed + "&open=false", null);
        assertEquals(1, flowAnalysisRest.getFlowAnalysisConfig(opened, USER).getOpen());
        assertEquals(0, flowAnalysisRest.getFlowAnalysisConfig(closed, USER).getOpen());
        java.util.List<Long> open = flowAnalysisRest.getAllFlowAnalysisWorkflowId(USER);
        assertTrue(open.contains(opened) && !open.contains(closed), String.valueOf(open));
    }

    @Test
    void aSimpleRuleWhoseConditionHasNoRowsYetHasNoData() {
        long base = System.nanoTime();
        jdbc.update("INSERT INTO wfp_smart_base (id, workflowid, isallnode, simplemode, userid, create_time, delete_type, tenant_key) VALUES (?, ?, 1, 1, ?, NOW(), 0, 'default')", base, workflow(), USER);
        jdbc.update("INSERT INTO wfp_smart_rule (id, smartbaseid, cptsetid, delete_type, tenant_key) VALUES (?, ?, ?, 0, 'default')", base + 1, base, base + 2);
        jdbc.update("INSERT INTO wfp_conformance_set (id, conditionkey, delete_type, tenant_key) VALUES (?, ?, 0, 'default')", base + 2, base + 3);
        assertEquals(false, post("/smartRuleSet/checkHaveData", Map.of("smartRuleSetId", base)));
    }

    @Test
    void aRuleForNodes11And21IsNotAppliedToNode1() {
        long wf = workflow();
        long base = System.nanoTime();
        jdbc.update("INSERT INTO wfp_smart_base (id, workflowid, isallnode, nodeids, isopen, userid, create_time, delete_type, tenant_key) VALUES (?, ?, 2, '11,21', 1, ?, NOW(), 0, 'default')", base, wf, USER);
        jdbc.update("INSERT INTO wfp_smart_base (id, workflowid, isallnode, nodeids, isopen, userid, create_time, delete_type, tenant_key) VALUES (?, ?, 2, '1,5', 1, ?, NOW(), 0, 'default')", base + 1, wf, USER);
        jdbc.update("INSERT INTO wfp_smart_rule (id, smartbaseid, cptsetid, delete_type, tenant_key) VALUES (?, ?, 7, 0, 'default')", base + 2, base);
        jdbc.update("INSERT INTO wfp_smart_rule (id, smartbaseid, cptsetid, delete_type, tenant_key) VALUES (?, ?, 7, 0, 'default')", base + 3, base + 1);
        com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalConditionDto condition = new com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalConditionDto();
        condition.setWorkflowId(wf);
        condition.setNodeId(1);
        condition.setUserId(USER);
        condition.setRuleUserIds(java.util.List.of(USER));
        assertEquals(java.util.List.of(base + 1), smartApprovalRest.getSmartApprovalSet(condition).stream()
                .map(com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalCfgDto::getId).collect(java.util.stream.Collectors.toList()));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theRuleSetListShowsOnlyTheAskedPage() {
        long wf = workflow();
        long owner = System.nanoTime();
        for (int i = 0; i < 3; i++) {
            jdbc.update("INSERT INTO wfp_smart_base (id, workflowid, isallnode, rulename, orders, userid, create_time, delete_type, tenant_key) VALUES (?, ?, 1, ?, ?, ?, NOW(), 0, 'default')",
                    owner + i, wf, "rule" + i, i, owner);
        }
        Map<String, Object> table = (Map<String, Object>) post("/smartRuleSet/getSmartRuleSetList", Map.of("userId", owner, "current", 2, "pageSize", 2));
        assertEquals(3, ((Number) table.get("total")).intValue(), String.valueOf(table));
        assertEquals(java.util.List.of("rule2"), ((java.util.List<Map<String, Object>>) table.get("data")).stream().map(r -> r.get("ruleName")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void aRuleAddedToASetThatHasOneTakesTheNextOrder() {
        long base = System.nanoTime();
        jdbc.update("INSERT INTO wfp_smart_base (id, workflowid, isallnode, userid, create_time, delete_type, tenant_key) VALUES (?, ?, 1, ?, NOW(), 0, 'default')", base, workflow(), USER);
        post("/smartRuleSet/saveSmartRuleSet", Map.of("smartRuleSetId", base, "type", "set", "saveSelectRowIds", java.util.List.of(String.valueOf(base + 1))));
        post("/smartRuleSet/saveSmartRuleSet", Map.of("smartRuleSetId", base, "type", "set", "saveSelectRowIds", java.util.List.of(String.valueOf(base + 2))));
        assertEquals(java.util.List.of(1, 2), jdbc.queryForList("SELECT orderid FROM wfp_smart_rule WHERE smartbaseid = ? AND delete_type = 0 ORDER BY cptsetid", Integer.class, base));
    }

    @Test
    void switchingADeletedRuleSetOnIsNotReportedAsDone() {
        long base = System.nanoTime();
        jdbc.update("INSERT INTO wfp_smart_base (id, workflowid, isallnode, isopen, userid, create_time, delete_type, tenant_key) VALUES (?, ?, 1, 0, ?, NOW(), 1, 'default')", base, workflow(), USER);
        assertEquals(false, get("/smartRuleSet/updateIsOpen?smartRuleSetId=" + base + "&isOpen=1"));
    }
}
