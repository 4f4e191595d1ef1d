// Stand-in for the data security service's encrypted-share request; not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

/** Which function (module code, item code) and target an encrypted share is asked for, and by whom. */
public class EncryptShare implements Serializable {
    private String mouldCode;
    private String itemCode;
    private String targetId;
    private String serialId;
    private long currentEmployeeId;

    public String getMouldCode() { return mouldCode; }
    public void setMouldCode(String mouldCode) { this.mouldCode = mouldCode; }
    public String getItemCode() { return itemCode; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getSerialId() { return serialId; }
    public void setSerialId(String serialId) { this.serialId = serialId; }
    public long getCurrentEmployeeId() { return currentEmployeeId; }
    public void setCurrentEmployeeId(long currentEmployeeId) { this.currentEmployeeId = currentEmployeeId; }
}
