/*
 * Holds one shared AssetsService, taken from whichever AssetsServiceManager is passed to
 * registCustomConfig, and hands it out through getAssetsService. A second path looks up the Spring
 * bean WeaAssetsServiceManagerImpl by class name and caches it.
 */
package com.zalmevel.workflow.common.cfg.assets;

import com.zalmevel.workflow.common.cfg.assets.service.AssetsService;
import com.zalmevel.workflow.common.cfg.assets.service.AssetsServiceManager;
import com.zalmevel.workflow.common.cfg.assets.service.impl.WeaAssetsServiceManagerImpl;
import com.zalmevel.workflow.common.util.SpringBeanUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssetsConfig {

    private static Logger logger = LoggerFactory.getLogger(AssetsConfig.class);

    /**
     * Cached by getDefaultManager. It stays null while the lookup fails, so each later call tries
     * the lookup again.
     */
    private static AssetsServiceManager defaultServiceManager;
    /**
     * Null until registCustomConfig runs, and each later registration replaces it.
     */
    private static AssetsService assetsService;

    public static AssetsService getAssetsService() {
        return assetsService;
    }

    /**
     * 获取默认的自定义service管理器
     */
    private static AssetsServiceManager getDefaultManager(){
        if(defaultServiceManager == null){
            try {
                defaultServiceManager = SpringBeanUtil.getProxyBean("com.zalmevel.workflow.common.cfg.assets.service.impl.WeaAssetsServiceManagerImpl",WeaAssetsServiceManagerImpl.class);
            }catch (Exception e){
                logger.error("AssetsConfig-getDefaultManager",e.toString());
            }
        }
        return defaultServiceManager;
    }

    protected static void registCustomConfig(AssetsServiceManager serviceManager){
        // A null serviceManager throws NullPointerException here.
        assetsService = serviceManager.getAssetsService();
    }
}
