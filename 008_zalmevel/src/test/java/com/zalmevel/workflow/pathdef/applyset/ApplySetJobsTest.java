package com.zalmevel.workflow.pathdef.applyset;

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
}
