// Stand-in for the data security service's module encryption setting; not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

/** Whether field encryption is on for one module of a tenant. */
public class EncryptMouldConfig implements Serializable {
    private String mouldCode;
    private String tenantKey;
    private Boolean isEncrypt = false;
    private Boolean isSecondAuth = false;
    private boolean encryptShare;

    public String getMouldCode() { return mouldCode; }
    public void setMouldCode(String mouldCode) { this.mouldCode = mouldCode; }
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
    public Boolean getIsEncrypt() { return isEncrypt; }
    public boolean getEncryptShare() { return encryptShare; }
    public void setEncryptShare(boolean encryptShare) { this.encryptShare = encryptShare; }
    public Boolean getIsSecondAuth() { return isSecondAuth; }
    public void setIsSecondAuth(Boolean isSecondAuth) { this.isSecondAuth = isSecondAuth; }
    public void setIsEncrypt(Boolean isEncrypt) { this.isEncrypt = isEncrypt; }
}
