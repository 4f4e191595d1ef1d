// Stand-in for the data security service's client API; not this product's code.
package com.zalmevel.datasecurity.service;

import com.zalmevel.datasecurity.DataSecurityStore;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.entity.EncryptMouldConfig;
import com.zalmevel.datasecurity.entity.EncryptSecondAuth;
import com.zalmevel.datasecurity.entity.EncryptSecondAuthSetting;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.springframework.stereotype.Component;

/**
 * Reads the settings from the service's store. A field whose setting says encrypted is stored as
 * PREFIX + Base64 of its text; decrypt turns such a value back and leaves any other value as it is.
 */
@Component
public class EncryptCommonService {

    public static final String PREFIX = "{enc}";

    public EncryptFieldConfig getEncryptFieldConfigSingle4Bill(String tableName, String fieldName, String dataType, String tenantKey) {
        return DataSecurityStore.FIELD_CONFIGS.get(DataSecurityStore.key(tableName, fieldName, dataType, tenantKey));
    }

    public EncryptSecondAuthSetting getEencryptSecondAuthSetting(EncryptSecondAuth auth) {
        return DataSecurityStore.SECOND_AUTH_SETTINGS.get(DataSecurityStore.key(auth.getMouldCode(), auth.getItemCode(), auth.getTenantKey()));
    }

    public EncryptMouldConfig getEncryptMouldConfig(String mouldCode, String tenantKey) {
        return DataSecurityStore.mouldConfig(mouldCode, tenantKey);
    }

    /** The tenant's default second-verification kind (PASSWORD unless the store says otherwise). */
    public com.zalmevel.datasecurity.enums.SecondAuthType getDefaultAuthType(String tenantKey) {
        return DataSecurityStore.DEFAULT_AUTH_TYPES.getOrDefault(DataSecurityStore.key(tenantKey),
            com.zalmevel.datasecurity.enums.SecondAuthType.PASSWORD);
    }

    /** The same for one module of the tenant (every kind is offered to each module). */
    public java.util.List<com.zalmevel.common.component.form.item.WeaFormOption> getAuthTypeOptions(String tenantKey, String module) {
        return getAuthTypeOptions(tenantKey);
    }

    /** One option a second-verification kind: its id and its name. */
    public java.util.List<com.zalmevel.common.component.form.item.WeaFormOption> getAuthTypeOptions(String tenantKey) {
        java.util.List<com.zalmevel.common.component.form.item.WeaFormOption> options = new java.util.ArrayList<>();
        for (com.zalmevel.datasecurity.enums.SecondAuthType type : com.zalmevel.datasecurity.enums.SecondAuthType.values()) {
            options.add(new com.zalmevel.common.component.form.item.WeaFormOption(type.getId(), type.getName()));
        }
        return options;
    }

    public String encrypt(String tableName, String fieldName, String dataType, String value, String tenantKey) {
        EncryptFieldConfig config = getEncryptFieldConfigSingle4Bill(tableName, fieldName, dataType, tenantKey);
        if (value == null || value.startsWith(PREFIX) || config == null || !Boolean.TRUE.equals(config.getIsEncrypt())) {
            return value;
        }
        return PREFIX + Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    public String decrypt(String tableName, String fieldName, String dataType, String value, String tenantKey) {
        if (value == null || !value.startsWith(PREFIX)) {
            return value;
        }
        return new String(Base64.getDecoder().decode(value.substring(PREFIX.length())), StandardCharsets.UTF_8);
    }

    /** Masks all but the first and last character when the setting asks for masked display. */
    public String transDesensitizationValue(EncryptFieldConfig config, String value) {
        if (config == null || !Boolean.TRUE.equals(config.getDesensitization()) || value == null || value.length() < 2) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        sb.append(value.charAt(0));
        for (int i = 1; i < value.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(value.charAt(value.length() - 1)).toString();
    }

    /** Second-verification tokens handed out, by key(mould, item, tenant, target). */
    private final java.util.Map<String, String> secondAuthTokens = new java.util.concurrent.ConcurrentHashMap<>();
    /** Serial ids of the encrypted shares made, by key(mould, item, target). */
    private final java.util.Set<String> encryptShares = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Hands out the token of a passed second verification of the function on the target. */
    public String issueSecondAuthToken(EncryptSecondAuth auth) {
        String token = java.util.UUID.randomUUID().toString();
        secondAuthTokens.put(DataSecurityStore.key(auth.getMouldCode(), auth.getItemCode(), auth.getTenantKey(), auth.getTargetId()), token);
        return token;
    }

    /** Whether the token is the one handed out for the function on the target. */
    public boolean checkSecondAuthToken(EncryptSecondAuth auth) {
        String token = secondAuthTokens.get(DataSecurityStore.key(auth.getMouldCode(), auth.getItemCode(), auth.getTenantKey(), auth.getTargetId()));
        return token != null && token.equals(auth.getToken());
    }

    /** Makes an encrypted share of the target; gives its serial id. */
    public String createEncryptShare(com.zalmevel.datasecurity.entity.EncryptShare share) {
        String serialId = java.util.UUID.randomUUID().toString();
        encryptShares.add(DataSecurityStore.key(share.getMouldCode(), share.getItemCode(), share.getTargetId(), serialId));
        return serialId;
    }

    /** Whether the serial id is one of a share made of the target. */
    public boolean checkEncryptShare(com.zalmevel.datasecurity.entity.EncryptShare share) {
        return encryptShares.contains(DataSecurityStore.key(share.getMouldCode(), share.getItemCode(), share.getTargetId(), share.getSerialId()));
    }

    /** The encrypted field settings of the table (module) in the tenant. */
    public java.util.List<EncryptFieldConfig> getEncryptFieldConfigs(String tableName, String tenantKey) {
        java.util.List<EncryptFieldConfig> result = new java.util.ArrayList<>();
        String prefix = tableName + "|";
        for (java.util.Map.Entry<String, EncryptFieldConfig> e : DataSecurityStore.FIELD_CONFIGS.entrySet()) {
            if (e.getKey().startsWith(prefix) && e.getKey().endsWith("|" + tenantKey)) {
                result.add(e.getValue());
            }
        }
        return result;
    }
}
