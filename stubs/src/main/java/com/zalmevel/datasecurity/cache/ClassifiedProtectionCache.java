// Stand-in for the data security service's classification cache; not this product's code.
package com.zalmevel.datasecurity.cache;

import com.zalmevel.datasecurity.DataSecurityStore;
import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.datasecurity.entity.DSClassificationConfig;

import org.springframework.stereotype.Component;

/** Reads the classifications and settings from the service's store. */
@Component
public class ClassifiedProtectionCache {

    /** The user classification of the level; null when none was stored. */
    public DSClassification getUserClassificationCache(String tenantKey, Integer secLevel) {
        return DataSecurityStore.USER_CLASSIFICATIONS.get(DataSecurityStore.key(tenantKey, secLevel));
    }

    /** The tenant's settings; the defaults when none were stored. */
    public DSClassificationConfig getClassificationConfigCache(String tenantKey) {
        return DataSecurityStore.CLASSIFICATION_CONFIGS.computeIfAbsent(DataSecurityStore.key(tenantKey), k -> new DSClassificationConfig());
    }

    /** The resource classification of the level; null when none was stored. */
    public DSClassification getResourceClassificationCache(String tenantKey, Integer secLevel) {
        return DataSecurityStore.RESOURCE_CLASSIFICATIONS.get(DataSecurityStore.key(tenantKey, secLevel));
    }
}
