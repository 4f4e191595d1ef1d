// Stand-in for the process engine's data-statistics count query (a data holder of its API); not this product's code.
package com.zalmevel.bpm.engine.api.dto.datastatistic;

import lombok.Data;

import java.io.Serializable;

@Data
public class DataSearchCountGetDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long userId;
    private String dataSource;
    private String dataRangeJson;
    private java.util.Map<String, Object> otherParams;
}
