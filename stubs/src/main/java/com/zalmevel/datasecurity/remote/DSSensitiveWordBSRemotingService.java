// Stand-in for the data security service's sensitive word settings API; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.entity.sensitive.SensitiveWordBaseSetting;

/** Reads a tenant's sensitive word setting for a module. */
public interface DSSensitiveWordBSRemotingService {

    SensitiveWordBaseSetting getSensitiveWordBaseSetting(String tenantKey, String module);
}
