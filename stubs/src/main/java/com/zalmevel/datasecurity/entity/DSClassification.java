// Stand-in for the data security service's classification (one security level); not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

/** One security level of a tenant: its number (smaller is more secret), name and validity. */
public class DSClassification implements Serializable {
    private Integer secLevel;
    private String name;
    private String validity;
    private Integer validityShowType;

    public Integer getSecLevel() { return secLevel; }
    public void setSecLevel(Integer secLevel) { this.secLevel = secLevel; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValidity() { return validity; }
    public void setValidity(String validity) { this.validity = validity; }
    public Integer getValidityShowType() { return validityShowType; }
    public void setValidityShowType(Integer validityShowType) { this.validityShowType = validityShowType; }

    /** The resource levels (comma separated) a user of this level may see. */
    private String optionalResourceSecLevel;
    public String getOptionalResourceSecLevel() { return optionalResourceSecLevel; }
    public void setOptionalResourceSecLevel(String optionalResourceSecLevel) { this.optionalResourceSecLevel = optionalResourceSecLevel; }
}
