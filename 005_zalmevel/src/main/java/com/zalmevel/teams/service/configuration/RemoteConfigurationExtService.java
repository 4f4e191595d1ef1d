/*
 * Single-method contract that returns a ConfigExt for a config key and scope id.
 */
package com.zalmevel.teams.service.configuration;

import com.zalmevel.teams.domain.configuration.ConfigExt;

public interface RemoteConfigurationExtService {

    ConfigExt getMainConfigExt(String configKey, String scopeId);
}
