package com.zalmevel.workflow.pathdef.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.teams.api.remote.RemoteTenantServiceStandIn;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.pathdef.api.rest.version.WfpVersionControlRest;
import com.zalmevel.workflow.pathdef.global.util.WfpCleanRepeatDataUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.PathdefAdminTestBase;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/**
 * 072_pathdef's global screens: module purchase (ModulePurchasedController), frame settings (GlobalController,
 * PathFrameAction), versions (QuickBuildAction, WfpVersionControlRestImpl), save as (SaveCopyAsAction), caches
 * (WfpCacheController), manual upgrades (WfpUpgradeController) and the error advice (WeaverControllerAdvice).
 */
class GlobalJobsTest extends PathdefAdminTestBase {

    @Autowired
    private WfpVersionControlRest versionControlRest;

    @Autowired
    private RemoteTenantServiceStandIn tenants;

    @Autowired
    private BaseCache baseCache;

    GlobalJobsTest() {
        super("/api/bs/workflow/pathdef", 720072L, 720072L, "Pathdef global tester");
    }

    /** A company workflow of the tenant: an active version (status 1) or a history version (status 2) of the active one given. */
    private long workflow(String name, long activeWfId, int versionId) {
        long id = System.nanoTime();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, workflowtype, status, create_time, update_time, creator, delete_type, tenant_key, module, belong_type, charttype, versionid, activewfid) "
                + "VALUES (?, ?, 0, ?, NOW(), NOW(), ?, 0, 'default', 0, 1, 1, ?, ?)", id, name, activeWfId > 0 ? 2 : 1, user, versionId, activeWfId);
        return id;
    }

    @SuppressWarnings("unchecked")
    @Test
    void modulesAreNotPurchasedUnlessBought() {
        Map<String, Object> data = (Map<String, Object>) ok(HttpMethod.GET, "/purchased/getPurchasedModule?module=workflow", null);
        assertNotEquals("PURCHASED", data.get("purchasedEnum"), String.valueOf(data));
        assertEquals(Boolean.FALSE, data.get("isPayModule"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theAddOperationListTellsTheRunningTenantHasNotPaid() {
        makeAdmin();
        long wf = workflow("operation wf", 0, 1);
        Map<String, Object> data = (Map<String, Object>) ok(HttpMethod.GET, "/addOperation/getAddOperation?workflowId=" + wf, null);
        assertEquals(Boolean.FALSE, data.get("isPay"), String.valueOf(data));
    }

    @Test
    void generateIdHandsOutNewIdsAndIsAdminFollowsTheRole() {
        String first = (String) ok(HttpMethod.GET, "/global/generateId", null);
        assertNotEquals(first, ok(HttpMethod.GET, "/global/generateId", null));
        assertEquals(Boolean.FALSE, ok(HttpMethod.GET, "/global/isAdmin", null));
        makeAdmin();
        assertEquals(Boolean.TRUE, ok(HttpMethod.GET, "/global/isAdmin", null));
    }

    @SuppressWarnings("unchecked")
    @Test
    void menuSetAndFrameInfoAreServed() {
        makeAdmin();
        assertTrue(ok(HttpMethod.GET, "/global/getMenuSet", null) instanceof Map);
        long wf = workflow("frame wf", 0, 1);
        Map<String, Object> frame = (Map<String, Object>) ok(HttpMethod.GET, "/pathFrame/getPathFrameInfo?workflowId=" + wf, null);
        assertFalse(frame.isEmpty(), String.valueOf(frame));
    }

    @SuppressWarnings("unchecked")
    @Test
    void versionsOfAWorkflowAreListedFromAnyOfThem() {
        makeAdmin();
        long v2 = workflow("versioned wf", 0, 2);
        long v1 = workflow("versioned wf", v2, 1);
        assertEquals(2, ok(HttpMethod.GET, "/quickBuild/getMaxVersion?workflowId=" + v1, null));
        List<Map<String, Object>> all = (List<Map<String, Object>>) ok(HttpMethod.GET, "/quickBuild/getAllVersionInfo?workflowId=" + v1, null);
        assertEquals(2, all.size(), String.valueOf(all));

        List<Long> ids = versionControlRest.getAllVersionWfId(v1, OrgUtil.getUser(user));
        assertTrue(ids.contains(v1) && ids.contains(v2), String.valueOf(ids));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aNewVersionIsSavedIntoTheGroup() {
        makeAdmin();
        long wf = workflow("to version wf", 0, 1);
        tenants.setPaidModule("default", "workflow", true);
        Map<String, Object> saved;
        try {
            saved = (Map<String, Object>) ok(HttpMethod.POST, "/quickBuild/saveAsVersion", Map.of("workflowId", wf, "versionDesc", "second"));
        } finally {
            tenants.setPaidModule("default", "workflow", false);
        }
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_base WHERE versiondesc = 'second' AND delete_type = 0 AND id <> ? "
                + "AND (activewfid = ? OR id = (SELECT b.activewfid FROM wfp_base b WHERE b.id = ?))", Integer.class, wf, wf, wf), String.valueOf(saved));
    }

    @Test
    void versionInfoSavesOnlyTheDescription() {
        makeAdmin();
        long v2 = workflow("described wf", 0, 2);
        long v1 = workflow("described wf", v2, 1);
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, "/quickBuild/saveVersionInfo", Map.of("workflowId", v1, "versionDesc", "first draft")));
        assertEquals(Map.of("versiondesc", "first draft", "versionid", 1, "activewfid", v2),
                Map.copyOf(jdbc.queryForMap("SELECT versiondesc, versionid, activewfid FROM wfp_base WHERE id = ?", v1)));
    }

    @Test
    void activatingAVersionKeepsEachVersionsNumberAndDescription() {
        makeAdmin();
        long v1 = workflow("activated wf", 0, 1);
        long v2 = workflow("activated wf", v1, 2);
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, "/quickBuild/saveVersionInfo", Map.of("workflowId", v2, "versionDesc", "second", "isActive", true)));
        assertEquals(List.of(List.of(2, 1, v2, "null"), List.of(1, 2, v2, "second")), jdbc.query("SELECT status, versionid, activewfid, versiondesc FROM wfp_base "
                + "WHERE id IN (?, ?) ORDER BY versionid", (r, i) -> List.of(r.getInt(1), r.getInt(2), r.getLong(3), String.valueOf(r.getString(4))), v1, v2));
    }

    @Test
    void aPersonalCopyIsSavedWithItsNewEntrySettingsOff() {
        makeAdmin();
        long wf = workflow("personal original", 0, 1);
        ok(HttpMethod.POST, "/saveCopyAs/saveOrUpdateCopyAs", Map.of("workflowId", wf, "belongType", 0, "pathName", "personal copy " + wf));
        assertEquals(Map.of("belong_type", 0, "create_pc_show", 0, "create_client", 0), Map.copyOf(jdbc.queryForMap(
                "SELECT belong_type, create_pc_show, create_client FROM wfp_base WHERE workflowname = ? AND delete_type = 0", "personal copy " + wf)));
    }

    @Test
    void versionScreensRefuseAUserWithoutRight() {
        long wf = workflow("no right wf", 0, 1);
        Map<String, Object> result = call(HttpMethod.POST, "/quickBuild/saveAsVersion", Map.of("workflowId", wf));
        assertNotEquals(200, result.get("code"), String.valueOf(result));
    }

    @SuppressWarnings("unchecked")
    @Test
    void companyCopyNeedsAPaidTenantOnceSixPathsExistAndIsSavedWhenPaid() {
        makeAdmin();
        long wf = workflow("original wf", 0, 1);
        for (int i = 0; i < 6; i++) {
            workflow("counted wf", 0, 1);
        }
        Map<String, Object> body = Map.of("workflowId", wf, "belongType", 1, "pathName", "copied wf " + wf);
        Map<String, Object> refused = call(HttpMethod.POST, "/saveCopyAs/saveOrUpdateCopyAs", body);
        assertNotEquals(200, refused.get("code"), String.valueOf(refused));

        tenants.setPaidModule("default", "workflow", true);
        try {
            Map<String, Object> copy = (Map<String, Object>) ok(HttpMethod.POST, "/saveCopyAs/saveOrUpdateCopyAs", body);
            assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_base WHERE workflowname = ? AND delete_type = 0", Integer.class,
                    "copied wf " + wf), String.valueOf(copy));
        } finally {
            tenants.setPaidModule("default", "workflow", false);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    void aCompanyCopyOfAFlowWithASubFlowSetPointsTheSetAtTheCopysForm() {
        makeAdmin();
        tenants.setPaidModule("default", "workflow", true);
        try {
            Map<String, Object> made = (Map<String, Object>) ok(HttpMethod.POST, "/baseSet/addForm", Map.of("workflowName", "with a set " + System.nanoTime(),
                    "belongType", 1, "workflowType", 0, "workflowNameMultiLang", Map.of(), "workflowDescMultiLang", Map.of()));
            String wf = String.valueOf(made.get("workflowId"));
            ok(HttpMethod.POST, "/subwfSet/saveSet", Map.of("workflowId", wf, "triName", "main", "triNodeId", jdbc.queryForObject("SELECT id FROM wfp_node "
                    + "WHERE workflowid = ? AND nodetype = 0", String.class, wf), "triMode", "ONE", "triType", "AUTO", "triTime", "ARRIVE_NODE",
                    "triSourceType", "MAIN", "triSource", String.valueOf(made.get("formId")), "enable", true, "subWfId", wf));
            Map<String, Object> copy = (Map<String, Object>) ok(HttpMethod.POST, "/saveCopyAs/saveOrUpdateCopyAs", Map.of("workflowId", Long.parseLong(wf), "belongType", 1,
                    "pathName", "copy of " + wf));
            String copied = "SELECT %s FROM %s WHERE workflowid = ?";
            assertEquals(jdbc.queryForObject(String.format(copied, "relatekey", "wfp_relateform"), String.class, copy.get("newWorkflowId")),
                    jdbc.queryForObject(String.format(copied, "trisource", "wfp_subset"), String.class, copy.get("newWorkflowId")));
        } finally {
            tenants.setPaidModule("default", "workflow", false);
        }
    }

    @Test
    void cacheIsClearedOutsideProduction() {
        assertEquals(Boolean.TRUE, ok(HttpMethod.GET, "/cache/removeCominfoCache?type=wfp_base&id=1", null));
        assertEquals(Boolean.TRUE, ok(HttpMethod.GET, "/upgrade/upgradeExternalForm", null) != null);
    }

    @Test
    void anErrorOfAScreenBecomesAFailResult() {
        Map<String, Object> result = call(HttpMethod.GET, "/typeSet/deleteWfpTypeInfo?typeId=notanumber&belongType=0", null);
        assertNotEquals(200, result.get("code"), String.valueOf(result));
    }

    @Test
    void theMenuSetCleansTheTenantsRepeatedSettingRows() throws InterruptedException {
        makeAdmin();
        long old = System.nanoTime();
        jdbc.update("INSERT INTO wfp_apply_handsign (id, create_time, tenant_key, delete_type, sdk_module) VALUES (?, NOW() - INTERVAL 1 DAY, 'default', 0, 0), (?, NOW(), 'default', 0, 0)", old, old + 1);
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), WfpCleanRepeatDataUtil.APPLY_REPEAT_CHECK_DOING, "default"); // cleaned once per tenant in three days
        ok(HttpMethod.GET, "/global/getMenuSet", null);
        String deleted = "SELECT delete_type FROM wfp_apply_handsign WHERE id = ?";
        for (int i = 0; i < 100 && jdbc.queryForObject(deleted, Integer.class, old) == 0; i++) {
            Thread.sleep(100); // the clean runs on a pool thread
        }
        assertEquals(1, jdbc.queryForObject(deleted, Integer.class, old));
    }
}
