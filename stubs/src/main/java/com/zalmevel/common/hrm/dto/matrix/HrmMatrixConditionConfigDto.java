// Stand-in for the HR platform's matrix condition column; not this product's code.
package com.zalmevel.common.hrm.dto.matrix;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmMatrixConditionConfigDto implements Serializable {
    private Long id;
    private String name;
    private String type;
}
