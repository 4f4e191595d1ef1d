// Stand-in for the platform's base environment info service (deploy environment, purchased modules); not this product's code.
package com.zalmevel.common.baseserver.info;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Purchase checks stay in force: a tenant has bought (displays / pays for) no module until a call of
 * {@link #setPurchased} says so. The deploy environment comes from the settings (default "private").
 */
@Component
public class BaseEnvInfoService {

    @Value("${zalmevel.deploy.env:private}")
    private String deployEnv = "private";

    private final Map<String, Set<String>> purchased = new ConcurrentHashMap<>();

    public String getDeployEnv() {
        return deployEnv;
    }

    /** Records that the tenant has (or has not) bought the module. */
    public void setPurchased(String tenantKey, String module, boolean bought) {
        Set<String> modules = purchased.computeIfAbsent(tenantKey, k -> ConcurrentHashMap.newKeySet());
        if (bought) {
            modules.add(module);
        } else {
            modules.remove(module);
        }
    }

    public List<String> listDisplayModules(String tenantKey) {
        return new ArrayList<>(purchased.getOrDefault(tenantKey, ConcurrentHashMap.newKeySet()));
    }

    public boolean checkDisplayModule(String module, String tenantKey) {
        return purchased.getOrDefault(tenantKey, ConcurrentHashMap.newKeySet()).contains(module);
    }

    public boolean isPayModule(String module, String tenantKey) {
        return checkDisplayModule(module, tenantKey);
    }
}
