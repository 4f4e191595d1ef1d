package com.zalmevel.workflow.engine.signshow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.engine.PathdefJobsTestBase;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcParamsDto;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.signshow.cmd.GetLayoutSignShowRpcCmd;
import com.zalmevel.workflow.pathdef.api.rest.signshow.WfpSignShowRest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 056_signshow's sign display screens (signshow/...) and the RPC reads of what they save. */
class SignShowJobsTest extends PathdefJobsTestBase {

    private static final String SIGN_SHOW_API = "/api/bs/workflow/pathdef/signshow/";

    @Autowired WfpSignShowRest signShowRest;

    @Test
    void nodeSignShowIsSavedShownAndReadByTheRpc() {
        post(SIGN_SHOW_API + "saveSignShowForm", Map.of("workflowId", wf, "targetId", "" + node, "scene", 0, "showColumn", 3, "showType", 1));
        Map<String, Object> data = at(get(SIGN_SHOW_API + "getSignShowForm?workflowId=" + wf + "&targetId=" + node + "&scene=0"), "data");
        assertEquals("3", data.get("showColumn"));
        assertEquals("NODE_VIEW_MODE", data.get("scene"));
        assertEquals(3, signShowRest.getSignShow(wf, "" + node, WfpSignShowSceneEnum.NODE_VIEW_MODE, 1).getShowColumn());
    }

    @Test
    void layoutSignShowIsSavedReadAndDroppedWhenItsComponentLeavesTheLayout() {
        long layout = wf + 2;
        post(SIGN_SHOW_API + "saveLayoutSignShowForm", Map.of("workflowId", wf, "nodeId", node, "targetId", "ck", "scene", 3, "layoutId", layout,
                "componentKey", "ck", "showColumn", 2, "viewTypeDto", List.of()));
        WfpLayoutSignShowConfigRpcParamsDto params = WfpLayoutSignShowConfigRpcParamsDto.Build().withWorkflowId(wf).withNodeId(node).withLayoutId(layout).build();
        assertEquals("ck", signShowRest.getLayoutSignShowByLayoutId(params, 1).get(0).getComponentKey());
        signShowRest.deleteSignComp(layout, List.of("ck"), 1);
        assertEquals(1, signShowRest.getLayoutSignShowByLayoutId(params, 1).size());
        assertTrue(signShowRest.deleteSignComp(layout, List.of("other"), 1));
        assertEquals(List.of(), signShowRest.getLayoutSignShowByLayoutId(params, 1));
    }

    @Test
    void layoutSignShowIsReadByTheCommandOfTheOldConstructor() {
        long layout = wf + 2;
        post(SIGN_SHOW_API + "saveLayoutSignShowForm", Map.of("workflowId", wf, "nodeId", node, "targetId", "ck", "scene", 3, "layoutId", layout,
                "componentKey", "ck", "showColumn", 2, "viewTypeDto", List.of()));
        assertEquals("ck", CommandExecutorUtil.execute(new GetLayoutSignShowRpcCmd(wf, node, layout, "ck", OrgUtil.getUser(1L))).getComponentKey());
    }

    @Test
    void customSignShowContentIsListedFromAnEmptyOrANamedSetting() {
        String form = SIGN_SHOW_API + "getLayoutSignShowFormData?workflowId=" + wf + "&targetId=ck&nodeId=" + node + "&layoutId=" + (wf + 2) + "&componentKey=ck&scene=3";
        jdbc.update("INSERT INTO wfp_sdk_config (id, config_name, config_value) VALUES (?, 'customSignShowContent', '')", wf);
        try {
            List<Map<String, Object>> labels = at(get(form), "lableList");
            jdbc.update("UPDATE wfp_sdk_config SET config_value = ? WHERE id = ?", "[{\"id\":1001,\"labelName\":\"$2001$Name\",\"labelKey\":\"k\"}]", wf);
            List<Map<String, Object>> named = at(get(form), "lableList");
            assertEquals(labels.size() + 1, named.size());
            assertEquals("Name", named.get(named.size() - 1).get("name"));
        } finally {
            jdbc.update("DELETE FROM wfp_sdk_config WHERE id = ?", wf);
        }
    }

    @Test
    void signNodeListHoldsTheFlowsNodes() {
        List<Map<String, Object>> nodes = at(get(SIGN_SHOW_API + "getSignNodeList?workflowId=" + wf), "signNodeList");
        assertTrue(nodes.stream().anyMatch(n -> String.valueOf(node).equals(n.get("id"))), String.valueOf(nodes));
        assertTrue(getText(SIGN_SHOW_API + "getLayoutSignShowForm").contains("items"));
    }
}
