// Stand-in for the HR platform's matrix reference row (who uses a matrix); not this product's code.
package com.zalmevel.common.hrm.dto.matrix;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmMatrixReferDataDto implements Serializable {
    private String obj;
    private String description;
}
