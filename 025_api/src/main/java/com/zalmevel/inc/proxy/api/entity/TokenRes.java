/*
 * Carries the result of a token request: the token and app key, team, user and employee IDs, API,
 * upload and download addresses, proxy flags, tenant keys and a deployment mode. Most setters
 * return this so a response can be filled in one chain, while setAppType returns nothing and must
 * be called on its own. Numeric and boolean fields are primitives, so an unset ID reads 0 and
 * proxy reads false rather than null. No field carries a string serializer, so the long IDs are
 * written to JSON as plain numbers.
 */
package com.zalmevel.inc.proxy.api.entity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class TokenRes implements Serializable {
    /**
     * Version ID checked by Java serialization; altering it breaks reading of instances serialized
     * before the change.
     */
    private static final long serialVersionUID = 3752627980581099659L;

    @ApiModelProperty(name = "token", dataType = "String", value = "发票云token")
    private String token;

    @ApiModelProperty(name = "appKey", dataType = "String", value = "发票云appKey")
    private String appKey;

    @ApiModelProperty(name = "appType", dataType = "int", value = "应用类型")
    private int appType;

    /**
     * Primitive long: 0 stands both for a missing team and for an explicit 0, so callers cannot
     * test for absence.
     */
    @ApiModelProperty(name = "cid", dataType = "long", value = "发票云团队cid")
    private long cid;

    @ApiModelProperty(name = "userId", dataType = "long", value = "用户ID")
    private long userId;

    @ApiModelProperty(name = "apiUrl", dataType = "String", value = "发票云api地址")
    private String apiUrl;

    @ApiModelProperty(name = "upUrl", dataType = "String", value = "上传地址")
    private String upUrl;

    @ApiModelProperty(name = "dlUrl", dataType = "String", value = "下载地址")
    private String dlUrl;

    @ApiModelProperty(name = "employeeId", dataType = "long", value = "员工ID")
    private long employeeId;

    @ApiModelProperty(name = "proxyType", dataType = "int", value = "代理类型")
    private int proxyType;

    /**
     * Read through isProxy rather than getProxy, so bean tools name the property proxy.
     */
    @ApiModelProperty(name = "proxy", dataType = "boolean", value = "是否启用代理")
    private boolean proxy;

    @ApiModelProperty(name = "eteamsId", dataType = "String", value = "eteamsId")
    private String eteamsId;

    @ApiModelProperty(name = "tenantKey", dataType = "String", value = "租户key")
    private String tenantKey;

    @ApiModelProperty(name = "cloudTenantKey", dataType = "String", value = "云端租户key")
    private String cloudTenantKey;

    @ApiModelProperty(name = "incDeploy", dataType = "int", value = "发票云部署模式")
    private int incDeploy;

    public String getToken() {
        return token;
    }

    /**
     * Fluent setter that returns this so calls chain, e.g. new
     * TokenRes().setToken(t).setCid(5L).setProxy(true) leaves cid at 5, proxy true and every other
     * ID at 0.
     */
    public TokenRes setToken(String token) {
        this.token = token;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public TokenRes setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a chain; set the app type in
     * a separate statement.
     */
    public void setAppType(int appType) {
        this.appType = appType;
    }

    public long getCid() {
        return cid;
    }

    public TokenRes setCid(long cid) {
        this.cid = cid;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public TokenRes setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public TokenRes setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        return this;
    }

    public String getUpUrl() {
        return upUrl;
    }

    public TokenRes setUpUrl(String upUrl) {
        this.upUrl = upUrl;
        return this;
    }

    public String getDlUrl() {
        return dlUrl;
    }

    public TokenRes setDlUrl(String dlUrl) {
        this.dlUrl = dlUrl;
        return this;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public TokenRes setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
        return this;
    }

    public boolean isProxy() {
        return proxy;
    }

    public TokenRes setProxy(boolean proxy) {
        this.proxy = proxy;
        return this;
    }

    public String getEteamsId() {
        return eteamsId;
    }

    public TokenRes setEteamsId(String eteamsId) {
        this.eteamsId = eteamsId;
        return this;
    }

    /**
     * proxyType and incDeploy are separate ints with no link in this class, so setting one leaves
     * the other unchanged.
     */
    public int getProxyType() {
        return proxyType;
    }

    public TokenRes setProxyType(int proxyType) {
        this.proxyType = proxyType;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public TokenRes setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public String getCloudTenantKey() {
        return cloudTenantKey;
    }

    public TokenRes setCloudTenantKey(String cloudTenantKey) {
        this.cloudTenantKey = cloudTenantKey;
        return this;
    }

    public int getIncDeploy() {
        return incDeploy;
    }

    public TokenRes setIncDeploy(int incDeploy) {
        this.incDeploy = incDeploy;
        return this;
    }
}
