/*
 * Holds one tenant's invoice-system setup as a serializable bean: a deployment mode string and an
 * int proxy type, then a local set of app ID, team ID, tenant key and URL mirrored by a cloud set
 * of the same four. Accessors copy values in and out with no checks. Any field may be null except
 * the primitive proxyType, which reads 0 until set. Each Long ID is written to JSON as a string.
 */
package com.zalmevel.inc.proxy.api.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class InvoiceSysInfo implements Serializable {
    /**
     * Fixed version ID for Java serialization; changing it makes instances serialized before the
     * change fail to deserialize.
     */
    private static final long serialVersionUID = 2326501696951215462L;

    @ApiModelProperty(name = "deploy", dataType = "String", value = "系统部署方式")
    private String deploy;

    /**
     * Primitive int, so unlike the Long and String fields it cannot be null, and an unset value
     * cannot be told apart from 0.
     */
    @ApiModelProperty(name = "proxyType", dataType = "int", value = "发票云部署模式")
    private int proxyType;

    /**
     * ToStringSerializer emits the ID as a JSON string, e.g. 9007199254740993 becomes
     * "9007199254740993", so clients that parse JSON numbers as doubles do not round it to
     * 9007199254740992; cloudAppId and cloudCid below follow the same rule.
     */
    @ApiModelProperty(name = "appId", dataType = "Long", value = "应用ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long appId;

    @ApiModelProperty(name = "cid", dataType = "Long", value = "团队ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long cid;

    @ApiModelProperty(name = "tenantKey", dataType = "String", value = "租户key")
    private String tenantKey;

    @ApiModelProperty(name = "url", dataType = "String", value = "本地OA外网地址")
    private String url;

    @ApiModelProperty(name = "cloudAppId", dataType = "Long", value = "云端应用ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long cloudAppId;

    @ApiModelProperty(name = "cloudCid", dataType = "Long", value = "云端团队ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long cloudCid;

    @ApiModelProperty(name = "cloudTenantKey", dataType = "String", value = "云端租户key（绑定的开放平台团队）")
    private String cloudTenantKey;

    @ApiModelProperty(name = "cloudUrl", dataType = "String", value = "云端发票云地址")
    private String cloudUrl;

    public InvoiceSysInfo() {
    }

    /**
     * Fills only the local app and team IDs; the tenant key, both URLs, deploy and all cloud
     * fields stay null, and proxyType stays 0.
     */
    public InvoiceSysInfo(Long appId, Long cid) {
        this.appId = appId;
        this.cid = cid;
    }

    public String getDeploy() {
        return deploy;
    }

    public void setDeploy(String deploy) {
        this.deploy = deploy;
    }

    public int getProxyType() {
        return proxyType;
    }

    public void setProxyType(int proxyType) {
        this.proxyType = proxyType;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getCloudAppId() {
        return cloudAppId;
    }

    public void setCloudAppId(Long cloudAppId) {
        this.cloudAppId = cloudAppId;
    }

    public Long getCloudCid() {
        return cloudCid;
    }

    public void setCloudCid(Long cloudCid) {
        this.cloudCid = cloudCid;
    }

    public String getCloudTenantKey() {
        return cloudTenantKey;
    }

    public void setCloudTenantKey(String cloudTenantKey) {
        this.cloudTenantKey = cloudTenantKey;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }
}
