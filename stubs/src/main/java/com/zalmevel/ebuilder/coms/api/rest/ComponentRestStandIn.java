// Stand-in for the platform's ebuilder component service (configurations in memory); not this product's code.
package com.zalmevel.ebuilder.coms.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Component configurations by id, kept in this process. */
@Component
public class ComponentRestStandIn implements ComponentRest {
    private final Map<String, Map<String, Object>> configs = new ConcurrentHashMap<>();

    public void putComponentConfig(String compId, Map<String, Object> config) {
        configs.put(compId, config);
    }

    @Override
    public WeaResult<Object> getComponentConfigById(String compId) {
        return WeaResult.success(compId == null ? null : configs.get(compId));
    }
}
