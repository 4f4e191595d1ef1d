// Stand-in for the HR platform's matrix reference-app result; not this product's code.
package com.zalmevel.common.hrm.dto.matrix.result;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmMatrixReferRemoteShowAppInfoResult implements Serializable {
    private String appName;
    private boolean show;
}
