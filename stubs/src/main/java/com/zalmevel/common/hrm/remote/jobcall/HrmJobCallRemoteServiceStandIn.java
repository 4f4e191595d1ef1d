// Stand-in for the HR service's job calls (job titles); not this product's code.
package com.zalmevel.common.hrm.remote.jobcall;

import com.zalmevel.common.hrm.dto.jobcall.HrmJobCallParam;
import com.zalmevel.common.hrm.entity.BrowserDataDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the job calls of each tenant (id -> name) in memory. */
@Service
public class HrmJobCallRemoteServiceStandIn implements HrmJobCallRemoteService {

    private final Map<String, String> names = new ConcurrentHashMap<>();

    public void putJobCall(String tenantKey, long id, String name) {
        names.put(tenantKey + "|" + id, name);
    }

    @Override
    public List<BrowserDataDto> getJobCallBrowserByIds(HrmJobCallParam param) {
        List<BrowserDataDto> result = new ArrayList<>();
        if (param == null || param.getIds() == null) {
            return result;
        }
        for (Long id : param.getIds()) {
            String name = names.get(param.getTenantKey() + "|" + id);
            if (name != null) {
                BrowserDataDto dto = new BrowserDataDto();
                dto.setId(String.valueOf(id));
                dto.setName(name);
                dto.setTenantKey(param.getTenantKey());
                result.add(dto);
            }
        }
        return result;
    }
}
