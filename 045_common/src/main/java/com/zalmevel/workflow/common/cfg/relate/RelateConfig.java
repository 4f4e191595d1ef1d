/*
 * Static holder for the relate extension point. getRelateService returns whatever RelateService
 * was registered through registCustomConfig, and a default manager can be fetched lazily as a
 * Spring proxy bean.
 */
package com.zalmevel.workflow.common.cfg.relate;

import com.zalmevel.workflow.common.cfg.relate.service.RelateService;
import com.zalmevel.workflow.common.cfg.relate.service.RelateServiceManager;
import com.zalmevel.workflow.common.cfg.relate.service.impl.WeaRelateServiceManagerImpl;
import com.zalmevel.workflow.common.util.SpringBeanUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description： 数据关联扩展点
 */
public class RelateConfig {
    private static Logger logger = LoggerFactory.getLogger(RelateConfig.class);
    /**
     * 流程关联扩展接口默认配置类
     */
    private static RelateServiceManager defaultServiceManager;

    /**
     * 其他常见的流程关联扩展接口
     */
    private static RelateService relateService;


    // 流程关联配置扩展接口
    public static RelateService getRelateService() {
        return relateService;
    }

    /**
     * The bean is looked up only while the cached field is null. If the lookup throws, the error
     * is logged and null is returned, and the next call tries the lookup again.
     */
    private static RelateServiceManager getDefaultManager() {
        if (defaultServiceManager == null) {
            try {
                defaultServiceManager = SpringBeanUtil.getProxyBean("com.zalmevel.workflow.common.cfg.relate.service.impl.WeaRelateServiceManagerImpl", WeaRelateServiceManagerImpl.class);
            } catch (Exception e) {
                logger.error("RelateConfig-getDefaultManager", e.toString());
            }
        }
        return defaultServiceManager;
    }

    /**
     * 由用户覆盖
     *
     * @param serviceManager — manager 必须是具体功能的实现类
     */
    protected static void registCustomConfig(RelateServiceManager serviceManager) {
        // Only the manager's service is kept, not the manager itself. Until this runs,
        // getRelateService returns null, and a null manager throws NullPointerException here.
        relateService = serviceManager.getRelateService();
    }

}
