/*
 * Groups five Strings that tie an integrated-login application, by name and ID, to one parameter
 * name and value and to its setting ID. It has no annotations and no base class.
 */
package com.zalmevel.intlogin.entitys;

public class IntLognAccountBaseBean {

    /**集成登录应用名称*/
    private String appName;

    /**参数名*/
    private String paramName;

    /**集成登录应用id*/
    private String appId;

    /**参数值*/
    private String paramValue;

    /**配置id*/
    private String settingId;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Returned exactly as stored; null if never set.
     */
    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    /**
     * Held as a String, like settingId in IntLoginSettingParamBean.
     */
    public String getSettingId() {
        return settingId;
    }

    public void setSettingId(String settingId) {
        this.settingId = settingId;
    }
}
