/*
 * Extends WeappCompEntity with two string settings, bridgeService and dimension, that are stored
 * and returned exactly as given.
 */
package com.zalmevel.workflow.common.entity.list.plugin;

import com.zalmevel.workflow.common.entity.component.WeappCompEntity;

import java.io.Serializable;

/**
 * <p>流程待办已办等列表插件业务配置</p>
 *
 */
public class RequestListPluginConfig extends WeappCompEntity implements Serializable {

    /**
     * 业务服务java全类名
     */
    private String bridgeService;
    /**
     * 对应流程类型
     */
    private String dimension;

    /**
     * Returns the class name exactly as set; nothing here checks that it names a loadable class.
     */
    public String getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(String bridgeService) {
        this.bridgeService = bridgeService;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }
}
