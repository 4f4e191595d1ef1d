// Stand-in for the data security service's encrypted-share setting; not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

/** Whether encrypted sharing of one function (module code, item code) is on. */
public class EncryptShareSetting implements Serializable {
    private String mouldCode;
    private String itemCode;
    private Boolean isEnable = false;

    public String getMouldCode() { return mouldCode; }
    public void setMouldCode(String mouldCode) { this.mouldCode = mouldCode; }
    public String getItemCode() { return itemCode; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }
    public Boolean getIsEnable() { return isEnable; }
    public void setIsEnable(Boolean isEnable) { this.isEnable = isEnable; }
}
