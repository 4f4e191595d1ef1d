// Stand-in for the HR platform's matrix value data (one person / object of a value column); not this product's code.
package com.zalmevel.common.hrm.dto.matrix;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmMatrixValueDataDto implements Serializable {
    private Long relateId;
}
