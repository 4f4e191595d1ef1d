// Stand-in for the process engine's data-statistics count result (a data holder of its API); not this product's code.
package com.zalmevel.bpm.engine.api.dto.datastatistic;

import lombok.Data;

import java.io.Serializable;

@Data
public class DataSearchCountResultDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long count;
}
