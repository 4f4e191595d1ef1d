/*
 * Describes a custom front-end component by its module name and component name for PC, with
 * optional mobile overrides and a free-form parameter map. The mobile getters fall back to the PC
 * values, so callers read one effective value.
 */
package com.zalmevel.workflow.common.entity.formdef.external;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

@ApiModel("自定义组件基础参数")
public class WfCustomCompPropEntity implements Serializable {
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

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }

    public String getCompName() { return compName; }
    public void setCompName(String compName) { this.compName = compName; }

    /**
     * A null or empty override yields appName: with appName "a" and appNameMobile "", it returns
     * "a"; if both are null, it returns null.
     */
    public String getAppNameMobile() {
        if (null == appNameMobile || "".equals(appNameMobile)) {
            return this.appName;
        }
        return appNameMobile;
    }
    public void setAppNameMobile(String appNameMobile) { this.appNameMobile = appNameMobile; }

    /**
     * Same fallback rule as the module name, applied to compName; a whitespace-only override is
     * not treated as empty and is returned unchanged.
     */
    public String getCompNameMobile() {
        if (null == compNameMobile || "".equals(compNameMobile)) {
            return this.compName;
        }
        return compNameMobile;
    }
    public void setCompNameMobile(String compNameMobile) { this.compNameMobile = compNameMobile; }

    /**
     * Hands back the stored map itself, so changes made by the caller show up in this object.
     */
    public Map<String, Object> getCustomCompParams() { return customCompParams; }
    public void setCustomCompParams(Map<String, Object> customCompParams) { this.customCompParams = customCompParams; }
}
