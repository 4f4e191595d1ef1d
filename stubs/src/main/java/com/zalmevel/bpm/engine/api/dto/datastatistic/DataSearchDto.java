// Stand-in for the process engine (bpm) API's data holder (DataSearchDto); not this product's code.
package com.zalmevel.bpm.engine.api.dto.datastatistic;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

@Data
public class DataSearchDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer cfgType;
    private String dataSource;
    private Long dataStatisticCfgId;
    private Long userId;
    private Map<String, Object> otherParams;
}
