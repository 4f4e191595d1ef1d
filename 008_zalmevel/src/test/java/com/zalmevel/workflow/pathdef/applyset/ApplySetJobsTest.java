package com.zalmevel.workflow.pathdef.applyset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.pathdef.pathnode.PathnodeTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** 072's application settings: custom request levels (CustomLevelSetAction). */
class ApplySetJobsTest extends PathnodeTestSupport {

    @SuppressWarnings("unchecked")
    @Test
    void customLevelsAreSavedListedAndDeleted() {
        long id = System.nanoTime();
        String name = "level " + id;
        post("/customlevel/saveLevelList", Map.of("datas", List.of(Map.of("id", "rowId_" + id, "defaultName", name, "customName", name,
                "closed", "false", "orderid", 9, "isDefault", "false"))));
        Map<String, Object> levels = (Map<String, Object>) get("/customlevel/getLevelList");
        assertTrue(String.valueOf(levels.get("datas")).contains(name), String.valueOf(levels));

        post("/customlevel/batchDelete", Map.of("levelIds", String.valueOf(id)));
        levels = (Map<String, Object>) get("/customlevel/getLevelList");
        assertFalse(String.valueOf(levels.get("datas")).contains(name), String.valueOf(levels));
    }

    @SuppressWarnings("unchecked")
    @Test
    void anEditedLevelKeepsItsCodeAndTheFlowsTitleLevelsAreListed() {
        long id = System.nanoTime();
        post("/customlevel/saveLevelList", Map.of("datas", List.of(Map.of("id", "rowId_" + id, "defaultName", "lv" + id, "customName", "lv" + id,
                "closed", "false", "orderid", 9, "isDefault", "false"))));
        long level = jdbc.queryForObject("SELECT id FROM wfp_customlevel WHERE default_name = ? AND delete_type = 0", Long.class, "lv" + id);
        int code = jdbc.queryForObject("SELECT code FROM wfp_customlevel WHERE id = ?", Integer.class, level);
        post("/customlevel/saveLevelList", Map.of("changeRows", "" + level, "datas", List.of(Map.of("id", "" + level, "defaultName", "lv" + id,
                "customName", "edited" + id, "closed", "false", "orderid", 9, "isDefault", "false"))));
        assertEquals(List.of(Map.of("custom_name", "edited" + id, "code", code)),
                jdbc.queryForList("SELECT custom_name, code FROM wfp_customlevel WHERE id = ? AND delete_type = 0", level));

        long wf = workflow();
        post("/customlevel/saveTitleLevelList", Map.of("workflowId", wf, "datas", List.of(Map.of("id", "" + level, "isCustom", 1))));
        List<Map<String, Object>> titles = (List<Map<String, Object>>) ((Map<String, Object>) get("/customlevel/getTitleLevelList?workflowId=" + wf)).get("datas");
        assertTrue(titles.contains(Map.of("id", "" + level, "name", "edited" + id, "isCustom", "1")), String.valueOf(titles));
        assertTrue(String.valueOf(get("/customlevel/getListTitleForm?belongType=0&workflowId=" + wf + "&levelId=" + level)).contains("prefixImg"));
        assertTrue(String.valueOf(get("/applyset/getBaseSetForm")).contains("versionPublicConfig"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theExceptionHandlingFormLaysOutItsHandlerAndTheFlowPageTitleIsEncodedOnce() {
        Map<String, Object> form = (Map<String, Object>) app("/getExceptionHandleSetForm");
        assertTrue(String.valueOf(form.get("layout")).contains("exceptionHandleUserBrowser"), String.valueOf(form.get("layout")));

        String title = (String) ((Map<String, Object>) app("/getApplyFlowPageTitleContent?type=2")).get("flowPageTitleContent");
        assertTrue(title.contains("&lt;span&gt;") && !title.contains("&amp;lt;"), title);
    }

    /** The data of a GET of the mobile application settings. */
    @SuppressWarnings("unchecked")
    private Object app(String path) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(USER));
        Map<String, Object> result = rest.exchange("/api/app/workflow/pathdef/applyset" + path, HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
        assertEquals(200, result.get("code"), path + " " + result);
        return result.get("data");
    }
}
