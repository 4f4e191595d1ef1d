/*
 * Reads two comma-separated tenant key properties and decides whether a given tenant key is in
 * them. isPartTimeDeploy normalizes the key and checks it against getPartTimeTenantKeys. That
 * method prefers the parttime.tenantkeys list and falls back to the deploy list only when the
 * first is none or blank.
 */
package com.zalmevel.workflow.common.util.nodeoperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WfUsePartTimeTenantKeyUtil {

    @Value("${weaver.workflow.parttime.deploy.tenantkeys:none}")
    private String usePartTimeTenantKeys;


    @Value("${weaver.workflow.parttime.tenantkeys:none}")
    private String partTimeTenantKeys;

    public boolean isPartTimeDeploy(String tenantKey) {
        // A null or blank key is never treated as a part-time tenant.
        if (tenantKey == null || tenantKey.trim().equals("")) {
            return false;
        }
        List<String> list = getPartTimeTenantKeys();
        // The key is lowercased and trimmed to match the normalized list, so " T2 " matches a
        // configured "t1,T2".
        return list.contains(tenantKey.toLowerCase().trim());
    }

    public List<String> getPartTimeTenantKeys() {
        if (partTimeTenantKeys != null) {
            // Both fields are lowercased and trimmed in place, so each call rewrites the stored
            // value with its normalized form.
            partTimeTenantKeys = partTimeTenantKeys.toLowerCase().trim();
            if (!"none".equals(partTimeTenantKeys) && !"".equals(partTimeTenantKeys)) {
                return Arrays.asList(partTimeTenantKeys.split(","));
            } else {
                if (this.usePartTimeTenantKeys != null) {
                    usePartTimeTenantKeys = usePartTimeTenantKeys.toLowerCase().trim();
                    if (!"none".equals(usePartTimeTenantKeys) && !"".equals(usePartTimeTenantKeys)) {
                        return Arrays.asList(usePartTimeTenantKeys.split(","));
                    }
                }
            }
        }

        // When both properties keep their none default, an empty mutable list is returned.
        return new ArrayList<>();
    }
}
