// Stand-in for the platform's permission module configuration; not this product's code.
package com.zalmevel.common.mybatis.permission.config;

import org.springframework.stereotype.Component;

@Component
public class PermissionConfig {
    private volatile boolean initialized;

    /** Prepares the permission store; the in-process store needs nothing but the mark. */
    public void initPermissionData() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
