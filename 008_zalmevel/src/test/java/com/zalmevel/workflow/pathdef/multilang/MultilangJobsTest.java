package com.zalmevel.workflow.pathdef.multilang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** 077_multilang's "small globe" screen (WfpMultilangSetAction) through the program. */
class MultilangJobsTest extends ProgramTestBase {

    private static final String BASE = "/api/bs/workflow/pathdef/multilang";

    private HttpHeaders headers() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", "1");
        return headers;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, Map<String, Object> body) {
        Map<String, Object> result = rest.postForObject(BASE + path, new HttpEntity<>(body, headers()), Map.class);
        assertEquals(200, result.get("code"), String.valueOf(result));
        return result;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> get(String path) {
        Map<String, Object> result = rest.exchange(BASE + path, HttpMethod.GET, new HttpEntity<>(headers()), Map.class).getBody();
        assertEquals(200, result.get("code"), String.valueOf(result));
        return result;
    }

    private static String newTarget() {
        return String.valueOf(System.nanoTime());
    }

    @SuppressWarnings("unchecked")
    @Test
    void savedLanguagesReadBackInActiveLanguageOrder() {
        I18nLanguageUtil.setActiveLangIds("default", List.of(7, 8));
        String target = newTarget();
        Map<String, Object> saved = (Map<String, Object>) post("/saveMultilangData", Map.of("tablefield", "wfp_note.name",
                "targetId", target, "tableData", List.of(Map.of("langid", 8, "value", "Approve"), Map.of("langid", 7, "value", "审批")))).get("data");
        assertEquals("2", saved.get("effectRows"));

        Map<String, Object> data = (Map<String, Object>) post("/getMultilangData",
                Map.of("tablefield", "wfp_note.name", "targetId", target)).get("data");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("tableData");
        assertEquals(List.of(7, 8), rows.stream().map(r -> r.get("langid")).collect(java.util.stream.Collectors.toList()));
        assertEquals(List.of("审批", "Approve"), rows.stream().map(r -> r.get("value")).collect(java.util.stream.Collectors.toList()));
    }

    @SuppressWarnings("unchecked")
    @Test
    void resavingChangesOneValueAndDropsTheLanguagesLeftOut() {
        I18nLanguageUtil.setActiveLangIds("default", List.of(7, 8));
        String target = newTarget();
        post("/saveMultilangData", Map.of("tablefield", "wfp_note.name", "targetId", target,
                "tableData", List.of(Map.of("langid", 7, "value", "一"), Map.of("langid", 8, "value", "one"))));
        Map<String, Object> saved = (Map<String, Object>) post("/saveMultilangData", Map.of("tablefield", "wfp_note.name",
                "targetId", target, "tableData", List.of(Map.of("langid", 7, "value", "二")))).get("data");
        // one update and one deletion
        assertEquals("2", saved.get("effectRows"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wfp_multilangset WHERE target_id = ? AND delete_type = 0",
                Integer.class, Long.parseLong(target)));

        Map<String, Object> data = (Map<String, Object>) post("/getMultilangData",
                Map.of("tablefield", "wfp_note.name", "targetId", target)).get("data");
        List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("tableData");
        assertEquals("二", rows.get(0).get("value"));
        assertEquals("", rows.get(1).get("value"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void inputBoxValueIsSavedReadAndUpdated() {
        String target = newTarget();
        assertEquals("", ((Map<String, Object>) get("/getMultilangInput?tablefield=wfp_note.name&targetId=" + target).get("data")).get("fieldvalue"));
        post("/saveMultilangInput", Map.of("tablefield", "wfp_note.name", "targetId", target, "inputValue", "first"));
        assertEquals("first", ((Map<String, Object>) get("/getMultilangInput?tablefield=wfp_note.name&targetId=" + target).get("data")).get("fieldvalue"));
        post("/saveMultilangInput", Map.of("tablefield", "wfp_note.name", "targetId", target, "inputValue", "second"));
        assertEquals("second", ((Map<String, Object>) get("/getMultilangInput?tablefield=wfp_note.name&targetId=" + target).get("data")).get("fieldvalue"));
        Map<String, Object> data = (Map<String, Object>) post("/getMultilangData",
                Map.of("tablefield", "wfp_note.name", "targetId", target)).get("data");
        assertEquals("second", data.get("inputValue"));
    }

    @Test
    void targetIdIsGeneratedOnlyForANegativeId() {
        assertEquals("123", post("/getTargetId", Map.of("targetId", "123")).get("data"));
        String generated = (String) post("/getTargetId", Map.of("targetId", "-1")).get("data");
        assertNotEquals("-1", generated);
        assertTrue(Long.parseLong(generated) > 0, generated);
    }
}
