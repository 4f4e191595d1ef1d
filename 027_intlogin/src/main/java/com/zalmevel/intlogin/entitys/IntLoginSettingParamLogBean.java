/*
 * Carries a parameter of an integrated-login setting for logging. It has the same names and types
 * as the matching fields of IntLoginSettingParamBean, but has no table mapping and no fields
 * excluded from persistence. The encryption, desensitization and second-auth flags are ordinary
 * fields here. Only isEncryptbyval carries an ElogTransform annotation.
 */
package com.zalmevel.intlogin.entitys;

import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * No TableName annotation, so this type maps to no table even though it extends IntLoginBaseBean.
 */
@ApiModel("集成登录参数配置表")
public class IntLoginSettingParamLogBean extends IntLoginBaseBean {
    /**配置id*/
    @ApiModelProperty("配置id")
    private String settingId;

    /**参数名*/
    @ApiModelProperty("参数名")
    private String paramName;

    /**参数类型id*/
    @ApiModelProperty("参数类型id")
    private String paramTypeId;

    /**参数值*/
    @ApiModelProperty("参数值")
    private String paramValue;

    /**备注*/
    @ApiModelProperty("备注")
    private String remark;

    /** 是否为表达式参数*/
    @ApiModelProperty("是否为表达式参数")
    private String expressParam;

    /**数据库加密初始化*/
    @ApiModelProperty("数据库加密初始化")
    @ElogTransform( name = "数据库加密初始化", ignore = true)
    private int isEncryptbyval;

    /**数据库字段加密*/
    @ApiModelProperty("数据库字段加密")
    private String isEncrypt;

    /**脱敏显示*/
    @ApiModelProperty("脱敏显示")
    private String isDesensitization;

    /**二次身份校验*/
    @ApiModelProperty("二次身份校验")
    private String isSecondAuth;

    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamTypeId() {
        return paramTypeId;
    }

    public void setParamTypeId(String paramTypeId) {
        this.paramTypeId = paramTypeId;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExpressParam() {
        return expressParam;
    }

    public void setExpressParam(String expressParam) {
        this.expressParam = expressParam;
    }

    /**
     * The only primitive field here; an unset value reads as 0.
     */
    public int getIsEncryptbyval() {
        return isEncryptbyval;
    }

    public void setIsEncryptbyval(int isEncryptbyval) {
        this.isEncryptbyval = isEncryptbyval;
    }

    /**
     * Stored as plain text with no check on its values; the same holds for the desensitization and
     * second-auth flags.
     */
    public String getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(String isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getIsDesensitization() {
        return isDesensitization;
    }

    public void setIsDesensitization(String isDesensitization) {
        this.isDesensitization = isDesensitization;
    }

    public String getIsSecondAuth() {
        return isSecondAuth;
    }

    public void setIsSecondAuth(String isSecondAuth) {
        this.isSecondAuth = isSecondAuth;
    }
}
