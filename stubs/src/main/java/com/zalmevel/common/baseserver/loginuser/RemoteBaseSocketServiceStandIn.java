// Stand-in for the platform's base-server RPC service; not this product's code.
package com.zalmevel.common.baseserver.loginuser;

import com.zalmevel.common.baseserver.info.BaseEnvInfoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** Purchase checks stay in force: answers from BaseEnvInfoService's record (nothing bought until a call sets it). */
@Component
public class RemoteBaseSocketServiceStandIn implements RemoteBaseSocketService {

    @Autowired
    private BaseEnvInfoService baseEnvInfoService;

    @Override
    public boolean isDisplayModule(String module, String tenantKey) {
        return baseEnvInfoService.checkDisplayModule(module, tenantKey);
    }
}
