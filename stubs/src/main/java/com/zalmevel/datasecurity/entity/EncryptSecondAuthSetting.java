// Stand-in for the data security service's second-check setting; not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

/** Whether the second check of one function (module code, item code) is on. */
public class EncryptSecondAuthSetting implements Serializable {
    private String mouldCode;
    private String itemCode;
    private Long creator;
    private Boolean isEnable = false;
    private String authType;
    private boolean doubleAuth;
    private String verifier;
    private String serverId;

    public String getMouldCode() { return mouldCode; }
    public void setMouldCode(String mouldCode) { this.mouldCode = mouldCode; }
    public String getItemCode() { return itemCode; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }
    public Long getCreator() { return creator; }
    public void setCreator(Long creator) { this.creator = creator; }
    public Boolean getIsEnable() { return isEnable; }
    public void setIsEnable(Boolean isEnable) { this.isEnable = isEnable; }
    public String getAuthType() { return authType; }
    public void setAuthType(String authType) { this.authType = authType; }
    public boolean isDoubleAuth() { return doubleAuth; }
    public void setDoubleAuth(boolean doubleAuth) { this.doubleAuth = doubleAuth; }
    public String getVerifier() { return verifier; }
    public void setVerifier(String verifier) { this.verifier = verifier; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
}
