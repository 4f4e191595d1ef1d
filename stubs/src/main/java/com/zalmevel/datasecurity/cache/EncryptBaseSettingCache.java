// Stand-in for the data security service's base setting cache; not this product's code.
package com.zalmevel.datasecurity.cache;

import com.zalmevel.datasecurity.DataSecurityStore;
import com.zalmevel.datasecurity.entity.EncryptBaseSetting;

import org.springframework.stereotype.Component;

@Component
public class EncryptBaseSettingCache {

    /** The tenant's base setting; null when none was stored. */
    public EncryptBaseSetting getEncryptBaseSetting(String tenantKey) {
        return DataSecurityStore.BASE_SETTINGS.get(DataSecurityStore.key(tenantKey));
    }
}
