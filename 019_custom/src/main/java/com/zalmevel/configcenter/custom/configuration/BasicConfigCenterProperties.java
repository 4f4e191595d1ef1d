package com.zalmevel.configcenter.custom.configuration;

/**
 * 外部配置中心配置的公共部分：配置名
 */
public class BasicConfigCenterProperties {

    /**
     * 配置名
     */
    private String dataId;

    public BasicConfigCenterProperties(String dataId) {
        this.dataId = dataId;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(final String dataId) {
        this.dataId = dataId;
    }
}
