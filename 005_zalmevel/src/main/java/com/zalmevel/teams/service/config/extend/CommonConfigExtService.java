/*
 * ConfigExt contract: it lists entries by config key, fetches one by module, type and tenant key,
 * and saves from a ConfigQueryParam plus a scopeId.
 */
package com.zalmevel.teams.service.config.extend;

import com.zalmevel.basecommon.param.ConfigQueryParam;
import com.zalmevel.teams.domain.configuration.ConfigExt;

import java.util.List;

public interface CommonConfigExtService {

    List<ConfigExt> queryConfigExts(String configKey, String tenantKeys);

    ConfigExt queryConfigExtByModule(String module, String type, String tenantKey);

    void saveModuleConfigExt(ConfigQueryParam configQueryParam, String scopeId);
}
