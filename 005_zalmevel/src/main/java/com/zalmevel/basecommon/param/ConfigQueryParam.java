/*
 * Mutable, serializable holder for a property name, an object module, the current user and a
 * ConfigExt, filled through setters after the no-arg constructor.
 * CommonConfigExtService.saveModuleConfigExt receives it together with a separate scopeId, so the
 * scope travels outside this object.
 */
package com.zalmevel.basecommon.param;

import com.zalmevel.teams.domain.configuration.ConfigExt;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;

public class ConfigQueryParam implements Serializable {

    private String propertyName;

    private String objectModule;

    private SimpleEmployee currentUser;

    private ConfigExt configExt;

    /**
     * Leaves all four fields null until their setters run.
     */
    public ConfigQueryParam() {
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getObjectModule() {
        return objectModule;
    }

    public void setObjectModule(String objectModule) {
        this.objectModule = objectModule;
    }

    public SimpleEmployee getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(SimpleEmployee currentUser) {
        this.currentUser = currentUser;
    }

    public ConfigExt getConfigExt() {
        return configExt;
    }

    public void setConfigExt(ConfigExt configExt) {
        this.configExt = configExt;
    }
}
