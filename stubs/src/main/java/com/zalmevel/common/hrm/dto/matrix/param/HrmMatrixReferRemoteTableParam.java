// Stand-in for the HR platform's matrix reference-table query parameter; not this product's code.
package com.zalmevel.common.hrm.dto.matrix.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmMatrixReferRemoteTableParam implements Serializable {
    private Long matrixId;
    private String keyword;
    private Integer current;
    private Integer pageSize;
}
