// Stand-in for the platform HR service's organisation dimensions; not this product's code.
package com.zalmevel.common.hrm.service.virtual;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmCompanyVirtualComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import org.springframework.stereotype.Component;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class HrmCommonCompanyVirtualPlusService {

    /** The dimensions of the tenant as id/name maps (withAdmin: not used, the stored ones are listed). */
    public List<Map<String, String>> viewVirtualList(String tenantKey, boolean withAdmin) {
        return ComInfoCache.all(HrmCompanyVirtualComInfo.class).stream()
                .filter(v -> HrmOrgStore.sameTenant(v.getTenantKey(), tenantKey))
                .sorted(Comparator.comparing(HrmCompanyVirtualComInfo::getId))
                .map(v -> {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("id", String.valueOf(v.getId()));
                    m.put("name", v.getName());
                    return m;
                }).collect(Collectors.toList());
    }
}
