package com.zalmevel.workflow.pathdef.applyset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.workflow.pathdef.pathnode.PathnodeTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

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
}
