// Stand-in for the HR platform's matrix batch query result; not this product's code.
package com.zalmevel.common.hrm.dto.matrix;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class HrmMatrixRemoteBatchDataDto implements Serializable {
    private Long busiId;
    private List<HrmMatrixValueDataDto> dataDtoList;
}
