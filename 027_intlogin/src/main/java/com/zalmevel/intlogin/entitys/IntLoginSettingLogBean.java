/*
 * Holds one integrated-login application setting as a snapshot for operation logs: name, ordering,
 * icons, login mode, entrance and network URLs, mobile access and download URLs, who it applies
 * to, and encoding options. Unlike the table-mapped sibling beans it has no MyBatis-Plus table
 * annotation, so it only describes a shape for Swagger and callers. Every field is reached only
 * through its plain getter and setter. No method validates, converts or links fields, so any
 * consistency between them, for example between a URL and its type, must be kept by the code that
 * fills the bean.
 */
package com.zalmevel.intlogin.entitys;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The Swagger model name is the only type-level metadata; there is no base class, so unlike the
 * parameter beans it inherits no fields.
 */
@ApiModel("集成登录操作日志对象")
public class IntLoginSettingLogBean {
    @ApiModelProperty("应用标识")
    private String appId;

    @ApiModelProperty("名称")
    private String appName;

    /**
     * Kept as a String rather than a number, so nothing here checks that it parses as an integer.
     */
    @ApiModelProperty("显示顺序")
    private String showOrder;

    @ApiModelProperty("图标方式")
    private String iconType;

    /**
     * Declared as Object, so either icon can hold any value type; callers must know what they
     * stored to cast it back.
     */
    @ApiModelProperty("图标1")
    private Object icon1;

    @ApiModelProperty("图标2")
    private Object icon2;

    /**
     * As a primitive int it defaults to 0 when never set, and 0 cannot be told apart from an
     * explicit 0.
     */
    @ApiModelProperty("套件类型")
    private int appSuiteId;

    @ApiModelProperty("登录模式")
    private String loginType;

    @ApiModelProperty("请求方式")
    private String requestMethod;

    @ApiModelProperty("集成登录地址")
    private String entranceUrl;

    /**
     * Also a primitive int, so an unset bean reports 0 here.
     */
    @ApiModelProperty("内外网自动登录")
    private int autoLogin;

    @ApiModelProperty("内网地址")
    private String interUrl;

    @ApiModelProperty("外网地址")
    private String outerUrl;

    @ApiModelProperty("应用访问地址（Android）")
    private String appAccessUrlAndroid;

    @ApiModelProperty("应用下载地址（Android）")
    private String appDownloadUrlAndroid;

    @ApiModelProperty("应用访问地址（IOS）")
    private String appAccessUrlIos;

    @ApiModelProperty("应用下载地址（IOS）")
    private String appDownloadUrlIos;

    @ApiModelProperty("第三方系统名称")
    private String thirdName;

    @ApiModelProperty("适用对象")
    private String authObj;

    @ApiModelProperty("适用对象类型")
    private String authObjType;

    @ApiModelProperty("启用编码")
    private String urlEncode;

    @ApiModelProperty("登录系统编码")
    private String urlCharset;

    @ApiModelProperty("所属机构")
    private String dataScopeId;

    @ApiModelProperty("单点自定义类")
    private String intloginClass;

    @ApiModelProperty("关联ESB动作流ID")
    private String esbId;

    @ApiModelProperty("外网地址类型")
    private String outerUrlType;

    @ApiModelProperty("内网地址类型")
    private String interUrlType;


    /**
     * Returns the stored reference as is; null comes back if the setter was never called.
     */
    public String getIntloginClass() {
        return intloginClass;
    }

    public void setIntloginClass(String intloginClass) {
        this.intloginClass = intloginClass;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    /**
     * Hands back the same object that was set, so changes made to it through this reference also
     * show in the bean.
     */
    public Object getIcon1() {
        return icon1;
    }

    /**
     * Accepts any object, including null, with no type check.
     */
    public void setIcon1(Object icon1) {
        this.icon1 = icon1;
    }

    public Object getIcon2() {
        return icon2;
    }

    public void setIcon2(Object icon2) {
        this.icon2 = icon2;
    }

    /**
     * Never returns null; an unset value reads as 0.
     */
    public int getAppSuiteId() {
        return appSuiteId;
    }

    public void setAppSuiteId(int appSuiteId) {
        this.appSuiteId = appSuiteId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    /**
     * Stores the value as given; no check limits it to particular request method names.
     */
    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getEntranceUrl() {
        return entranceUrl;
    }

    public void setEntranceUrl(String entranceUrl) {
        this.entranceUrl = entranceUrl;
    }

    public String getInterUrl() {
        return interUrl;
    }

    public void setInterUrl(String interUrl) {
        this.interUrl = interUrl;
    }

    public String getOuterUrl() {
        return outerUrl;
    }

    public void setOuterUrl(String outerUrl) {
        this.outerUrl = outerUrl;
    }

    public String getAppAccessUrlAndroid() {
        return appAccessUrlAndroid;
    }

    public void setAppAccessUrlAndroid(String appAccessUrlAndroid) {
        this.appAccessUrlAndroid = appAccessUrlAndroid;
    }

    public String getAppDownloadUrlAndroid() {
        return appDownloadUrlAndroid;
    }

    public void setAppDownloadUrlAndroid(String appDownloadUrlAndroid) {
        this.appDownloadUrlAndroid = appDownloadUrlAndroid;
    }

    public String getAppAccessUrlIos() {
        return appAccessUrlIos;
    }

    public void setAppAccessUrlIos(String appAccessUrlIos) {
        this.appAccessUrlIos = appAccessUrlIos;
    }

    public String getAppDownloadUrlIos() {
        return appDownloadUrlIos;
    }

    public void setAppDownloadUrlIos(String appDownloadUrlIos) {
        this.appDownloadUrlIos = appDownloadUrlIos;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getAuthObj() {
        return authObj;
    }

    public void setAuthObj(String authObj) {
        this.authObj = authObj;
    }

    public String getAuthObjType() {
        return authObjType;
    }

    public void setAuthObjType(String authObjType) {
        this.authObjType = authObjType;
    }

    public String getUrlEncode() {
        return urlEncode;
    }

    public void setUrlEncode(String urlEncode) {
        this.urlEncode = urlEncode;
    }

    public String getUrlCharset() {
        return urlCharset;
    }

    public void setUrlCharset(String urlCharset) {
        this.urlCharset = urlCharset;
    }

    public String getDataScopeId() {
        return dataScopeId;
    }

    public void setDataScopeId(String dataScopeId) {
        this.dataScopeId = dataScopeId;
    }

    /**
     * Returns the primitive default 0 when no value was set.
     */
    public int getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getEsbId() {
        return esbId;
    }

    public void setEsbId(String esbId) {
        this.esbId = esbId;
    }

    /**
     * The URL type fields are independent of the URL fields; setting one does not change or check
     * the other.
     */
    public String getOuterUrlType() {
        return outerUrlType;
    }

    public void setOuterUrlType(String outerUrlType) {
        this.outerUrlType = outerUrlType;
    }

    public String getInterUrlType() {
        return interUrlType;
    }

    public void setInterUrlType(String interUrlType) {
        this.interUrlType = interUrlType;
    }
}
