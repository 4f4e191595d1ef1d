/*
 * Finds the MarkSDKService bean for a module. On each call it asks the Spring context for every
 * bean of that type and compares each bean's getModuleType. The no-argument form matches the
 * current module from MarkModuleUtil, and the String form matches a named module. Both forms
 * overwrite the shared markModuleTypeObjectMap field, and both return null when nothing matches.
 */
package com.zalmevel.workflow.mark.factory.impl;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.mark.factory.MarkSDKServiceFactory;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.utils.MarkModuleUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class MarkSDKServiceFactoryImpl implements MarkSDKServiceFactory {
    private Map<String, MarkSDKService> markModuleTypeObjectMap = new HashMap<>();

    @Override
    public MarkSDKService getMarkSDKServiceFromFactory() {
        MarkSDKService markSDKService = null;
        markModuleTypeObjectMap = WorkflowSpringUtil.getContext().getBeansOfType(MarkSDKService.class);
        for (Map.Entry<String, MarkSDKService> entry : markModuleTypeObjectMap.entrySet()) {
            // The loop has no break, so when several beans report the module, the last one in
            // iteration order is returned.
            if (entry.getValue().getModuleType() == MarkModuleUtil.getMarkModuleType()) {
                markSDKService = entry.getValue();
            }
        }
        // With no match, a context holding exactly one MarkSDKService uses that bean anyway. With
        // two or more beans and no match, the result stays null.
        if (markSDKService == null && markModuleTypeObjectMap.size() == 1) {
            for (Map.Entry<String, MarkSDKService> entry : markModuleTypeObjectMap.entrySet()) {
                markSDKService = entry.getValue();
            }
        }
        return markSDKService;
    }

    @Override
    public MarkSDKService getMarkSDKServiceFromFactory(String markModule) {
        MarkSDKService markSDKService = null;
        List<String> resultModuleList = ModuleType.getAllModuleString();
        // Example: null, an empty string, or a name missing from ModuleType.getAllModuleString()
        // becomes "workflow" before the lookup.
        if(StringUtils.isEmpty(markModule) || !resultModuleList.contains(markModule)){
            markModule = "workflow";
        }
        ModuleType curModule = ModuleType.getModuleType(markModule);
        markModuleTypeObjectMap = WorkflowSpringUtil.getContext().getBeansOfType(MarkSDKService.class);
        for (Map.Entry<String, MarkSDKService> entry : markModuleTypeObjectMap.entrySet()) {
            if (entry.getValue().getModuleType() == curModule) {
                markSDKService = entry.getValue();
            }
        }
        return markSDKService;
    }
}
