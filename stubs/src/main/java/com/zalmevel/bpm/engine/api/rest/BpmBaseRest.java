// Stand-in for the platform's process engine base service; not this product's code.
package com.zalmevel.bpm.engine.api.rest;

import com.zalmevel.bpm.engine.api.dto.bpm.ConfigInfoGetDto;
import com.zalmevel.bpm.engine.api.dto.bpm.ConfigInfoGetResultDto;

public interface BpmBaseRest {
    /** The data statistic configuration asked for, or null when none is stored. */
    ConfigInfoGetResultDto getConfigInfoByConditionKey(ConfigInfoGetDto dto);
}
