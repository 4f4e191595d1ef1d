/*
 * Removes Kafka auto-configuration while Spring Boot prepares its environment, unless deployment
 * is public or Kafka is forced on. postProcessEnvironment gathers deploy mode, force flag and the
 * existing exclude list into one string map, optionally fills gaps from the config center, then
 * excludeKafkaConfig decides and publishes a new exclude value as the highest-priority property
 * source. Local settings take precedence because config-center values only fill keys that are
 * still absent.
 */
package com.zalmevel.framework.spring.kafka;

import com.google.common.collect.Maps;
import com.zalmevel.framework.configcenter.sdk.client.ConfigCenterClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

/**
 * 根据配置, 剔除kafka的自动装配的类
 */
@Order(2995)
public class KafkaEnvConfig implements EnvironmentPostProcessor {
    private static final Logger log = LoggerFactory.getLogger(KafkaEnvConfig.class);

    private static final String KAFKA_FORCE_ENABLED = "weaver.framework.kafka.force.enabled";

    private static final String AUTOCONFIG_EXCLUDE = "spring.autoconfigure.exclude";

    private static final String CONFIG_CENTER_ENABLE = "weaver.framework.configcenter.enabled";

    private static final String SUFFIX = ".properties";

    private static final String KAFKA_CONFIG = "org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration";

    private static final String TRUE = "true";

    private static final String DEPLOY = "deploy";

    private static final String PUBLIC = "public";

    private static final String FORCE = "force";

    private static final String EXCLUDE = "exclude";


    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
        // Shared map keyed by DEPLOY, FORCE and EXCLUDE; it carries settings between the two
        // helper methods.
        Map<String, String> map = new HashMap<>(10);
        // Deploy mode and the config-center switch come from JVM system properties, while force
        // and exclude come from the Spring environment.
        String deploy = System.getProperty("weaver.deploy");
        String configCenterEnable = System.getProperty(CONFIG_CENTER_ENABLE);
        String sysKafkaForceEnable = environment.getProperty(KAFKA_FORCE_ENABLED);
        String exclude = environment.getProperty(AUTOCONFIG_EXCLUDE);
        // An unset deploy mode counts as public, which later skips the exclusion entirely.
        if (StringUtils.isEmpty(deploy)) {
            deploy = PUBLIC;
        }
        map.put(DEPLOY, deploy);
        if (StringUtils.isEmpty(configCenterEnable)) {
            configCenterEnable = TRUE;
            // 默认开启
        }
        if (StringUtils.isNotEmpty(sysKafkaForceEnable)) {
            map.put(FORCE, sysKafkaForceEnable);
        }
        if (StringUtils.isNotEmpty(exclude)) {
            map.put(EXCLUDE, exclude);
        }
        // Any value other than exactly "true" skips the config-center lookup.
        if (TRUE.equals(configCenterEnable)) {
            configCenterEnv(environment, map);
        }
        excludeKafkaConfig(environment, map);
    }


    private void excludeKafkaConfig(ConfigurableEnvironment environment, Map<String, String> map) {
        if (PUBLIC.equals(map.get(DEPLOY))) {
            return;
        }
        // Only the exact string "true" keeps Kafka; "TRUE" or "yes" still lead to exclusion.
        if (TRUE.equals(map.get(FORCE))) {
            return;
        }
        String excludeConfig;
        // Existing excludes are kept and Kafka appended, e.g. "A" becomes
        // "A,org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration".
        if (StringUtils.isNotEmpty(map.get(EXCLUDE))) {
            excludeConfig = map.get(EXCLUDE) + "," + KAFKA_CONFIG;
        } else {
            excludeConfig = KAFKA_CONFIG;
        }
        Map<String, Object> resultMap = Maps.newLinkedHashMap();
        resultMap.put(AUTOCONFIG_EXCLUDE, excludeConfig);
        // addFirst gives this source precedence over the others, so the combined list replaces the
        // original exclude property value instead of merging with it.
        environment.getPropertySources().addFirst(new MapPropertySource("new-autoconfigure", resultMap));
    }

    private void configCenterEnv(ConfigurableEnvironment environment, Map<String, String> map) {
        try {
            // The force flag is looked up in a file named after the application, e.g. "orders"
            // queries "orders.properties".
            String dataId = environment.getProperty("spring.application.name");
            if (StringUtils.isNotEmpty(dataId)) {
                Map<String, String> kafkaMap = ConfigCenterClient.getConfig(dataId + SUFFIX, KAFKA_FORCE_ENABLED);
                // Environment values win; config-center entries only fill keys still missing from
                // the map.
                if (!map.containsKey(FORCE) && kafkaMap.containsKey(KAFKA_FORCE_ENABLED)) {
                    map.put(FORCE, kafkaMap.get(KAFKA_FORCE_ENABLED));
                }
            }
            Map<String, String> excludeMap = ConfigCenterClient.getConfig("weaver.properties", AUTOCONFIG_EXCLUDE);
            if (!map.containsKey(EXCLUDE) && excludeMap.containsKey(AUTOCONFIG_EXCLUDE)) {
                map.put(EXCLUDE, excludeMap.get(AUTOCONFIG_EXCLUDE));
            }
        } catch (Throwable ex) {
            log.error("Center config get fail", ex);
        }
    }

}
