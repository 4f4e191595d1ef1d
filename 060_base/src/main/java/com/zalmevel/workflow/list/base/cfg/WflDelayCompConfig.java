/*
 * Binds the Spring Boot properties under the prefix weaver.workflow.list.delay onto a
 * configuration bean. Other beans inject it and read the values through its getters. It holds no
 * logic: each setter stores the bound value and each getter returns it unchanged.
 */
package com.zalmevel.workflow.list.base.cfg;

import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("weaver.workflow.list.delay")
public class WflDelayCompConfig {
    @Deprecated
    private String openDelayComponent;
    /**
     * Stays false when the property is absent, unlike the other fields, which stay null.
     */
    private boolean newOpenDelayComponent = false;
    private String disabledDelayType;
    /**
     * Each entry is a raw key-value map as bound from configuration. No keys are checked here, so
     * readers must handle missing keys and a null list.
     */
    private List<Map<String, Object>> delayCompList;

    public String getOpenDelayComponent() {
        return openDelayComponent;
    }

    public void setOpenDelayComponent(String openDelayComponent) {
        this.openDelayComponent = openDelayComponent;
    }

    public List<Map<String, Object>> getDelayCompList() {
        return delayCompList;
    }

    public void setDelayCompList(List<Map<String, Object>> delayCompList) {
        this.delayCompList = delayCompList;
    }

    public String getDisabledDelayType() {
        return disabledDelayType;
    }

    public void setDisabledDelayType(String disabledDelayType) {
        this.disabledDelayType = disabledDelayType;
    }

    public boolean isNewOpenDelayComponent() {
        return newOpenDelayComponent;
    }

    public void setNewOpenDelayComponent(boolean newOpenDelayComponent) {
        this.newOpenDelayComponent = newOpenDelayComponent;
    }
}
