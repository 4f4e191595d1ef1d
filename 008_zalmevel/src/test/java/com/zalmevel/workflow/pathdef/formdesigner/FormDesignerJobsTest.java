package com.zalmevel.workflow.pathdef.formdesigner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.pathdef.PathdefAdminTestBase;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdesigner.WfFormDesignerRest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/**
 * 072_pathdef's form designer side: the designer's base info (WfFormDesignerAction), workflow-form relations
 * (FormRelateController, FormManagerExtendController) and the designer RPC (WfFormDesignerRestImpl).
 */
class FormDesignerJobsTest extends PathdefAdminTestBase {

    @Autowired
    private WfFormDesignerRest formDesignerRest;

    FormDesignerJobsTest() {
        super("/api/bs/workflow/pathdef", 720077L, 720077L, "Form designer tester");
    }

    private long workflow(String name) {
        long wf = System.nanoTime();
        workflow(wf, name, 0, 1, 1);
        return wf;
    }

    @SuppressWarnings("unchecked")
    @Test
    void designerGetsTheWorkflowsBaseInfo() {
        makeAdmin();
        long wf = workflow("designer wf");
        Map<String, Object> data = (Map<String, Object>) ok(HttpMethod.POST, "/formdesigner/getBaseInfoForFormDesigner",
                Map.of("workflowId", wf, "entrance", "wfpath"));
        assertEquals("designer wf", data.get("workflowName"), String.valueOf(data));
        assertTrue(data.get("workflowTypeName") != null, String.valueOf(data));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aRelatedFormListsTheWorkflowsReferencingIt() {
        makeAdmin();
        long wf = workflow("related wf");
        long formId = System.nanoTime();
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, "/formrelate/add?workflowId=" + wf + "&relateKey=" + formId + "&relateType=wea_form", null));
        List<Map<String, Object>> refs = (List<Map<String, Object>>) ok(HttpMethod.GET, "/formrelate/formmanager/getReferenceRelations?formId=" + formId, null);
        assertEquals(1, refs.size(), String.valueOf(refs));
        assertEquals(String.valueOf(wf), String.valueOf(refs.get(0).get("id")));
    }

    @Test
    void relatingAFormNeedsTheAddRightAndAKnownType() {
        long wf = workflow("unrelated wf");
        assertNotEquals(200, call(HttpMethod.POST, "/formrelate/add?workflowId=" + wf + "&relateKey=5&relateType=wea_form", null).get("code"));
        makeAdmin();
        assertNotEquals(200, call(HttpMethod.POST, "/formrelate/add?workflowId=" + wf + "&relateKey=5&relateType=nosuchtype", null).get("code"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_relateform WHERE workflowid = ?", Integer.class, wf));
    }

    @Test
    void designerSavesSystemFieldPermissionsOncePerField() {
        long wf = workflow("sysfield wf");
        long node = wf + 1;
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, nodetype, nodeattr, create_time, update_time, creator, tenant_key, delete_type, orderid) "
                + "VALUES (?, ?, 'sysfield node', 1, 0, NOW(), NOW(), ?, 'default', 0, 1)", node, wf, user);
        WfpSysFieldPermissionEntity title = new WfpSysFieldPermissionEntity();
        title.setFieldType(WfpSysFieldType.REQUEST_NAMEL);
        title.setIsview(1);
        title.setIsedit(0);
        assertTrue(formDesignerRest.SaveSysFieldPermissionByDesigner(wf, node, List.of(title), OrgUtil.getUser(user)));
        WfpSysFieldPermissionEntity again = new WfpSysFieldPermissionEntity();
        again.setId(jdbc.queryForObject("SELECT id FROM wfp_sysfield_permission WHERE workflowid = ? AND target_id = ? AND delete_type = 0", Long.class, wf, node));
        again.setFieldType(WfpSysFieldType.REQUEST_NAMEL);
        again.setIsview(1);
        again.setIsedit(1);
        assertTrue(formDesignerRest.SaveSysFieldPermissionByDesigner(wf, node, List.of(again), OrgUtil.getUser(user)));
        assertEquals(List.of(1), jdbc.queryForList("SELECT isedit FROM wfp_sysfield_permission WHERE workflowid = ? AND target_id = ? AND delete_type = 0",
                Integer.class, wf, node));
    }
}
