// Stand-in for the HR platform's matrix batch query parameter; not this product's code.
package com.zalmevel.common.hrm.dto.matrix.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmMatrixRemoteBatchDataParam implements Serializable {
    private Long busiId;
    private Long matrixId;
    private HrmMatrixValueDataListParam listParam;
}
