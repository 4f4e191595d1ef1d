// Stand-in for the platform's sharding async message; not this product's code.
package com.zalmevel.common.async.bean.message;

import java.io.Serializable;

/** Message that a tenant key was added. */
public class ShardingBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tenantKey;

    public String getTenantKey() { return tenantKey; }
    public void setTenantKey(String tenantKey) { this.tenantKey = tenantKey; }
}
