package com.zalmevel.teams.service.configuration;

import com.zalmevel.teams.domain.configuration.SimpleConfiguration;

/**
 * Single-method lookup of one user's configuration entry by key within a tenant.
 */
public interface SimpleConfigurationService {

    /**
     * 获取用户配置
     * @param loginUserId
     * @param configKey
     * @param tenantKey
     * @return
     */
    SimpleConfiguration findUserConfig(Long loginUserId, String configKey, String tenantKey);
}
