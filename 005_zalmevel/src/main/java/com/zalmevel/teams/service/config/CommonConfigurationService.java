/*
 * Service contract over SimpleConfiguration entries, addressed by config key, employee, id, tenant
 * key or scope id, plus module-level ConfigExt and SimpleRelevance queries. Several operations
 * come as overload pairs in which one form adds a scopeId or tenantKey, so callers choose whether
 * to pass the scope explicitly. Results are single entries, lists, or maps keyed by String.
 */
package com.zalmevel.teams.service.config;

import com.zalmevel.teams.domain.configuration.ConfigExt;
import com.zalmevel.teams.domain.configuration.SimpleConfiguration;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public interface CommonConfigurationService {
    /**
     * 根据configKey获取系统设置
     *
     * @param configKey
     * @return Configuration
     */
    @SuppressWarnings("rawtypes")
    SimpleConfiguration getGlobalConfig(String configKey);

    /**
     * 根据configKey获取系统设置
     *
     * @param configKey
     * @return Configuration
     */
    @SuppressWarnings("rawtypes")
    SimpleConfiguration getConfigByKey(String configKey);

    /**
     * 根据configKey获取系统设置
     *
     * @param configKey
     * @return Configuration
     */
    SimpleConfiguration getConfigByKey(String configKey, String scopeId);

    /**
     * 根据configKey更新系统配置
     *
     * @param configKey
     * @param configValue
     */
    void updateConfigByKey(String configKey, String configValue);

    /**
     * 根据configKey更新系统配置
     *
     * @param configKey
     * @param configValue
     */
    void updateConfigByKey(String configKey, String configValue, String scopeId);

    /**
     * 根据configKey获取用户配置
     *
     * @param employeeId
     * @param configKey
     * @return Configuration
     */
    @SuppressWarnings("rawtypes")
    SimpleConfiguration getUserConfig(Long employeeId, String configKey);

    /**
     * 根据人员获取系统设置
     *
     * @param employee
     * @param array
     * @return ArrayList<Configuration>
     */
    @SuppressWarnings("rawtypes")
    ArrayList<SimpleConfiguration> getConfigByUserId(SimpleEmployee employee, LinkedList<String> array);

    /**
     * 获取配置项的key和值
     *
     * @param employeeId
     * @param configKey
     * @return
     */
    @SuppressWarnings("rawtypes")
    SimpleConfiguration findConfiguration(Long employeeId, String configKey, String scopeId);

    /**
     * 获取全局系统设置
     *
     * @return List<Configuration>
     */
    @SuppressWarnings("rawtypes")
    List<SimpleConfiguration> findGlobalConfig();

    /**
     * 获取用户配置
     *
     * @param employeeId
     * @return List<Configuration>
     */
    @SuppressWarnings("rawtypes")
    List<SimpleConfiguration> findUserConfig(Long employeeId);

    /**
     * 保存模块导览信息
     *
     * @param employee
     * @return
     */
    List<SimpleConfiguration> saveGuideInfo(SimpleEmployee employee);

    /**
     * 新增配置
     *
     * @param configurations
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    void saveConfigs(List<SimpleConfiguration> configurations);

    /**
     * 更新配置
     *
     * @param configurations
     */
    void updateConfigs(List<SimpleConfiguration> configurations);

    /**
     * A Map keyed by String holds one entry per key, so two entries that share a key cannot both
     * be returned.
     */
    Map<String, SimpleConfiguration> getAllConfiguration(Long userId);

    /**
     * Unlike RemoteConfigurationService.deleteConfigurations, this form takes a scopeId as well as
     * the employee and the key list.
     */
    void deleteConfigurations(SimpleEmployee employee, List<String> keys, String scopeId);

    /**
     * With a wildcard Map type, callers get neither the key type nor the value type from the
     * signature and must cast both before use.
     */
    Map<?, ?> findConfigsByIds(List<Long> ids, String tenantKey);

    void updateConfigValue(Long employeeId, String configKey, String configValue);

    /**
     * Returns a list for one employee and key, whereas findUserConfig(Long, String) returns a
     * single entry for the same arguments.
     */
    List<SimpleConfiguration> getConfigs(Long employeeId, String configKey);

    Map<String, SimpleConfiguration> getConfigurationMap(Long userId, List<String> array);

    List<SimpleConfiguration> findAllTenantWorkTime();

    boolean getHasDataModule(String tenantKey, String scopeId);

    SimpleConfiguration queryConfigByKey(String configKey, String scopeId);

    /**
     * Takes one tenantKey; queryAllConfigByKeys is the form that accepts a list of tenant keys for
     * the same key list.
     */
    List<SimpleConfiguration> queryConfigByKeys(List<String> keys, String tenantKey);

    List<SimpleConfiguration> queryAllConfigByKeys(List<String> keys, List<String> tenantKeys);

    List<SimpleConfiguration> queryConfigByKeysAndEmp(List<String> keys, String tenantKey, Long employeeId);

    List<SimpleConfiguration> findByIds(List<Long> ids, String tenantKey);

    /**
     * The result nests two String-keyed maps, giving String values under two levels of keys.
     */
    Map<String, Map<String, String>> queryAgendaSet(SimpleEmployee employee);

    SimpleConfiguration findUserConfig(Long employeeId, String configKey);

    SimpleConfiguration getSimpleConfigByKey(String key, String tenantKey);

    int getUserIntroCount(Long employeeId, String tenantKey);

    /**
     * Returns a boolean, whereas CommonConfigExtService.queryConfigExtByModule returns the
     * ConfigExt itself.
     */
    boolean queryConfigExtByModule(Long id, String key, Long employeeId, String storeType, String scopeId);

    /**
     * loginId is a Long here but a String in queryModuleConfigExt, so callers must convert between
     * the two.
     */
    List<SimpleRelevance> queryRelevanceByModule(Long loginId, String module, Long id, String scopeId, String type);

    ConfigExt queryModuleConfigExt(String loginId, String module, String scopeId);

    List<SimpleConfiguration> queryAllConfigsByKey(String configKey, String scopeId);

    /**
     * Takes a scopeId besides the id, unlike RemoteConfigurationService.delete(Long).
     */
    void delete(Long id, String scopeId);
}
