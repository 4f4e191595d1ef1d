/*
 * Looks up, once at class load, every Spring bean of WfcFreeNodeOtherSettingService and picks the
 * one whose name matches the current module. The static state depends on SpringBeanUtil already
 * holding a context when the class is first used. If it does not, both fields stay null for the
 * life of the class loader, getInstance returns null and getBeanObjMap returns an empty map.
 */
package com.zalmevel.workflow.core.factory.freenode;

import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.core.services.WfcFreeNodeOtherSettingService;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class WfcFreeNodeOtherSettingFactory {
    private static final Logger logger = LoggerFactory.getLogger(WfcFreeNodeOtherSettingFactory.class);
    private static Map<String, WfcFreeNodeOtherSettingService> beanObjMap;
    private static WfcFreeNodeOtherSettingService instance;

    private static final String BEAN_NAME_SUFFIX = "WfcFreeNodeOtherSettingService";

    static {
        ApplicationContext ioc = SpringBeanUtil.getContext();
        if (ioc == null) {
            logger.info("-----> WfcFreeNodeOtherSettingFactory ioc is null !!!!");
        } else {
            beanObjMap = ioc.getBeansOfType(WfcFreeNodeOtherSettingService.class);
            // The bean name is the module entity type name plus the suffix. For example, type ABC
            // gives "ABCWfcFreeNodeOtherSettingService". A missing bean leaves instance null.
            String moduleBeanName = ModuleUtil.getModuleType().getEntityType().name() + BEAN_NAME_SUFFIX;
            instance = beanObjMap.get(moduleBeanName);
        }
    }

    public static WfcFreeNodeOtherSettingService getInstance() {
        return instance;
    }

    /**
     * When the context was missing, each call returns a fresh empty HashMap, so entries written to
     * it are lost. Otherwise it returns the map from getBeansOfType itself.
     */
    public static Map<String, WfcFreeNodeOtherSettingService> getBeanObjMap() {
        return Optional.ofNullable(beanObjMap).orElse(new HashMap<String, WfcFreeNodeOtherSettingService>());
    }
}
