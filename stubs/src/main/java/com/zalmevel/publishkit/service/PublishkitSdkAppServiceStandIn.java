// Stand-in for the publish kit (app packaging) service; not this product's code.
package com.zalmevel.publishkit.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps the object -> app bindings in memory. */
@Component
public class PublishkitSdkAppServiceStandIn implements PublishkitSdkAppService {

    private final Map<String, String> appIds = new ConcurrentHashMap<>();

    private static String key(long relateId, String relateType, String tenantKey) {
        return tenantKey + "::" + relateType + "::" + relateId;
    }

    /** Binds the object to the app. */
    public void bindApp(long relateId, String relateType, String tenantKey, String appId) {
        appIds.put(key(relateId, relateType, tenantKey), appId);
    }

    @Override
    public String getAppId(long relateId, String relateType, String tenantKey) {
        return appIds.getOrDefault(key(relateId, relateType, tenantKey), "");
    }
}
