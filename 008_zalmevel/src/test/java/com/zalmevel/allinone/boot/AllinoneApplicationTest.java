package com.zalmevel.allinone.boot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.secondev.weaversecondevservice.config.SecondevConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.Environment;

/**
 * Starts the real program (its own settings, MariaDB on this machine) and calls each job of 008_zalmevel.
 */
@SpringBootTest(classes = AllinoneApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class AllinoneApplicationTest {

    /** The folder that the program's config refresh task watches, and a file in it that the program loads at start. */
    private static final File CONFIG_CENTER_FILE = new File(
            AllinoneApplication.class.getResource("/").getPath() + "/weaver/config/config-center/secondev.properties");

    static {
        System.setProperty("allinone.config.refresh.initial.delay", "200");
        System.setProperty("allinone.config.refresh.delay", "200");
        write("weaver.secondev.admittance.enable=false\n");
    }

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private SecondevConfig secondevConfig;

    @Autowired
    private Environment environment;

    private static void write(String content) {
        try {
            FileUtils.writeStringToFile(CONFIG_CENTER_FILE, content, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> get(String path) {
        return rest.getForObject(path, Map.class);
    }

    @Test
    void healthReportsMemoryAndALiveDatabase() {
        for (String path : new String[]{"/api/secondev/health", "/papi/secondev/health"}) {
            Map<String, Object> result = get(path);
            assertEquals(200, result.get("code"), path);
            Map<String, Object> data = (Map<String, Object>) result.get("data");
            assertEquals("true", data.get("databaseConnectStatus"), path);
            assertTrue(data.containsKey("maxMemory") && data.containsKey("threadCount"), path);
        }
    }

    @Test
    void serverlessHealthAnswersTrue() {
        assertEquals(Boolean.TRUE, get("/api/ecode/serverless/schedule/health").get("data"));
    }

    @Test
    void weaJarListScansTheLibFolder() {
        Map<String, Object> result = get("/api/secinner/monitor/weaJarList");
        assertEquals(200, result.get("code"), String.valueOf(result));
        assertTrue(result.get("data") instanceof List);
    }

    @Test
    void dubboXmlIsTheBase64OfTheSecondevDubboFile() throws Exception {
        String data = (String) get("/api/secinner/config/dubboxml").get("data");
        String expected = FileUtils.readFileToString(new File(
                AllinoneApplication.class.getResource("/applicationContext-secondev-dubbo.xml").toURI()), StandardCharsets.UTF_8);
        assertEquals(expected, new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    @Test
    void dubboServiceListAnswersEachServiceOfTheFile() {
        Map<String, Object> result = get("/api/secinner/config/dubbo/serviceList");
        assertEquals(200, result.get("code"));
        List<Map<String, Object>> services = (List<Map<String, Object>>) result.get("data");
        assertEquals("com.zalmevel.secondev.DemoRest", services.get(0).get("interface"), String.valueOf(services));
        assertEquals("demoRest", services.get(0).get("ref"));
    }

    @Test
    void configMergeWritesEffectiveFileAndSystemProperties() throws Exception {
        assertEquals("com.zalmevel", System.getProperty("allinone.componentscan.basepackages"));
        assertEquals("false", System.getProperty("weaver.secondev.admittance.enable"));
        File effective = new File(System.getProperty("user.home"), "weaver/config/weaver-workflow-service-local.properties");
        List<String> lines = FileUtils.readLines(effective, StandardCharsets.UTF_8);
        assertTrue(lines.contains("allinone.mapperscan.basepackages=com.zalmevel"), String.valueOf(lines));
        assertTrue(lines.contains("spring.datasource.url=jdbc:mysql://localhost:3306/flow?useSSL=false"), String.valueOf(lines));
    }

    @Test
    void configRefreshTaskReloadsAChangedFile() throws Exception {
        assertEquals(Boolean.FALSE, secondevConfig.getEnableAdmittance());
        write("weaver.secondev.admittance.enable=true\n");
        long deadline = System.currentTimeMillis() + 20000;
        while (!Boolean.TRUE.equals(secondevConfig.getEnableAdmittance()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertEquals(Boolean.TRUE, secondevConfig.getEnableAdmittance());
    }

    @Test
    void configRefreshTaskAppliesAFileAddedWhileRunning() throws Exception {
        File added = new File(CONFIG_CENTER_FILE.getParentFile(), "added-while-running.properties");
        String value = String.valueOf(System.nanoTime());
        try {
            FileUtils.writeStringToFile(added, "weaver.test.added.value=" + value + "\n", StandardCharsets.UTF_8);
            long deadline = System.currentTimeMillis() + 20000;
            while (!value.equals(environment.getProperty("weaver.test.added.value")) && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertEquals(value, environment.getProperty("weaver.test.added.value"));
        } finally {
            FileUtils.deleteQuietly(added);
        }
    }
}
