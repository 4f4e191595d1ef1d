package com.zalmevel.multipath.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.context.scope.refresh.RefreshScope;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;

class WeaMultipathConfigUtilTest extends ProgramTestBase {

    @Autowired
    private ConfigurableEnvironment environment;

    @Autowired
    private RefreshScope refreshScope;

    @Test
    void refreshReloadsTheSecondLevelPaths() {
        assertEquals("", WeaMultipathConfigUtil.getFrontUrl());
        environment.getPropertySources().addFirst(new MapPropertySource("ht-multipath", Collections.singletonMap("weaver.multipath",
                "{\"Global\":{\"FrontUrl\":\"/weaver/\",\"BackUrl\":\"/api/weaver/\"},\"msg\":{\"BackUrl\":\"/api/msg/\"}}")));
        try {
            refreshScope.refreshAll();
            assertEquals("/weaver/", WeaMultipathConfigUtil.getFrontUrl());
            assertEquals("/api/msg/", WeaMultipathConfigUtil.getBackUrl("MSG"));
            assertEquals("", WeaMultipathConfigUtil.getFrontUrl("msg"));
            assertEquals("", WeaMultipathConfigUtil.getBackUrl("none"));
        } finally {
            environment.getPropertySources().remove("ht-multipath");
            refreshScope.refreshAll();
        }
        assertEquals("", WeaMultipathConfigUtil.getFrontUrl());
    }
}
