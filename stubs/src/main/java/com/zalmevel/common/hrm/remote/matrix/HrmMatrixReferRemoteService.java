// Stand-in for the HR platform's matrix-reference callback interface (implemented by the apps that use matrices); not this product's code.
package com.zalmevel.common.hrm.remote.matrix;

import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixReferRemoteShowAppInfoParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixReferRemoteTableParam;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteShowAppInfoResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteTableResult;

public interface HrmMatrixReferRemoteService {

    HrmMatrixReferRemoteShowAppInfoResult getReferShowAppInfo(String tenantKey, Long employeeId, HrmMatrixReferRemoteShowAppInfoParam param);

    HrmMatrixReferRemoteTableResult getReferTable(String tenantKey, Long employeeId, HrmMatrixReferRemoteTableParam param);
}
