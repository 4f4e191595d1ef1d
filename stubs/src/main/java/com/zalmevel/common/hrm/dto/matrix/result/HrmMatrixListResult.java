// Stand-in for the HR platform's matrix list result; not this product's code.
package com.zalmevel.common.hrm.dto.matrix.result;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmMatrixListResult implements Serializable {
    private Long id;
    private String name;
    private String type;
}
