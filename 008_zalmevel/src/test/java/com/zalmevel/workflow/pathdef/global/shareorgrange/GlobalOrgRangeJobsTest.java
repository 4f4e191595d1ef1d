package com.zalmevel.workflow.pathdef.global.shareorgrange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.PathdefJobsTestBase;
import com.zalmevel.workflow.pathdef.api.auth.WfpPathAuthRest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/** 076_global's share ranges, easy mode switch and path authorisation (its RPC and the refusal of a user without right). */
class GlobalOrgRangeJobsTest extends PathdefJobsTestBase {

    private static final String SHARE_ORG_RANGE_API = "/api/bs/workflow/pathdef/global/shareorgrange/";

    @Autowired WfpPathAuthRest pathAuthRest;

    private Map<String, Object> range() {
        return Map.of("permissionId", "wfp_share", "permissionType", 1, "sourceId", "" + wf);
    }

    @Test
    void shareRangeModuleIsRegisteredAtStart() {
        assertEquals("wfp_orgrange", com.zalmevel.common.mybatis.permission.container.PermissionDataContainer.permissionDataContainer.get("wfp_share"));
        assertEquals("wfp_orgrange_ph_wfp_share", com.zalmevel.common.component.permission.container.FrontDataContainer.permissionFrontDataMap.get("wfp_share"));
    }

    @Test
    void shareRangeIsAddedListedVerifiedAndDeleted() {
        post(SHARE_ORG_RANGE_API + "add", Map.of("permissionType", 1, "sourceId", wf, "shareList", List.of(Map.of("targetType", "1", "targetId", "1", "level", "0"))));
        List<Map<String, Object>> rows = at(post(SHARE_ORG_RANGE_API + "listTable", range()), "data");
        assertEquals(1, rows.size());
        assertEquals(true, post(SHARE_ORG_RANGE_API + "verify", range()));
        post(SHARE_ORG_RANGE_API + "delete", Map.of("permissionId", "wfp_share", "ids", String.valueOf(rows.get(0).get("id"))));
        assertEquals(false, post(SHARE_ORG_RANGE_API + "verify", range()));
        assertEquals(500, call(HttpMethod.POST, SHARE_ORG_RANGE_API + "listTable", Map.of("permissionId", "wfp_share")).get("code"));
    }

    @Test
    void displayTypeIsStoredPerUser() {
        String path = "/api/bs/workflow/pathdef/easymode/changeType";
        try {
            assertEquals(true, post(path, Map.of("displayType", "easy")));
            assertEquals("easy", jdbc.queryForObject("SELECT config_value FROM wfp_user_config WHERE userid = 1 AND config_key = 'displayType'"
                    + " AND tenant_key = 'default' AND delete_type = 0", String.class));
        } finally {
            post(path, Map.of("displayType", "advanced"));
        }
    }

    @Test
    void pathAuthorityEditAddsToThePeopleAlreadyStored() {
        String path = "/api/bs/workflow/pathdef/authSet/editForm";
        Map<String, Object> me = Map.of("id", "1", "_entityType", "user");
        assertEquals(true, post(path, Map.of("workflowId", wf, "src", "baseSet", "maintenance", List.of(me))));
        assertEquals(true, post(path, Map.of("workflowId", wf, "src", "baseSet", "maintenance", List.of(me, Map.of("id", "100", "_entityType", "dept")))));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM wf_multi_org_dt d JOIN wfp_auth a ON a.foreign_key = d.mainid "
                + "WHERE a.workflowid = ? AND a.delete_type = 0 AND d.delete_type = 0", Integer.class, wf));
    }

    @Test
    void pathAuthorityEditOfOneRightLeavesTheOtherRightsRows() {
        String path = "/api/bs/workflow/pathdef/authSet/editForm";
        post(path, Map.of("workflowId", wf, "src", "baseSet", "maintenance", List.of(Map.of("id", "1", "_entityType", "user")),
                "statistics", List.of(Map.of("id", "1", "_entityType", "user"))));
        assertEquals(true, post(path, Map.of("workflowId", wf, "src", "baseSet", "statistics", List.of(Map.of("id", "2", "_entityType", "user")))));
        assertEquals(List.of(Map.of("auth_type", 0, "opt_value", 1L), Map.of("auth_type", 1, "opt_value", 2L)), jdbc.queryForList(
                "SELECT a.auth_type, d.opt_value FROM wfp_auth a JOIN wf_multi_org_dt d ON d.mainid = a.foreign_key AND d.delete_type = 0"
                        + " WHERE a.workflowid = ? AND a.delete_type = 0 ORDER BY a.auth_type", wf));
    }

    @Test
    void authorityListShowsAFlowWithItsMaintainer() {
        jdbc.update("UPDATE wfp_base SET workflowname = ?, belong_type = 1 WHERE id = ?", "auth" + wf, wf);
        post("/api/bs/workflow/pathdef/authSet/editForm", Map.of("workflowId", wf, "src", "baseSet", "maintenance", List.of(Map.of("id", "1", "_entityType", "user"))));
        List<Map<String, Object>> rows = at(post("/api/bs/workflow/pathdef/authSet/getAuthInfoList",
                Map.of("searchParams", Map.of("quickSearchDatas", Map.of("workflowName", "auth" + wf)))), "data");
        assertEquals(List.of("" + wf), rows.stream().map(r -> r.get("id")).collect(java.util.stream.Collectors.toList()));
        assertEquals(List.of("Administrator"), ((List<Map<String, Object>>) rows.get(0).get("manager")).stream().map(m -> m.get("name")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void pathAuthAdmitsTheAdminAndRefusesAUserWithoutRight() {
        assertTrue(pathAuthRest.judgeAuth(wf, OrgUtil.getUser(1L)));
        assertTrue(pathAuthRest.judgeMenuAuth(OrgUtil.getUser(1L)));
        assertFalse(pathAuthRest.judgeAuth(wf, OrgUtil.getUser(2L)));
        assertFalse(pathAuthRest.getNoRightInfo(OrgUtil.getUser(2L)).isEmpty());
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.set("X-User-Id", "2");
        Map<?, ?> result = rest.exchange("/api/bs/workflow/pathdef/pathSet/authresp/getAuthRespSetForm?workflowId=" + wf, HttpMethod.GET,
                new org.springframework.http.HttpEntity<>(headers), Map.class).getBody();
        assertEquals(403, result.get("code"), String.valueOf(result));
    }
}
