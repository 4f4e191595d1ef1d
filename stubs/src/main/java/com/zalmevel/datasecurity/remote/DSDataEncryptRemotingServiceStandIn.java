// Stand-in for the data security service's encryption settings API; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.DataSecurityStore;
import com.zalmevel.datasecurity.entity.EncryptMouldConfig;

import org.springframework.stereotype.Service;

/** Reads the module settings from the service's store (the plain setting unless one is stored). */
@Service
public class DSDataEncryptRemotingServiceStandIn implements DSDataEncryptRemotingService {

    @Override
    public EncryptMouldConfig getEncryptMouldConfig(String mouldCode, String tenantKey) {
        return DataSecurityStore.mouldConfig(mouldCode, tenantKey);
    }
}
