// Stand-in for the platform's search service (quick search availability); not this product's code.
package com.zalmevel.esearch.search.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Component;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Quick search is available only where it was switched on in this process (off by default). */
@Component
public class ESQuickSearchRemoteSearchRestStandIn implements ESQuickSearchRemoteSearchRest {
    private final Set<String> enabled = ConcurrentHashMap.newKeySet();

    public void setEnabled(String module, String tenantKey, boolean on) {
        if (on) enabled.add(module + "|" + tenantKey); else enabled.remove(module + "|" + tenantKey);
    }

    @Override
    public WeaResult<Boolean> quickSearchValidate(String module, String tenantKey) {
        return WeaResult.success(enabled.contains(module + "|" + tenantKey));
    }
}
