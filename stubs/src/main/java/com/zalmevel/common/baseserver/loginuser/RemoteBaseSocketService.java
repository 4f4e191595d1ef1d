// Stand-in for the platform's base-server RPC interface (tenant module display check); not this product's code.
package com.zalmevel.common.baseserver.loginuser;

public interface RemoteBaseSocketService {

    /** Whether the tenant has the module (bought and shown). */
    boolean isDisplayModule(String module, String tenantKey);
}
