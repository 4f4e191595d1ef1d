package com.zalmevel.workflow.list.api.defimpl.publicapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferResultEntity;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestTransferRest;

public class WflRequestTransferDefImplRest implements WflRequestTransferRest {
    /**
     * Because null comes back rather than a WeaResult carrying a failure, code that reads a status
     * from the result throws a NullPointerException unless it checks for null first.
     */
    @Override
    public WeaResult<RequestTransferResultEntity> doTransferTodo(RequestTransferParamEntity transferParam, SimpleEmployee employee) {
        return null;
    }

    @Override
    public WeaResult<RequestTransferResultEntity> doTransferDone(RequestTransferParamEntity transferParam, SimpleEmployee employee) {
        return null;
    }

    @Override
    public WeaResult<RequestTransferResultEntity> doTransferMonitorRight(RequestTransferParamEntity transferParam, SimpleEmployee employee) {
        return null;
    }
}
