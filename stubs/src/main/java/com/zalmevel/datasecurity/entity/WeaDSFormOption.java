// Stand-in for the platform's WeaDSFormOption (com.zalmevel.datasecurity.entity); not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

public class WeaDSFormOption implements Serializable {
    private String id;
    private String content;
    private Integer isDefault;
    private String validity;
    private Integer validityDefault;

    public WeaDSFormOption() {
    }

    public WeaDSFormOption(String id, String content, Integer isDefault, String validity, Integer validityDefault) {
        this.id = id;
        this.content = content;
        this.isDefault = isDefault;
        this.validity = validity;
        this.validityDefault = validityDefault;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Integer getIsDefault() { return isDefault; }
    public void setIsDefault(Integer isDefault) { this.isDefault = isDefault; }
    public String getValidity() { return validity; }
    public void setValidity(String validity) { this.validity = validity; }
    public Integer getValidityDefault() { return validityDefault; }
    public void setValidityDefault(Integer validityDefault) { this.validityDefault = validityDefault; }
}
