package com.zalmevel.common.serviceroute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.framework.registrycenter.sdk.client.Instance;
import com.zalmevel.framework.registrycenter.sdk.client.RegistryCenterClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.test.util.ReflectionTestUtils;

class ServiceRouteTest extends ProgramTestBase {

    @Autowired
    private ServiceRouteProperties properties;

    @Test
    void onlineRunnerAnnouncesTheInstanceOnlyWithTheConfigCenterOn() throws Exception {
        // the program runs without the config center: nothing was announced at start
        assertTrue(RegistryCenterClient.getServiceRouteOnlineInstances().isEmpty());
        ServiceRouteOnlineApplicationRunner runner = new ServiceRouteOnlineApplicationRunner();
        ReflectionTestUtils.setField(runner, "environment", new MockEnvironment()
                .withProperty("spring.cloud.nacos.config.enabled", "true")
                .withProperty("weaver.framework.registrycenter.instanceport", "4321")
                .withProperty("dubbo.protocol.port", "20880"));
        runner.run(null);
        List<Instance> online = RegistryCenterClient.getServiceRouteOnlineInstances();
        assertEquals(1, online.size());
        assertEquals(4321, online.get(0).getPort());
        assertEquals("20880", online.get(0).getMetadata().get("dubbo.protocols.dubbo.port"));
    }

    @Test
    void routeAppliesTheBoundNormalAndGrayRules() {
        assertSame(properties, ServiceRouteProperties.INSTANCE);
        List<String> ips = Arrays.asList("10.0.0.1:20880", "10.0.0.2:20880", "10.1.0.1:20880", "127.0.0.1:1");
        // off by default: every instance stays
        assertEquals(ips, ServiceRouteAPI.route(Collections.singletonMap("tenant", "t1"), ips));
        ServiceRouteProperties.ServiceRouteNormalRule normal = new ServiceRouteProperties.ServiceRouteNormalRule();
        normal.setInclusionRules(Collections.singletonList("10.0.*"));
        normal.setExclusionRules(Collections.singletonList("10.0.0.2:*"));
        ServiceRouteProperties.ServiceRouteGrayRule gray = new ServiceRouteProperties.ServiceRouteGrayRule();
        gray.getRules().put("tenant=t1;module=hr*", new LinkedHashSet<>(Collections.singletonList("10.1.")));
        properties.setEnable(true);
        properties.setNormal(normal);
        properties.setGray(gray);
        try {
            assertEquals(Arrays.asList("10.0.0.1:20880", "127.0.0.1:1"), ServiceRouteAPI.route(Collections.emptyMap(), ips));
            java.util.Map<String, String> dims = new java.util.HashMap<>();
            dims.put("tenant", "t1");
            dims.put("module", "hrm");
            assertEquals(Collections.singletonList("10.1.0.1:20880"), ServiceRouteAPI.route(dims, ips));
            // a gray rule whose dimensions don't match falls back to the normal rules
            dims.put("module", "crm");
            assertEquals(Arrays.asList("10.0.0.1:20880", "127.0.0.1:1"), ServiceRouteAPI.route(dims, ips));
        } finally {
            properties.setEnable(false);
            properties.setNormal(null);
            properties.setGray(null);
        }
    }

    @Test
    void grayRuleWithABareIpTakesOnlyThatIp() {
        List<String> ips = Arrays.asList("10.0.0.1:20880", "10.0.0.12:20880");
        ServiceRouteProperties.ServiceRouteGrayRule gray = new ServiceRouteProperties.ServiceRouteGrayRule();
        gray.getRules().put("tenant=t1", new LinkedHashSet<>(Collections.singletonList("10.0.0.1")));
        properties.setEnable(true);
        properties.setGray(gray);
        try {
            assertEquals(Collections.singletonList("10.0.0.1:20880"),
                    ServiceRouteAPI.route(Collections.singletonMap("tenant", "t1"), ips));
        } finally {
            properties.setEnable(false);
            properties.setGray(null);
        }
    }
}
