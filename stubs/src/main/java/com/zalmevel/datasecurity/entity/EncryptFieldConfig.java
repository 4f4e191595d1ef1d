// Stand-in for the data security service's field encryption setting; not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

/** Whether one field (table, field, data type, tenant) is stored encrypted, shown masked, and needs a second check. */
public class EncryptFieldConfig implements Serializable {
    private String tableName;
    private String fieldName;
    private String mouldCode;
    private String itemCode;
    private String tenantKey;
    private Long creator;
    private String dataType;
    private Boolean isEncrypt = false;
    private Boolean desensitization = false;
    private Boolean secondAuth = false;

    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getMouldCode() { return mouldCode; }
    public void setMouldCode(String mouldCode) { this.mouldCode = mouldCode; }
    public String getItemCode() { return itemCode; }
    public void setItemCode(String itemCode) { this.itemCode = itemCode; }
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
    public Long getCreator() { return creator; }
    public void setCreator(Long creator) { this.creator = creator; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public Boolean getIsEncrypt() { return isEncrypt; }
    public void setIsEncrypt(Boolean isEncrypt) { this.isEncrypt = isEncrypt; }
    public Boolean getDesensitization() { return desensitization; }
    public void setDesensitization(Boolean desensitization) { this.desensitization = desensitization; }
    public Boolean getSecondAuth() { return secondAuth; }
    public void setSecondAuth(Boolean secondAuth) { this.secondAuth = secondAuth; }
}
