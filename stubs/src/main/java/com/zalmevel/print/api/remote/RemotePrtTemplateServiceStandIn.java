// Stand-in for the print service's template RPC service (kept in this process); not this product's code.
package com.zalmevel.print.api.remote;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.print.api.bean.CopyTemplateConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the template copy settings of each workflow in memory. */
@Service
public class RemotePrtTemplateServiceStandIn implements RemotePrtTemplateService {

    private final Map<String, CopyTemplateConfig> configs = new ConcurrentHashMap<>();

    public void putTemplateSaveAsConfig(Long workflowId, ModuleSource moduleSource, CopyTemplateConfig config) {
        configs.put(workflowId + ":" + moduleSource, config);
    }

    @Override
    public CopyTemplateConfig findTemplateSaveAsConfig(Long workflowId, ModuleSource moduleSource, SimpleEmployee employee) {
        return configs.get(workflowId + ":" + moduleSource);
    }
}
