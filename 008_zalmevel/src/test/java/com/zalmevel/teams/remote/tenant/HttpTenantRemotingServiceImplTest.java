package com.zalmevel.teams.remote.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.teams.api.tenant.Tenant;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/** The client of the platform's tenant service, against a small tenant service of the test's own. */
class HttpTenantRemotingServiceImplTest extends ProgramTestBase {

    @Autowired
    private HttpTenantRemotingService service;

    @Test
    void loadTenantAsksTheTenantServiceOnceAndCachesByLowerCaseKey() throws Exception {
        List<String> queries = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/remote/tenant/", exchange -> {
            queries.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            boolean fails = exchange.getRequestURI().getPath().endsWith("/queryWechatCustomer");
            byte[] body = "{\"tenantKey\":\"htkey\",\"tenantName\":\"hT team\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fails ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Object target = AopTestUtils.getTargetObject(service);
        Object saved = ReflectionTestUtils.getField(target, "TENANT_URL");
        ReflectionTestUtils.setField(target, "TENANT_URL", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Tenant tenant = service.loadTenant("HtKey");
            assertEquals("hT team", tenant.getTenantName());
            assertEquals(1, queries.size());
            assertEquals("/remote/tenant/findTenant", queries.get(0).split("\\?")[0]);
            assertEquals(true, queries.get(0).contains("tenantKey=htkey"), queries.get(0));
            assertEquals("hT team", service.loadTenant("HTKEY").getTenantName());
            assertEquals(1, queries.size());
            service.loadTenant("htkey", true);
            assertEquals(2, queries.size());
            // a failing call with its own error handling gives null
            assertNull(service.queryWechatCustomer(7L));
            assertEquals(3, queries.size());
            // versions are marked as pushed at the update call, not the find call
            service.updateUnpushVersion(5L);
            assertEquals("/remote/tenant/updateUnpushVersion", queries.get(3).split("\\?")[0]);
        } finally {
            ReflectionTestUtils.setField(target, "TENANT_URL", saved);
            server.stop(0);
        }
    }
}
