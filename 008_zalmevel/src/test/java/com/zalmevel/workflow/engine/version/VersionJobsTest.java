package com.zalmevel.workflow.engine.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.PathdefJobsTestBase;
import com.zalmevel.workflow.engine.version.core.CreateNewVersionHandler;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;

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
}
