// Stand-in for the platform's publish-kit runtime (clients of published e-builder apps); not this product's code.
package com.zalmevel.publishkit.api.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * In the all-in-one program every published app's RPC service is a bean of this process, so a client built for an
 * app (or for the app that holds a workflow / form) is the program's bean of the interface.
 */
@Component
public class PublishKitRuntimeUtil implements ApplicationContextAware {

    /** The id under which this program's own apps are published. */
    public static final String LOCAL_APP_ID = "local";

    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }

    public String getAnyAppId() {
        return LOCAL_APP_ID;
    }

    public <T> T buildRpcService(Class<T> type, String group, String appId) {
        return context.getBeanProvider(type).orderedStream().findFirst()
                .orElseThrow(() -> new IllegalStateException("No service offers " + type.getName() + " for group " + group));
    }

    public <T> T buildRpcService(Class<T> type, String group, String appId, Long objId, String objType, String tenantKey) {
        return buildRpcService(type, group, appId);
    }
}
