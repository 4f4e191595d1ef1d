// Stand-in for the HR platform's matrix list query parameter; not this product's code.
package com.zalmevel.common.hrm.dto.matrix.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class HrmMatrixListParam implements Serializable {
    private List<Long> idList;
}
