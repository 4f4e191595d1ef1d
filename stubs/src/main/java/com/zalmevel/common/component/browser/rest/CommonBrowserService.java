// Stand-in for the platform's common browser (picker) data service; not this product's code.
package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Hands each param to the browser service of the module it names, where that module is in the program (072's
 * for "workflow/pathdef"), with the ids of its data ids; other params are answered from BrowserDataStore.
 */
@Service
public class CommonBrowserService {
    private static final Map<String, String> MODULE_SERVICES = Map.of("workflow/pathdef", "workflowPath_WfpBrowserRemoteRestImpl");

    @Autowired
    private ApplicationContext context;

    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> params) {
        Map<String, List<BrowserEntity>> result = new HashMap<>();
        for (BrowserParam p : params) {
            String service = MODULE_SERVICES.get(p.getModule());
            if (service == null || !context.containsBean(service)) {
                result.putAll(BrowserDataStore.query(List.of(p)));
                continue;
            }
            if (p.getIds() == null && p.getDataIds() != null) {
                p.setIds(p.getDataIds().stream().filter(id -> id.matches("-?\\d+")).map(Long::valueOf).collect(Collectors.toList()));
            }
            result.putAll(context.getBean(service, RemoteBrowserService.class).queryBrowserByParam(List.of(p)));
        }
        return result;
    }
}
