// Stand-in for the data security service's own storage (kept in this process); not this product's code.
package com.zalmevel.datasecurity;

import com.zalmevel.datasecurity.entity.EncryptBaseSetting;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.entity.EncryptMouldConfig;
import com.zalmevel.datasecurity.entity.EncryptSecondAuthSetting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the remote service's save calls write, its read calls read. */
public final class DataSecurityStore {

    public static final Map<String, EncryptFieldConfig> FIELD_CONFIGS = new ConcurrentHashMap<>();
    public static final Map<String, EncryptSecondAuthSetting> SECOND_AUTH_SETTINGS = new ConcurrentHashMap<>();
    public static final Map<String, EncryptMouldConfig> MOULD_CONFIGS = new ConcurrentHashMap<>();
    public static final Map<String, EncryptBaseSetting> BASE_SETTINGS = new ConcurrentHashMap<>();

    /** Tenants that have classified protection (security levels) open; none unless set. */
    public static final java.util.Set<String> OPEN_CLASSIFICATION_TENANTS = ConcurrentHashMap.newKeySet();
    /** Resource classifications (security levels) by key(tenantKey, secLevel). */
    public static final Map<String, com.zalmevel.datasecurity.entity.DSClassification> RESOURCE_CLASSIFICATIONS = new ConcurrentHashMap<>();
    /** User classifications (clearances) by key(tenantKey, secLevel). */
    public static final Map<String, com.zalmevel.datasecurity.entity.DSClassification> USER_CLASSIFICATIONS = new ConcurrentHashMap<>();
    /** Classification settings by key(tenantKey). */
    public static final Map<String, com.zalmevel.datasecurity.entity.DSClassificationConfig> CLASSIFICATION_CONFIGS = new ConcurrentHashMap<>();
    /** A user's clearance (the most secret level the user may see; smaller is more secret) by key(tenantKey, userId). */
    public static final Map<String, Integer> USER_SEC_LEVELS = new ConcurrentHashMap<>();

    /** A tenant's default second-verification kind by key(tenantKey); SecondAuthType.PASSWORD when unset. */
    public static final Map<String, com.zalmevel.datasecurity.enums.SecondAuthType> DEFAULT_AUTH_TYPES = new ConcurrentHashMap<>();

    /** Second-check use ranges (employee ids) by key(tenantKey, mouldCode, itemCode, targetId); none unless set. */
    public static final Map<String, java.util.Set<Long>> SECOND_AUTH_RANGES = new ConcurrentHashMap<>();

    /** Sensitive word settings by key(tenantKey, module); none unless set. */
    public static final Map<String, com.zalmevel.datasecurity.entity.sensitive.SensitiveWordBaseSetting> SENSITIVE_WORD_SETTINGS = new ConcurrentHashMap<>();

    private DataSecurityStore() {
    }

    /**
     * A module's setting of the tenant: the stored one, else the plain one (no encryption, no encrypted sharing,
     * second verification ticked for the module, so that its second-verification settings show).
     */
    public static EncryptMouldConfig mouldConfig(String mouldCode, String tenantKey) {
        EncryptMouldConfig stored = MOULD_CONFIGS.get(key(mouldCode, tenantKey));
        if (stored != null) {
            return stored;
        }
        EncryptMouldConfig config = new EncryptMouldConfig();
        config.setMouldCode(mouldCode);
        config.setTenantKey(tenantKey);
        config.setIsSecondAuth(true);
        return config;
    }

    public static String key(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            sb.append(p).append('|');
        }
        return sb.toString();
    }
}
