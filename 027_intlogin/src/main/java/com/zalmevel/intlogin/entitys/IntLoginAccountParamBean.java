package com.zalmevel.intlogin.entitys;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 集成登录账号输入参数表: the value a user enters for one setting parameter.
 */
@TableName("il_account_param")
@ApiModel("集成登录账号参数表")
public class IntLoginAccountParamBean {

    /**参数配置id*/
    @ApiModelProperty("参数配置id")
    private String settingParamId;

    /**参数值*/
    @ApiModelProperty("参数值")
    private String paramValue;

    public String getSettingParamId() {
        return settingParamId;
    }

    public void setSettingParamId(String settingParamId) {
        this.settingParamId = settingParamId;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
