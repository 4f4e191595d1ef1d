/*
 * Serializable holder that pairs a front-end bridge service name with a plugin entity; the
 * deprecated accessors touch no field, so only getBridgePlugin and setBridgePlugin read or write
 * the plugin.
 */
package com.zalmevel.workflow.common.entity.bridge;

import com.zalmevel.workflow.common.entity.component.WeappCompEntity;

import java.io.Serializable;

/**
 * 前台模式下对应插件信息
 */
public class FrontPluginInfo implements Serializable {

    // 桥接前台插件的前端名
    private String bridgeService;

    // 插件实体信息
    private WeappCompEntity bridgePlugin;


    /**
     * 已废弃，始终返回null
     */
    @Deprecated
    public WeappCompEntity getWeappCompEntity() { return null; }

    /**
     * 已废弃，不做任何处理
     */
    @Deprecated
    public void setWeappCompEntity(WeappCompEntity weappCompEntity) { }


    public String getBridgeService() { return bridgeService; }

    public void setBridgeService(String bridgeService) { this.bridgeService = bridgeService; }

    /**
     * Returns null until setBridgePlugin has been called.
     */
    public WeappCompEntity getBridgePlugin() { return bridgePlugin; }

    public void setBridgePlugin(WeappCompEntity bridgePlugin) { this.bridgePlugin = bridgePlugin; }
}
