package com.zalmevel.workflow.engine.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.PathdefJobsTestBase;
import com.zalmevel.workflow.engine.version.core.CreateNewVersionHandler;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/** 057_version's "save as new version" handler, taken from the program by its bean name as 072's SaveAsNewVersionUtil does. */
class VersionJobsTest extends PathdefJobsTestBase {

    @Autowired ApplicationContext context;

    @Test
    void newVersionCopiesTheFlowAndItsNode() {
        CreateNewVersionHandler handler = context.getBean("createNewVersionHandler", CreateNewVersionHandler.class);
        NewVersionEntity result = handler.doCreateNewVersion(Map.of("workflowId", wf, "versionDesc", "v2", "saveType", "saveNewVersion",
                "onlyCopyForm", false), OrgUtil.getUser(1L));
        assertTrue(result.getResult(), result.getMsg());
        long copy = Long.parseLong(result.getNewWorkflowId());
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_base WHERE id = ? AND delete_type = 0", Integer.class, copy));
        assertEquals(copy, jdbc.queryForObject("SELECT workflowid FROM wfp_node WHERE id = ?", Long.class, result.getNodeMapping().get(node)));
    }

    @Test
    void newVersionCarriesOperatorsAndNodeSettingsOntoItsOwnNodes() {
        String p = "/api/bs/workflow/pathdef/";
        post(p + "nodeOperator/saveOperatorGroup", Map.of("workflowId", wf, "nodeId", node, "groupId", -1, "reserveGroupId", String.valueOf(wf + 2),
                "groupName", "g", "sourceType", "1", "isCreate", "0", "deleteDatas", List.of(), "itemDatas", List.of(Map.of("groupTypeId", "101",
                        "hrmOperators", "1", "isOpen", true, "nodeId", node, "orders", "0", "signOrder", "1", "workflowId", wf))));
        post(p + "deleteset/saveNodeDeleteSetInfo", Map.of("workflowId", wf, "nodeId", node, "rejectCanDelete", 1));
        jdbc.update("INSERT INTO wfp_subset (id, workflowid, trinodeid, tri_name, tenant_key) VALUES (?, ?, ?, 's', 'default')", wf + 3, wf, node);
        jdbc.update("INSERT INTO wfp_subsetdetail (id, workflowid, subsetid, tenant_key) VALUES (?, ?, ?, 'default')", wf + 4, wf, wf + 3);
        NewVersionEntity result = context.getBean("createNewVersionHandler", CreateNewVersionHandler.class).doCreateNewVersion(Map.of("workflowId", wf,
                "versionDesc", "v2", "saveType", "saveNewVersion", "onlyCopyForm", false), OrgUtil.getUser(1L));
        assertTrue(result.getResult(), result.getMsg());
        long copy = Long.parseLong(result.getNewWorkflowId());
        long newNode = result.getNodeMapping().get(node);
        long group = jdbc.queryForObject("SELECT id FROM wfp_opt_group WHERE workflowid = ? AND nodeid = ?", Long.class, copy, newNode);
        assertEquals(group, jdbc.queryForObject("SELECT groupid FROM wfp_opt_operator WHERE workflowid = ? AND nodeid = ? AND objid = 1", Long.class, copy, newNode));
        assertEquals(newNode, jdbc.queryForObject("SELECT nodeid FROM wfp_node_deleteset WHERE workflowid = ?", Long.class, copy));
        String subset = jdbc.queryForObject("SELECT CONCAT(id, '/', trinodeid) FROM wfp_subset WHERE workflowid = ?", String.class, copy);
        assertEquals(subset, jdbc.queryForObject("SELECT subsetid FROM wfp_subsetdetail WHERE workflowid = ?", String.class, copy) + "/" + newNode);
    }
}
