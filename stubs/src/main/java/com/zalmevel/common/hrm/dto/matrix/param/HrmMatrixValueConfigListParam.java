// Stand-in for the HR platform's matrix value-column query parameter; not this product's code.
package com.zalmevel.common.hrm.dto.matrix.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class HrmMatrixValueConfigListParam implements Serializable {
    private List<Long> idList;
}
