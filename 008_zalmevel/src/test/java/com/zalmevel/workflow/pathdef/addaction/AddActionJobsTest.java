package com.zalmevel.workflow.pathdef.addaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.esb.api.dto.actionflow.ActionFlow;
import com.zalmevel.workflow.common.dto.addaction.SearchTriggerObjIdDto;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.pathnode.PathnodeTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 072's added actions: the RPC that tells whether a node has actions of given types (AddActionRestImpl) and the
 * listener that renames stored ESB actions when their flow is renamed (AddActionListenerHandler).
 */
class AddActionJobsTest extends PathnodeTestSupport {

    @Autowired
    private AddActionRest addActionRest;

    @Autowired
    private AsyncClient asyncClient;

    private long action(long workflowId, long objId, int actionType, long actionId, String name) {
        long id = System.nanoTime();
        jdbc.update("INSERT INTO wfp_add_action (id, create_time, update_time, creator, tenant_key, delete_type, trigger_type, action_name, workflow_id, obj_id, action_type, action_id) "
                + "VALUES (?, NOW(), NOW(), ?, 'default', 0, 'pre', ?, ?, ?, ?, ?)", id, USER, name, workflowId, objId, actionType, actionId);
        return id;
    }

    @Test
    void aNodeHasActionsOnlyOfTheAskedTypes() {
        long wf = workflow();
        long node = node(wf, "approve", 1);
        action(wf, node, 1, 0, "esb action");
        SearchTriggerObjIdDto search = new SearchTriggerObjIdDto();
        search.setWorkflowId(wf);
        search.setObjId(node);
        search.setUserId(USER);
        search.setTriggerType("pre");
        search.setAddActionTypeList(List.of(0, 2));
        assertFalse(addActionRest.hasAddActionByObjIdAndType(search));

        action(wf, node, 2, 0, "flow action");
        assertTrue(addActionRest.hasAddActionByObjIdAndType(search));
    }

    @Test
    void renamingAnEsbFlowRenamesTheActionsThatCallIt() {
        long wf = workflow();
        long flowId = System.nanoTime();
        long stored = action(wf, 0, 1, flowId, "Approve//##split##//(FlowA)");
        ActionFlow flow = new ActionFlow();
        flow.setId(flowId);
        flow.setName("FlowB");
        flow.setTenantKey("default");
        AsyncBean<ActionFlow> message = new AsyncBean<>();
        message.setTopic("weaver_esb_app_edit_topic");
        message.setTenantKey("default");
        message.setMessage(flow);
        asyncClient.broadCast(message);
        assertEquals("Approve//##split##//(FlowB)", jdbc.queryForObject("SELECT action_name FROM wfp_add_action WHERE id = ?", String.class, stored));
    }

    @SuppressWarnings("unchecked")
    @Test
    void savedActionsAreListedAndCountedPerNode() {
        long wf = workflow();
        long node = node(wf, "approve", 1);
        jdbc.update("INSERT INTO wfp_relateform (id, workflowid, relatetype, relatekey, rangeid, creator, create_time, update_time, delete_type, tenant_key) "
                + "VALUES (?, ?, 'wea_form', ?, 0, 1, NOW(), NOW(), 0, 'default')", wf + 7, wf, wf + 7);
        List<Map<String, Object>> actions = List.of(1, 2).stream().map(i -> Map.<String, Object>of("id", -i, "actionName", "action " + i, "actionType", 2,
                "executeTime", List.of("1"), "order", i, "open", "1", "async", false, "actionId", i, "triggerType", "pre", "objId", node)).collect(Collectors.toList());
        Map<String, Object> list = Map.of("workflowId", wf, "objId", node, "triggerType", "pre", "isNodeFlag", "1");
        Map<String, Object> save = new HashMap<>(list);
        save.put("data", actions);
        post("/addaction/saveAddActionList", save);
        assertEquals(2, ((List<?>) ((Map<String, Object>) post("/addaction/getAddActionDataList", list)).get("data")).size());
        Map<String, Object> menus = (Map<String, Object>) post("/addaction/getMenus", Map.of("workflowId", wf, "nodeId", node, "triggerType", "pre"));
        assertEquals("2", ((Map<String, Object>) menus.get("nodeCountMap")).get("pre"), String.valueOf(menus));
        Map<String, Object> counts = (Map<String, Object>) post("/addaction/getAddActionDataMap", Map.of("workflowId", "" + wf));
        assertEquals("2", ((Map<String, Map<String, Object>>) counts.get("nodeLinkInfo")).get("node_" + node).get("pre"), String.valueOf(counts));
    }

    @Test
    void theActionsOfARemovedLinkAreDeleted() {
        long wf = workflow();
        long link = System.nanoTime();
        long stored = link + 1;
        jdbc.update("INSERT INTO wfp_add_action (id, create_time, update_time, creator, tenant_key, delete_type, trigger_type, action_name, workflow_id, obj_id, action_type, action_id, open) "
                + "VALUES (?, NOW(), NOW(), ?, 'default', 0, 'link', 'link action', ?, ?, 2, 1, 1)", stored, USER, wf, link);
        post("/addaction/deleteAddAction", Map.of("workflowId", wf, "objId", link, "triggerType", "link", "delList", List.of("" + stored)));
        assertEquals(1, jdbc.queryForObject("SELECT delete_type FROM wfp_add_action WHERE id = ?", Integer.class, stored));
    }
}
