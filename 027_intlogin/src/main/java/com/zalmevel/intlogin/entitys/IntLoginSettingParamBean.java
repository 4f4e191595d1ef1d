/*
 * Maps rows of the il_setting_param table: each row is one named parameter of an integrated-login
 * setting, with its type, value, remark, ordering, batch number and flags. Fields marked with
 * TableField(exist = false), namely the encryption, desensitization and second-auth flags,
 * enableStatus and encryptSetting, are not table columns. They are carried only in memory beside
 * the stored parameter. Common fields come from IntLoginBaseBean, and all members are plain
 * getters and setters.
 */
package com.zalmevel.intlogin.entitys;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 集成登录参数配置表
 */
@TableName("il_setting_param")
@ApiModel("集成登录参数配置表")
public class IntLoginSettingParamBean extends IntLoginBaseBean {
    /**配置id*/
    @ApiModelProperty("配置id")
    @ElogTransform( name = "配置id", ignore = true)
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

    /**是否预设套件参数*/
    @ApiModelProperty("是否预设套件参数")
    private int defaultParams;

    /**转换规则类*/
    @ApiModelProperty("转换规则类")
    private String transclass;

    /** 是否为表达式参数*/
    @ApiModelProperty("是否为表达式参数")
    private String expressParam;

    /**参数规则选项id*/
    @ApiModelProperty("参数规则选项id")
    private int optionsId;

    /**预设套件参数id*/
    @ApiModelProperty("预设套件参数id")
    private String suiteParamId;

    /**参数批次号*/
    @ApiModelProperty("参数批次号")
    private int batchNum;

    /**数据库加密初始化*/
    @ApiModelProperty("数据库加密初始化")
    @ElogTransform( name = "数据库加密初始化", ignore = true)
    private int isEncryptbyval;

    /**排序*/
    @ApiModelProperty("排序")
    private int sort;

    /**数据库字段加密*/
    @TableField(exist = false)
    @ApiModelProperty("数据库字段加密")
    private String isEncrypt;

    /**脱敏显示*/
    @TableField(exist = false)
    @ApiModelProperty("脱敏显示")
    private String isDesensitization;

    /**二次身份校验*/
    @TableField(exist = false)
    @ApiModelProperty("二次身份校验")
    private String isSecondAuth;

    /**
     * Not a column and has no Javadoc; the ElogTransform annotation here, as on settingId and
     * isEncryptbyval, sets ignore = true.
     */
    @TableField(exist = false)
    @ElogTransform( name = "安全中心开启数据库字段加密", ignore = true)
    @ApiModelProperty("安全中心开启数据库字段加密")
    private String enableStatus;

    /**
     * An attached IntLoginEncryptInfoBean object held only in memory; it has no Swagger
     * annotation, so it carries no ApiModelProperty description.
     */
    @TableField(exist = false)
    private IntLoginEncryptInfoBean encryptSetting;

    /**是否为ESB输入参数*/
    @ApiModelProperty("是否为ESB输入参数")
    private String isEsbin;

    /**是否为内网地址*/
    @ApiModelProperty("是否为内网地址")
    private String isInterUrl;

    /**是否为外网地址*/
    @ApiModelProperty("是否为外网地址")
    private String isOuterUrl;

    /**
     * Returned as a String here, while IntLoginSettingNetRangeBean holds a setting ID as an int,
     * so callers linking the two must convert.
     */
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

    /**
     * A primitive int flag; unset reads as 0, so 0 cannot be told apart from an explicit value.
     */
    public int getDefaultParams() {
        return defaultParams;
    }

    public void setDefaultParams(int defaultParams) {
        this.defaultParams = defaultParams;
    }

    public String getTransclass() {
        return transclass;
    }

    public void setTransclass(String transclass) {
        this.transclass = transclass;
    }

    /**
     * Returns the same object that was set, or null if none was; edits through it change this
     * bean's view.
     */
    public IntLoginEncryptInfoBean getEncryptSetting() {
        return encryptSetting;
    }

    public void setEncryptSetting(IntLoginEncryptInfoBean encryptSetting) {
        this.encryptSetting = encryptSetting;
    }

    public String getExpressParam() {
        return expressParam;
    }

    public void setExpressParam(String expressParam) {
        this.expressParam = expressParam;
    }

    /**
     * Unset reads as 0.
     */
    public int getOptionsId() {
        return optionsId;
    }

    public void setOptionsId(int optionsId) {
        this.optionsId = optionsId;
    }

    public String getSuiteParamId() {
        return suiteParamId;
    }

    public void setSuiteParamId(String suiteParamId) {
        this.suiteParamId = suiteParamId;
    }

    /**
     * Unset reads as 0.
     */
    public int getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(int batchNum) {
        this.batchNum = batchNum;
    }

    /**
     * Unset reads as 0, so unsorted entries all share the value 0.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * These three flags are Strings, unlike the int isEncryptbyval beside them, so callers must
     * compare them as text.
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

    public int getIsEncryptbyval() {
        return isEncryptbyval;
    }

    public void setIsEncryptbyval(int isEncryptbyval) {
        this.isEncryptbyval = isEncryptbyval;
    }

    public String getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(String enableStatus) {
        this.enableStatus = enableStatus;
    }

    public String getIsEsbin() {
        return isEsbin;
    }

    public void setIsEsbin(String isEsbin) {
        this.isEsbin = isEsbin;
    }

    public String getIsInterUrl() {
        return isInterUrl;
    }

    public void setIsInterUrl(String isInterUrl) {
        this.isInterUrl = isInterUrl;
    }

    public String getIsOuterUrl() {
        return isOuterUrl;
    }

    public void setIsOuterUrl(String isOuterUrl) {
        this.isOuterUrl = isOuterUrl;
    }
}
