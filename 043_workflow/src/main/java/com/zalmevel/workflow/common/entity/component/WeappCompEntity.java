/*
 * Extends the ecode settings with a front-end module name, a component name, mobile variants of
 * both and a map of extra component parameters. The setter adds a leading @ to a non-null module
 * name that lacks one. The mobile getters fall back to the PC values, and both append methods
 * merge into one map that is created on first use.
 */
package com.zalmevel.workflow.common.entity.component;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WeappCompEntity extends ECodeCompEntity implements Serializable {

    @ApiModelProperty("组件的前端模块名 例如：@weapp/workflow")
    private String appName;

    @ApiModelProperty("组件名")
    private String compName;

    @ApiModelProperty("移动组件的前端模块名，空则取pc配置")
    private String appNameMobile;

    @ApiModelProperty("移动组件名，空则取pc配置")
    private String compNameMobile;

    @ApiModelProperty("组件其他参数")
    private Map<String, Object> customCompParams;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        // 设置模块是拼接上@前缀。
        if (appName != null && !appName.startsWith("@")) {
            appName = "@" + appName;
        }
        this.appName = appName;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getAppNameMobile() {
        // Returns appNameMobile only when it is non-null and not empty; a string of spaces still
        // counts as set.
        return null != appNameMobile && !"".equals(appNameMobile) ? appNameMobile : appName;
    }

    public void setAppNameMobile(String appNameMobile) {
        this.appNameMobile = appNameMobile;
    }

    public String getCompNameMobile() {
        return null != compNameMobile && !"".equals(compNameMobile) ? compNameMobile : compName;
    }

    public void setCompNameMobile(String compNameMobile) {
        this.compNameMobile = compNameMobile;
    }

    public Map<String, Object> getCustomCompParams() {
        return customCompParams;
    }

    /**
     * Stores the caller's map reference itself, so later appends change that same map.
     */
    public void setCustomCompParams(Map<String, Object> customCompParams) {
        this.customCompParams = customCompParams;
    }

    /**
     * Creates the map even when compParams is null; putAll overwrites the values of keys already
     * present.
     */
    public void appendCustomCompParams(Map<String,Object> compParams){
        if(customCompParams == null){
            customCompParams = new HashMap<>();
        }
        if(compParams != null){
            customCompParams.putAll(compParams);
        }
    }

    public void appendCustomCompParams(String key,Object value){
        if(customCompParams == null){
            customCompParams = new HashMap<>();
        }
        customCompParams.put(key,value);
    }
}
