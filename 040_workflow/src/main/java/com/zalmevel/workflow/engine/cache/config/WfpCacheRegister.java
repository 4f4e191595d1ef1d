/*
 * Registers this module's cache with the shared BaseCache once Spring has injected its
 * dependencies. The module key comes from WfpModuleCacheKey.getModuleCacheKey(), and the runtime
 * class of this bean is what gets stored against it.
 */
package com.zalmevel.workflow.engine.cache.config;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.base.ModuleCacheInterface;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 该类会在系统启动后自动运行，将本模块的缓存注册到对应的容器中
 */
@SuppressWarnings("rawtypes")
@Component
public class WfpCacheRegister implements ModuleCacheInterface {

    @Autowired
    private BaseCache baseCache;

    /**
     * 注册该模块的缓存，也就是将这个类型信息放入维护模块信息的map中. 前提条件是对应WfpModuleCacheKey类中有定义本模块的缓存
     * 
     * @throws IllegalAccessException
     */
    @PostConstruct
    public void register() throws IllegalAccessException {
        // Runs once after injection, so baseCache is already set; any exception thrown here fails
        // creation of this bean.
        baseCache.register(WfpModuleCacheKey.getModuleCacheKey(), this.getClass());
    }
}
