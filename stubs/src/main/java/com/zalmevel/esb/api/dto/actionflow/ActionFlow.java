// Stand-in for the platform ESB's action flow message (sent when an action flow is edited); not this product's code.
package com.zalmevel.esb.api.dto.actionflow;

import java.io.Serializable;

public class ActionFlow implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private String tenantKey;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
}
