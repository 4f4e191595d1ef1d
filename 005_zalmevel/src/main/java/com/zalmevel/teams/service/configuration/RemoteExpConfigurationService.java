/*
 * Remote contract with one method that saves an ExpConfiguration and returns an ExpConfiguration.
 */
package com.zalmevel.teams.service.configuration;

import com.zalmevel.teams.domain.configuration.ExpConfiguration;

/**
 * 功能说明：cse 远程调用接口 RemoteExpConfigurationService
 */
public interface RemoteExpConfigurationService {

    ExpConfiguration saveConfig(ExpConfiguration config);
}
