// Stand-in for the process engine (bpm) API's data holder (ConfigInfoGetDto); not this product's code.
package com.zalmevel.bpm.engine.api.dto.bpm;

import lombok.Data;

import java.io.Serializable;

@Data
public class ConfigInfoGetDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;

    private Integer cfgType;
    private Long dataStatisticCfgId;
}
