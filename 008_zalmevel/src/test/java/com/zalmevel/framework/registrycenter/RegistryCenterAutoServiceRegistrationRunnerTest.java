package com.zalmevel.framework.registrycenter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

class RegistryCenterAutoServiceRegistrationRunnerTest extends ProgramTestBase {

    @Autowired
    private RegistryCenterAutoServiceRegistrationRunner runner;

    @Autowired
    private ConfigurableApplicationContext context;

    @Test
    void webServerEventIsPublishedOnlyWhereTomcatDidNotPublishIt() {
        List<Integer> ports = new CopyOnWriteArrayList<>();
        ApplicationListener<WebServerInitializedEvent> listener = event -> ports.add(event.getWebServer().getPort());
        context.addApplicationListener(listener);
        runner.run(null);
        assertEquals(0, ports.size());

        StaticApplicationContext other = new StaticApplicationContext();
        other.addApplicationListener(listener);
        other.refresh();
        RegistryCenterAutoServiceRegistrationRunner otherRunner = new RegistryCenterAutoServiceRegistrationRunner();
        otherRunner.setApplicationContext(other);
        System.setProperty(RegistryCenterConfig.INSTANCE_PORT, "4567");
        try {
            otherRunner.run(null);
        } finally {
            System.clearProperty(RegistryCenterConfig.INSTANCE_PORT);
            other.close();
        }
        assertEquals(List.of(4567), ports);
    }
}
