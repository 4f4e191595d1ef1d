// Stand-in for the HR platform's matrix reference-table result; not this product's code.
package com.zalmevel.common.hrm.dto.matrix.result;

import lombok.Data;

import java.io.Serializable;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixReferDataDto;

@Data
public class HrmMatrixReferRemoteTableResult implements Serializable {
    private Page<HrmMatrixReferDataDto> dataPage;
}
