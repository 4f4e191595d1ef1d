/*
 * Serializable settings for an optional ecode front-end component: an enable flag plus app id and
 * path values for PC and for mobile, with plain accessors.
 */
package com.zalmevel.workflow.common.entity.component;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * @description: Ecode组件相关
 */
public class ECodeCompEntity implements Serializable {


    /**
     * Defaults to false, so a new instance stays off until setEnableEcode(true) is called.
     */
    @ApiModelProperty("是否对接ecode组件")
    private boolean enableEcode = false;

    @ApiModelProperty("ecode组件对应appId，用于ecodesdk.asyncImport参数一")
    private String ecodeAppId;

    @ApiModelProperty("ecode组件对应路径，，用于ecodesdk.asyncImport参数二")
    private String ecodePath;

    /**
     * The getters for both mobile fields return the stored value as is, null or empty included.
     * Here the caller must fall back to the PC values, unlike the mobile getters in
     * WeappCompEntity.
     */
    @ApiModelProperty("移动端，为空则取pc配置")
    private String ecodeAppIdMobile;

    @ApiModelProperty("移动端，为空则取pc配置")
    private String ecodePathMobile;

    public boolean isEnableEcode() {
        return enableEcode;
    }

    public void setEnableEcode(boolean enableEcode) {
        this.enableEcode = enableEcode;
    }

    public String getEcodeAppId() {
        return ecodeAppId;
    }

    public void setEcodeAppId(String ecodeAppId) {
        this.ecodeAppId = ecodeAppId;
    }

    public String getEcodePath() {
        return ecodePath;
    }

    public void setEcodePath(String ecodePath) {
        this.ecodePath = ecodePath;
    }

    public String getEcodeAppIdMobile() {
        return ecodeAppIdMobile;
    }

    public void setEcodeAppIdMobile(String ecodeAppIdMobile) {
        this.ecodeAppIdMobile = ecodeAppIdMobile;
    }

    public String getEcodePathMobile() {
        return ecodePathMobile;
    }

    public void setEcodePathMobile(String ecodePathMobile) {
        this.ecodePathMobile = ecodePathMobile;
    }
}
