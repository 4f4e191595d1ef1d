// Stand-in for the platform's "my watch" (follow) module service; not this product's code.
package com.zalmevel.my.api.watch.sdk;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Purchase check stays in force: no tenant has the watch function for a module until a call sets it. */
@Component
public class MyWatchServiceStandIn implements MyWatchService {

    private final Set<String> granted = ConcurrentHashMap.newKeySet();

    public void setWatchAuthority(String tenantKey, String moduleName, boolean has) {
        if (has) {
            granted.add(tenantKey + ":" + moduleName);
        } else {
            granted.remove(tenantKey + ":" + moduleName);
        }
    }

    @Override
    public boolean isHaveWatchAuthority(Long userId, String tenantKey, String moduleName) {
        return granted.contains(tenantKey + ":" + moduleName);
    }
}
