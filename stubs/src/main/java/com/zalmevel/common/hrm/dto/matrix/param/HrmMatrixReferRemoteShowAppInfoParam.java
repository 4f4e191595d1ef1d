// Stand-in for the HR platform's matrix reference-app query parameter; not this product's code.
package com.zalmevel.common.hrm.dto.matrix.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmMatrixReferRemoteShowAppInfoParam implements Serializable {
    private Long matrixId;
}
