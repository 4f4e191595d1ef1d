// Stand-in for the data security service's encryption settings API; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.entity.EncryptMouldConfig;

/** Reads a module's encryption / second-verification setting of a tenant. */
public interface DSDataEncryptRemotingService {

    EncryptMouldConfig getEncryptMouldConfig(String mouldCode, String tenantKey);
}
