/*
 * Checks through the injected watch service whether a user in a tenant may view a module's
 * records; the two-argument form takes the module from the current module type's entity type
 * before delegating.
 */
package com.zalmevel.workflow.engine.applyset.util.globalmeau;

import com.zalmevel.my.api.watch.sdk.MyWatchService;
import com.zalmevel.workflow.common.util.ModuleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MyWatchUtil {
    private static Logger logger = LoggerFactory.getLogger(MyWatchUtil.class);
    @Autowired
    private MyWatchService myWatchService;

    /**
     * 是否有查阅的权限/模块是否开启
     */
    public boolean isHaveWatchAuthority(long userId, String tenantKey) {
        // The module key is the enum constant name of the current entity type.
        return isHaveWatchAuthority(userId, tenantKey, ModuleUtil.getModuleType().getEntityType().name());
    }

    public boolean isHaveWatchAuthority(long userId, String tenantKey, String module) {
        // Starts as false, so any exception from the service yields false, the same result as a
        // denial.
        boolean result = false;
        try {
            // ebuilder 模块在查阅服务中对应 ebuilderform
            if ("ebuilder".equals(module)) {
                module = "ebuilderform";
            }
            result = myWatchService.isHaveWatchAuthority(userId, tenantKey, module);
        } catch (Exception e) {
            // Failures are only logged, never rethrown to callers.
            logger.error("Exception", e);
        }
        return result;
    }

}
