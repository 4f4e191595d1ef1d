// Stand-in for the data security service's sensitive word settings API; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.DataSecurityStore;
import com.zalmevel.datasecurity.entity.sensitive.SensitiveWordBaseSetting;

import org.springframework.stereotype.Service;

/** Reads the setting from the service's store (none unless set: then null, i.e. no scan). */
@Service
public class DSSensitiveWordBSRemotingServiceStandIn implements DSSensitiveWordBSRemotingService {

    @Override
    public SensitiveWordBaseSetting getSensitiveWordBaseSetting(String tenantKey, String module) {
        return DataSecurityStore.SENSITIVE_WORD_SETTINGS.get(DataSecurityStore.key(tenantKey, module));
    }
}
