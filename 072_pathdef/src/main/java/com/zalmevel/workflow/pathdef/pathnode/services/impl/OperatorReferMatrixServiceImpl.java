/*
 * Answers HRM matrix reference calls about where workflow nodes use a matrix, registered as a
 * named Spring service. Each of its two methods passes the tenant key, employee id and parameter
 * object to one command and returns that command's result unchanged.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixReferRemoteShowAppInfoParam;
import com.zalmevel.common.hrm.dto.matrix.param.HrmMatrixReferRemoteTableParam;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteShowAppInfoResult;
import com.zalmevel.common.hrm.dto.matrix.result.HrmMatrixReferRemoteTableResult;
import com.zalmevel.common.hrm.remote.matrix.HrmMatrixReferRemoteService;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.getOperatorReferMatrixShowCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.getOperatorReferMatrixTableResultCmd;

import org.springframework.stereotype.Service;

/**
 * 流程节点矩阵引用实现
 */
@Service("workflowPath_OperatorReferMatrixRest")
public class OperatorReferMatrixServiceImpl extends WeaService implements HrmMatrixReferRemoteService {
    /**
     * Runs a command built only from the three arguments; the service's own user is not passed.
     */
    @Override
    public HrmMatrixReferRemoteShowAppInfoResult getReferShowAppInfo(String tenantKey, Long employeeId, HrmMatrixReferRemoteShowAppInfoParam param) {
        return commandExecutor.execute(new getOperatorReferMatrixShowCmd(tenantKey, employeeId, param));
    }

    /**
     * Like the method above, this only runs one command and returns its table result.
     */
    @Override
    public HrmMatrixReferRemoteTableResult getReferTable(String tenantKey, Long employeeId, HrmMatrixReferRemoteTableParam param) {
        return commandExecutor.execute(new getOperatorReferMatrixTableResultCmd(tenantKey, employeeId, param));
    }
}
