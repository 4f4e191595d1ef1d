package com.zalmevel.workflow.pathdef.reverseoperator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.workflow.pathdef.PathdefAdminTestBase;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/** 072_pathdef's reverse maintenance of operators (ReverseOperatorAction): rights, and replacing a person in the node operator sets. */
class ReverseOperatorJobsTest extends PathdefAdminTestBase {

    ReverseOperatorJobsTest() {
        super("/api/bs/workflow/pathdef/reverseOperator", 720079L, 720079L, "Reverse operator tester");
    }

    @Test
    void rightsFollowTheAdminRole() {
        assertEquals(Map.of("1", false), ok(HttpMethod.POST, "/hasRight", List.of("1")));
        makeAdmin();
        assertEquals(Map.of("1", true), ok(HttpMethod.POST, "/hasRight", List.of("1")));
    }

    @Test
    void aPersonIsReplacedInTheChosenOperatorSetsOnly() {
        long set = System.nanoTime();
        long otherSet = set + 1;
        long source = set + 2;
        long target = set + 3;
        String hrm = "INSERT INTO wfp_opt_operator (id, groupdetailid, objid, type, tenant_key, create_time) VALUES (?, ?, ?, '101', 'default', NOW())";
        jdbc.update(hrm, set + 10, set, source);
        jdbc.update(hrm, set + 11, otherSet, source);
        jdbc.update("INSERT INTO wfp_opt_groupdt (id, objectid, type, tenant_key, delete_type, create_time) VALUES (?, ?, 101, 'default', 0, NOW())", set, source);

        ok(HttpMethod.POST, "/doReverseOperator", Map.of("sourceId", source, "sourceType", 101, "operatorSetIds", String.valueOf(set),
                "operateType", 1, "targetId", target));
        assertEquals(target, jdbc.queryForObject("SELECT objid FROM wfp_opt_operator WHERE id = ?", Long.class, set + 10));
        assertEquals(source, jdbc.queryForObject("SELECT objid FROM wfp_opt_operator WHERE id = ?", Long.class, set + 11));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theListShowsTheLiveNodeOperatorSetsOfAPerson() {
        makeAdmin();
        long set = System.nanoTime();
        long person = set + 5;
        employee(person, "Reverse person");
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status) VALUES (?, 'reverse wf', 'default', 1, 1)", set + 6);
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, tenant_key, nodetype) VALUES (?, ?, 'reverse node', 'default', 0)", set + 7, set + 6);
        for (int deleted = 0; deleted < 2; deleted++) {
            jdbc.update("INSERT INTO wfp_opt_groupdt (id, objectid, type, sourcetype, workflowid, nodeid, tenant_key, delete_type, create_time) "
                    + "VALUES (?, ?, 101, 1, ?, ?, 'default', ?, NOW())", set + deleted, person, set + 6, set + 7, deleted);
            jdbc.update("INSERT INTO wfp_opt_operator (id, groupdetailid, objid, type, tenant_key, create_time) VALUES (?, ?, ?, '101', 'default', NOW())",
                    set + 10 + deleted, set + deleted, person);
        }
        Map<String, Object> table = (Map<String, Object>) ok(HttpMethod.POST, "/getReverseOperatorList", Map.of("sourceType", "101", "sourceId", "" + person));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) table.get("data");
        assertEquals(1, rows.size(), String.valueOf(table));
        assertEquals(String.valueOf(set), rows.get(0).get("id"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theListFindsThePeopleTheNodeScreenSavedOnLiveFlowsOnly() {
        makeAdmin();
        long wf = System.nanoTime();
        employee(wf + 9, "Reverse listed");
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(user));
        headers.setContentType(MediaType.APPLICATION_JSON);
        for (long flow : new long[] {wf, wf + 2}) {
            jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, delete_type) VALUES (?, 'listed wf', 'default', 1, 1, ?)", flow, flow == wf ? 0 : 1);
            jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, tenant_key, nodetype) VALUES (?, ?, 'listed node', 'default', 0)", flow + 1, flow);
            rest.exchange("/api/bs/workflow/pathdef/nodeOperator/saveOperatorGroup", HttpMethod.POST, new HttpEntity<>(Map.of("workflowId", flow, "nodeId", flow + 1,
                    "groupId", -1, "reserveGroupId", String.valueOf(flow + 3), "groupName", "g", "sourceType", "1", "isCreate", "0", "deleteDatas", List.of(),
                    "itemDatas", List.of(Map.of("groupTypeId", "101", "hrmOperators", "2," + (wf + 9), "isOpen", true, "nodeId", flow + 1, "orders", "0",
                            "signOrder", "1", "workflowId", flow))), headers), Map.class);
        }
        Map<String, Object> table = (Map<String, Object>) ok(HttpMethod.POST, "/getReverseOperatorList", Map.of("sourceType", "101", "sourceId", "" + (wf + 9)));
        assertEquals(List.of(wf + 1), ((List<Map<String, Object>>) table.get("data")).stream().map(r -> jdbc.queryForObject(
                "SELECT nodeid FROM wfp_opt_groupdt WHERE id = ?", Long.class, Long.parseLong((String) r.get("id")))).collect(Collectors.toList()));
    }
}
