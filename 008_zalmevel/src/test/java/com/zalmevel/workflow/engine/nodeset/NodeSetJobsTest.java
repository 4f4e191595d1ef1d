package com.zalmevel.workflow.engine.nodeset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.PathdefJobsTestBase;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeFormLogRangeSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.secondVerify.WfpSecondVerifySetRest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 054_workflow's node settings screens (nodeSet/..., addstep) and the RPC reads of what they save. */
class NodeSetJobsTest extends PathdefJobsTestBase {

    private static final String NODE_SET_API = "/api/bs/workflow/pathdef/nodeSet/";

    @Autowired WfpNodeSignConfigRest signConfigRest;
    @Autowired WfpNodeRobotSetRest robotRest;
    @Autowired WfpSecondVerifySetRest secondVerifyRest;
    @Autowired WfpNodeFormLogRangeSetRest formLogRangeRest;
    @Autowired WfpNodeAddStepSetRest addStepRest;

    /** The rows of this test's flow in the tenant-wide list. */
    private List<Map<String, Object>> mine(List<Map<String, Object>> list) {
        return list.stream().filter(r -> String.valueOf(wf).equals(r.get("workflowId"))).collect(java.util.stream.Collectors.toList());
    }

    private String nodeQuery() {
        return "?workflowId=" + wf + "&nodeId=" + node;
    }

    @Test
    void signConfigIsSavedAndReadByTheScreenAndTheRpc() {
        post(NODE_SET_API + "signConfig/saveSignConfig", Map.of("workflowId", wf, "nodeId", node, "workflowIdDto", "" + wf, "nodeIdDto", "" + node,
                "mustInputDto", "1", "inputOperateTypeSelectDto", 1, "hideInput", 1));
        assertEquals(1, (int) at(get(NODE_SET_API + "signConfig/getSignConfig" + nodeQuery()), "hideInput"));
        assertTrue(signConfigRest.getNodeSignConfigInfo(wf, node, OrgUtil.getUser(1L)).isHideInput());
    }

    @Test
    void formLogRangeIsSavedShownAndReadByTheRpc() {
        post(NODE_SET_API + "formlograngeSet/saveFormLogRangeSet", Map.of("workflowId", wf, "nodeId", node, "rangeSelect", 1, "viewType", 1, "nodeMultiBrowserList", List.of()));
        assertEquals(Map.of("viewType", "1", "rangeSelect", "1", "nodeMultiBrowserList", List.of()), at(get(NODE_SET_API + "formlograngeSet/getFormLogRangeSetForm" + nodeQuery()), "data"));
        assertEquals(1, formLogRangeRest.getFormLogRangeSetInfo(wf, node, 1).getRangeSelect());
    }

    @Test
    void formLogRangeSyncedAgainUpdatesEveryChosenNode() {
        for (long n = node + 1; n <= node + 2; n++) {
            jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, tenant_key, nodetype) VALUES (?, ?, 'n', 'default', 1)", n, wf);
        }
        for (int range = 1; range <= 2; range++) {
            post(NODE_SET_API + "formlograngeSet/saveFormLogRangeSet", Map.of("workflowId", wf, "nodeId", node, "rangeSelect", range, "viewType", 1, "nodeMultiBrowserList", List.of(),
                    "isSync", true, "syncType", "1", "syncNodes", (node + 1) + "," + (node + 2)));
        }
        assertEquals(List.of(2, 2, 2), jdbc.queryForList("SELECT range_select FROM wfp_node_formlogrange WHERE workflowid = ? AND delete_type = 0", Integer.class, wf));
    }

    @Test
    void addStepSetIsSavedReadAndDeleted() {
        String addStepApi = "/api/bs/workflow/pathdef/addstep/";
        post(addStepApi + "saveNodeAddStepSetInfo", Map.of("workflowId", wf, "nodeId", node, "limitReceiveRange", 1));
        assertEquals(1, (int) at(get(addStepApi + "getNodeAddStepSetInfo" + nodeQuery()), "limitReceiveRange"));
        assertEquals(1, addStepRest.getNodeAddStepSetInfo(wf, node, 1).getLimitReceiveRange());
        get(addStepApi + "deleteNodeAddStepSetInfo" + nodeQuery());
        assertEquals(0, (int) at(get(addStepApi + "getNodeAddStepSetInfo" + nodeQuery()), "limitReceiveRange"));
    }

    /** Saving with sync to every other node (exclude, no node listed) gives them the setting. */
    @Test
    void addStepSetSyncedToAllOtherNodes() {
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, tenant_key, nodetype) VALUES (?, ?, 'n', 'default', 1)", node + 1, wf);
        post("/api/bs/workflow/pathdef/addstep/saveNodeAddStepSetInfo", Map.of("workflowId", wf, "nodeId", node, "limitReceiveRange", 1,
                "isSync", true, "syncType", "2", "syncNodes", ""));
        assertEquals(1, addStepRest.getNodeAddStepSetInfo(wf, node + 1, 1).getLimitReceiveRange());
    }

    @Test
    void nodeSecondVerifyIsSavedListedAndDeletedAndViewAuthNeedsTheAppSwitch() {
        post(NODE_SET_API + "secondVerifyset/saveNodeSecondVerifySet", Map.of("workflowId", wf, "nodeId", node, "enableViewAuth", 1));
        List<Map<String, Object>> list = mine(get(NODE_SET_API + "secondVerifyset/getNodeSecondVerifySetList" + nodeQuery()));
        assertEquals(true, list.get(0).get("enableViewAuth"));
        assertFalse(secondVerifyRest.getSecondVerifySetInfo(wf, node, 1).isNodeEnableViewAuth()); // the application-wide switch is off
        post(NODE_SET_API + "secondVerifyset/deleteNodeSecondVerifySet", Map.of("ids", List.of(Long.parseLong((String) list.get(0).get("id")))));
        assertEquals(List.of(), mine(get(NODE_SET_API + "secondVerifyset/getNodeSecondVerifySetList" + nodeQuery())));
    }

    @Test
    void robotWaitTimeIsKeptOnlyForAWaitNode() {
        post(NODE_SET_API + "robotSet/saveRobotNodeSet", Map.of("workflowId", wf, "nodeId", node, "waitTimeType", 0, "waitTimeValue", 5));
        assertEquals(0, robotRest.getNodeRobotSetInfo(wf, node, "default", 7).getWaitTimeValue());
        jdbc.update("UPDATE wfp_node SET nodetype = 8 WHERE id = ?", node);
        assertEquals(5, robotRest.getNodeRobotSetInfo(wf, node, "default", 7).getWaitTimeValue());
        assertTrue(getText(NODE_SET_API + "robotSet/getRobotNodeSetForm" + nodeQuery()).contains("waitTimeValue"));
    }
}
