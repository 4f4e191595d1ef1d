// Stand-in for the HR platform's matrix RPC interface; not this product's code.
package com.zalmevel.common.hrm.remote.matrix;

import com.zalmevel.common.hrm.dto.matrix.HrmMatrixBrowserDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionConfigDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixRemoteBatchDataDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueConfigDto;
import com.zalmevel.common.hrm.dto.matrix.HrmMatrixValueDataDto;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixBuildBrowserParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixRemoteBatchDataParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueConfigListParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixValueDataListParam;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixListResult;

import java.util.List;

public interface HrmMatrixRemoteService {

    List<HrmMatrixValueDataDto> getMatrixValueDataList(String tenantKey, Long matrixId, HrmMatrixValueDataListParam param);

    List<HrmMatrixRemoteBatchDataDto> batchGetMatrixValueDataList(String tenantKey, List<HrmMatrixRemoteBatchDataParam> params);

    List<HrmMatrixConditionConfigDto> getMatrixConditionConfigList(String tenantKey, Long matrixId, List<Long> idList);

    List<HrmMatrixListResult> getMatrixList(String tenantKey, HrmMatrixListParam param);

    List<HrmMatrixBrowserDto> buildMatrixBrowser(String tenantKey, HrmMatrixBuildBrowserParam param);

    List<HrmMatrixValueConfigDto> getMatrixValueConfigList(String tenantKey, Long employeeId, Long matrixId, HrmMatrixValueConfigListParam param);
}
