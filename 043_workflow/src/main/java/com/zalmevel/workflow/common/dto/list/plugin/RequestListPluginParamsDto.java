/*
 * Holds the plugin bean name and the list dimension for a request list plugin call. It is the same
 * pair as the operation plugin params, but without row data.
 */
package com.zalmevel.workflow.common.dto.list.plugin;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form depends on the JVM-computed default,
 * which changes whenever the fields change.
 */
public class RequestListPluginParamsDto implements Serializable {
    /**
     * 对应插件的bean
     */
    private String bridgeService;
    /**
     * 对应的纬度
     */
    private RequestListDimensionEnum dimension;

    public RequestListPluginParamsDto() {
    }

    public RequestListPluginParamsDto(String bridgeService, RequestListDimensionEnum dimension) {
        this.bridgeService = bridgeService;
        this.dimension = dimension;
    }

    public String getBridgeService() {
        return bridgeService;
    }

    public void setBridgeService(String bridgeService) {
        this.bridgeService = bridgeService;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }
}
