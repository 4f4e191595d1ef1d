/*
 * Remote contract over SimpleConfiguration entries, mostly keyed by tenantKey where the
 * CommonConfigurationService counterparts use scopeId; querySimpleConfigByKeys is an exception.
 * Several methods also have overloads without a tenant, such as findSimpleConfiguration and
 * updateConfigByKey.
 */
package com.zalmevel.teams.service.configuration;

import com.zalmevel.teams.domain.configuration.SimpleConfiguration;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 功能说明：cse 远程调用接口 RemoteConfigurationService
 */
public interface RemoteConfigurationService {

    SimpleConfiguration findUserConfig(Long employeeId, String key, String tenantKey);

    /**
     * Returns an int rather than the entity; createUserConfig below has the same shape.
     */
    int updateUserConfig(Long employeeId, String key, String configValueKey, String tenantKey);

    int createUserConfig(Long employeeId, String key, String configValueKey, String tenantKey);

    SimpleConfiguration getGlobalConfig(String key);

    SimpleConfiguration create(SimpleConfiguration config);

    SimpleConfiguration update(SimpleConfiguration config);

    void updateConfigByKey(String configKey, String configValue);

    SimpleConfiguration getSimpleConfigByKey(String key, String tenantKey);

    void updateConfigByKey(String key, String value, String tenantKey);

    void delete(Long id);

    int getUserIntroCount(Long employeeId, String tenantKey);

    List<SimpleConfiguration> findSimpleConfiguration();

    List<SimpleConfiguration> findSimpleConfiguration(String tenantKey);

    List<SimpleConfiguration> querySimpleConfigByKeys(List<String> keys, String scopeId);

    List<SimpleConfiguration> queryAllSimpleConfigByKeys(List<String> keys, List<String> tenantKeys);

    void updateSimpleConfigs(List<SimpleConfiguration> list);

    void saveSimpleConfigs(List<SimpleConfiguration> list);

    List<SimpleConfiguration> saveGuideInfo(SimpleEmployee employee);

    /**
     * Marked deprecated, so compilers warn at each call; getSimpleConfigByKey takes the same
     * argument types.
     */
    @Deprecated
    SimpleConfiguration getConfigByKey(String listItem, String tenantKey);

    void save(SimpleConfiguration config);

    /**
     * Takes both a scopeId and a tenantKey and returns a wildcard Map that callers must cast.
     */
    Map<?, ?> findSimpleConfigsByIds(List<Long> list, String scopeId, String tenantKey);

    Map<String, SimpleConfiguration> getAllSimpleConfiguration(Long employeeId, String tenantKey);

    void deleteConfigurations(SimpleEmployee employee, List<String> keys);

    Map<String, String> getWaterMarkConfigs(String tenantKey);

    /**
     * params is a raw Map, so any keys and values compile and none are type-checked.
     */
    Map<String, String> getMobileWaterMarkConfig(Map params);

}
