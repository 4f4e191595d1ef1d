// Stand-in for the data security service's RPC interface; not this product's code.
package com.zalmevel.datasecurity.remote;

import com.zalmevel.datasecurity.DataSecurityStore;
import com.zalmevel.datasecurity.entity.DsSecondauthResultRecord;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.entity.EncryptSecondAuthSetting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Saves the settings into the service's own store (in this process). */
@Component
public class DSCommonRemotingService {

    public void saveEncryptFieldConfig(EncryptFieldConfig config, String tenantKey) {
        config.setTenantKey(tenantKey);
        DataSecurityStore.FIELD_CONFIGS.put(DataSecurityStore.key(config.getTableName(), config.getFieldName(),
                config.getDataType(), tenantKey), config);
    }

    public void saveEncryptSecondAuthSetting(EncryptSecondAuthSetting setting, String tenantKey) {
        DataSecurityStore.SECOND_AUTH_SETTINGS.put(DataSecurityStore.key(setting.getMouldCode(), setting.getItemCode(),
                tenantKey), setting);
    }

    /** Second-auth results by id, as the service recorded them. */
    private final Map<Long, DsSecondauthResultRecord> secondauthResults = new ConcurrentHashMap<>();

    public void saveDsSecondauthResultRecord(DsSecondauthResultRecord record) {
        secondauthResults.put(record.getId(), record);
    }

    public DsSecondauthResultRecord getDsSecondauthResultRecordById(long id) {
        return secondauthResults.get(id);
    }
}
