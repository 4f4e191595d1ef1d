package com.zalmevel.framework.spring.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.framework.configcenter.sdk.client.ConfigCenterClient;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.mock.env.MockEnvironment;

class KafkaEnvConfigTest extends ProgramTestBase {

    private static final String KAFKA = "org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration";

    @Autowired
    private ConfigurableEnvironment environment;

    @Test
    void kafkaStaysForAPublicDeploymentAndIsExcludedForAPrivateOne() {
        // the program sets no weaver.deploy, which counts as public: nothing excluded
        assertFalse(environment.getPropertySources().contains("new-autoconfigure"));
        String deploy = System.getProperty("weaver.deploy");
        String center = System.getProperty("weaver.framework.configcenter.enabled");
        try {
            System.setProperty("weaver.deploy", "private");
            System.setProperty("weaver.framework.configcenter.enabled", "false");
            MockEnvironment local = new MockEnvironment().withProperty("spring.autoconfigure.exclude", "a.X");
            new KafkaEnvConfig().postProcessEnvironment(local, null);
            assertEquals("a.X," + KAFKA, local.getProperty("spring.autoconfigure.exclude"));

            MockEnvironment forced = new MockEnvironment().withProperty("weaver.framework.kafka.force.enabled", "true");
            new KafkaEnvConfig().postProcessEnvironment(forced, null);
            assertNull(forced.getProperty("spring.autoconfigure.exclude"));

            // with the config center on, it fills the exclude list that the local settings leave unset
            System.clearProperty("weaver.framework.configcenter.enabled");
            ConfigCenterClient.updateConfig("DEFAULT_GROUP", "weaver.properties", "spring.autoconfigure.exclude=b.Y");
            MockEnvironment central = new MockEnvironment().withProperty("spring.application.name", "ht");
            new KafkaEnvConfig().postProcessEnvironment(central, null);
            assertEquals("b.Y," + KAFKA, central.getProperty("spring.autoconfigure.exclude"));
        } finally {
            ConfigCenterClient.updateConfig("DEFAULT_GROUP", "weaver.properties", "");
            restore("weaver.deploy", deploy);
            restore("weaver.framework.configcenter.enabled", center);
        }
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
