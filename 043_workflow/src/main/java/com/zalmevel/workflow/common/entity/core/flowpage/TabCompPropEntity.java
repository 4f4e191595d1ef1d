/*
 * Holds the front-end component settings for a tab: the module and component names for desktop and
 * mobile, whether the component renders on page entry or only when its tab is clicked, and
 * free-form custom parameters. The Swagger @ApiModelProperty notes repeat the field comments for
 * API documentation.
 */
package com.zalmevel.workflow.common.entity.core.flowpage;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * 组件属性
 *
 */
public class TabCompPropEntity implements Serializable {

    /**
     * 组件的前端模块名, 例如：@weapp/workflow
     */
    @ApiModelProperty("组件的前端模块名 例如：@weapp/workflow")
    private String appName;

    /**
     * 组件名
     */
    @ApiModelProperty("组件名")
    private String compName;

    /**
     * 是否前置加载，默认为否；前置加载：页面进入则渲染页签组件，非前置加载，点击Tab才触发渲染
     */
    @ApiModelProperty("是否前置加载，默认为否；前置加载：页面进入则渲染页签组件，非前置加载，点击Tab才触发渲染")
    private boolean frontLoad = false;

    /**
     * 移动组件的前端模块名，空则取pc配置
     */
    @ApiModelProperty("移动组件的前端模块名，空则取pc配置")
    private String appNameMobile;

    /**
     * 移动组件名，空则取pc配置
     */
    @ApiModelProperty("移动组件名，空则取pc配置")
    private String compNameMobile;

    /**
     * 组件其他自定义参数
     */
    @ApiModelProperty("组件其他自定义参数")
    private Map<String, Object> customParams;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public boolean isFrontLoad() {
        return frontLoad;
    }

    public void setFrontLoad(boolean frontLoad) {
        this.frontLoad = frontLoad;
    }

    /**
     * Returns the stored value unchanged; no fallback to appName happens here, so an unset mobile
     * module name comes back null. getCompNameMobile behaves the same way.
     */
    public String getAppNameMobile() {
        return appNameMobile;
    }

    public void setAppNameMobile(String appNameMobile) {
        this.appNameMobile = appNameMobile;
    }

    public String getCompNameMobile() {
        return compNameMobile;
    }

    public void setCompNameMobile(String compNameMobile) {
        this.compNameMobile = compNameMobile;
    }

    /**
     * Null unless a map has been set.
     */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }
}
