package com.zalmevel.loom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.loom.core.dynamic.handler.EcodeDevHandlerMapping;
import com.zalmevel.loom.core.dynamic.handler.EcodeJarLoadHandler;
import com.zalmevel.loom.engine.agent.boot.LoomAgentBoot;

import ecodedev.EcodeHelloController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;

class LoomTest extends ProgramTestBase {

    @Autowired
    private EcodeJarLoadHandler jarLoadHandler;

    @Autowired
    private EcodeDevHandlerMapping devHandlerMapping;

    @Test
    void agentRunnerInstalledTheAgentAtStart() {
        assertNotNull(LoomAgentBoot.inst);
        assertNotNull(LoomAgentBoot.agentBuilder);
    }

    private static Path jar(Path dir, String flag) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (flag != null) {
            manifest.getMainAttributes().putValue("weaver-ecode-seconddev-id", flag);
        }
        Path jar = dir.resolve(flag + ".jar");
        String entry = EcodeHelloController.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()), manifest)) {
            out.putNextEntry(new JarEntry(entry));
            out.write(Files.readAllBytes(new File(EcodeHelloController.class.getResource("/" + entry).toURI()).toPath()));
        }
        return jar;
    }

    @Test
    void loadedJarControllerIsServedFromItsOwnClassLoader(@TempDir Path dir) throws Exception {
        assertThrows(RuntimeException.class, () -> jarLoadHandler.loadJar(jar(dir, null)));
        Map<String, Object> loaded = jarLoadHandler.loadJar(jar(dir, "ht-dev"));
        Collection<?> classes = (Collection<?>) loaded.values().iterator().next();
        assertEquals(1, classes.size());
        assertEquals("EcodeDevDynamicClassLoader", rest.getForObject("/api/ecodedev/hello", String.class));
        // loading the same flag again replaces the controller instead of failing on a duplicate mapping
        assertNotNull(jarLoadHandler.loadJar(jar(dir, "ht-dev")));
        assertEquals("EcodeDevDynamicClassLoader", rest.getForObject("/api/ecodedev/hello", String.class));
        assertTrue(jarLoadHandler.getJarFlagMap().containsKey("ht-dev"));
    }

    @Test
    void devHandlerMappingMatchesNoRequest() throws Exception {
        assertNull(devHandlerMapping.getHandler(new MockHttpServletRequest("GET", "/api/secondev/hnweaver/workflow/demo/hello")));
    }
}
