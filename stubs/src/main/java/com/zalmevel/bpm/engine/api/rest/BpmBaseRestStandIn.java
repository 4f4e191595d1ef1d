// Stand-in for the platform's process engine base service (configurations in memory); not this product's code.
package com.zalmevel.bpm.engine.api.rest;

import com.zalmevel.bpm.engine.api.dto.bpm.ConfigInfoGetDto;
import com.zalmevel.bpm.engine.api.dto.bpm.ConfigInfoGetResultDto;
import org.springframework.stereotype.Component;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Data statistic configurations by id and type, kept in this process. */
@Component
public class BpmBaseRestStandIn implements BpmBaseRest {
    private final Map<String, ConfigInfoGetResultDto> configs = new ConcurrentHashMap<>();

    private static String key(Object cfgId, Object cfgType) {
        return cfgId + "|" + cfgType;
    }

    public void putConfig(Long dataStatisticCfgId, Integer cfgType, ConfigInfoGetResultDto config) {
        configs.put(key(dataStatisticCfgId, cfgType), config);
    }

    @Override
    public ConfigInfoGetResultDto getConfigInfoByConditionKey(ConfigInfoGetDto dto) {
        return configs.get(key(dto.getDataStatisticCfgId(), dto.getCfgType()));
    }
}
